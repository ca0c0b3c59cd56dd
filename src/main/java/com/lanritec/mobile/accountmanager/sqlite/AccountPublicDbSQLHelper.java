/*
 * Keeps the plain accounts.db, with an accounts table of unique names and autoincrement ids, and a
 * fields table of public name-value pairs keyed by account id and field name. Callers look up an
 * account by name to get the id that the field and removal methods take. getAccounts joins both
 * tables into one map per account name. Each method runs its SQL at once through getDb, and no
 * transaction spans several statements.
 */
package com.lanritec.mobile.accountmanager.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The accounts' unencrypted database: each account's name and id, and its public fields.
 */
@Singleton
public class AccountPublicDbSQLHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "accounts.db";

    @Inject
    public AccountPublicDbSQLHelper(Context context) {
        // onUpgrade is empty, so raising version 1 would leave the tables as they are.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because name is UNIQUE, inserting an existing name throws.
        db.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
        // No foreign key links the tables, so removeAccount deletes the fields itself.
        db.execSQL("CREATE TABLE fields (account_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT, "
                + "PRIMARY KEY (account_id, name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDb() {
        // SQLiteOpenHelper keeps the opened database, so every call reuses one connection.
        return getWritableDatabase();
    }

    /**
     * Null for an unknown name.
     */
    public Integer getAccountId(String name) {
        try (Cursor cursor = getDb().rawQuery("SELECT id FROM accounts WHERE name = ?", new String[] {name})) {
            // A missing row gives null; the UNIQUE name allows at most one row.
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        }
    }

    /**
     * Each account's name with its public fields.
     */
    public Map<String, Map<String, String>> getAccounts() {
        Map<String, Map<String, String>> accounts = new HashMap<>();
        // The LEFT JOIN keeps accounts with no fields: each gives one row with null field columns.
        try (Cursor cursor = getDb().rawQuery("SELECT a.name, f.name, f.value FROM accounts a "
                + "LEFT JOIN fields f ON f.account_id = a.id", null)) {
            while (cursor.moveToNext()) {
                Map<String, String> fields = accounts.get(cursor.getString(0));
                if (fields == null) {
                    fields = new HashMap<>();
                    accounts.put(cursor.getString(0), fields);
                }
                // The field name column is NOT NULL, so a null here comes only from the join; an
                // account "a" with no fields maps to an empty map.
                if (!cursor.isNull(1)) {
                    fields.put(cursor.getString(1), cursor.getString(2));
                }
            }
        }
        return accounts;
    }

    /**
     * Returns the new account's id.
     */
    public int addAccount(String name) {
        SQLiteDatabase db = getDb();
        // A duplicate name throws here, before the lookup.
        db.execSQL("INSERT INTO accounts (name) VALUES (?)", new Object[] {name});
        // The row just inserted makes the lookup non-null, so unboxing to int works.
        return getAccountId(name);
    }

    public void removeAccount(int id) {
        SQLiteDatabase db = getDb();
        // Fields go first, then the account; an unknown id deletes nothing.
        db.execSQL("DELETE FROM fields WHERE account_id = ?", new Object[] {id});
        db.execSQL("DELETE FROM accounts WHERE id = ?", new Object[] {id});
    }

    /**
     * Returns the field's previous value, null if it had none.
     */
    public String addField(int id, String name, String value) {
        String previous = getField(id, name);
        // The (account_id, name) key makes this replace an existing value; id is not checked
        // against accounts.
        getDb().execSQL("INSERT OR REPLACE INTO fields (account_id, name, value) VALUES (?, ?, ?)", new Object[] {id, name, value});
        return previous;
    }

    /**
     * False when the account had no such field.
     */
    public boolean removeField(int id, String name) {
        try (Cursor cursor = getDb().rawQuery("SELECT 1 FROM fields WHERE account_id = ? AND name = ?",
                new String[] {String.valueOf(id), name})) {
            if (!cursor.moveToFirst()) {
                return false;
            }
        }
        getDb().execSQL("DELETE FROM fields WHERE account_id = ? AND name = ?", new Object[] {id, name});
        return true;
    }

    private String getField(int id, String name) {
        try (Cursor cursor = getDb().rawQuery("SELECT value FROM fields WHERE account_id = ? AND name = ?",
                new String[] {String.valueOf(id), name})) {
            // Gives null both for a missing field and for a field stored with a null value.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
