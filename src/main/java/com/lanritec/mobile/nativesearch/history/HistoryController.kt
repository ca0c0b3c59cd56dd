/*
 * Reads the recent phrases and the recent results from the search index and hands both to the
 * listener in a single call. When called on the main thread, the reads run on the worker thread,
 * so the listener may be called off the main thread.
 */
package com.lanritec.mobile.nativesearch.history

import android.os.Looper
import com.lanritec.mobile.nativesearch.data.SearchItem
import com.lanritec.mobile.nativesearch.data.local.datastore.SearchIndex
import com.lanritec.mobile.utils.concurrency.WorkerThread

class HistoryController(private val searchIndex: SearchIndex,
                        private val historyLoaderListener: HistoryLoaderListener) {

    private val workerThread = WorkerThread("Search History Controller worker")

    fun loadHistory() {
        val loadRunnable = Runnable {
            historyLoaderListener.onHistoryLoaded(searchIndex.getRecentPhrases(), searchIndex.getRecentResults())
        }

        // As in CategoriesController: the main thread hands the index reads to the worker thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            workerThread.handler.post(loadRunnable)
        } else {
            // A caller that is already off the main thread gets the reads, and the listener call,
            // synchronously on its own thread.
            loadRunnable.run()
        }
    }

    interface HistoryLoaderListener {
        fun onHistoryLoaded(phrases: List<HistoryItem<String>>, results: List<HistoryItem<SearchItem>>)
    }
}
