// Stand-in for SQLCipher for Android (net.sqlcipher): see stubs/net/sqlcipher/SQLException.java.
// Each database keeps a salted hash of its password in a table of its own; a wrong password is
// refused with SQLiteException, and changePassword replaces the hash.
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SQLiteDatabase {

    public interface CursorFactory {
    }

    private static final String KEY_TABLE = "sqlcipher_stand_in_key";

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Nothing to load: the stand-in has no native library.
     */
    public static void loadLibs(Context context) {
    }

    /**
     * Keys a new database with the password, or checks the one it was keyed with.
     */
    void key(String password) {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + KEY_TABLE + " (salt TEXT NOT NULL, hash TEXT NOT NULL)");
        try (Cursor cursor = database.rawQuery("SELECT salt, hash FROM " + KEY_TABLE, null)) {
            if (!cursor.moveToFirst()) {
                store(password);
            } else if (!hash(cursor.getString(0), password).equals(cursor.getString(1))) {
                throw new SQLiteException("file is not a database");
            }
        }
    }

    private void store(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String encodedSalt = Base64.encodeToString(salt, Base64.NO_WRAP);
        database.execSQL("DELETE FROM " + KEY_TABLE);
        database.execSQL("INSERT INTO " + KEY_TABLE + " (salt, hash) VALUES (?, ?)",
                new Object[] {encodedSalt, hash(encodedSalt, password)});
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest.digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void changePassword(String password) {
        store(password);
    }

    /**
     * Runs each statement of the text; key and key-derivation pragmas have nothing to act on here.
     */
    public void rawExecSQL(String sql) {
        for (String statement : sql.split(";")) {
            String trimmed = statement.trim();
            if (trimmed.isEmpty() || trimmed.matches("(?is)PRAGMA\\s+(kdf_iter|key|rekey|cipher\\w*)\\b.*")) {
                continue;
            }
            try (Cursor cursor = database.rawQuery(trimmed, null)) {
                cursor.moveToFirst();
            }
        }
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }
}
