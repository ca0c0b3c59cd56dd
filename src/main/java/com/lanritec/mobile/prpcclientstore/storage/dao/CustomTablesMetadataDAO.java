/*
 * Keeps a refresh timestamp and ctip for each custom table in two stages. upsertTableServerValues
 * stages the server values in the server columns and keeps the committed refreshTimestamp and
 * ctip. updateRefreshTimestampWithServerRefreshTimestamp moves the staged values into the
 * committed columns and clears the staging columns. clearServerValues throws the staged values
 * away. deleteAfterFullSync must run before the move step, because afterwards every row has a NULL
 * serverRefreshTimestamp and all of them would be deleted. selectAll returns only rows that hold a
 * committed timestamp.
 */
package com.lanritec.mobile.prpcclientstore.storage.dao;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.CustomTableMetadata;
import com.lanritec.mobile.prpcclientstore.storage.DatabaseConnection;

import java.util.ArrayList;
import java.util.List;

public class CustomTablesMetadataDAO extends DAO {

    public CustomTablesMetadataDAO(DatabaseConnection connection) {
        super(connection);
    }

    public void clearServerValues() {
        String statement = "UPDATE custom_tables_metadata SET serverRefreshTimestamp = NULL, serverCtip = NULL WHERE serverRefreshTimestamp IS NOT NULL";
        // Code 103 runs the cached compiled statement through executeUpdateDelete.
        executeQuery(statement, null, 103);
    }


    public void deleteAfterFullSync() {
        /**
         * delete the entries which are not yet updated with the serverRefreshTimestamp
         * */
        String statement = "DELETE FROM custom_tables_metadata WHERE serverRefreshTimestamp IS NULL";
        executeQuery(statement, null,  104);
    }

    public void deleteAll() {
        executeQuery("DELETE FROM custom_tables_metadata", null,  104);
    }


    /**
     * Rows whose refreshTimestamp is NULL, which are tables staged but never moved to the
     * committed columns, are left out. A NULL ctip comes back as a null string.
     */
    public List<CustomTableMetadata> selectAll() {
        String query = "SELECT tableName, refreshTimestamp, ctip FROM custom_tables_metadata WHERE refreshTimestamp IS NOT NULL";
        final List<CustomTableMetadata> list = new ArrayList<>();
        CursorWrapper cw = null;
        try {
            cw = new CursorWrapper(rawQuery(query, null));
            if (cw.moveToFirst()) {
                while (!cw.isAfterLast()) {
                    final CustomTableMetadata item = new CustomTableMetadata();
                    item.setTableName(cw.getString(cw.getColumnIndex("tableName")));
                    item.setRefreshTimestamp(cw.getLong(cw.getColumnIndex("refreshTimestamp")));
                    item.setCTIP(cw.getString(cw.getColumnIndex("ctip")));
                    list.add(item);
                    cw.moveToNext();
                }
            }
        } finally {
            // Closing in finally releases the cursor even when a getter throws partway through the
            // rows.
            if (cw != null && !cw.isClosed())
                cw.close();
        }
        return list;
    }

    public void updateRefreshTimestampWithServerRefreshTimestamp() {

        String statement = "UPDATE custom_tables_metadata SET refreshTimestamp = serverRefreshTimestamp, serverRefreshTimestamp = NULL, ctip = serverCtip, serverCtip = NULL"
                + " WHERE serverRefreshTimestamp IS NOT NULL";
        executeQuery(statement, null,  103);
    }


    /**
     * INSERT OR REPLACE overwrites the row, but the subselects read the old refreshTimestamp and
     * ctip first, so committed values survive. For example, the row (T, 100, NULL, c1, NULL)
     * upserted with (T, 200, c2) becomes (T, 100, 200, c1, c2). A table seen for the first time
     * gets NULL committed values.
     */
    public void upsertTableServerValues(String tableName, long serverRefreshTimestamp, String serverCtip) {
        String statement = "INSERT OR REPLACE INTO custom_tables_metadata (tableName, refreshTimestamp, serverRefreshTimestamp, ctip, serverCtip)"
                + " VALUES(?, (SELECT refreshTimestamp FROM custom_tables_metadata ct WHERE ct.tableName =  ?),"
                + " ?,(SELECT ctip FROM custom_tables_metadata ct WHERE ct.tableName =  ?), ?)";
        // The binds follow the placeholders in order: name, name for the first subselect,
        // timestamp, name for the second subselect, then ctip. Code 102 runs the statement through
        // executeInsert.
        executeQuery(statement, new Object[] {tableName, tableName, serverRefreshTimestamp, tableName, serverCtip},  102);
    }


}
