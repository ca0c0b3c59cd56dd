/*
 * Wires a tab bar and a view pager to show search results per category, using CategoriesController
 * to load the categories and SearchResultsPresenter to run queries. show stores the item selection
 * callback, reveals the pager and starts loading. The loaded list arrives through
 * onCategoriesLoaded, which fills the adapter on the main thread. hide clears the callback, hides
 * the views and returns to the first tab. The selected tab decides which category ids a refresh
 * searches.
 */
package com.lanritec.mobile.nativesearch.categories

import com.google.android.material.tabs.TabLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import com.lanritec.mobile.hybrid.R
import com.lanritec.mobile.nativesearch.data.SearchCategory
import com.lanritec.mobile.nativesearch.data.SearchItem
import com.lanritec.mobile.nativesearch.data.local.datastore.SearchIndex
import com.lanritec.mobile.nativesearch.searchresults.SearchResultsFragment
import com.lanritec.mobile.nativesearch.searchresults.SearchResultsPresenter
import com.lanritec.mobile.utils.concurrency.DispatchQueue

class CategoriesPresenter(activity: AppCompatActivity, searchIndex: SearchIndex) : CategoriesController.CategoriesLoaderListener, SearchResultsFragment.DataInteractionDelegate {
    /**
     * The activity's layout must already contain these three ids when the presenter is built,
     * because the properties are non-null.
     */
    private val categoriesBar: TabLayout = activity.findViewById(R.id.categoriesBar)
    private val categoriesSeparator: View = activity.findViewById(R.id.categoriesSeparator)
    private val resultContainer: ViewPager = activity.findViewById(R.id.resultContainer)

    private val searchResultPresenter = SearchResultsPresenter(searchIndex)
    /**
     * Holds the last query passed to onQueryChange; onRefresh does nothing while it is blank.
     */
    private var currentQueryKey: String = ""
    private val categoriesAdapter = CategoriesAdapter(
            activity.supportFragmentManager, searchResultPresenter, this
    )
    /**
     * Set by show and cleared by hide, so items selected while hidden reach no one.
     */
    private var selectionCallback: ((SearchItem) -> Unit)? = null

    val categoriesController: CategoriesController = CategoriesController(searchIndex, this)

    init {
        // Tab selection moves the pager, and the page listener below moves the tab indicator back.
        categoriesBar.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(resultContainer))
        resultContainer.addOnPageChangeListener(createViewPagerOnPageChangeListener())
        resultContainer.adapter = categoriesAdapter
        categoriesBar.setupWithViewPager(resultContainer)
    }

    private fun createViewPagerOnPageChangeListener(): TabLayout.TabLayoutOnPageChangeListener {
        return object : TabLayout.TabLayoutOnPageChangeListener(categoriesBar) {
            override fun onPageScrollStateChanged(state: Int) {
                // The scrollbar shows only while the pager is not being swiped.
                searchResultPresenter.toggleScrollbarVisibility(state == ViewPager.SCROLL_STATE_IDLE)
                // The super call keeps the tab bar's own scroll-state tracking intact.
                super.onPageScrollStateChanged(state)
            }
        }
    }

    fun extractCategoryIds(): Array<String> {
        // Is -1 when no tab is selected, which falls to the empty-array branch.
        val selectedPosition = categoriesBar.selectedTabPosition
        return when {
            // The first tab searches every loaded category id except null or empty ones; with a
            // single category no All tab exists, and this still yields that one id.
            selectedPosition == 0 -> categoriesAdapter.categories
                    .map { category -> category.id }
                    .filter { categoryId -> !TextUtils.isEmpty(categoryId) }
                    .toTypedArray()
            // Any later tab searches only its own category, looked up by the same position in the
            // adapter.
            selectedPosition > 0 -> arrayOf(categoriesAdapter.categories[selectedPosition].id)
            else -> emptyArray()
        }
    }

    internal fun hide() {
        selectionCallback = null

        resultContainer.visibility = View.GONE
        categoriesSeparator.visibility = View.GONE
        categoriesBar.visibility = View.GONE
        if (categoriesBar.tabCount > 0) {
            // Returns to the first tab so the next show starts there.
            categoriesBar.getTabAt(0)?.select()
        }
    }

    override fun onCategoriesLoaded(categories: List<SearchCategory>) {
        // Loading may finish on a worker thread, so adapter and view changes are posted to the
        // main thread.
        DispatchQueue.runOnMainThread(Runnable {
            categoriesAdapter.setData(categories)
            // A single tab hides the bar; this happens both for one configured category and for an
            // empty configuration, which yields only All.
            categoriesBar.visibility = if (categories.size > 1) View.VISIBLE else View.GONE
        })
    }

    override fun onItemSelected(item: SearchItem) {
        selectionCallback?.invoke(item)
    }

    fun onQueryChange(newQuery: String, categories: Array<String>): Boolean {
        currentQueryKey = newQuery
        return searchResultPresenter.onQueryChange(newQuery, categories)
    }

    override fun onRefresh() {
        if (!currentQueryKey.isBlank()) {
            // The refresh indicator is switched on before the refresh request is made.
            searchResultPresenter.setRefreshing(true)
            searchResultPresenter.onRefreshTriggered(currentQueryKey, extractCategoryIds())
        }
    }

    internal fun setStyling(indicatorColor: Int) {
        val textColor = ContextCompat.getColor(categoriesBar.context, R.color.categoriesBarText)
        categoriesBar.setSelectedTabIndicatorColor(indicatorColor)
        // Unselected tabs use the resource text color, and the selected tab matches the indicator
        // color.
        categoriesBar.setTabTextColors(textColor, indicatorColor)
    }

    internal fun show(categories: List<String>?, onSearchItemSelected: (SearchItem) -> Unit) {
        selectionCallback = onSearchItemSelected
        categoriesSeparator.visibility = View.VISIBLE
        resultContainer.visibility = View.VISIBLE
        // The tab bar stays hidden here; onCategoriesLoaded decides its visibility once the list
        // is known.
        categoriesController.loadCategories(categories)
    }
}
