/*
 * Maintains an SQLite FTS5 full-text index inside a SQLCipher database, built from a JSON search
 * configuration that is stored as a row of offline_storage. initialize attaches the connection and
 * loads that configuration, and reindex then rebuilds the index and recent-phrase tables in one
 * transaction. For each category, reindex copies the rows of its source page and installs triggers
 * that follow the soft-delete flag. Query methods map result rows back to SearchItem through the
 * configuration's categories, so nothing is returned until a configuration is loaded. Public
 * methods catch and log exceptions, returning null, an empty collection or nothing instead of
 * throwing.
 */
package com.lanritec.mobile.nativesearch.data.local.datastore

import android.database.SQLException
import com.lanritec.commontools.androidlogger.ALog
import com.lanritec.mobile.nativesearch.data.RemoteItem
import com.lanritec.mobile.nativesearch.data.SearchCategory
import com.lanritec.mobile.nativesearch.data.SearchItem
import com.lanritec.mobile.nativesearch.data.local.RemoteItemsParser
import com.lanritec.mobile.nativesearch.data.local.SearchConfiguration
import com.lanritec.mobile.nativesearch.history.HistoryItem
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDB
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException
import org.json.JSONException
import org.json.JSONObject

class SearchIndex {

    /**
     * Null until initialize, refreshSearchConfiguration or a successful reindex sets it, and reset
     * by close; parseSearchItems skips every row while it is null.
     */
    var configuration : SearchConfiguration? = null
        private set
    /**
     * Null before initialize and after close; every operation guards on it with let and does
     * nothing, or returns empty, while it is null.
     */
    private var connection : SQLiteDatabase? = null

    internal fun initialize(storage : EncryptedDB) {
        this.connection = storage.connection
        // The configuration is parsed only on the first initialize; later calls keep the existing
        // one unless refreshSearchConfiguration or reindex replaces it.
        if (this.configuration == null) refreshSearchConfiguration()
    }

    internal fun close() {
        connection?.close()

        // After close, every method behaves as if uninitialized until initialize is called again
        // with a storage.
        this.configuration = null
        this.connection = null
    }

    internal fun refreshSearchConfiguration() {
        // With no connection the current configuration is left as it is; a missing or malformed
        // configuration page still yields a SearchConfiguration built from an empty JSON object.
        connection?.let {
            this.configuration = parseSearchConfiguration(it)
        }
    }

    internal fun reindex() {
        ALog.d(TAG, "Reindex operation requested")
         try {
             connection?.let {
                 val indexingTiming = System.currentTimeMillis()
                try {
                    // The drops, creates and inserts form one transaction, so an exception before
                    // setTransactionSuccessful makes endTransaction roll back and the old tables
                    // remain. index() catches SQLException itself, so such a failure in one
                    // category is logged and the rest continue.
                    it.beginTransaction()
                    it.execSQL("DROP TABLE IF EXISTS $SEARCH_INDEX_TABLE_NAME;")
                    it.execSQL("DROP TABLE IF EXISTS $SEARCH_RECENT_TABLE_NAME;")

                    // ins_key and cid are stored but not searchable; title, subtitle and
                    // description are tokenized with unicode61, diacritics removed and porter
                    // stemming applied, so a search for "running" can match "run".
                    it.execSQL(
                        """
                CREATE VIRTUAL TABLE $SEARCH_INDEX_TABLE_NAME USING fts5(ins_key UNINDEXED, cid UNINDEXED, title, subtitle, description,
                    tokenize = 'porter unicode61 remove_diacritics 1'
                );
                """.trimIndent()
                    )

                    // No uniqueness constraint exists here; storeRecent keeps each phrase once by
                    // deleting it before inserting.
                    it.execSQL("CREATE TABLE $SEARCH_RECENT_TABLE_NAME (phrase, timestamp INTEGER);")

                    val configuration = parseSearchConfiguration(it)
                    configuration.categories.forEach { category -> index(category, it) }

                    // Assigned only after every category has been indexed, so a failure earlier in
                    // the block keeps the previous configuration.
                    this@SearchIndex.configuration = configuration
                    it.setTransactionSuccessful()
                } catch (exception: Exception) {
                    ALog.e(TAG, "Reindexing of SearchIndex failed", exception)
                } finally {
                    it.endTransaction()
                }
                 val finishTiming = System.currentTimeMillis()
                 val indexingTime = finishTiming - indexingTiming
                 ALog.d(TAG, "Total reindexing time: $indexingTime ms")
             }
        } catch (exception: Exception) {
            ALog.e(TAG, "Unable to finish operation", exception)
        }
    }

    fun findItemByHandle(handle: String): SearchItem? {
        return try {
            connection?.let {
                // Exact key lookup; it gives null when nothing matches, when the row's cid has no
                // category in the configuration, or when there is no connection.
                it.rawQuery("SELECT ins_key, cid, title, subtitle FROM $SEARCH_INDEX_TABLE_NAME WHERE ins_key = ?", arrayOf(handle)).use { cursor ->
                    parseSearchItems(cursor).firstOrNull()
                }
            }
        } catch (exception: Exception) {
            ALog.e(TAG, "Unable to finish operation", exception)
            null
        }
    }

    fun findMatches(phrase: String): List<SearchItem> {
        return try {
            connection?.let {
                val timestampStarted = System.currentTimeMillis()
                val results = mutableListOf<SearchItem>()
                // Results are ordered by the FTS5 rank column, best match first; tokenizePhrase
                // turns the user's text into the MATCH expression.
                it.rawQuery(
                    "SELECT ins_key, cid, title, subtitle FROM $SEARCH_INDEX_TABLE_NAME WHERE $SEARCH_INDEX_TABLE_NAME MATCH ? ORDER BY rank;",
                    arrayOf(tokenizePhrase(phrase))
                ).use { cursor ->
                    results.addAll(parseSearchItems(cursor))
                }
                val timestampFinished = System.currentTimeMillis()
                val time = timestampFinished - timestampStarted
                ALog.d(TAG, "Finished query in $time ms.")
                results
            }
        } catch (exception: Exception) {
            ALog.e(TAG, "Unable to finish operation", exception)
            // Both a missing connection and a failed query, for example a blank phrase producing
            // an empty MATCH string, end as an empty list.
            null
        }.orEmpty()
    }

    fun retrieveDetailedItemInfo(item: SearchItem) : Map<String, *> {
        // Remote items already carry their details; otherwise the whole row is read from the
        // category's sourcePage table by pzInsKey.
        return (item as? RemoteItem)?.info ?: try {
            connection?.let {
                val timestampStarted = System.currentTimeMillis()
                it.rawQuery(
                    """
                SELECT * FROM ${item.category.sourcePage} WHERE pzInsKey = ?;
                """, arrayOf(item.insKey)
                ).use { cursor ->
                    val map = mutableMapOf<String, Any?>()
                    // Only the first matching row is read; with no row the map stays empty and no
                    // timing is logged.
                    if (cursor.moveToNext()) {
                        val columnCount = cursor.columnCount
                        var index = 0
                        while (index < columnCount) {
                            val columnName = cursor.columnNames[index]
                            // Integer and float columns become Int and Float, text becomes String,
                            // and any other type, blob or null alike, becomes an empty string.
                            val value = when (cursor.getType(index)) {
                                Cursor.FIELD_TYPE_INTEGER -> cursor.getInt(index)
                                Cursor.FIELD_TYPE_FLOAT -> cursor.getFloat(index)
                                Cursor.FIELD_TYPE_STRING -> cursor.getString(index)
                                else -> ""
                            }
                            map[columnName] = value

                            index++
                        }
                        val timestampFinished = System.currentTimeMillis()
                        val time = timestampFinished - timestampStarted
                        ALog.d(TAG, "Finished reading detailed item info in $time ms")
                    }
                    map
                }
            }
        } catch (exception: Exception) {
            ALog.e(TAG, "Unable to finish operation", exception)
            null
        }.orEmpty()
    }

    /**
     * Returns at most five phrases, newest first.
     */
    fun getRecentPhrases() : List<HistoryItem<String>> {
        return try {
            connection?.let {
                val timestampStarted = System.currentTimeMillis()
                val phrases = it.rawQuery(
                    "SELECT timestamp, phrase FROM $SEARCH_RECENT_TABLE_NAME ORDER BY timestamp DESC LIMIT 5;",
                    arrayOf()
                ).use { cursor ->
                    return@use generateSequence {
                        // The sequence yields the same cursor after each move, so the map step
                        // must read the row before the next advance; toList runs it fully while
                        // use still holds the cursor open.
                        if (cursor.moveToNext()) cursor else null
                    }.map { HistoryItem(it.getLong(0), it.getString(1)) }.toList()
                }
                val timestampFinished = System.currentTimeMillis()
                val time = timestampFinished - timestampStarted
                ALog.d(TAG, "Finished reading recent queries in $time ms.")
                phrases
            }
        } catch (exception: Exception) {
            ALog.e(TAG, "Unable to finish operation", exception)
            null
        }.orEmpty()
    }

    fun storeRecent(phrase: String) {
        // Deleting first keeps the phrase once, carrying only its latest timestamp.
        removeRecent(phrase)
        try {
            connection?.let {
                it.execSQL(
                    "INSERT INTO $SEARCH_RECENT_TABLE_NAME (phrase, timestamp) VALUES (?, ?);",
                    arrayOf(phrase, System.currentTimeMillis())
                )
            }
        } catch (exception: Exception) {
            ALog.e(TAG, "Unable to finish operation", exception)
        }
    }

    internal fun removeRecent(phrase: String) {
        try {
            connection?.let {
                it.execSQL(
                    "DELETE FROM $SEARCH_RECENT_TABLE_NAME WHERE phrase = ?;",
                    arrayOf(phrase)
                )
            }
        } catch (exception: Exception) {
            ALog.e(TAG, "Unable to finish operation", exception)
        }
    }

    private fun index(category: SearchCategory, it: SQLiteDatabase) {
        try {
            ALog.d(TAG, "Start indexing of category ${category.name}")
            val timestampStarted = System.currentTimeMillis()
            // Returns every column of the source page, in table order, or an empty list if the
            // page does not exist.
            val columnNames: List<String> = findSearchableColumns(category, it)

            if (columnNames.isEmpty()) {
                ALog.e(
                    TAG,
                    "LDP with name ${category.sourcePage} is missing or does not contains any columns, index skipped"
                )
                return
            }

            // Every column is folded into one description string, e.g. columns [a, b] give
            // "printf('%s %s ', a, b)".
            val columns = columnNames.toDescriptionFormat()
            // cid is written as a literal category id, and the title and subtitle come from the
            // columns the category names.
            it.execSQL(
                """
            INSERT INTO $SEARCH_INDEX_TABLE_NAME (ins_key, cid, title, subtitle, description)
            SELECT pzInsKey, '${category.id}', ${category.titleSource}, ${category.subtitleSource}, $columns
            FROM ${category.sourcePage}
            """.trimIndent()
            )
            // Keeps the index in sync when rows of the source page are soft-deleted or restored
            it.execSQL(
                """
            CREATE TRIGGER st_delete_marked_${category.sourcePage} AFTER UPDATE ON src_${category.sourcePage}
            WHEN NEW."softflag.INTERNAL@" = 1
            BEGIN
                DELETE FROM $SEARCH_INDEX_TABLE_NAME WHERE ins_key = NEW.pzInsKey;
            END;
        """.trimIndent()
            )

            // With the prefix, the same columns read from the updated row, e.g. [a, b] becomes
            // "printf('%s %s ', NEW.a, NEW.b)".
            val newElementsColumns =
                columnNames.toDescriptionFormat(withNewColumnPrefix = true)
            // Deleting before inserting means an unflagged row is refreshed rather than
            // duplicated, even if it was already indexed.
            it.execSQL(
                """
            CREATE TRIGGER st_insert_unmarked_${category.sourcePage} AFTER UPDATE ON src_${category.sourcePage}
            WHEN NEW."softflag.INTERNAL@" = 0
            BEGIN
                DELETE FROM $SEARCH_INDEX_TABLE_NAME WHERE ins_key = NEW.pzInsKey;
                INSERT INTO $SEARCH_INDEX_TABLE_NAME (ins_key, cid, title, subtitle, description)
                VALUES (NEW.pzInsKey, '${category.id}', NEW.${category.titleSource}, NEW.${category.subtitleSource}, $newElementsColumns);
            END;
        """.trimIndent()
            )
            val timestampFinished = System.currentTimeMillis()
            val time = timestampFinished - timestampStarted
            ALog.d(
                TAG,
                "Indexing of ${category.name} finished successfully in $time ms."
            )
        } catch (exception: SQLException) {
            ALog.e(TAG, "Unable to index category ${category.name}", exception)
        }
    }

    /**
     * Recent results come from the JSON page D_pxRecentsForSearchGadget rather than from the index
     * tables; the parser receives this index as well.
     */
    fun getRecentResults() : List<HistoryItem<SearchItem>> {
        return try {
            connection?.let {
                val timestampStarted = System.currentTimeMillis()
                val recent = mutableListOf<HistoryItem<SearchItem>>()
                getDataPageJson(it, "D_pxRecentsForSearchGadget").let { recentsJson ->
                    recent.addAll(RemoteItemsParser(recentsJson, this@SearchIndex).parseRecentItems())
                }
                val timestampFinished = System.currentTimeMillis()
                val time = timestampFinished - timestampStarted
                ALog.d(TAG, "Finished reading recents in $time ms.")
                recent
            }
        } catch (exception: Exception) {
            ALog.e(TAG, "Unable to finish operation", exception)
            null
        }.orEmpty()
    }

    private fun parseSearchItems(cursor: android.database.Cursor): List<SearchItem> {
        return mutableListOf<SearchItem>().also { list ->
            while (cursor.moveToNext()) {
                // Column order must match the SELECT lists: 0 ins_key, 1 cid, 2 title, 3 subtitle.
                // Rows whose cid names no configured category are skipped, and null text becomes
                // an empty string.
                val category = configuration?.categoryById?.get(cursor.getString(1)) ?: continue
                list.add(SearchItem(cursor.getString(2) ?: "", cursor.getString(3) ?: "", cursor.getString(0) ?: "", category))
            }
        }
    }

    private fun findSearchableColumns(category: SearchCategory, it: SQLiteDatabase): List<String> {
        it.rawQuery("pragma table_info('${category.sourcePage}')", arrayOf()).use { cursor ->
            return generateSequence {
                if (cursor.moveToNext()) cursor else null
            }.map { it.getString(1) }.toList()
        }
    }

    private fun parseSearchConfiguration(it: SQLiteDatabase): SearchConfiguration {
        val searchConfigJson: JSONObject = getDataPageJson(it, "D_pzSearchConfiguration")
        return SearchConfiguration(searchConfigJson)
    }

    private fun getDataPageJson(it: SQLiteDatabase, dataPage: String): JSONObject {
        try {
            // The page name is placed straight into the SQL; within this class it is always one of
            // two constant names.
            it.rawQuery("SELECT content FROM offline_storage WHERE handle='$dataPage';", arrayOf()).use { cursor ->
                if (!cursor.moveToNext()) {
                    ALog.e(TAG, "$dataPage not found")
                    return JSONObject()
                }
                val content = cursor.getString(0)
                return try {
                    JSONObject(content)
                } catch (exception: JSONException) {
                    ALog.e(TAG, "$dataPage has invalid format")
                    JSONObject()
                }
            }
        } catch (exception: SQLiteException) {
            ALog.e(TAG, "Cannot find $dataPage DataPage JSON")
            ALog.d(TAG, "Detailed exception: ", exception)
            return JSONObject()
        }
    }

    private fun List<String>.toDescriptionFormat(withNewColumnPrefix: Boolean = false): String {
        val prefix = if (withNewColumnPrefix) "NEW." else ""
        val separator = if (withNewColumnPrefix) ", NEW." else ", "

        // One "%s " per column, so the output has a trailing space; index() never calls this on an
        // empty list.
        val params = "%s ".repeat(this.size)
        return "printf('$params', ${this.joinToString(separator = separator, prefix = prefix)})"
    }

    // Turns each non-blank word into an FTS5 prefix token
    private fun tokenizePhrase(phrase: String): String {
        // Each non-blank word becomes a quoted prefix term joined with the FTS5 + operator, so
        // "blue ca" becomes "\"blue\"* + \"ca\"*" and the words are matched in order as one
        // phrase.
        return phrase.split(" ").filter { it.isNotBlank() }
            .map { "\"$it\"*" }
            .joinToString(" + ")
    }

    companion object {
        private const val TAG = "SearchIndex"
        /**
         * Both table names are shared by reindex, which recreates the tables, and by every query
         * method.
         */
        private const val SEARCH_INDEX_TABLE_NAME = "search_index"
        private const val SEARCH_RECENT_TABLE_NAME = "search_recent_phrase"
    }

}
