package com.lanritec.mobile.prpcclientstore.storage;

/**
 * A compiled statement of the store's database.
 */
public interface SQLiteStatement {

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);

    long executeInsert();

    long executeUpdateDelete();
}
