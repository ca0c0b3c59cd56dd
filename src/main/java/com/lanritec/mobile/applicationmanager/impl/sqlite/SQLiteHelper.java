/*
 * Opens the ApplicationSQLHelper database and defines the Applications table schema in one static
 * Columns list, which both table creation and the version 5 migration read. getDb returns the
 * writable database; opening it the first time runs onCreate for a new file, or onUpgrade when the
 * stored version is lower than 5. DataSource uses the COLUMNS names to map rows to and from
 * applications, so adding a column here changes the schema, the migration copy and the record
 * mapping together.
 */
package com.lanritec.mobile.applicationmanager.impl.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanritec.commontools.androidlogger.ALog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "ApplicationSQLHelper";
    private static final String TAG = "applicationmanager.impl.sqlite.SQLiteHelper";

    /**
     * Columns keep the order in which they are added, so the static block below sets the column
     * order in SQL and in getNames.
     */
    static final Columns COLUMNS = new Columns();

    static {
        COLUMNS.add(new Column("id", "text"));
        COLUMNS.add(new Column("url", "text unique"));
        COLUMNS.add(new Column("realUrl", "text"));
        COLUMNS.add(new Column("version", "text"));
        COLUMNS.add(new Column("state", "text"));
        COLUMNS.add(new Column("cacheManifestHash", "text"));
    }

    @Inject
    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public SQLiteDatabase getDb() {
        return this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An autoincrement _id is placed ahead of the listed columns, giving for example (_id
        // INTEGER PRIMARY KEY AUTOINCREMENT, id text, url text unique, ...).
        String createTable = "CREATE TABLE IF NOT EXISTS " + DataSource.TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMNS.toSQLStatement() + "); ";
        ALog.d(TAG, "onCreate: " + createTable);
        db.execSQL(createTable);

        String createIndexSQL = "CREATE INDEX URL_INDEX ON Applications(url);";
        ALog.d(TAG, "create Index: " + createIndexSQL);
        db.execSQL(createIndexSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ALog.d(TAG, "onUpgrade: from " + oldVersion + " to " + newVersion);
        // Every stored version below 5 takes the single rebuild path; a stored version of 5 or
        // higher runs nothing.
        if (oldVersion < 5) {
            updateDbVersion(db);
        }
    }

    /**
     * Rebuilds the table with the current schema: it creates Applications_tmp, copies every
     * current column from the old table, drops the old table, then renames the copy; the drop must
     * come before the rename, or the name would still be taken.
     */
    private void updateDbVersion(SQLiteDatabase db) {
        String createTable = "CREATE TABLE IF NOT EXISTS " + DataSource.TABLE_NAME
                + "_tmp (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMNS.toSQLStatement() + "); ";
        ALog.d(TAG, createTable);
        db.execSQL(createTable);

        String sql2 = "INSERT INTO " + DataSource.TABLE_NAME + "_tmp (" + COLUMNS.toString() + ") SELECT " + COLUMNS.toString() + " FROM " + DataSource.TABLE_NAME;
        ALog.d(TAG, sql2);
        db.execSQL(sql2);

        String sql3 = "DROP TABLE " + DataSource.TABLE_NAME;
        ALog.d(TAG, sql3);
        db.execSQL(sql3);

        String sql4 = "ALTER TABLE " + DataSource.TABLE_NAME + "_tmp RENAME TO " + DataSource.TABLE_NAME;
        ALog.d(TAG, sql4);
        db.execSQL(sql4);
    }

    private static class Column {
        private final String name;
        private final String type;

        private Column(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    protected static class Columns implements Iterable<Column> {
        private final List<Column> columnList = new ArrayList<Column>();
        private final List<String> names = new ArrayList<String>();

        private void add(Column c) {
            columnList.add(c);
            names.add(c.name);
        }

        protected String[] getNames() {
            return names.toArray(new String[names.size()]);
        }

        @Override
        public Iterator<Column> iterator() {
            return columnList.iterator();
        }

        protected String toSQLStatement() {
            StringBuilder sb = new StringBuilder();
            for (Column c : columnList) {
                sb.append(c.name).append(" ").append(c.type).
                        append(", ");
            }
            String sqlList = sb.toString();
            // Drops the trailing ", " left by the last column, so two columns give "id text, url
            // text unique".
            return sqlList.substring(0, sqlList.length() - 2);
        }

        /**
         * Joins the names with commas and no spaces, for example
         * id,url,realUrl,version,state,cacheManifestHash, and is used as the column list on both
         * sides of the migration copy.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                sb.append(names.get(i));
                if (i != names.size() - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }
    }
}
