/*
 * Coordinates the search pages with SearchController. Each query change runs the local search at
 * once and schedules an online search 500 ms later through the worker thread's handler, so quick
 * typing sends only the last phrase. A refresh schedules the same search but bypasses the minimum
 * phrase length. Loading and data callbacks from the controller are passed on to every registered
 * page.
 */
package com.lanritec.mobile.nativesearch.searchresults;

import android.os.Handler;

import com.lanritec.mobile.nativesearch.data.SearchCategory;
import com.lanritec.mobile.nativesearch.data.SearchItem;
import com.lanritec.mobile.nativesearch.data.local.datastore.SearchIndex;
import com.lanritec.mobile.utils.concurrency.WorkerThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultsPresenter implements SearchController.QueryLoaderListener,
        SearchResultsFragment.PageInteractionDelegate {

    private SearchController searchController;
    /**
     * Registered pages, keyed by category name, with one page per name.
     */
    private Map<String, SearchResultsFragment> activeResults = new HashMap<>();
    private final WorkerThread workerThread;

    public SearchResultsPresenter(SearchIndex dataSource) {
        searchController = new SearchController(dataSource);
        workerThread = new WorkerThread("Online Search caller");
    }

    private void queueOnlineSearch(final String query, final String[] categories) {
        queueOnlineSearch(query, categories, false);
    }

    private void queueOnlineSearch(final String query, final String[] categories, final boolean forceSearch) {
        final Handler handler = workerThread.getHandler();
        // Clearing every pending message makes this a debounce. Example: typing "a", "ab", "abc"
        // within 500 ms leaves only the search for "abc".
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchController.searchOnline(query, categories, forceSearch, SearchResultsPresenter.this);
            }
        }, 500);
    }

    private void queueRefresh(String query, String[] categories) {
        queueOnlineSearch(query, categories, true);
    }

    @Override
    public void deregisterPage(SearchCategory category) {
        activeResults.remove(category.getName());
    }

    @Override
    public void onDataLoaded(List<SearchItem> data) {
        // Each page applies its own category filter to this shared list.
        for (SearchResultsFragment result : activeResults.values()) {
            result.showData(data);
        }
    }

    @Override
    public void onLoadingFinished() {
        for (SearchResultsFragment result : activeResults.values()) {
            result.setRefreshing(false);
        }
    }

    @Override
    public void onLoadingStarted() {
        for (SearchResultsFragment result : activeResults.values()) {
            result.setRefreshing(true);
        }
    }

    public boolean onQueryChange(String query, String[] categories) {
        searchController.searchQuickly(query, categories, this);
        queueOnlineSearch(query, categories);
        return true;
    }

    /**
     * Forced online search, so even a phrase shorter than the minimum is sent.
     */
    public boolean onRefreshTriggered(String query, String[] categories) {
        searchController.searchQuickly(query, categories, this);
        queueRefresh(query, categories);
        return true;
    }

    @Override
    public void registerPageForCategory(SearchCategory category, SearchResultsFragment fragmentPage) {
        // A second page with an already registered name is ignored. A newly registered page at
        // once receives the results gathered so far.
        if (!activeResults.containsKey(category.getName())) {
            activeResults.put(category.getName(), fragmentPage);
            fragmentPage.showData(searchController.getFullResults());
        }
    }

    /**
     * Lets the caller set the refresh indicator directly, apart from the controller's loading
     * callbacks.
     */
    public void setRefreshing(boolean isRefreshing) {
        for (SearchResultsFragment result : activeResults.values()) {
            result.setRefreshing(isRefreshing);
        }
    }

    public void toggleScrollbarVisibility(boolean isVisible) {
        for (SearchResultsFragment result : activeResults.values()) {
            result.setScrollIndicatorVisibility(isVisible);
        }
    }
}
