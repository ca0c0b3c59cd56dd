/*
 * Runs a native search bar inside an activity and reports the item the user picks through a
 * Callback. initialize sets up the SearchView, the history and category presenters and the bar
 * colours. show opens the search group with history listed. Typing switches between history (empty
 * query) and category results (non-empty query). Picking a history query puts it back into the
 * bar; picking an item clears focus, waits the medium animation time, then sends a map of item and
 * category details to the callback and dismisses. The lateinit views are only set by initialize,
 * so every other public method must run after it.
 */
package com.lanritec.mobile.nativesearch

import android.app.SearchManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.lanritec.mobile.hybrid.R
import com.lanritec.mobile.nativesearch.categories.CategoriesPresenter
import com.lanritec.mobile.nativesearch.data.SearchItem
import com.lanritec.mobile.nativesearch.data.local.datastore.SearchIndex
import com.lanritec.mobile.nativesearch.history.HistoryItem
import com.lanritec.mobile.nativesearch.history.HistoryPresenter
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SearchPresenter @Inject constructor() : SearchView.OnQueryTextListener {

    /**
     * onResult gets a map with "item" and "category" keys; onDismiss runs on each dismiss while a
     * callback is held.
     */
    interface Callback {
        fun onDismiss()
        fun onResult(result: Map<String, Any?>)
    }

    /**
     * Stays null until initialize; the private setter leaves initialize as the only writer.
     */
    var categoriesPresenter: CategoriesPresenter? = null
        private set

    var historyPresenter: HistoryPresenter? = null
        private set

    private lateinit var searchIndex: SearchIndex
    private lateinit var searchBar: SearchView
    private lateinit var searchGroup: View
    private lateinit var searchMagIcon: ImageView
    private lateinit var displayMetrics: DisplayMetrics
    /**
     * Delay used before a selected item is delivered, after the bar loses focus.
     */
    private var defaultAnimationDuration: Long = 0

    /**
     * Category ids that limit results; when null, ids from the categories presenter are used
     * instead.
     */
    private var categoriesToDisplay: List<String>? = null
    private var resultCallback: Callback? = null

    /**
     * Choose the highest contrast color
     */
    private fun chooseContrastingColor(backgroundColour: Int,
                                       lightColor: Int,
                                       darkColor: Int): Int {
        // calculateContrast gives a ratio from 1 to 21; on a white background black scores 21 and
        // white 1, so black wins, while a tie returns lightColor.
        return if (ColorUtils.calculateContrast(backgroundColour, darkColor) >
            ColorUtils.calculateContrast(backgroundColour, lightColor)) {
            darkColor
        } else {
            lightColor
        }
    }

    private fun isInRTL(activity: AppCompatActivity): Boolean {
        // layoutDirection exists only from API 17, so older devices are treated as left-to-right.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        } else {
            false
        }
    }

    fun dismiss() {
        // The callback is notified before being cleared, so a second dismiss does not call
        // onDismiss again.
        resultCallback?.onDismiss()
        resultCallback = null
        categoriesPresenter?.hide()
        historyPresenter?.hide()
        searchGroup.visibility = View.GONE
        //Clear what was searched for
        searchBar.findViewById<EditText>(androidx.appcompat.R.id.search_src_text).setText("")
    }

    fun initialize(activity: AppCompatActivity, searchIdx: SearchIndex) {
        searchIndex = searchIdx
        historyPresenter = HistoryPresenter(activity, searchIndex)
        categoriesPresenter = CategoriesPresenter(activity, searchIndex)
        searchGroup = activity.findViewById(R.id.searchGroup)
        searchBar = activity.findViewById(R.id.searchBar)
        defaultAnimationDuration = activity.resources.getInteger(
                android.R.integer.config_mediumAnimTime).toLong()
        displayMetrics = activity.resources.displayMetrics


        val searchEditText = searchBar.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        searchEditText.gravity = if (isInRTL(activity)) Gravity.RIGHT else Gravity.LEFT

        // The safe cast yields null when the service is missing, and setSearchableInfo then
        // receives null.
        val manager = activity.getSystemService(Context.SEARCH_SERVICE) as? SearchManager

        searchBar.setSearchableInfo(manager?.getSearchableInfo(activity.componentName))
        searchBar.setOnQueryTextListener(this)
        // Returning true marks the close as handled, so SearchView skips its default close
        // behaviour.
        searchBar.setOnCloseListener {
            dismiss()
            true
        }

        // Keeps the bar expanded instead of collapsing it to an icon.
        searchBar.setIconifiedByDefault(false)

        searchMagIcon = searchBar.findViewById(androidx.appcompat.R.id.search_mag_icon)

        // getDimension returns float pixels, so 8 + 4.5 gives 12.5, which toInt truncates to 12.
        val bottomPadding = searchMagIcon.paddingBottom + activity.resources.getDimension(R.dimen.searchMagIconAdditionalPadding)
        searchMagIcon.setPadding(searchMagIcon.paddingLeft, searchMagIcon.paddingTop,
                searchMagIcon.paddingRight, bottomPadding.toInt())

        val frame = searchBar.findViewById<LinearLayout>(androidx.appcompat.R.id.search_edit_frame)
        // The top padding is replaced by the dimension value rather than added to the existing
        // padding.
        frame.setPadding(frame.paddingLeft, activity.resources.getDimension(
                R.dimen.searchEditFrameAdditionalPadding).toInt(),
                frame.paddingRight, frame.paddingBottom)
        // Runs after the presenters exist, so the categories presenter also receives the default
        // colour.
        setBarBackground(ContextCompat.getColor(activity, R.color.searchBarBackgroundDefault))
    }

    fun isVisible() = searchGroup.visibility == View.VISIBLE

    private fun notifyItemClicked(item: SearchItem) {
        val category = mapOf("id" to item.category.id,
                "name" to item.category.name,
                "sourcePage" to item.category.sourcePage,
                "actionString" to item.category.actionString)
        // Detailed item info is looked up in the index at click time, not taken from the list row.
        val result = mapOf("item"     to searchIndex.retrieveDetailedItemInfo(item),
                "category" to category)
        resultCallback?.onResult(result)
        // Dismiss comes after onResult because dismiss clears resultCallback.
        dismiss()
    }

    private fun onHistoryItemSelected(item: HistoryItem<*>) {
        // The runtime type of the wrapped value decides the action; any other type is ignored.
        when (item.item) {
            is String -> {
                //History item selected was a query.
                val query = item.item
                // Passing false fills the bar without submitting the query.
                searchBar.setQuery(query, false)

                //Update timestamp for query
                historyPresenter?.saveQuery(query)
            }
            is SearchItem -> {
                //History item selected was a search item
                searchBar.clearFocus()
                // The handler posts to the current thread's looper after the animation delay.
                Handler().postDelayed({
                    notifyItemClicked(item.item)
                }, defaultAnimationDuration)
            }
        }
    }

    private fun onSearchItemSelected(item: SearchItem) {
        //Update search history
        historyPresenter?.saveQuery(searchBar.query.toString())

        searchBar.clearFocus()

        Handler().postDelayed({
            notifyItemClicked(item)
        }, defaultAnimationDuration)
    }

    private fun setBarBackground(@ColorInt backgroundColor: Int) {
        searchBar.setBackgroundColor(backgroundColor)
        categoriesPresenter?.setStyling(backgroundColor)
        setTintColor(backgroundColor)
    }

    private fun setTintColor(@ColorInt backgroundColor: Int) {
        // Always black or white, whichever contrasts more with the background.
        val tintColor = chooseContrastingColor(backgroundColor, Color.WHITE, Color.BLACK)

        //Set the search box text color and hint text color
        val searchTextView = searchBar.findViewById<SearchView.SearchAutoComplete>(androidx.appcompat.R.id.search_src_text)
        searchTextView.setHintTextColor(tintColor)
        searchTextView.setTextColor(tintColor)

        val searchClear = searchBar.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
        searchClear.setColorFilter(tintColor)

        searchMagIcon.setColorFilter(tintColor)
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Null or empty text shows history; any other text shows category results.
        return if (newText != null && newText.isNotEmpty()) {
            categoriesPresenter?.show(categoriesToDisplay) { onSearchItemSelected(it) }
            historyPresenter?.hide()
            // An explicit list wins; otherwise the presenter's ids are used, and an empty array if
            // neither exists.
            val categoryIds = categoriesToDisplay?.toTypedArray() ?: categoriesPresenter?.extractCategoryIds()
            categoriesPresenter?.onQueryChange(newText, categoryIds ?: emptyArray()) ?: false
        } else {
            categoriesPresenter?.hide()
            historyPresenter?.show { onHistoryItemSelected(it) }
            true
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit handling to SearchView's default behaviour.
        return false
    }

    fun setStyling(backgroundColor: String) {
        // Blank input is ignored; Color.parseColor throws IllegalArgumentException on formats it
        // cannot read, such as a missing '#'.
        if (!backgroundColor.isBlank()) {
            setBarBackground(Color.parseColor(backgroundColor))
        }
    }

    fun show(categoriesToDisplay: List<String>?, callback: Callback) {
        resultCallback = callback
        this.categoriesToDisplay = categoriesToDisplay
        // Each opening starts from the history view, whatever was shown before.
        categoriesPresenter?.hide()
        historyPresenter?.show { onHistoryItemSelected(it) }
        searchGroup.visibility = View.VISIBLE
        // Simulates a tap on the SearchView search button found inside searchGroup.
        searchGroup.findViewById<View>(androidx.appcompat.R.id.search_button).performClick()
    }
}
