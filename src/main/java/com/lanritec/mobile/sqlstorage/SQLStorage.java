package com.lanritec.mobile.sqlstorage;

import android.webkit.JavascriptInterface;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.sqlstorage.impl.DatabaseMetaData;
import com.lanritec.mobile.sqlstorage.impl.JsDatabaseIdentifierResolver;
import com.lanritec.mobile.sqlstorage.impl.SQLStorageUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The page's SQL databases: each is private to the web view's application and, while an account
 * is open, to that account. The page names a database it opened by an id of its own; every call
 * answers onSuccess, or onFailure with {code, message} as WebSQL's errors.
 */
public class SQLStorage extends JavaScriptPlugin {

    @Inject
    SQLStorageManager sqlStorageManager;
    @Inject
    JsDatabaseIdentifierResolver jsDatabaseIdentifierResolver;
    @Inject
    AccountManagerService accountManagerService;

    private final String webViewName;

    public SQLStorage(JavaScriptPluginContext context) {
        super(context);
        ContainerInjector.getInstance().inject(this);
        // The web view's name scopes the page's database ids and is read once, at creation.
        webViewName = context.getWebView().getName();
    }

    @Override
    public void appendJavascript(JavaScriptAppender javaScriptAppender) {
        javaScriptAppender.appendFile("js/sqlStorage.js", false);
    }

    @Override
    public String getName() {
        return "SQLStorage";
    }

    /**
     * {id, name, version}; answers {version, hasCreatedDatabase}, the version being the stored one
     * when the page gave none.
     */
    @JavascriptInterface
    public void openDatabase(Object args, JavaScriptCallback callback) {
        Map<String, Object> arguments = arguments(args);
        // With no open account the account part is null, so the database belongs to the web view's
        // application alone.
        DatabaseMetaData request = new DatabaseMetaData((String) arguments.get("name"), (String) arguments.get("version"),
                webViewName, accountManagerService.isOpen() ? accountManagerService.getCurrentAccountIdentifier() : null);
        SQLResult result = new SQLResult();
        sqlStorageManager.openDatabase(request, result);
        if (!result.isError()) {
            // The id is bound only after a successful open, so a failed open leaves any earlier
            // binding of the id in place.
            jsDatabaseIdentifierResolver.setDBRequest(request, databaseId(arguments));
        }
        Map<String, Object> answer = new HashMap<>();
        // Read after openDatabase, which may have filled in the stored version.
        answer.put("version", request.version);
        answer.put("hasCreatedDatabase", result.hasCreatedDatabase());
        answer(callback, result, answer);
    }

    /**
     * {id, sql, params, version, readOnly}; answers {insertId, rowsAffected, rows}.
     */
    @JavascriptInterface
    public void executeSql(Object args, JavaScriptCallback callback) {
        onDatabase(args, callback, (request, arguments, result) -> {
            Object[] rows = sqlStorageManager.executeSql(request, (String) arguments.get("sql"), params(arguments.get("params")),
                    result, true, Boolean.TRUE.equals(arguments.get("readOnly")), (String) arguments.get("version"));
            Map<String, Object> answer = new HashMap<>();
            answer.put("insertId", result.getInsertId());
            answer.put("rowsAffected", result.getRowsAffected());
            // An empty array instead of null, so the page always gets rows it can walk.
            answer.put("rows", rows == null ? new Object[0] : rows);
            return answer;
        });
    }

    @JavascriptInterface
    public void beginTransaction(Object args, JavaScriptCallback callback) {
        onDatabase(args, callback, (request, arguments, result) -> {
            sqlStorageManager.beginTransaction(request, result);
            return null;
        });
    }

    /**
     * {id, commit}: commits, or rolls back when commit is false.
     */
    @JavascriptInterface
    public void endTransaction(Object args, JavaScriptCallback callback) {
        onDatabase(args, callback, (request, arguments, result) -> {
            // Anything but true, including a missing commit, rolls back.
            sqlStorageManager.endTransaction(request, result, Boolean.TRUE.equals(arguments.get("commit")));
            return null;
        });
    }

    @JavascriptInterface
    public void changeVersion(Object args, JavaScriptCallback callback) {
        onDatabase(args, callback, (request, arguments, result) -> {
            sqlStorageManager.changeVersion(request, (String) arguments.get("oldVersion"), (String) arguments.get("newVersion"), result);
            return null;
        });
    }

    /**
     * A reloaded page's transactions are over; this runs on the bridge's worker, where they began.
     */
    @Override
    public void onReload() {
        // Fails nothing at the page, since no callback is answered.
        sqlStorageManager.resetAllTransactions();
    }

    @Override
    public void onDestroy() {
        // Destroying the page also ends its open transactions.
        sqlStorageManager.resetAllTransactions();
    }

    private interface Operation {
        /**
         * result collects any error, and the returned object is the answer on success.
         */
        Object run(DatabaseMetaData request, Map<String, Object> arguments, SQLResult result);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> arguments(Object args) {
        return (Map<String, Object>) args;
    }

    /**
     * The databases' ids are the page's, so they are kept per web view.
     */
    private String databaseId(Map<String, Object> arguments) {
        // For example, web view "main" and id 3 give "main/3", so two web views can use the same
        // id without clashing.
        return webViewName + "/" + arguments.get("id");
    }

    /**
     * Runs the operation on the database the page named by its id, and answers what it gives.
     */
    private void onDatabase(Object args, JavaScriptCallback callback, Operation operation) {
        Map<String, Object> arguments = arguments(args);
        SQLResult result = new SQLResult();
        DatabaseMetaData request = jsDatabaseIdentifierResolver.getDatabaseRequest(databaseId(arguments));
        Object answer = null;
        if (request == null) {
            // The operation does not run when the id has no opened database in this web view, and
            // the page gets code 9.
            SQLStorageUtils.prepareError(result, 9, null);
        } else {
            answer = operation.run(request, arguments, result);
        }
        answer(callback, result, answer);
    }

    /**
     * The page's numbers come as BigDecimal: whole ones are bound as Long, others as Double.
     */
    private static Object[] params(Object params) {
        if (params == null) {
            // Missing params stay null instead of becoming an empty array.
            return null;
        }
        // toArray gives a new array, so rewriting its values leaves the page's list as it was.
        Object[] values = ((List<?>) params).toArray();
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof BigDecimal) {
                BigDecimal number = (BigDecimal) values[i];
                // For example, 5.00 strips to 5 with scale 0 and becomes Long 5. 2.50 strips to
                // 2.5 with scale 1 and becomes Double 2.5. 1E+3 has scale -3 and becomes Long
                // 1000.
                values[i] = number.stripTrailingZeros().scale() <= 0 ? (Object) number.longValue() : (Object) number.doubleValue();
            }
        }
        return values;
    }

    private static void answer(JavaScriptCallback callback, SQLResult result, Object data) {
        // A failed call answers only {code, message}, never the data.
        if (result.isError()) {
            Map<String, Object> error = new HashMap<>();
            error.put("code", result.getErrorCode());
            error.put("message", result.getErrorMessage());
            callback.call("onFailure", error);
        } else {
            callback.call("onSuccess", data);
        }
    }
}
