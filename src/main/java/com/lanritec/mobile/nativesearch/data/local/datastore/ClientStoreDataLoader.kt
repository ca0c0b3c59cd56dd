/*
 * Reacts to client store sync status events. After a successful full sync it rebuilds the search
 * index and reloads history and categories. After any other successful sync it only refreshes the
 * search configuration. Action and progress events are ignored.
 */
package com.lanritec.mobile.nativesearch.data.local.datastore

import com.lanritec.mobile.nativesearch.categories.CategoriesController
import com.lanritec.mobile.nativesearch.history.HistoryController
import com.lanritec.mobile.prpcclientstore.PRPCClientStoreListener
import com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService
import com.lanritec.mobile.prpcclientstore.SyncStatus

class ClientStoreDataLoader(private val searchIndex: SearchIndex,
                            private val historyController: HistoryController?,
                            private val categoriesController: CategoriesController?) : PRPCClientStoreListener {

    override fun onFireOnActionAddedEvent() = Unit

    override fun onFireProgressEvent(pct: Double, eventType: Int) = Unit

    override fun onFireStatusEvent(finished: Boolean, status: SyncStatus?) {
        // A null status, or any last event other than SUCCEEDED, changes nothing.
        if (status != null && status.lastEvent == PRPCClientStoreManagerService.LastEvent.SUCCEEDED) {
            if (status.wasFullSync) {
                searchIndex.reindex()
                // Either controller may be null, in which case its reload is skipped.
                historyController?.loadHistory()
                categoriesController?.loadCategories()
            } else {
                // A partial sync keeps the existing index and reloads neither history nor
                // categories.
                searchIndex.refreshSearchConfiguration()
            }
        }
    }
}
