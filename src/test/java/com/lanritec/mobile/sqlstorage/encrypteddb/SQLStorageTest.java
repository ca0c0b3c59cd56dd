/*
 * Robolectric tests of the bridge's SQLStorage service as a page sees it. Before each test, a page
 * player starts, the API is injected, and the account alice is added and opened. Calls then go out
 * by destination and service, and the tests pick replies by destination. The tests cover creating
 * and reading a table, transactions across a bridge reload, error codes, version checks and
 * changes, and the database file and its key as the account closes, is removed, or holds its key
 * under an older field. The page player stops serving after each test.
 */
package com.lanritec.mobile.sqlstorage.encrypteddb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.di.ContainerProvider;
import com.lanritec.mobile.webview.HybridWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The page's SQL storage, played through the bridge with the account "alice" open; the page's
 * database "1" is "notes", version 1.0, with a table notes(id, text).
 */
@RunWith(RobolectricTestRunner.class)
public class SQLStorageTest {

    /**
     * The client package whose database files sit in an account's folder, named
     * PRIVATE-<app>-<database name>.
     */
    private static final String APP = "com.lanritec.hybridclient.bootstrap";

    private PagePlayer page;
    private AccountManagerService accounts;
    /**
     * The app's files directory, which holds each account's folder and databaseRequests.json.
     */
    private final File files = RuntimeEnvironment.getApplication().getFilesDir();

    @Before
    public void openAccountAndDatabase() throws Exception {
        // The order matters: the API is injected before any call, and an account is opened before
        // SQLStorage is used. The test below shows that statements fail with code 1 once the
        // account is closed.
        page = PagePlayer.start();
        page.apiInjected();
        accounts = ContainerProvider.get(AccountManagerService.class);
        account("addAccount", "alice");
        account("openAccount", "alice");
    }

    @After
    public void stopServing() {
        PagePlayer.stopServing();
    }

    /**
     * Calls AccountManager on destination 3 with the password "secret" for every account, and
     * asserts that the first reply is onSuccess.
     */
    private void account(String method, String identifier) throws Exception {
        assertEquals("onSuccess", page.call(3, "AccountManager", method,
                new JSONObject().put("identifier", identifier).put("password", "secret")).get(0).getString("method"));
    }

    /**
     * Puts the database id "1" into data in place and calls SQLStorage on destination 9. Returns
     * the first reply addressed to "9" and skips any reply for another destination. If none comes,
     * the test fails with the method and data.
     */
    private JSONObject sql(String method, JSONObject data) throws Exception {
        for (JSONObject reply : page.call(9, "SQLStorage", method, data.put("id", "1"))) {
            if ("9".equals(reply.getString("destination"))) {
                return reply;
            }
        }
        throw new AssertionError("No answer to " + method + " " + data);
    }

    private JSONObject open(String version) throws Exception {
        return sql("openDatabase", new JSONObject().put("name", "notes").put("version", version));
    }

    /**
     * Each statement carries the database version it expects and a readOnly flag. The version must
     * match the database's current one, as versionsAreAdoptedRefusedAndChanged shows.
     */
    private JSONObject executeAs(String version, boolean readOnly, String statement, Object... params) throws Exception {
        return sql("executeSql", new JSONObject().put("sql", statement).put("params", new JSONArray(params))
                .put("version", version).put("readOnly", readOnly));
    }

    private JSONObject execute(String statement, Object... params) throws Exception {
        return executeAs("1.0", false, statement, params);
    }

    private void createNotes() throws Exception {
        open("1.0");
        assertEquals("onSuccess", execute("CREATE TABLE notes (id INTEGER PRIMARY KEY, text TEXT)").getString("method"));
    }

    /**
     * Asserts that the reply is a failure and returns its code. The tests compare these codes with
     * WebSQL's SQLError codes: 0 unknown, 1 database, 2 version, 5 syntax, 6 constraint.
     */
    private int errorCode(JSONObject reply) throws Exception {
        assertEquals("onFailure", reply.getString("method"));
        return reply.getJSONObject("data").getInt("code");
    }

    /**
     * Rows come back as an array of objects keyed by column, for example [{"text":"kept"}].
     */
    private JSONArray notes() throws Exception {
        return execute("SELECT text FROM notes ORDER BY id").getJSONObject("data").getJSONArray("rows");
    }

    /**
     * Opening a new database reports hasCreatedDatabase and the version asked for. The first
     * insert reports insertId 1 and rowsAffected 1, and the REAL 1.5 reads back as a double. The
     * file in alice's folder and the current account's SQL_STORAGE key show the database is kept
     * under the account.
     */
    @Test
    public void aPageCreatesATableInsertsAndReadsTheRowBack() throws Exception {
        JSONObject opened = open("1.0").getJSONObject("data");
        assertTrue(opened.getBoolean("hasCreatedDatabase"));
        assertEquals("1.0", opened.getString("version"));
        execute("CREATE TABLE notes (id INTEGER PRIMARY KEY, text TEXT, size REAL)");

        JSONObject inserted = execute("INSERT INTO notes (text, size) VALUES (?, ?)", "hello", 1.5).getJSONObject("data");
        assertEquals(1, inserted.getLong("insertId"));
        assertEquals(1, inserted.getLong("rowsAffected"));
        JSONObject row = execute("SELECT * FROM notes WHERE id = ?", 1).getJSONObject("data").getJSONArray("rows").getJSONObject(0);
        assertEquals("hello", row.getString("text"));
        assertEquals(1.5, row.getDouble("size"), 0);

        assertTrue(new File(files, "alice/PRIVATE-" + APP + "-notes").exists());
        assertTrue(accounts.getCurrentAccountSecretServiceKeyIfExists("SQL_STORAGE") != null);
    }

    /**
     * The first transaction commits "kept" and the second rolls back "dropped". The third is still
     * open when injectLaunchbox and settle replay the page load. That load must end the third
     * transaction without keeping "reloaded", otherwise the next beginTransaction could not start
     * cleanly. Only "kept" and "after" remain, in id order.
     */
    @Test
    public void commitKeepsRollbackDropsAndAReloadEndsTheTransaction() throws Exception {
        createNotes();
        sql("beginTransaction", new JSONObject());
        execute("INSERT INTO notes (text) VALUES ('kept')");
        assertEquals("onSuccess", sql("endTransaction", new JSONObject().put("commit", true)).getString("method"));
        sql("beginTransaction", new JSONObject());
        execute("INSERT INTO notes (text) VALUES ('dropped')");
        sql("endTransaction", new JSONObject().put("commit", false));

        sql("beginTransaction", new JSONObject());
        execute("INSERT INTO notes (text) VALUES ('reloaded')");
        page.webView.getBridge().injectLaunchbox();
        page.settle();
        sql("beginTransaction", new JSONObject());
        execute("INSERT INTO notes (text) VALUES ('after')");
        assertEquals("onSuccess", sql("endTransaction", new JSONObject().put("commit", true)).getString("method"));

        assertEquals("[{\"text\":\"kept\"},{\"text\":\"after\"}]", notes().toString());
    }

    @Test
    public void errorsAreAnsweredWithWebSqlCodes() throws Exception {
        createNotes();
        execute("INSERT INTO notes (id, text) VALUES (1, 'one')");

        assertEquals(5, errorCode(execute("SELECT * FORM notes")));
        assertEquals(6, errorCode(execute("INSERT INTO notes (id, text) VALUES (1, 'again')")));
        assertEquals(5, errorCode(executeAs("1.0", true, "DELETE FROM notes")));
        assertEquals(1, execute("SELECT\n * FROM notes").getJSONObject("data").getJSONArray("rows").length());
        assertEquals(5, errorCode(execute("PRAGMA user_version = 5")));
        assertEquals(0, errorCode(execute("SELECT * FROM \"x=y,z\"")));
        assertEquals(1, notes().length());
    }

    /**
     * An empty version adopts the stored one, 1.0, while asking for 2.0 fails. After changeVersion
     * from 1.0 to 2.0, statements under 1.0 fail with code 2 and statements under 2.0 succeed. A
     * second change still naming 1.0 as the old version also fails with 2.
     */
    @Test
    public void versionsAreAdoptedRefusedAndChanged() throws Exception {
        createNotes();
        assertEquals("1.0", open("").getJSONObject("data").getString("version"));
        assertEquals("onFailure", open("2.0").getString("method"));

        assertEquals("onSuccess", sql("changeVersion", new JSONObject().put("oldVersion", "1.0").put("newVersion", "2.0"))
                .getString("method"));
        assertEquals(2, errorCode(execute("SELECT * FROM notes")));
        assertEquals("onSuccess", executeAs("2.0", false, "SELECT * FROM notes").getString("method"));
        assertEquals(2, errorCode(sql("changeVersion", new JSONObject().put("oldVersion", "1.0").put("newVersion", "3.0"))));
    }

    @Test
    public void theAccountKeepsItsDatabasesKeyedClosedAndRemoved() throws Exception {
        createNotes();
        execute("INSERT INTO notes (text) VALUES ('mine')");
        // After closeAccount, a statement fails with code 1. Reopening the account and the
        // database gives back the row written before.
        page.call(3, "AccountManager", "closeAccount", null);
        assertEquals(1, errorCode(execute("SELECT * FROM notes")));
        account("openAccount", "alice");
        open("1.0");
        assertEquals("mine", notes().getJSONObject(0).getString("text"));

        page.call(3, "AccountManager", "closeAccount", null);
        account("removeAccount", "alice");
        // Removing the account deletes its database file and every mention of it in
        // databaseRequests.json.
        assertFalse(new File(files, "alice/PRIVATE-" + APP + "-notes").exists());
        assertFalse(new String(Files.readAllBytes(new File(files, "databaseRequests.json").toPath())).contains("alice"));
        try {
            // Asked directly, the resolver now throws EncryptedDBException with code 3 for alice's
            // database.
            EncryptedDBResolver.INSTANCE.dbResolver.getDatabase("notes", "1.0", false, false, APP);
            fail();
        } catch (EncryptedDBException e) {
            assertEquals(3, e.getCode());
        }

        account("addAccount", "bob");
        account("openAccount", "bob");
        // The search opened the client store's database as the account opened, which made the
        // account's key; an account of an older build has its key under the old name only.
        accounts.removeField("SQL_STORAGE", false);
        // Creating the database must then take the key from SQLManager, keep it under SQL_STORAGE
        // and drop the old field, as the two assertions below check.
        accounts.setField("SQLManager", "an older key", false);
        createNotes();
        assertEquals("an older key", accounts.getCurrentAccountSecretServiceKeyIfExists("SQL_STORAGE"));
        assertNull(accounts.getCurrentAccountSecretServiceKeyIfExists("SQLManager"));

        // clearData for the client package also deletes the database file of the open account,
        // bob.
        HybridWebView.clearData(APP);
        assertFalse(new File(files, "bob/PRIVATE-" + APP + "-notes").exists());
    }
}
