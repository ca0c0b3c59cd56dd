package com.lanritec.mobile.prpcclientstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.CookieManager;

import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.di.ContainerProvider;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import com.lanritec.mobile.prpcclientstore.storage.BaseStorageService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SynchronizationTest {

    private static final String PLUGIN = "PRPCClientStore";
    private static final String SERVER = "http://localhost:18080/";

    private PagePlayer page;
    private long callbackId = 800;

    @Before
    public void startPage() throws Exception {
        page = PagePlayer.start();
        page.apiInjected();
        page.call(1, "AccountManager", "addAccount", new JSONObject().put("identifier", "rachel").put("password", "rachel123"));
        page.call(2, "AccountManager", "openAccount", new JSONObject().put("identifier", "rachel").put("password", "rachel123"));
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    private JSONObject call(String method, Object data) throws Exception {
        page.call(++callbackId, PLUGIN, method, data);
        return page.awaitMessage(String.valueOf(callbackId), "onSuccess");
    }

    private JSONArray batch(JSONObject... operations) throws Exception {
        return call("batchExecute", new JSONArray(operations)).getJSONArray("data");
    }

    private static JSONObject operation(String action, Object... fields) throws Exception {
        JSONObject operation = new JSONObject().put("action", action);
        for (int i = 0; i < fields.length; i += 2) {
            operation.put((String) fields[i], fields[i + 1]);
        }
        return operation;
    }

    private void configure(int version, Object... fields) throws Exception {
        JSONObject configuration = new JSONObject().put("url", SERVER + "clientstore/sync").put("version", version);
        for (int i = 0; i < fields.length; i += 2) {
            configuration.put((String) fields[i], fields[i + 1]);
        }
        page.call(++callbackId, PLUGIN, "configure", configuration);
    }

    /**
     * Starts a synchronization and waits for it to end: the status that is no longer busy.
     */
    private JSONObject synchronize() throws Exception {
        page.call(++callbackId, PLUGIN, "start", null);
        return PagePlayer.await(() -> {
            JSONObject status = page.awaitMessage(PLUGIN, "onStatusUpdate").getJSONObject("data");
            int event = status.optInt("event");
            return !status.getBoolean("busy") && (event == 3 || event == 4) ? status : null;
        });
    }

    @Test
    public void theFirstStartBringsTheServersItemsAndTables() throws Exception {
        configure(3);
        JSONObject status = synchronize();
        assertEquals(status.toString(), 3, status.getInt("event"));
        assertTrue(status.getBoolean("wasFullSync"));
        JSONArray notes = batch(operation("getItems", "type", "Note", "handle", "*")).getJSONArray(0);
        assertEquals("{\"text\":\"Welcome\"}", notes.getJSONObject(0).getString("content"));
        JSONArray orders = batch(operation("runQuery", "query", "SELECT * FROM Orders ORDER BY id", "targetTableName", "Orders")).getJSONArray(0);
        assertEquals(2, orders.length());
        assertEquals("Bob", orders.getJSONObject(1).getString("customer"));
        assertEquals(1, call("customTableSizes", new JSONArray().put("Orders")).getJSONArray("data").length());
    }

    private void addAction(JSONObject metadata, JSONObject data) throws Exception {
        call("addAction", new JSONObject().put("metadata", metadata.toString()).put("data", data.toString()));
    }

    private JSONArray rows(String query) throws Exception {
        return batch(operation("runQuery", "query", query)).getJSONArray(0);
    }

    @Test
    public void pageActionsGoOutWithTheNextStartWhoseDeltaHoldsThem() throws Exception {
        configure(3, "reportChangesForTypes", new JSONArray().put("Note"));
        synchronize();
        addAction(new JSONObject().put("type", "Note").put("handle", "n2"), new JSONObject().put("text", "second"));
        addAction(new JSONObject().put("table", "Orders").put("operation", "remove"), new JSONObject().put("id", "o1"));
        JSONObject status = synchronize();
        assertEquals(3, status.getInt("event"));
        assertFalse(status.getBoolean("wasFullSync"));
        assertEquals("n2", status.getJSONObject("upsertedItems").getJSONArray("Note").getString(0));
        assertEquals("Orders", status.getJSONArray("modifiedCustomTables").getString(0));
        assertEquals("{\"text\":\"second\"}", batch(operation("getItems", "type", "Note", "handle", "n2")).getJSONArray(0).getJSONObject(0).getString("content"));
        JSONArray orders = batch(operation("runQuery", "query", "SELECT * FROM Orders", "targetTableName", "Orders")).getJSONArray(0);
        assertEquals(1, orders.length());
        assertEquals("o2", orders.getJSONObject(0).getString("id"));
        assertEquals(0, rows("SELECT * FROM queue").length());
        assertEquals(2, PagePlayer.server().actions("rachel").size());
    }

    @Test
    public void atProtocolFiveEachActionGoesInItsOwnActionsOnlyRequestBeforeTheDelta() throws Exception {
        configure(5);
        synchronize();
        call("setMaxNumberOfActionsPerRequest", 1);
        addAction(new JSONObject().put("type", "Note").put("handle", "a"), new JSONObject().put("text", "a"));
        addAction(new JSONObject().put("type", "Note").put("handle", "b"), new JSONObject().put("text", "b"));
        int before = PagePlayer.server().synchronizations().size();
        assertEquals(3, synchronize().getInt("event"));
        assertEquals(Arrays.asList("scheduleCommand", "scheduleCommand", "deltaSyncCommand"),
                PagePlayer.server().synchronizations().subList(before, PagePlayer.server().synchronizations().size()));
        assertEquals(2, batch(operation("getItems", "type", "Note", "handle", "*")).getJSONArray(0).length() - 1);
    }

    @Test
    public void aBinaryItemsFileGoesUpBeforeItsActionAndAPausedUploadResumes() throws Exception {
        configure(4, "binaryServiceUrl", SERVER + "clientstore/binary");
        synchronize();
        FileSystemPathResolver resolver = ContainerProvider.get(FileSystemPathResolver.class);
        File photo = new File(page.activity.getFilesDir(), "filesystem/shared/shared/localstorage/photo.jpg");
        byte[] bytes = new byte[20000];
        new Random(4).nextBytes(bytes);
        Files.write(photo.toPath(), bytes);
        batch(operation("writeBinaryItem", "type", "Doc", "handle", "d1", "fileReference", resolver.getJavaScriptPath(Uri.fromFile(photo)).toString()),
                operation("addActionWithItemReference", "metadata", new JSONObject().put("type", "Doc").put("handle", "d1").toString(),
                        "data", "{\"title\":\"photo\"}", "offlineStorageType", "Doc", "offlineStorageHandle", "d1"));
        String reference = rows("SELECT * FROM uploads").getJSONObject(0).getString("fileReferenceId");
        // An upload paused midway: the server holds what arrived of it.
        ContainerProvider.get(BaseStorageService.class).markUploadBatchPaused();
        ByteArrayOutputStream arrived = new ByteArrayOutputStream();
        arrived.write(bytes, 0, 5000);
        PagePlayer.server().binaries().put(reference, arrived);

        assertEquals(3, synchronize().getInt("event"));
        assertArrayEquals(bytes, PagePlayer.server().binaries().get(reference).toByteArray());
        List<String> actions = PagePlayer.server().actions("rachel");
        assertTrue(actions.get(actions.size() - 1).contains(reference.split("\\.")[0]));
        assertEquals(0, rows("SELECT * FROM uploads").length());
        String url = batch(operation("getItems", "type", "Doc", "handle", "d1")).getJSONArray(0).getJSONObject(0).getString("url");
        assertArrayEquals(bytes, Files.readAllBytes(new File(resolver.getNativePath(Uri.parse(url)).getPath()).toPath()));
    }

    @Test
    public void closingTheAccountLogsTheServerSessionOut() throws Exception {
        configure(3, "logoutServiceUrl", SERVER + "clientstore/logout");
        synchronize();
        String cookie = CookieManager.getInstance().getCookie(SERVER);
        page.call(3, "AccountManager", "closeAccount", null);
        PagePlayer.await(() -> !PagePlayer.server().loggedOut().isEmpty());
        assertTrue(cookie.contains("SESSIONID=" + PagePlayer.server().loggedOut().get(0)));
    }

    @Test
    public void aChangedLogRequestOnTheSystemPageSendsTheDeviceLogs() throws Exception {
        page.call(++callbackId, "PRPCAnalytics", "configure", new JSONObject().put("url", SERVER + "analytics")
                .put("applicationName", "Field").put("userID", "rachel").put("resendingInterval", 600));
        page.awaitMessage(String.valueOf(callbackId), "onSuccess");
        configure(3);
        synchronize();
        addAction(new JSONObject().put("type", "SYSTEMPAGE").put("handle", "Data-Admin-Operator-ID!OperatorID"),
                new JSONObject().put("pyMobileLogRequestLastTimestamp", "2"));
        synchronize();
        String logbook = PagePlayer.await(() -> PagePlayer.server().logbooks().isEmpty() ? null : PagePlayer.server().logbooks().get(0));
        assertTrue(logbook, new JSONObject(logbook).getString("name").startsWith("DeviceLogs"));
        assertEquals("rachel", new JSONObject(logbook).getJSONArray("events").getJSONObject(0).getJSONObject("data").getString("pxOperatorID"));
    }
}
