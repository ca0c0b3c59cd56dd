package com.lanritec.mobile.sqlstorage;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.sqlstorage.impl.SQLStorageUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;
import net.sqlcipher.database.SQLiteConstraintException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Utility class handling database table statements
 *
 */
class SQLStorageManagerUtils {

    private static final String CLASS_NAME = "SQLStorageManagerUtils";

    /**
     * Placeholder that is split on and counted when inlining SELECT parameters.
     */
    private static final char PREPARED_STATEMENT_PARAMETER = '?';

    private SQLStorageManagerUtils() {
        throw new UnsupportedOperationException("Instantiating utility class");
    }

    /**
     * Executes a CREATE or DROP SQL statement
     *
     * @param connection active database connection
     * @param query      statement to execute
     */
    private static void executeCreateOrDropStatement(SQLiteDatabase connection, String query, Object[] params) {
        if(params != null) {
            connection.execSQL(query, params);
        }
        else {
            connection.execSQL(query);
        }
    }

    /**
     * Executes the insert, delete or update query
     *
     * @param connection runnable connection over the DB
     * @param sqlQuery   the actual string query to be executed
     * @param params     the parameters to bind to the statement
     * @param result     the result of the execution
     */
    private static void executeInsertOrUpdateOrDeleteStatement(SQLiteDatabase connection, String sqlQuery, Object[] params, SQLResult result) {
        // These defaults are still written to the result if the statement throws or is not an
        // insert, update or delete.
        long insertId = -1;
        long rowsAffected = 0;

        // Compile statement
        SQLiteStatement statement = connection.compileStatement(sqlQuery);

        // Bind and execute
        try {
            // Bind parameters
            if (params != null) {
                // Bound by position: params[0] goes to the first placeholder.
                prepareParams(statement, params);
            }

            // Execute statement
            int queryType = SQLStorageUtils.getType(sqlQuery);

            // If insert then expect and return generated ID
            if (queryType == 102) {
                insertId = statement.executeInsert();
                rowsAffected = 1;
            } else if (queryType == 103 || queryType == 104) {
                // Update or delete
                rowsAffected = statement.executeUpdateDelete();
            }
        } catch (SQLiteConstraintException scfe) {
            ALog.d(CLASS_NAME, "Cannot insert or update or delete statement", scfe);
            // Only constraint violations are turned into code 19 here; other SQLite exceptions
            // propagate to executeSql.
            SQLStorageUtils.prepareError(result, 19,null);
        } finally {
            // The finally block writes the counters and closes the compiled statement whether or
            // not execution succeeded.
            result.setInsertId(insertId);
            result.setRowsAffected(rowsAffected);
            statement.close();
        }
    }

    /**
     * Executes a select query
     *
     * @param connection library connection
     * @param query      sql query
     * @param params     binded parameters
     * @param result this may be altered if error appears
     *
     * @return resultset of the query execution
     */
    private static CursorWrapper executeSelectStatement(SQLiteDatabase connection, String query, Object[] params, SQLResult result) {
        if (params == null || params.length == 0) {
            // Put the actual value
            Cursor cursor = connection.rawQuery(query, new String[0]);
            // An empty argument array is passed so no binding is attempted.
            return new CursorWrapper(cursor);
        }

        // Add the input values
        // Check for the parameter number
        int noOfMatches = getMatchesCount(query, PREPARED_STATEMENT_PARAMETER);
        // For example, "a=? AND b=?" with one param fails here with code 1 before anything runs.
        if (noOfMatches != params.length) {
            SQLStorageUtils.prepareError(result, 1, null); // DB Specific
            return null;
        }

        // Prepare the query
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        // Split with the preparedStatement
        String[] values = query.split("\\" + PREPARED_STATEMENT_PARAMETER); // just keep simple ? character
        int index = 0;
        for (String statement : values) {
            builder.append(statement);

            // Guards against a split piece with no following placeholder, such as the text after
            // the last ?.
            if (index < noOfMatches) {
                int resultCode = prepareParameter(list, builder, params[index]);

                if (resultCode > 0) {
                    SQLStorageUtils.prepareError(result, resultCode, null);
                    return null;
                }

                index++;
            }

        }
        Cursor cursor = connection.rawQuery(builder.toString(), list.toArray(new String[list.size()]));
        return new CursorWrapper(cursor);
    }

    /**
     * Executes the provided query with the option to bind input values
     *
     * @param connection runnable connection over the DB
     * @param query      the actual string query to be executed
     * @param params     the parameters to bind to the statement
     * @param result the result of the execution
     * @return cursor with fetched tuples when SELECT query or null in all other cases
     */
    static CursorWrapper executeStatement(SQLiteDatabase connection, String query, Object[] params, SQLResult result) {

        CursorWrapper cursor = null;

        int queryType = SQLStorageUtils.getType(query);

        // Reset up front so that SELECT, CREATE/DROP and rejected statements report insert id -1
        // and 0 rows affected.
        result.setInsertId(-1);
        result.setRowsAffected(0);

        switch (queryType) {
            // SELECT query
            case 101:
                cursor = executeSelectStatement(connection, query, params, result);
                break;

            // CREATE or DROP statements
            case 105:
            case 109:
            case 110:
                executeCreateOrDropStatement(connection, query, params);
                break;
            case 106:
            case 107:
            case 108:
            case 200:
                // Statement types that are not supported
                SQLStorageUtils.prepareError(result, 1,null); // DB Specific
                break;

            // INSERT or DELETE or UPDATE
            default:
                executeInsertOrUpdateOrDeleteStatement(connection, query, params, result);
                break;
        }

        return cursor;
    }

    /**
     * Returns the number of occurrences of a character in another string
     *
     * @param source      where we search the character
     * @param whatToCount character to search for
     * @return number of occurrences
     */
    private static int getMatchesCount(String source, char whatToCount) {
        String in = source;
        String out = in.replace(Character.toString(whatToCount), "");
        // For example, "a=? AND b=?" has length 11 and "a= AND b=" has length 9, giving 2.
        return in.length() - out.length();
    }

    /**
     * Adds statement parameters meant to be inserted into a query
     *
     * @param argsArray  argument of the query
     * @param builder    the string with the query
     * @param queryParam the parameter of the statement
     * @return error code
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    private static int prepareParameter(List<String> argsArray, StringBuilder builder, Object queryParam) {
        if (queryParam instanceof String) {
            // Strings keep a placeholder and go to the argument list, so their content is never
            // inlined into the SQL.
            builder.append(PREPARED_STATEMENT_PARAMETER);
            argsArray.add(String.class.cast(queryParam));
        } else {
            if (queryParam instanceof Double) {

                Double value = (Double) queryParam;

                // Only the infinities fail this test; NaN passes because every comparison with NaN
                // is false.
                if (value < -Double.MAX_VALUE || value > Double.MAX_VALUE) {
                    ALog.w(CLASS_NAME, "Numeric value exceeds length allowed by sqlite: " + value);
                    return 18;
                }
            }
            // A null parameter is appended as the text "null", which SQLite reads as NULL.
            builder.append(String.valueOf(queryParam));
        }
        return 0;
    }

    /**
     * Binds parameters meant to be inserted into a query
     *
     * @param statement query
     * @param params    array of parameter values
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    private static void prepareParams(SQLiteStatement statement, Object[] params) {
        for (int index = 0, size = params.length; index < size; index++) {
            Object param = params[index];
            if (param instanceof String) {
                // SQLite bind indexes start at 1.
                statement.bindString(index + 1, (String) param);
            } else if (param instanceof Double) {
                statement.bindDouble(index + 1, (Double) param);
            } else if (param instanceof Long) {
                statement.bindLong(index + 1, (Long) param);
            } else if (param instanceof Integer) {
                statement.bindLong(index + 1, ((Integer) param).longValue());
            } else {
                // Any other type, including null, Boolean and Float, is bound as NULL.
                statement.bindNull(index + 1);
            }
        }
    }

    /**
     * Processes a ResultSet and prepares it as an array of objects meant to be passed to the Javascript side
     *
     * @param cursor ResultSet object
     * @return array of objects representing a key-value representation of a table row
     */
    static Object[] prepareResults(CursorWrapper cursor) {
        List<Map<String, ?>> items = new ArrayList<>();

        try {
            // The row is added after each successful moveToNext, so the loop ends with the last
            // row.
            for (; cursor.moveToNext(); items.add(prepareRow(cursor))) ;
        } catch (SQLiteException e) {
            // On a read error, the rows gathered so far are still returned.
            ALog.d(CLASS_NAME, "There was an error while processing results", e);
        } finally {
            // The cursor is closed here in every case, so callers must not reuse it.
            if (!cursor.isClosed()) {
                cursor.close();
            }

        }
        return items.toArray(new Object[items.size()]);
    }

    /**
     * Returns a map with key-values representing the state of a row at one point in time. The returned map should
     * represent a row in the form of a column value key pair.
     *
     * @param cursor The row cursor.
     * @return A Map.
     */
    private static Map<String, Object> prepareRow(CursorWrapper cursor) {
        // LinkedHashMap keeps the column order. If two columns share a name, the later column's
        // value replaces the earlier one.
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (cursor.isNull(i) || cursor.getType(i) == Cursor.FIELD_TYPE_NULL) {
                row.put(cursor.getColumnName(i), null);
            } else if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                row.put(cursor.getColumnName(i), cursor.getLong(i));
            } else if (cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
                row.put(cursor.getColumnName(i), cursor.getDouble(i));
            } else {
                // Any type other than null, integer or float is read as a string.
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        return row;
    }

}
