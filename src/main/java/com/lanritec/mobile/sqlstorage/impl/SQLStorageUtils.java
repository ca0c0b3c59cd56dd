package com.lanritec.mobile.sqlstorage.impl;

import com.lanritec.mobile.sqlstorage.SQLResult;

import java.util.Map;
import java.util.TreeMap;

/**
 * Utility class for information regarding the SQLResult object
 */
public class SQLStorageUtils {
    /**
     * Case-insensitive ordering makes "SELECT", "select" and "Select" map to the same type.
     */
    private static final Map<String, Integer> SQL_TYPES = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

    static {
        SQL_TYPES.put("select", 101);
        SQL_TYPES.put("insert", 102);
        SQL_TYPES.put("update", 103);
        SQL_TYPES.put("delete", 104);
        SQL_TYPES.put("create", 105);
        SQL_TYPES.put("begin", 106);
        SQL_TYPES.put("commit", 107);
        SQL_TYPES.put("rollback", 108);
        SQL_TYPES.put("drop", 109);
        SQL_TYPES.put("alter", 110);
    }

    /**
     * do not instantiate
     */
    private SQLStorageUtils() {
        throw new UnsupportedOperationException("Instantiating utility class");
    }

    /**
     * Maps a numeric SQLite result code to an error message and error code and marks the result as failed.
     */
    private static void addMessage(SQLResult result, int errCode) {
        // Code 2 is the starting value; every branch below overwrites it.
        int code = 2;
        String message = "";
        switch (errCode) {

            case 1:
            case 20:
                message = "Syntax error";
                code = 5;
                break;

            case 13:
                message = "Insertion failed because database is full";
                code = 4;
                break;

            case 5:
            case 6:
                message = "A lock for the transaction could not be obtained in a reasonable time";
                code = 7;
                break;

            case 19:
                message = "Abort due to constraint violation";
                code = 6;
                break;

            case 18:
                message = "String, BLOB or number exceeded size limit";
                code = 3;
                break;

            case 9:
                message = "Database is not open";
                code = 1;
                break;

            case 27:
                message = "Actual database version does not match expected version";
                code = 2;
                break;

            default:
                // Other codes from 2 to 17 and code 24 are reported as generic database errors
                // with code 1; anything else gets code 0.
                if ((errCode >= 2 && errCode <= 17) ||
                    errCode == 24) {
                    code = 1;
                } else // no match
                {
                    code = 0;
                }
                message = code == 1 ? "Database error" : "Unknown error";
                break;
        }

        result.setErrorMessage(message);
        result.setErrorCode(code);
        result.setError(true);
    }

    /**
     * This method resolves the type of SQL query from its first word, ignoring case. Currently it supports:
     * <ul> <li>SELECT</li> <li>INSERT</li> <li>UPDATE</li> <li>DELETE</li> <li>CREATE</li> <li>BEGIN</li>
     * <li>COMMIT</li> <li>ROLLBACK</li> <li>DROP</li> <li>ALTER</li> </ul>
     *
     * @param sql query to check the type
     * @return `200` for an unknown statement, otherwise an integer, which represents the type of SQL query.
     */
    public static int getType(String sql) {
        // Any whitespace ends the first word, so "select(" is not found and gives 200.
        String query = sql.trim().split("\\s", 2)[0];
        Integer type = SQL_TYPES.get(query);
        if (type == null) {
            return 200;
        }
        return type;
    }

    /**
     * This method prepares error descriptions while executing SQL query.
     *
     * @param result
     * @param resultCode
     * @param error
     */
    public static void prepareError(SQLResult result, int resultCode, Exception error) {
        if (error != null) {
            //Java SQLite exception doesn't have errcode, so we need to parse it out of the message
            String message = error.getMessage();
            // Takes the number between the first '=' and the first comma, e.g. "code=19,
            // constraint failed" gives 19.
            int firstIndex = message.indexOf('=');
            int secondIndex = message.indexOf(',');
            String code = (firstIndex != -1 && secondIndex != -1 && firstIndex < secondIndex)
                    ? message.substring(firstIndex + 1, secondIndex).trim() : "";
            int numericCode;
            if (code.matches("\\d+")) {
                numericCode = Integer.parseInt(code);
            } else // Code didn't extract
            {
                if (message.contains("while compiling") || message.contains("syntax error")) {
                    numericCode = 1;
                } else {
                    // With no code and no syntax hint, 28 is used, which falls into the unknown
                    // error branch.
                    numericCode = 28;
                }
            }
            // An exception's code always replaces the caller's resultCode.
            resultCode = numericCode;
        }
        addMessage(result, resultCode);
    }
}
