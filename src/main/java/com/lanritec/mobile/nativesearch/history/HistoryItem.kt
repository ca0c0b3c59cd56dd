package com.lanritec.mobile.nativesearch.history

/**
 * A recent phrase (String) or a recent result (SearchItem), with the time it was kept.
 */
data class HistoryItem<T>(val timestamp: Long, val item: T)
