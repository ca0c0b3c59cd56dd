/*
 * Shows previously opened search results as a list section, each row with an icon, a title and an
 * optional description. The icon comes from the category's bitmap when one is set. Otherwise a
 * bundled drawable is looked up by name from insKey, and the image is hidden when none exists.
 * setData replaces the backing list, and tapping a row passes its HistoryItem to the
 * HistoryPresenter.
 */
package com.lanritec.mobile.nativesearch.history

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanritec.mobile.hybrid.R
import com.lanritec.mobile.nativesearch.data.SearchItem

class RecentResultsSection(private val historyPresenter: HistoryPresenter) :
        Section(R.layout.search_history_result_row) {
    /**
     * The out projection accepts lists of any SearchItem subtype, whose items are only read here.
     */
    private val data = mutableListOf<HistoryItem<out SearchItem>>()

    override val contentItemsTotal: Int
        get() = data.size

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = ItemViewHolder(view)

    // Looks up a bundled drawable named after the given key, in the app's resource package
    private fun findImageForCategory(resources: Resources, category: String) = resources.getIdentifier(
        "ic_fake_icon_$category", "drawable", resources.getResourcePackageName(R.drawable.ic_search_icon_placeholder))

    override fun onBindHeaderViewHolder(holder: HeaderViewHolder) {
        holder.header.setText(R.string.search_history_section_item)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        holder as ItemViewHolder

        data[i].apply {
            val categoryIcon = item.category.icon

            if (categoryIcon != null) {
                val resources = holder.itemView.context.resources
                // The bitmap is wrapped with the view's resources, so its density scaling follows
                // the device.
                holder.image.setImageDrawable(BitmapDrawable(resources, categoryIcon))
                holder.image.visibility = View.VISIBLE
            } else {
                // getIdentifier returns 0 when no drawable has that name; for insKey "abc" it
                // looks for ic_fake_icon_abc.
                val imageRes = findImageForCategory(holder.itemView.resources, item.insKey)
                holder.image.setImageResource(imageRes)
                // Setting resource 0 leaves no image, and GONE frees the space; VISIBLE must be
                // reset because holders are reused.
                holder.image.visibility = if (imageRes == 0) View.GONE else View.VISIBLE
            }

            holder.title.text = item.title
            // An empty or whitespace-only description hides the subtitle, which keeps any old text
            // from a reused row while hidden.
            holder.subtitle.visibility = if (item.description.isNotBlank()) View.VISIBLE else View.GONE
            if (item.description.isNotBlank()) {
                holder.subtitle.text = item.description
            }

            (holder.title.parent as ViewGroup).setOnClickListener {
                historyPresenter.onItemClick(this)
            }
        }
    }

    internal fun setData(newData: List<HistoryItem<out SearchItem>>) {
        data.clear()
        data.addAll(newData)
    }

    private class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val image = view.findViewById<ImageView>(R.id.search_item_image)
        internal val title = view.findViewById<TextView>(R.id.search_item_title)
        internal val subtitle = view.findViewById<TextView>(R.id.search_item_subtitle)
    }
}
