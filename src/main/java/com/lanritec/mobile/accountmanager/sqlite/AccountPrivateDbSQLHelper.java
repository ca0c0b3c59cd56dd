/*
 * Opens one account's SQLCipher database, holding a single table of name-value fields. The field
 * methods and changePassword work on the db that open sets and close clears, so open must come
 * first. Every public method is synchronized on the helper, so calls on one account's helper never
 * interleave.
 */
package com.lanritec.mobile.accountmanager.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.lanritec.mobile.commons.sql.KDFIterationsAwareSQLOpenHelper;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * One account's encrypted database of private fields, opened with the account's password.
 */
public class AccountPrivateDbSQLHelper extends KDFIterationsAwareSQLOpenHelper {

    private SQLiteDatabase db;

    public AccountPrivateDbSQLHelper(Context context, int accountId, String encryptionKeyInit) {
        super(context, getDatabaseName(accountId), null, 1,
                createKDFIterationHook(context, getDatabaseName(accountId), encryptionKeyInit));
    }

    public static String getDatabaseName(int accountId) {
        // Account 7, for example, uses the file account_7.db.
        return "account_" + accountId + ".db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so each field name appears once.
        db.execSQL("CREATE TABLE fields (name TEXT PRIMARY KEY, value TEXT)");
    }

    public synchronized boolean isOpen() {
        return db != null && db.isOpen();
    }

    /**
     * Throws SQLiteException when the password is wrong.
     */
    public synchronized void open(String password) {
        // The password decrypts the file; onCreate runs on the first open, while the file is still
        // new.
        db = getWritableDatabase(password);
    }

    @Override
    public synchronized void close() {
        super.close();
        // Clearing db makes isOpen false until open is called again.
        db = null;
    }

    public synchronized void changePassword(String oldPassword, String newPassword) {
        // Opening with the old password checks it first; a wrong one throws before anything
        // changes.
        open(oldPassword);
        // The open file is rekeyed, so later opens need newPassword.
        db.changePassword(newPassword);
    }

    public synchronized Map<String, String> getFields() {
        Map<String, String> fields = new HashMap<>();
        try (Cursor cursor = db.rawQuery("SELECT name, value FROM fields", null)) {
            while (cursor.moveToNext()) {
                // A HashMap keeps no order of the fields.
                fields.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return fields;
    }

    /**
     * Returns the field's previous value, null if it had none.
     */
    public synchronized String addField(String name, String value) {
        // The previous value is found by loading every field, so the cost grows with the number of
        // fields.
        String previous = getFields().get(name);
        // INSERT OR REPLACE overwrites the value of an existing name.
        db.execSQL("INSERT OR REPLACE INTO fields (name, value) VALUES (?, ?)", new Object[] {name, value});
        return previous;
    }

    /**
     * False when there was no such field.
     */
    public synchronized boolean removeField(String name) {
        if (!getFields().containsKey(name)) {
            return false;
        }
        db.execSQL("DELETE FROM fields WHERE name = ?", new Object[] {name});
        return true;
    }
}
