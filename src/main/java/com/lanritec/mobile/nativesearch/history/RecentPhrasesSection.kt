/*
 * Shows earlier search phrases as one section of a sectioned list, each row swipeable to reveal a
 * delete control. setData fills the backing list, and the inherited section code reads
 * contentItemsTotal and calls the bind methods for the header and each row. Row taps and delete
 * taps pass that row's HistoryItem to the HistoryPresenter.
 */
package com.lanritec.mobile.nativesearch.history

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.lanritec.mobile.hybrid.R

class RecentPhrasesSection(private val historyPresenter: HistoryPresenter) :
        Section(R.layout.search_history_query_row) {
    /**
     * With only one open allowed, swiping a row open closes any row the helper already has open.
     */
    private val viewBinderHelper = ViewBinderHelper().apply { setOpenOnlyOne(true) }
    private val data = mutableListOf<HistoryItem<String>>()

    override val contentItemsTotal: Int
        get() = data.size

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = ItemViewHolder(view)

    override fun onBindHeaderViewHolder(holder: HeaderViewHolder) {
        holder.header.setText(R.string.search_history_section_query)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast throws if any other holder type arrives; holders here come from
        // getItemViewHolder.
        holder as ItemViewHolder

        data[i].apply {
            // Swipe state is keyed by timestamp text, so items with equal timestamps share one
            // open or closed state.
            viewBinderHelper.bind(holder.itemView as SwipeRevealLayout, this.timestamp.toString())

            holder.query.text = item
            holder.delete.setOnClickListener {
                historyPresenter.remove(this)
            }
            (holder.query.parent as ViewGroup).setOnClickListener {
                historyPresenter.onItemClick(this)
            }
        }
    }

    /**
     * Replaces the contents in place; nothing here refreshes the list, so rows change only when
     * they are next bound.
     */
    internal fun setData(newData: List<HistoryItem<String>>) {
        data.clear()
        data.addAll(newData)
    }

    private class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val query = view.findViewById<TextView>(R.id.history_item_title)
        internal val delete = view.findViewById<TextView>(R.id.search_item_delete)
    }
}
