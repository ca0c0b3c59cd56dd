/*
 * Holds the outcome of a single SQL storage call; SQLStorage passes it to the storage manager to
 * fill in, then reads it back to answer the page.
 */
package com.lanritec.mobile.sqlstorage;

/**
 * The outcome of one SQL storage call: its error, with WebSQL's code, or what it did.
 */
public class SQLResult {

    /**
     * Fields start at their defaults, so a fresh result reads as success, with no created
     * database, insert id 0 and 0 rows affected.
     */
    private boolean hasCreatedDatabase;
    private long insertId;
    private long rowsAffected;
    private String errorMessage;
    private int errorCode;
    /**
     * This flag alone decides success; SQLStorage answers onFailure only when it is set, whatever
     * the code and message hold.
     */
    private boolean error;

    public boolean hasCreatedDatabase() {
        return hasCreatedDatabase;
    }

    public void setHasCreatedDatabase(boolean hasCreatedDatabase) {
        this.hasCreatedDatabase = hasCreatedDatabase;
    }

    public long getInsertId() {
        return insertId;
    }

    public void setInsertId(long insertId) {
        this.insertId = insertId;
    }

    public long getRowsAffected() {
        return rowsAffected;
    }

    public void setRowsAffected(long rowsAffected) {
        this.rowsAffected = rowsAffected;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
