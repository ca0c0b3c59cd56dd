package com.lanritec.mobile.nativesearch.history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanritec.mobile.hybrid.R

/**
 * One titled group of rows in the history list; HistoryAdapter puts a header row before its items.
 */
abstract class Section(val itemLayoutResId: Int) {
    /**
     * Zero hides the section, header and all; HistoryAdapter reads it on every row lookup.
     */
    abstract val contentItemsTotal: Int

    abstract fun getItemViewHolder(view: View): RecyclerView.ViewHolder

    abstract fun onBindHeaderViewHolder(holder: HeaderViewHolder)

    /**
     * i counts from 0 within this section, not within the list.
     */
    abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, i: Int)
}

class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val header: TextView = view.findViewById(R.id.search_history_header_title)
}
