/*
 * Flattens the sections into one RecyclerView list in which each section with at least one item
 * adds its header row and then its item rows, and empty sections add nothing. locate maps a flat
 * position back to a section and an item index, and both getItemViewType and onBindViewHolder rely
 * on it.
 */
package com.lanritec.mobile.nativesearch.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanritec.mobile.hybrid.R

/**
 * Lists each section that has items as its header row followed by its item rows.
 */
class HistoryAdapter(private val sections: List<Section>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is recomputed on every call, so row counts follow the sections' current data without
     * the adapter keeping any state of its own.
     */
    private fun shownSections() = sections.filter { it.contentItemsTotal > 0 }

    /**
     * The section at the position, and the item's index in it; -1 for its header.
     */
    private fun locate(position: Int): Pair<Section, Int> {
        var remaining = position
        for (section in shownSections()) {
            // With sections of 2 and 3 items, position 0 gives the first header (index -1),
            // position 2 gives the first section's item 1, and position 3 gives the second header,
            // because 3 exceeds 2 and leaves 3 - 3 = 0.
            if (remaining <= section.contentItemsTotal) {
                return Pair(section, remaining - 1)
            }
            remaining -= section.contentItemsTotal + 1
        }
        throw IndexOutOfBoundsException("No history row at $position")
    }

    override fun getItemCount() = shownSections().sumOf { it.contentItemsTotal + 1 }

    override fun getItemViewType(position: Int): Int {
        val (section, index) = locate(position)
        // The type is the section's index in the full list, not among the shown sections, so
        // onCreateViewHolder can look the section up directly. HEADER is -1, which no index can
        // equal.
        return if (index < 0) HEADER else sections.indexOf(section)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == HEADER) {
            return HeaderViewHolder(inflater.inflate(R.layout.search_history_header, parent, false))
        }
        val section = sections[viewType]
        return section.getItemViewHolder(inflater.inflate(section.itemLayoutResId, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (section, index) = locate(position)
        if (index < 0) {
            section.onBindHeaderViewHolder(holder as HeaderViewHolder)
        } else {
            section.onBindItemViewHolder(holder, index)
        }
    }

    companion object {
        private const val HEADER = -1
    }
}
