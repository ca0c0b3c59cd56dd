// Stand-in for SQLCipher for Android (net.sqlcipher): see stubs/net/sqlcipher/SQLException.java.
// Each database keeps a salted hash of its password in a table of its own; a wrong password is
// refused with SQLiteException, and changePassword replaces the hash. SQLite's errors come out as
// SQLiteConstraintException or SQLiteException, with SQLite's message.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.MatrixCursor;
import android.util.Base64;

import net.sqlcipher.Cursor;

import org.sqlite.SQLiteConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

public class SQLiteDatabase {

    public interface CursorFactory {
    }

    private static final String KEY_TABLE = "sqlcipher_stand_in_key";
    private static final int SQLITE_CONSTRAINT = 19;

    private final Connection connection;
    private final String path;
    /**
     * One entry per nested transaction: {marked successful, a nested one failed}.
     */
    private final Deque<boolean[]> transactions = new ArrayDeque<>();
    private Thread transactionThread;

    private SQLiteDatabase(Connection connection, String path) {
        this.connection = connection;
        this.path = path;
    }

    static SQLiteDatabase open(String path) {
        try {
            return new SQLiteDatabase(new SQLiteConfig().createConnection("jdbc:sqlite:" + path), path);
        } catch (SQLException e) {
            throw translate(e);
        }
    }

    static RuntimeException translate(SQLException e) {
        return (e.getErrorCode() & 0xff) == SQLITE_CONSTRAINT
                ? new SQLiteConstraintException(e.getMessage()) : new SQLiteException(e.getMessage());
    }

    /**
     * Nothing to load: sqlite-jdbc loads its own native library.
     */
    public static void loadLibs(Context context) {
    }

    /**
     * Keys a new database with the password, or checks the one it was keyed with.
     */
    synchronized void key(String password) {
        execSQL("CREATE TABLE IF NOT EXISTS " + KEY_TABLE + " (salt TEXT NOT NULL, hash TEXT NOT NULL)");
        try (Cursor cursor = rawQuery("SELECT salt, hash FROM " + KEY_TABLE, null)) {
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
        execSQL("DELETE FROM " + KEY_TABLE);
        execSQL("INSERT INTO " + KEY_TABLE + " (salt, hash) VALUES (?, ?)", new Object[] {encodedSalt, hash(encodedSalt, password)});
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

    public synchronized void changePassword(String password) {
        store(password);
    }

    /**
     * Package-private here, whereas SQLCipher's getVersion and setVersion are public.
     */
    synchronized int getVersion() {
        try (Cursor cursor = rawQuery("PRAGMA user_version", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    synchronized void setVersion(int version) {
        execSQL("PRAGMA user_version = " + version);
    }

    synchronized long lastInsertRowId() {
        try (Cursor cursor = rawQuery("SELECT last_insert_rowid()", null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * Runs each statement of the text; key and key-derivation pragmas have nothing to act on here.
     */
    public synchronized void rawExecSQL(String sql) {
        for (String statement : sql.split(";")) {
            String trimmed = statement.trim();
            if (!trimmed.isEmpty() && !trimmed.matches("(?is)PRAGMA\\s+(kdf_iter|key|rekey|cipher\\w*)\\b.*")) {
                execSQL(trimmed);
            }
        }
    }

    public void execSQL(String sql) {
        execSQL(sql, null);
    }

    public synchronized void execSQL(String sql, Object[] bindArgs) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; bindArgs != null && i < bindArgs.length; i++) {
                statement.setObject(i + 1, bindArgs[i]);
            }
            statement.execute();
        } catch (SQLException e) {
            throw translate(e);
        }
    }

    /**
     * The whole result is read into memory before returning, unlike SQLCipher's cursor, which
     * fills its window as it moves; a null argument binds SQL NULL instead of throwing
     * IllegalArgumentException.
     */
    public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; selectionArgs != null && i < selectionArgs.length; i++) {
                statement.setString(i + 1, selectionArgs[i]);
            }
            if (!statement.execute()) {
                return new ResultCursor(new String[0]);
            }
            try (ResultSet results = statement.getResultSet()) {
                ResultSetMetaData metaData = results.getMetaData();
                String[] columns = new String[metaData.getColumnCount()];
                for (int i = 0; i < columns.length; i++) {
                    columns[i] = metaData.getColumnLabel(i + 1);
                }
                ResultCursor cursor = new ResultCursor(columns);
                while (results.next()) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        row[i] = results.getObject(i + 1);
                    }
                    cursor.addRow(row);
                }
                return cursor;
            }
        } catch (SQLException e) {
            throw translate(e);
        }
    }

    public String getPath() {
        return path;
    }

    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                                     String groupBy, String having, String orderBy) {
        return rawQuery("SELECT " + (columns == null ? "*" : String.join(", ", columns)) + " FROM " + table
                + (selection != null ? " WHERE " + selection : "") + (groupBy != null ? " GROUP BY " + groupBy : "")
                + (having != null ? " HAVING " + having : "") + (orderBy != null ? " ORDER BY " + orderBy : ""), selectionArgs);
    }

    /**
     * Inserts the values as a row and gives its rowid, or -1 when SQLite refuses it.
     */
    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        List<String> names = new ArrayList<>(values.keySet());
        Object[] arguments = new Object[names.size()];
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = values.get(names.get(i));
        }
        String sql = names.isEmpty() ? "INSERT INTO " + table + " (" + nullColumnHack + ") VALUES (NULL)"
                : "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES (" + String.join(", ", Collections.nCopies(names.size(), "?")) + ")";
        try {
            SQLiteStatement statement = compileStatement(sql);
            for (int i = 0; i < arguments.length; i++) {
                statement.bind(i + 1, arguments[i]);
            }
            return statement.executeInsert();
        } catch (SQLiteException e) {
            return -1;
        }
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteStatement statement = compileStatement("DELETE FROM " + table + (whereClause != null ? " WHERE " + whereClause : ""));
        for (int i = 0; whereArgs != null && i < whereArgs.length; i++) {
            statement.bindString(i + 1, whereArgs[i]);
        }
        return statement.executeUpdateDelete();
    }

    public synchronized SQLiteStatement compileStatement(String sql) {
        try {
            return new SQLiteStatement(this, connection.prepareStatement(sql));
        } catch (SQLException e) {
            throw translate(e);
        }
    }

    /**
     * As on Android: nested transactions commit together with the outermost one, and one that ends
     * without being marked successful rolls the whole of it back.
     */
    public synchronized void beginTransaction() {
        // Only an empty stack starts a SQLite transaction, whatever the calling thread, so another
        // thread's call nests inside the open transaction; SQLCipher makes that thread wait until
        // the owner's transaction ends.
        if (transactions.isEmpty()) {
            execSQL("BEGIN EXCLUSIVE");
            transactionThread = Thread.currentThread();
        }
        transactions.push(new boolean[2]);
    }

    /**
     * With no open transaction, element() throws NoSuchElementException, and a second call in the
     * same transaction is accepted; SQLCipher throws IllegalStateException in both cases.
     */
    public synchronized void setTransactionSuccessful() {
        transactions.element()[0] = true;
    }

    public synchronized void endTransaction() {
        boolean[] transaction = transactions.pop();
        boolean successful = transaction[0] && !transaction[1];
        if (!transactions.isEmpty()) {
            transactions.element()[1] |= !successful;
            return;
        }
        transactionThread = null;
        execSQL(successful ? "COMMIT" : "ROLLBACK");
    }

    public synchronized boolean inTransaction() {
        return !transactions.isEmpty();
    }

    public synchronized boolean isDbLockedByCurrentThread() {
        return transactionThread == Thread.currentThread();
    }

    public synchronized boolean isOpen() {
        try {
            return !connection.isClosed();
        } catch (SQLException e) {
            throw translate(e);
        }
    }

    public synchronized void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw translate(e);
        }
    }

    private static class ResultCursor extends MatrixCursor implements Cursor {
        ResultCursor(String[] columns) {
            super(columns);
        }
    }
}
