/*
 * Builds the search category list from the search index configuration and hands it to a listener,
 * moving the work to a worker thread when called from the main thread. The listener may therefore
 * run on that worker or on whatever background thread called loadCategories, so any UI work there
 * needs its own switch to the main thread.
 */
package com.lanritec.mobile.nativesearch.categories

import android.os.Looper
import com.lanritec.mobile.nativesearch.data.SearchCategory
import com.lanritec.mobile.nativesearch.data.local.CategoryAll
import com.lanritec.mobile.nativesearch.data.local.datastore.SearchIndex
import com.lanritec.mobile.utils.concurrency.WorkerThread
import java.util.LinkedList

class CategoriesController(private val searchIndex: SearchIndex, 
                           private val categoriesLoaderListener: CategoriesLoaderListener) {

    private val workerThread = WorkerThread("Search Categories Controller worker")

    fun loadCategories(categoriesToDisplay: List<String>? = null) {
        val loadRunnable = Runnable {
            val categories = LinkedList<SearchCategory>()
            if (categoriesToDisplay != null) {
                val config = searchIndex.configuration
                val configCategories = config?.categories
                // A missing configuration or missing category list yields no categories, so only
                // All is delivered.
                val allowedCategoriesFromConfig = if (config != null && configCategories != null) {
                    // Keeps the configuration's order and drops requested ids it lacks; e.g.
                    // requested [b, a] with configured a, b, c gives [a, b], then All is prepended
                    // to give [All, a, b].
                    configCategories.filter { categoriesToDisplay.contains(it.id) }
                } else emptyList<SearchCategory>()
                categories.addAll(allowedCategoriesFromConfig)
            } else {
                val configCategories = searchIndex.configuration?.categories
                categories.addAll(configCategories ?: emptyList())
            }
            // the "All" category is added unless exactly one category is available
            if (categories.size > 1 || categories.size == 0) {
                // Index 0 matters because the presenter treats the first tab as the one covering
                // all categories.
                categories.add(0, CategoryAll())
            }
            categoriesLoaderListener.onCategoriesLoaded(categories)
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Only the main thread is offloaded; any other caller runs the load synchronously.
            workerThread.handler.post(loadRunnable)
        } else {
            loadRunnable.run()
        }
    }

    interface CategoriesLoaderListener {
        fun onCategoriesLoaded(categories: List<SearchCategory>)
    }
}
