/*
 * Keeps offline client-store items in SQLite, each row identified by type, handle and a softflag,
 * with a second table linking rows to stored file references. softTransaction writes incoming
 * changes according to whether SyncContext reports a full sync, which is read again on each call:
 * during a full sync it writes into the temporary tables at flag 0, otherwise into the main tables
 * at flag 2, and it flags replaced rows 1. The analysis queries match flag-0 rows against flag-2
 * rows of the same type and handle, fixConflictRecord drops the flag-0 side, and
 * clearDeletedAndLocalItems followed by applyChangedItems then commits every surviving row to flag
 * 0. A full sync runs createTempClientStoreSchema and fills the temporary tables, after which
 * swapClientStoreSchema renames them over the main ones or removeTempClientStoreSchema discards
 * them. Rows flagged 3 are reported as new client items, and the link tables drive attachment
 * moves and orphan-file cleanup.
 */
package com.lanritec.mobile.prpcclientstore.storage.dao;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpcclientstore.control.SyncContext;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.TransactionItem;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.TransactionRecord;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.TypeHandleIdentity;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.prpcclientstore.storage.DatabaseConnection;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;
import com.lanritec.mobile.prpcclientstore.storage.SynchronizationItemKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineStorageDAO extends DAO
{
  private static final String TABLENAME = "offline_storage";

  private static final String HANDLE_SOFTFLAG_INDEX = "offline_storage_handle_softflag_index";

  private static final String REFERENCEDFILES_TABLENAME = "offline_storage_referenced_files";

  private static final String TEMP_TABLENAME = "offline_storage_temporary";

  private static final String REFERENCEDFILES_TEMP_TABLENAME = "offline_storage_referenced_files_temporary";

  private static final String COL_TYPE = "type";

  private static final String COL_OFFLINESTORAGE_TYPE = "offlineStorageType";

  private static final String COL_OFFLINESTORAGE_HANDLE = "offlineStorageHandle";

  private static final String COL_HANDLE = "handle";

  private static final String COL_SIIP = "siip";

  private static final String COL_SOFTFLAG = "softflag";

  private static final String COL_OFFLINESTORAGE_SOFTFLAG = "offlineStorageSoftflag";

  private static final String COL_CONTENT = "content";

  private static final String COL_FILE_REFERENCE_ID = "fileReference";

  private static final String TABLE_TEMP_DROP = "DROP TABLE IF EXISTS "
      + TEMP_TABLENAME;

  private static final String REFERENCEDFILES_TABLE_TEMP_DROP = "DROP TABLE IF EXISTS "
      + REFERENCEDFILES_TEMP_TABLENAME;

  private static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLENAME;

  private static final String REFERENCEDFILES_TABLE_DROP = "DROP TABLE IF EXISTS "
      + REFERENCEDFILES_TABLENAME;

  /**
   * The primary key includes softflag, so one type and handle can appear once per flag value; this
   * lets a flag-0 row and its incoming flag-2 replacement exist side by side until they are
   * committed.
   */
  private static final String TABLE_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS "
      + TEMP_TABLENAME + " (" + COL_TYPE + " VARCHAR(100) NOT NULL, "
      + COL_HANDLE + " VARCHAR(200) NOT NULL, " + COL_SOFTFLAG
      + " INTEGER DEFAULT 0, " + COL_SIIP + " TEXT DEFAULT NULL, "
      + COL_CONTENT + " TEXT, PRIMARY KEY (" + COL_TYPE + ", " + COL_HANDLE
      + ", " + COL_SOFTFLAG + "))";

  /**
   * Each row ties a stored item (type, handle, softflag) to one file reference. With SQLite
   * foreign-key enforcement on, updating or deleting the parent row cascades to its link rows.
   */
  private static final String REFERENCEDFILES_TABLE_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS "
      + REFERENCEDFILES_TEMP_TABLENAME
      + " ("
      + COL_OFFLINESTORAGE_TYPE
      + " VARCHAR(100) NOT NULL, "
      + COL_OFFLINESTORAGE_HANDLE
      + " VARCHAR(200) NOT NULL, "
      + COL_OFFLINESTORAGE_SOFTFLAG
      + " INTEGER DEFAULT 0, "
      + COL_FILE_REFERENCE_ID
      + " VARCHAR(128) NOT NULL, FOREIGN KEY ("
      + COL_OFFLINESTORAGE_TYPE
      + ", "
      + COL_OFFLINESTORAGE_HANDLE
      + ", "
      + COL_OFFLINESTORAGE_SOFTFLAG
      + ") REFERENCES "
      + TEMP_TABLENAME
      + "("
      + COL_TYPE
      + ", "
      + COL_HANDLE
      + ", "
      + COL_SOFTFLAG
      + ") ON UPDATE CASCADE ON DELETE CASCADE)";

  private static final String TABLE_SWAP_NAME = "ALTER TABLE "
      + TEMP_TABLENAME + " RENAME TO " + TABLENAME;

  private static final String REFERENCEDFILES_SWAP_NAME = "ALTER TABLE "
      + REFERENCEDFILES_TEMP_TABLENAME + " RENAME TO "
      + REFERENCEDFILES_TABLENAME;

  /**
   * Covers type and softflag of the main table. It is recreated after every swap because dropping
   * the old main table also drops its indexes.
   */
  private static final String IDX_CREATE = "CREATE INDEX IF NOT EXISTS "
      + HANDLE_SOFTFLAG_INDEX + " ON " + TABLENAME
      + " (" + COL_TYPE + ", " + COL_SOFTFLAG + ")";

  /**
   * The %s placeholder is filled with a table name by String.format before use. Bound arguments
   * must follow the placeholder order softflag, handle, type.
   */
  private static final String QUERY_SOFTFLAG_RECORD_BY_TYPE_HANDLE = "SELECT "
      + COL_CONTENT
      + " FROM %s WHERE " + COL_SOFTFLAG + " = ? AND " + COL_HANDLE
      + " = ? AND " + COL_TYPE + " = ?";

  /**
   * Flag-0 rows here and flag-2 rows below are read with their siip, so the same type and handle
   * can be matched across the two states.
   */
  private static final String QUERY_OLDCONTENTS_FOR_ANALYSIS = "SELECT "
      + COL_TYPE + ", " + COL_HANDLE + ", " + COL_SIIP
      + " FROM " + TABLENAME + " WHERE " + COL_SOFTFLAG + " = 0";

  private static final String QUERY_DUPLICATECONTENTS_FOR_ANALYSIS = "SELECT "
      + COL_TYPE + ", " + COL_HANDLE + ", " + COL_SIIP
      + " FROM " + TABLENAME + " WHERE " + COL_SOFTFLAG + " = 2";

  private static final String QUERY_NEWITEMS_NAMES = "SELECT " + COL_TYPE
      + ", " + COL_HANDLE + " FROM " + TABLENAME + " WHERE " + COL_SOFTFLAG
      + " = 3";

  /**
   * Takes every row except flag 3, so flag-1 and flag-2 rows are included along with the flag-0
   * ones.
   */
  private static final String QUERY_CLIENT_STORE_ITEMS_KNOWN_TO_SERVER = "SELECT "
      + COL_SIIP
      + " FROM "
      + TABLENAME
      + " WHERE " + COL_SOFTFLAG + " != 3";

  /**
   * Any returned row means the temporary table exists.
   */
  private static final String QUERY_TABLE_TEMP_CHECK_IF_EXISTS = "SELECT name FROM sqlite_master WHERE type = 'table' AND name = '"
      + TEMP_TABLENAME + "'";
  
  /**
   * %1$s is the table searched and %2$s the table compared against. Only flag-0 references count
   * on both sides, so a reference held by any flag-0 row of the second table is excluded.
   */
  private static final String QUERY_ORPHAN_FILES = "SELECT fileReference FROM %1$s WHERE offlineStorageSoftflag = 0 AND fileReference " +
		  "NOT IN (SELECT fileReference FROM %2$s WHERE offlineStorageSoftflag = 0)";
  
  /**
   * Returns the owning handles, not the file references, of link rows flagged 1 in the main link
   * table.
   */
  private static final String QUERY_ATTACHMENTS_TO_DELETE = "SELECT offlineStorageHandle from offline_storage_referenced_files " +
  		"WHERE offline_storage_referenced_files.offlineStorageSoftflag = 1";
  
  /**
   * Self-join that pairs a flag-1 link row with a flag-2 link row sharing its file reference.
   * Example: rows (H1, F, 1) and (H2, F, 2) yield oldHandle H1 and newHandle H2.
   */
  private static final String QUERY_MOVED_ATTACHMENTS = "SELECT off.offlineStorageHandle as oldHandle, onn.offlineStorageHandle as newHandle from offline_storage_referenced_files off, " +
  		"offline_storage_referenced_files onn " +
  		"WHERE off.fileReference = onn.fileReference AND " +
  		"off.offlineStorageSoftflag = 1 AND " +
  		"onn.offlineStorageSoftflag = 2";
  
  /**
   * Rows of every flag count, so a file still referenced by a flag-1 or flag-2 row is treated as
   * in use.
   */
  private static final String QUERY_VALID_REFERENCE_IDS = "SELECT DISTINCT fileReference FROM offline_storage_referenced_files";

  public OfflineStorageDAO(DatabaseConnection dbConnection)
  {
    super(dbConnection);
  }

  /**
   * Removes the flag-1 and flag-3 rows of the main table. This must run before applyChangedItems;
   * otherwise a flag-1 row and a flag-2 row for the same type and handle would both be set to 0
   * and clash on the (type, handle, softflag) key.
   */
  public void clearDeletedAndLocalItems()
  {
    String query = "DELETE FROM " + TABLENAME + " WHERE " + COL_SOFTFLAG
        + " = 1 OR " + COL_SOFTFLAG + " = 3";
    executeQuery(query, null, 104);
  }

  /**
   * Promotes every remaining non-zero row to 0. Any flag-1 or flag-3 row still present would be
   * promoted as well.
   */
  public void applyChangedItems()
  {
    String query = "UPDATE " + TABLENAME + " SET " + COL_SOFTFLAG + " = 0 WHERE "
        + COL_SOFTFLAG + " != 0";
    executeQuery(query, null, 103);
  }

  /**
   * The key is built from type and handle only, so a second row with an equal key replaces the
   * earlier siip.
   */
  private void addRecord(Map<SynchronizationItemKey, String> conflictAnalysis,
                         String type,
                         String handle,
                         String siip)
  {
    SynchronizationItemKey key = new SynchronizationItemKey(type, handle);
    conflictAnalysis.put(key, siip);

  }

  /**
   * Records a flag-2 row only when a flag-0 row with an equal type-and-handle key was collected.
   * The stored value is the flag-2 row's siip, not the old one.
   */
  private void addDuplicate(Map<SynchronizationItemKey, String> conflictAnalysis,
                            Map<SynchronizationItemKey, String> conflicts,
                            String type,
                            String handle,
                            String siip)
  {
    SynchronizationItemKey key = new SynchronizationItemKey(type, handle);
    if (conflictAnalysis.containsKey(key))
    {
      conflicts.put(key, siip);
    }
  }

  /**
   * Maps each flag-0 item of the main table to its siip. The result has the shape that
   * getRecordsDuplicatesForAnalysis takes as input.
   */
  public Map<SynchronizationItemKey, String> getOldRecordsForAnalysis()
  {
    CursorWrapper unprocessedCursor = null;
    Cursor cursor = rawQuery(QUERY_OLDCONTENTS_FOR_ANALYSIS, null);
    Map<SynchronizationItemKey, String> ret = new HashMap<SynchronizationItemKey, String>();

    try
    {
      unprocessedCursor = new CursorWrapper(cursor);

      // moveToFirst is false on an empty result, so the loop is skipped and the map stays empty.
      if (unprocessedCursor.moveToFirst())
      {
        while (!unprocessedCursor.isAfterLast())
        {
          addRecord(ret, unprocessedCursor.getString(unprocessedCursor
                        .getColumnIndex(COL_TYPE)),
                    unprocessedCursor.getString(unprocessedCursor
                        .getColumnIndex(COL_HANDLE)),
                    unprocessedCursor.getString(unprocessedCursor
                        .getColumnIndex(COL_SIIP)));
          unprocessedCursor.moveToNext();
        }
      }
    }
    finally
    {
      // CursorWrapper.close also closes the wrapped cursor, so the query's cursor is released here
      // even if reading a row throws.
      if (unprocessedCursor != null && !unprocessedCursor.isClosed())
      {
        unprocessedCursor.close();
      }
    }
    return ret;
  }

  /**
   * Returns the items that exist both at flag 0 (per oldRecordsMap) and at flag 2 in the main
   * table, each paired with its flag-2 siip. Example: old map {(T,H1): s1} and flag-2 rows
   * (T,H1,s2) and (T,H2,s3) give {(T,H1): s2}.
   */
  public Map<SynchronizationItemKey, String> getRecordsDuplicatesForAnalysis(Map<SynchronizationItemKey, String> oldRecordsMap)
  {
    CursorWrapper unprocessedCursor = null;
    Cursor cursor = rawQuery(QUERY_DUPLICATECONTENTS_FOR_ANALYSIS, null);
    Map<SynchronizationItemKey, String> ret = new HashMap<SynchronizationItemKey, String>();

    try
    {
      unprocessedCursor = new CursorWrapper(cursor);

      if (unprocessedCursor.moveToFirst())
      {
        while (!unprocessedCursor.isAfterLast())
        {
          addDuplicate(oldRecordsMap, ret, unprocessedCursor
                           .getString(unprocessedCursor
                                          .getColumnIndex(COL_TYPE)),
                       unprocessedCursor.getString(unprocessedCursor
                                                       .getColumnIndex(COL_HANDLE)),
                       unprocessedCursor.getString(unprocessedCursor
                                                       .getColumnIndex(COL_SIIP)));
          unprocessedCursor.moveToNext();
        }
      }
    }
    finally
    {
      if (unprocessedCursor != null && !unprocessedCursor.isClosed())
      {
        unprocessedCursor.close();
      }
    }
    return ret;
  }

  /**
   * Deletes only the flag-0 copy of one type and handle in the main table and leaves its flag-2
   * copy, so applyChangedItems can later promote that copy without a key clash.
   */
  public void fixConflictRecord(String type,
                                String handle)
  {
    String query = "DELETE FROM " + TABLENAME + " WHERE " + COL_TYPE + " = ? and " + COL_HANDLE + " = ? and " + COL_SOFTFLAG + " = 0";
    String[] fields = new String[] {type, handle};
    executeQuery(query, fields, 104);
  }

  /**
   * A full sync reads the temporary table at flag 0; otherwise the main table is read at flag 2.
   * Returns null when no row matches, and if several rows match, the last one read wins. Only the
   * handle and content are set on the result.
   */
  public TransactionRecord getSoftRecord(String type,
                                         String handle) throws SQLStorageException
  {
    boolean isFullSync = SyncContext.getContext().isFullSync();
    int softflag = !isFullSync ? 2 : 0;

    String filledQuerySOFTFLAG_RECORD_BY_TYPE_HANDLE = String.format(QUERY_SOFTFLAG_RECORD_BY_TYPE_HANDLE,
                                                                     isFullSync ? TEMP_TABLENAME :
                                                                     TABLENAME);
    CursorWrapper wrapper = null;
    TransactionRecord ret2 = null;
    try
    {
      // The argument order softflag, handle, type follows the placeholders of the query.
      Cursor cursor = rawQuery(filledQuerySOFTFLAG_RECORD_BY_TYPE_HANDLE,
                               new String[]{String.valueOf(softflag), handle, type});
      wrapper = new CursorWrapper(cursor);

      if (wrapper.moveToFirst())
      {
        while (!wrapper.isAfterLast())
        {
          ret2 = new TransactionRecord();
          ret2.setHandle(handle);
          ret2.setContent(wrapper.getString(wrapper
                                                .getColumnIndex(COL_CONTENT)));
          wrapper.moveToNext();
        }
      }
    }
    catch (Exception e)
    {
      // Any failure, including a bad column lookup, surfaces as SQLStorageException.
      throw new SQLStorageException(e);
    }
    finally
    {
      if (wrapper != null && !wrapper.isClosed())
      {
        wrapper.close();
      }
    }
    return ret2;
  }
  
  /**
   * Returns the siip of every main-table row not flagged 3; getStringListFromQuery drops null siip
   * values.
   */
  public List<String> getClientStoreItemsKnownToServer()
  {
    return getStringListFromQuery(QUERY_CLIENT_STORE_ITEMS_KNOWN_TO_SERVER, COL_SIIP);
  }

  /**
   * Lists the type and handle of each flag-3 row in the main table. Errors are rethrown as
   * SQLStorageException.
   */
  public List<TypeHandleIdentity> getClientStoreNewItems()
  {
    CursorWrapper unprocessedCursor = null;
    List<TypeHandleIdentity> list = new ArrayList<TypeHandleIdentity>();

    try
    {
      Cursor cursor = rawQuery(QUERY_NEWITEMS_NAMES, null);
      unprocessedCursor = new CursorWrapper(cursor);

      if (unprocessedCursor.moveToFirst())
      {
        while (!unprocessedCursor.isAfterLast())
        {
          list.add(new TypeHandleIdentity(unprocessedCursor.getString(unprocessedCursor
                                                                          .getColumnIndex(COL_TYPE)),
                                          unprocessedCursor.getString(unprocessedCursor
                                                                          .getColumnIndex(COL_HANDLE))));
          unprocessedCursor.moveToNext();
        }
      }
    }
    catch (Exception e)
    {
      throw new SQLStorageException(e);
    }
    finally
    {
      if (unprocessedCursor != null && !unprocessedCursor.isClosed())
      {
        unprocessedCursor.close();
      }
    }
    return list;
  }

  /**
   * Applies one incoming item according to its action code. For action 4 and for the
   * update-or-insert path, the table and flag depend on the full-sync state (temporary tables and
   * flag 0, or main tables and flag 2). Actions 1 and 3 always flag the existing row in the main
   * table.
   */
  public void softTransaction(TransactionItem transactionItem)
  {
    // Action 4 flags the row under the old handle 1, inserts the siip and content under
    // getNewHandle, and adds a link row from that new handle to the file reference. Example,
    // incremental: (T,H,0) becomes (T,H,1), then (T,H2,2) and link (T,H2,F,2) are added; where the
    // link key cascades, H's old link moves to flag 1 and extractMovedAttachments pairs H with H2.
    if (transactionItem.getAction() == 4)
    {
      // getUpdateArguments binds {handle, type}, in the placeholder order of this UPDATE.
      executeQuery(String.format("UPDATE %s SET " + COL_SOFTFLAG
          + " = 1 WHERE " + COL_HANDLE
          + " = ? AND " + COL_TYPE + " = ?",
                                SyncContext.getContext().isFullSync() ?
                                TEMP_TABLENAME :
                                TABLENAME),
                   getUpdateArguments(transactionItem),
                   103);
      executeQuery(String.format("INSERT INTO %s (" + COL_HANDLE
          + ", " + COL_TYPE + ", " + COL_SOFTFLAG + ", " + COL_SIIP
          + ", " + COL_CONTENT + ") VALUES (?, ?, ?, ?, ?)",
                                SyncContext.getContext().isFullSync() ?
                                TEMP_TABLENAME :
                                TABLENAME),
                   new Object[]{transactionItem.getNewHandle(),
                       transactionItem.getType(),
                       SyncContext.getContext().isFullSync() ? 0 : 2,
                       transactionItem.getSiip(),
                       transactionItem.getContent()},
                   102);
      executeQuery(String.format("INSERT INTO %s (" + COL_OFFLINESTORAGE_TYPE
          + ", " + COL_OFFLINESTORAGE_HANDLE
          + ", " + COL_FILE_REFERENCE_ID
          + ", " + COL_OFFLINESTORAGE_SOFTFLAG
          + ") VALUES (?,?,?,?)",
                                SyncContext.getContext().isFullSync() ? REFERENCEDFILES_TEMP_TABLENAME :
                                REFERENCEDFILES_TABLENAME),
                   new Object[]{transactionItem.getType(),
                       transactionItem.getNewHandle(),
                       transactionItem.getFileReferenceId(),
                       !SyncContext.getContext().isFullSync() ? 2 : 0},
                   102);
    }
    else if (transactionItem.getAction() == 1)
    {
      // Action 1 only flags the existing row 1, always in the main table, even during a full sync;
      // nothing is inserted.
      executeQuery(String.format("UPDATE %s SET " + COL_SOFTFLAG
                                     + " = 1 WHERE "
                                     + COL_HANDLE + " = ? AND " + COL_TYPE + " = ?",
                                 TABLENAME),
                   getUpdateArguments(transactionItem),
                   103);
    }
    else
    {
      // Action 3 first flags the current main-table row 1, then continues into the same
      // update-or-insert path as every other action code.
      if (transactionItem.getAction() == 3)
      {
        executeQuery(String.format("UPDATE %s SET " + COL_SOFTFLAG
                                       + " = 1 WHERE "
                                       + COL_HANDLE + " = ? AND " + COL_TYPE + " = ?",
                                   TABLENAME),
                     getUpdateArguments(transactionItem),
                     103);
      }
      boolean isFullSync = SyncContext.getContext().isFullSync();
      String tableName = !isFullSync ? TABLENAME : TEMP_TABLENAME;

      // An update rewrites siip and content in place on the row at this sync's flag; if no such
      // row exists, nothing changes. An update that carries a file reference changes nothing here.
      if (transactionItem.isUpdate())
      {
        // just replace content and siip for update
        if (transactionItem.getFileReferenceId() == null)
        {
          int softflag = isFullSync ? 0 : 2;
          executeQuery(String.format(
              "UPDATE %s SET " + COL_SIIP + " = ?, " + COL_CONTENT
                  + " = ? WHERE " + COL_SOFTFLAG + " = ? AND " + COL_HANDLE + " = ? AND "
                  + COL_TYPE + " = ?",
              tableName),
                       new Object[]{transactionItem.getSiip(),
                           transactionItem.getContent(),
                           softflag, transactionItem.getHandle(),
                           transactionItem.getType()},
                       103);
        }
      }
      else
      {
        // getInsertArguments binds {handle, type, flag, siip, content}. The link row is added only
        // when the item carries a file reference.
        executeQuery(String.format("INSERT INTO %s (" + COL_HANDLE
                                       + ", " + COL_TYPE + ", " + COL_SOFTFLAG
                                       + ", " + COL_SIIP + ", " + COL_CONTENT
                                       + ") VALUES " + "(?, ?, ?, ?, ?)",
                                   tableName),
                     getInsertArguments(transactionItem),
                     102);
        if (transactionItem.getFileReferenceId() != null)
        {
          executeQuery(String.format("INSERT INTO %s (" + COL_OFFLINESTORAGE_TYPE
                                         + ", " + COL_OFFLINESTORAGE_HANDLE
                                         + ", " + COL_FILE_REFERENCE_ID
                                         + ", " + COL_OFFLINESTORAGE_SOFTFLAG
                                         + ") VALUES (?,?,?,?)",
                                     isFullSync ? REFERENCEDFILES_TEMP_TABLENAME :
                                     REFERENCEDFILES_TABLENAME),
                       new Object[]{transactionItem.getType(),
                           transactionItem.getHandle(),
                           transactionItem.getFileReferenceId(),
                           !isFullSync ? 2 : 0},
                       102);
        }
      }
    }
  }

  private Object[] getInsertArguments(TransactionItem transactionItem)
  {
    return getArgumentsArray(transactionItem, false);
  }

  private Object[] getUpdateArguments(TransactionItem transactionItem)
  {
    return getArgumentsArray(transactionItem, true);
  }

  /**
   * With isUpdate, returns the two WHERE values {handle, type}. Otherwise returns five INSERT
   * values in the column order handle, type, softflag, siip, content, with softflag 0 on a full
   * sync and 2 otherwise.
   */
  private Object[] getArgumentsArray(TransactionItem transactionItem,
                                     boolean isUpdate)
  {
    Object[] ret = null;

    if (isUpdate)
    {
      ret = new Object[2];
      ret[0] = transactionItem.getHandle();
      ret[1] = transactionItem.getType();
    }
    else
    {
      ret = new Object[5];
      ret[0] = transactionItem.getHandle();
      ret[1] = transactionItem.getType();

      ret[2] = !SyncContext.getContext().isFullSync() ? 2 : 0;
      ret[3] = transactionItem.getSiip();
      ret[4] = transactionItem.getContent();
    }
    return ret;
  }

  /**
   * True when sqlite_master lists the temporary table, meaning createTempClientStoreSchema ran and
   * neither a swap nor a removal has happened since.
   */
  public boolean checkIfExistsTempStorage()
  {
    Cursor rawQuery = rawQuery(QUERY_TABLE_TEMP_CHECK_IF_EXISTS, null);

    CursorWrapper wrapping = null;
    boolean ret = false;
    try
    {
      wrapping = new CursorWrapper(rawQuery);
      if (wrapping.moveToFirst() && !wrapping.isAfterLast())
      {
        ret = true;
      }
    }
    finally
    {
      if (wrapping != null && !wrapping.isClosed())
      {
        wrapping.close();
      }
    }
    return ret;
  }

  /**
   * Performs the same check for any table name, bound as a parameter. Any row means the table
   * exists, and errors become SQLStorageException.
   */
  private boolean tableExists(String tableName) throws SQLStorageException
  {
    Cursor cursor = null;
    boolean exists;
    try
    {
      cursor = super.rawQuery("SELECT 1 FROM sqlite_master WHERE type = ? AND name = ?",
                              new String[]{"table", tableName});
      exists = cursor.moveToFirst();
    }
    catch (Exception e)
    {
      throw new SQLStorageException(e);
    }
    finally
    {
      if (cursor != null && !cursor.isClosed())
      {
        cursor.close();
      }
    }
    return exists;
  }
  
  /**
   * Collects one column from every row and skips nulls. moveToFirst is not checked, because on an
   * empty result the cursor already reports isAfterLast and the loop does not run. The cursor and
   * its wrapper share one position, so moving either one advances both reads.
   */
  private List<String> getStringListFromQuery(String query, String columnName)
  {
    Cursor cursor = null;
    CursorWrapper wrapper = null;
    List<String> ret = new ArrayList<String>();
    try
    {
      cursor = super.rawQuery(query, null);
      wrapper = new CursorWrapper(cursor);
      wrapper.moveToFirst();
      while (!cursor.isAfterLast())
      {
        String archiveReference = wrapper.getString(wrapper.getColumnIndex(columnName));
        if (archiveReference != null) {
          ret.add(archiveReference);
        }
        cursor.moveToNext();
      }
    }
    catch (Exception e)
    {
      throw new SQLStorageException(e);
    }
    finally
    {
      if (wrapper != null && !wrapper.isClosed()) wrapper.close();
    }
    return ret;
  }

  /**
   * Returns the handles of flag-1 rows in the main link table. A handle appears once per such link
   * row, so the list can hold duplicates.
   */
  public List<String> extractAllMarkedToDeleteAttachments()
  {
    CursorWrapper unprocessedCursor = null;
    List<String> deletedAttachments = new ArrayList<String>();
    try
    {
      Cursor cursor = rawQuery(QUERY_ATTACHMENTS_TO_DELETE, null);
      unprocessedCursor = new CursorWrapper(cursor);

      if (unprocessedCursor.moveToFirst())
      {
        while (!unprocessedCursor.isAfterLast())
        {
          deletedAttachments.add(unprocessedCursor.getString(unprocessedCursor
                                                             .getColumnIndex(COL_OFFLINESTORAGE_HANDLE)));
          unprocessedCursor.moveToNext();
        }
      }

    }
    finally
    {
      if (unprocessedCursor != null && !unprocessedCursor.isClosed())
      {
        unprocessedCursor.close();
      }
    }
    return deletedAttachments;
  }
  
  /**
   * Runs QUERY_ORPHAN_FILES with the table order chosen by buildDeleteQuery; both link tables have
   * to exist for the query to run.
   */
  public List<String> extractReferencedFilesToBeDeletedInFullSync(boolean isFullSync)
  {
    CursorWrapper unprocessedCursor = null;
    List<String> fileReferences = new ArrayList<String>();
    try
    {
      Cursor cursor = rawQuery(buildDeleteQuery(isFullSync), null);
      unprocessedCursor = new CursorWrapper(cursor);

      if (unprocessedCursor.moveToFirst())
      {
        while (!unprocessedCursor.isAfterLast())
        {
          fileReferences.add(unprocessedCursor.getString(unprocessedCursor
                                                         .getColumnIndex(COL_FILE_REFERENCE_ID)));
          unprocessedCursor.moveToNext();
        }
      }
    }
    finally
    {
      if (unprocessedCursor != null && !unprocessedCursor.isClosed())
      {
        unprocessedCursor.close();
      }
    }
    return fileReferences;
  }
  
  /**
   * Deletes stored files that no row of the main link table mentions and returns how many were
   * targeted. It works only when the temporary link table is absent and the main one is present;
   * otherwise it returns 0. Example: storage ids {a, b, c} and referenced {b} leave {a, c}, so two
   * files are removed and 2 is returned.
   */
  public Integer removeOrphanPhysicalFiles(FileStorageManager fileStorageManager) throws FileStorageException, SQLStorageException
  {
	Integer orphanFilesCount = 0;  
    if ((!tableExists(REFERENCEDFILES_TEMP_TABLENAME)) &&
      tableExists(REFERENCEDFILES_TABLENAME))
    {
      List<String> validAttachmentIds = getAllActiveFileReferenceIds();
      List<String> storedAttachmentIds = fileStorageManager.getAllReferenceIds();
      // removeAll changes the list that fileStorageManager returned, leaving only the unreferenced
      // ids, and the count below is taken from that list.
      storedAttachmentIds.removeAll(validAttachmentIds);

      if (!storedAttachmentIds.isEmpty()) {
        ALog.i("MimeTypeUtils", storedAttachmentIds.size() + " orphan physical files will be removed");
        fileStorageManager.removeFilesByReference(storedAttachmentIds);
      } else {
        ALog.d("MimeTypeUtils", "No orphan physical files have been found");
      }
      orphanFilesCount = storedAttachmentIds.size();
    } else {
      ALog.d("MimeTypeUtils", "No point on checking for orphan physical files during first launch");
    }
    return orphanFilesCount;
  }
  
  private List<String> getAllActiveFileReferenceIds(){
	  return getStringListFromQuery(QUERY_VALID_REFERENCE_IDS, COL_FILE_REFERENCE_ID);
  }
  
  /**
   * A full sync compares the temporary link table against the main one; otherwise the main table
   * is compared against the temporary one. Example, not a full sync: flag-0 references {A, B} in
   * the main table and {B} in the temporary one give [A].
   */
  private String buildDeleteQuery(boolean isFullSync){
	  return String.format(QUERY_ORPHAN_FILES, 
			  								   (isFullSync ? REFERENCEDFILES_TEMP_TABLENAME : REFERENCEDFILES_TABLENAME), 
			                                   (isFullSync ? REFERENCEDFILES_TABLENAME : REFERENCEDFILES_TEMP_TABLENAME));
  }
  
  /**
   * Maps each old handle to the new handle sharing its file reference. If an old handle pairs with
   * several new ones, the last row read replaces the earlier ones.
   */
  public Map<String, String> extractMovedAttachments()
  {
    CursorWrapper unprocessedCursor = null;
    Map<String, String> deletedAttachments = new HashMap<String, String>();
    try
    {
      Cursor cursor = rawQuery(QUERY_MOVED_ATTACHMENTS, null);
      unprocessedCursor = new CursorWrapper(cursor);

      if (unprocessedCursor.moveToFirst())
      {
        while (!unprocessedCursor.isAfterLast())
        {
        	deletedAttachments.put(unprocessedCursor.getString(unprocessedCursor.getColumnIndex("oldHandle")), 
        						   unprocessedCursor.getString(unprocessedCursor.getColumnIndex("newHandle")));
          unprocessedCursor.moveToNext();
        }
      }

    }
    finally
    {
      if (unprocessedCursor != null && !unprocessedCursor.isClosed())
      {
        unprocessedCursor.close();
      }
    }
    return deletedAttachments;
  }
  
  /**
   * Replaces the main tables with the temporary ones. The drops come first because renaming onto
   * an existing table name fails, and the index is recreated last because dropping the old main
   * table removed it.
   */
  public void swapClientStoreSchema()
  {
    super.executeQuery(TABLE_DROP, null, 109);
    super.executeQuery(REFERENCEDFILES_TABLE_DROP,
                       null,
                       109);
    super.executeQuery(TABLE_SWAP_NAME, null, 110);
    super.executeQuery(REFERENCEDFILES_SWAP_NAME,
                       null,
                       110);
    super.executeQuery(IDX_CREATE, null, 105);
  }

  /**
   * Drops the link table before the item table it references.
   */
  public void removeTempClientStoreSchema()
  {
    super.executeQuery(REFERENCEDFILES_TABLE_TEMP_DROP,
                       null,
                       109);
    super.executeQuery(TABLE_TEMP_DROP, null, 109);
  }

  /**
   * Drops any leftover temporary tables and creates both of them empty, so a full sync starts from
   * no rows.
   */
  public void createTempClientStoreSchema()
  {
    super.executeQuery(TABLE_TEMP_DROP, null, 109);
    super.executeQuery(REFERENCEDFILES_TABLE_TEMP_DROP,
                       null,
                       109);
    super.executeQuery(TABLE_TEMP_CREATE, null, 105);
    super.executeQuery(REFERENCEDFILES_TABLE_TEMP_CREATE,
                       null,
                       105);
  }
}
