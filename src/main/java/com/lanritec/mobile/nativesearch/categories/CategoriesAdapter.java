/*
 * Supplies a fragment pager with one search-results page per category, titled by that category's
 * name, and hands every page the same page and data delegates given at construction.
 */
package com.lanritec.mobile.nativesearch.categories;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanritec.mobile.nativesearch.data.SearchCategory;
import com.lanritec.mobile.nativesearch.searchresults.SearchResultsFragment;

import java.util.Collections;
import java.util.List;

public class CategoriesAdapter
        extends FragmentStatePagerAdapter {
    /**
     * Starts empty, so the pager shows no pages until setData is called.
     */
    private List<SearchCategory> data = Collections.emptyList();
    private SearchResultsFragment.PageInteractionDelegate lifecycleDelegate;
    private SearchResultsFragment.DataInteractionDelegate interactionDelegate;

    CategoriesAdapter(FragmentManager fragmentManager, SearchResultsFragment.PageInteractionDelegate lifecycleDelegate,
                      SearchResultsFragment.DataInteractionDelegate interactionDelegate) {
        super(fragmentManager);
        this.lifecycleDelegate = lifecycleDelegate;
        this.interactionDelegate = interactionDelegate;
    }

    List<SearchCategory> getCategories(){
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment each time the pager asks; the state adapter may drop and recreate
        // pages as they scroll out of range.
        return SearchResultsFragment.newInstance(data.get(position),lifecycleDelegate,interactionDelegate);
    }

    @Override
    public int getItemPosition(Object object) {
        // Another category list makes every page new.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).getName();
    }

    /**
     * Keeps the given list itself; notifyDataSetChanged makes the pager re-query the count and
     * pages, and POSITION_NONE then rebuilds each one.
     */
    void setData(List<SearchCategory> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
