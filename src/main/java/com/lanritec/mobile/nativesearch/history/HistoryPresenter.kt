/*
 * Wires the history list to one adapter over the phrases section and the results section, and to a
 * controller that loads both from the index. show stores the selection callback, makes the list
 * visible and starts a load. onHistoryLoaded may arrive on the worker thread, so it moves to the
 * main thread before replacing the sections' data and refreshing the adapter. remove deletes a
 * phrase from the index and then reloads.
 */
package com.lanritec.mobile.nativesearch.history

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanritec.mobile.hybrid.R
import com.lanritec.mobile.nativesearch.data.SearchItem
import com.lanritec.mobile.nativesearch.data.local.datastore.SearchIndex
import com.lanritec.mobile.utils.concurrency.DispatchQueue

/**
 * Shows the recent phrases and recent results while the search bar is empty.
 */
class HistoryPresenter(activity: AppCompatActivity, private val searchIndex: SearchIndex) :
        HistoryController.HistoryLoaderListener {
    private val historyList: RecyclerView = activity.findViewById(R.id.searchHistory)
    private val recentPhrasesSection = RecentPhrasesSection(this)
    private val recentResultsSection = RecentResultsSection(this)
    /**
     * The list order is the display order, phrases first. Each section's position in this list
     * also becomes the view type of its item rows.
     */
    private val historyAdapter = HistoryAdapter(listOf(recentPhrasesSection, recentResultsSection))
    private val historyController = HistoryController(searchIndex, this)
    private var selectionCallback: ((HistoryItem<*>) -> Unit)? = null

    init {
        historyList.layoutManager = LinearLayoutManager(activity)
        historyList.adapter = historyAdapter
    }

    fun getHistoryController(): HistoryController? = historyController

    fun show(onItemSelected: (HistoryItem<*>) -> Unit) {
        selectionCallback = onItemSelected
        historyList.visibility = View.VISIBLE
        historyController.loadHistory()
    }

    fun hide() {
        selectionCallback = null
        historyList.visibility = View.GONE
    }

    fun saveQuery(query: String) {
        // Storing does not reload, so the new query appears only at the next load.
        searchIndex.storeRecent(query)
    }

    fun remove(item: HistoryItem<String>) {
        searchIndex.removeRecent(item.item)
        historyController.loadHistory()
    }

    fun onItemClick(item: HistoryItem<*>) {
        // The callback is null after hide, so a click while hidden is ignored.
        selectionCallback?.invoke(item)
    }

    override fun onHistoryLoaded(phrases: List<HistoryItem<String>>, results: List<HistoryItem<SearchItem>>) {
        // The adapter counts its rows from the sections' data, so both setData calls and the
        // notify happen together on the main thread.
        DispatchQueue.runOnMainThread {
            recentPhrasesSection.setData(phrases)
            recentResultsSection.setData(results)
            historyAdapter.notifyDataSetChanged()
        }
    }
}
