/*
 * Shows the search results for one category as a swipe-to-refresh list page. The page registers
 * with its PageInteractionDelegate once its view exists and deregisters when the view is
 * destroyed. While registered, it receives the full result list through showData, keeps only its
 * category's items and passes them to a SearchAdapter. Row taps and pull-to-refresh go to the
 * DataInteractionDelegate.
 */
package com.lanritec.mobile.nativesearch.searchresults;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanritec.mobile.hybrid.R;
import com.lanritec.mobile.nativesearch.data.SearchCategory;
import com.lanritec.mobile.nativesearch.data.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    public interface PageInteractionDelegate {
        void registerPageForCategory(SearchCategory category, SearchResultsFragment fragmentPage);
        void deregisterPage(SearchCategory category);
    }

    public interface DataInteractionDelegate {
        void onItemSelected(SearchItem item);
        void onRefresh();
    }

    private SearchCategory category;
    private DataInteractionDelegate interactionDelegate;
    private PageInteractionDelegate lifecycleDelegate;
    private ListView searchResultsList;
    private SearchAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Matches by category name, not id; a page whose category is named "All" keeps every item.
     * Example: items in categories Docs, Cases, Docs on a Docs page give the two Docs items.
     */
    private List<SearchItem> filterByCategory(List<SearchItem> items) {
        List<SearchItem> filteredData = new ArrayList<>(items.size());

        for (SearchItem i : items) {
            if (i.getCategory().getName().equals(category.getName())
                    || "All".equals(category.getName())) {
                filteredData.add(i);
            }
        }

        return filteredData;
    }

    /**
     * The category and delegates are set only here, not saved in arguments, so a fragment
     * recreated by the system has them null; it registers with no presenter, and the adapter
     * replaces it once the categories load again.
     */
    public static SearchResultsFragment newInstance(SearchCategory category,
                                                    PageInteractionDelegate lifecycleDelegate,
                                                    DataInteractionDelegate interactionDelegate) {
        SearchResultsFragment newFragment = new SearchResultsFragment();

        newFragment.setCategory(category);
        newFragment.setResultLifecycleDelegate(lifecycleDelegate);
        newFragment.setResultInteractionDelegate(interactionDelegate);

        return newFragment;
    }

    private void setCategory(SearchCategory category) {
        this.category = category;
    }

    private void setResultInteractionDelegate(DataInteractionDelegate delegate) {
        this.interactionDelegate = delegate;
    }

    private void setResultLifecycleDelegate(PageInteractionDelegate delegate) {
        this.lifecycleDelegate = delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is created here, so showData works only after onCreateView. Registration
        // happens in onViewCreated, so the presenter cannot call showData earlier.
        adapter = new SearchAdapter(inflater);
        return inflater.inflate(R.layout.search_list_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        // Deregistering before the view goes away stops the presenter from pushing data or refresh
        // state into a page whose list is gone.
        if (lifecycleDelegate != null) lifecycleDelegate.deregisterPage(category);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's filtered list, not the full result list.
        interactionDelegate.onItemSelected(adapter.getItem(position));
    }

    @Override
    public void onRefresh() {
        interactionDelegate.onRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView emptyView = view.findViewById(R.id.searchResultsEmpty);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        searchResultsList = view.findViewById(R.id.searchResultList);
        // The ListView shows this view whenever the adapter reports no items.
        searchResultsList.setEmptyView(emptyView);

        searchResultsList.setAdapter(adapter);
        searchResultsList.setOnItemClickListener(this);

        // Registration comes last so the list and adapter are wired before the presenter pushes
        // its current results into showData.
        if (lifecycleDelegate != null) lifecycleDelegate.registerPageForCategory(category, this);
    }

    void setRefreshing(final boolean refreshing) {
        // Posted through the view so the change runs on the UI thread. When an online search
        // starts, this is reached from whatever thread runs searchOnline.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    void setScrollIndicatorVisibility(boolean isVisible) {
        searchResultsList.setVerticalScrollBarEnabled(isVisible);
    }

    void showData(List<SearchItem> data) {
        // Filtering happens per page, so every page receives the same full list and trims it to
        // its own category.
        adapter.setData(filterByCategory(data));
    }
}
