/*
 * Exercises the PRPCClientStore plugin's local store through a page with an open account. It
 * covers batches of item and queue operations, raw queries, binary items kept as files with their
 * uploads, the inactivity timeout, file forwarding state, status events and argument checks.
 * Helpers send each call under the next callback id and wait for the named answer to it, and
 * failure codes are compared with ErrorCode ordinals. The last test shows the store failing once
 * that account is closed.
 */
package com.lanritec.mobile.prpcclientstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.Uri;

import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.di.ContainerProvider;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ClientStoreTest {

    private static final String PLUGIN = "PRPCClientStore";
    private static final String URL = "http://localhost:18080/sync";

    private PagePlayer page;
    /**
     * Pre-incremented per call, so ids start at 101. Calls made with literal ids use values below
     * that.
     */
    private long callbackId = 100;

    @Before
    public void startPage() throws Exception {
        page = PagePlayer.start();
        page.apiInjected();
        page.openAccount("ann", "pw");
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    /**
     * expected names the answer to wait for, onSuccess or onFailure, under the id just used.
     */
    private JSONObject call(String method, Object data, String expected) throws Exception {
        page.call(++callbackId, PLUGIN, method, data);
        return page.awaitMessage(String.valueOf(callbackId), expected);
    }

    private int failure(String method, Object data) throws Exception {
        return call(method, data, "onFailure").getJSONObject("data").getInt("code");
    }

    /**
     * One batchExecute answer holds one result per operation in order, as the two getItems results
     * show.
     */
    private JSONArray batch(JSONObject... operations) throws Exception {
        return call("batchExecute", new JSONArray(operations), "onSuccess").getJSONArray("data");
    }

    /**
     * Fields alternate key and value and must come in pairs. For example, ("type", "Note",
     * "handle", "n1") adds type Note and handle n1.
     */
    private static JSONObject operation(String action, Object... fields) throws Exception {
        JSONObject operation = new JSONObject().put("action", action);
        for (int i = 0; i < fields.length; i += 2) {
            operation.put((String) fields[i], fields[i + 1]);
        }
        return operation;
    }

    private JSONArray rows(String query) throws Exception {
        return batch(operation("runQuery", "query", query)).getJSONArray(0);
    }

    /**
     * A sessionTimeout of "1" is short enough to have passed after the timeout test's 1100 ms
     * sleep.
     */
    private JSONObject configuration(String url, int version) throws Exception {
        return new JSONObject().put("url", url).put("version", version).put("sessionTimeout", "1");
    }

    @Test
    public void writtenItemsAreReadByHandleAndByWildcard() throws Exception {
        batch(operation("writeItem", "type", "Note", "handle", "n1", "data", "{\"text\":\"a\"}"),
                operation("writeItem", "type", "Note", "handle", "n2", "data", "{\"text\":\"b\"}"));
        // Handle "*" matches every Note, and n2 comes second.
        JSONArray results = batch(operation("getItems", "type", "Note", "handle", "n1"), operation("getItems", "type", "Note", "handle", "*"));
        assertEquals(1, results.getJSONArray(0).length());
        assertEquals("{\"text\":\"a\"}", results.getJSONArray(0).getJSONObject(0).getString("content"));
        assertEquals(2, results.getJSONArray(1).length());
        assertEquals("n2", results.getJSONArray(1).getJSONObject(1).getString("handle"));
    }

    @Test
    public void anAddedActionIsAnnouncedAndRemovedById() throws Exception {
        // addAction answers with the new action's numeric id and also sends onActionAdded to the
        // PRPCClientStoreAction destination.
        int id = call("addAction", new JSONObject().put("metadata", "{\"name\":\"Save\"}").put("data", "{}"), "onSuccess").getInt("data");
        page.awaitMessage("PRPCClientStoreAction", "onActionAdded");
        assertEquals(id, rows("SELECT * FROM queue").getJSONObject(0).getInt("id"));
        call("removeAction", new JSONObject().put("id", id), "onSuccess");
        assertEquals(0, rows("SELECT * FROM queue").length());
    }

    @Test
    public void aBinaryItemKeepsItsFileAndLeavesWithItsUploadWhenDeleted() throws Exception {
        FileSystemPathResolver resolver = ContainerProvider.get(FileSystemPathResolver.class);
        // getJavaScriptPath turns this file's location into the fileReference the page would pass
        // for it.
        File photo = new File(page.activity.getFilesDir(), "filesystem/shared/shared/localstorage/photo.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        batch(operation("writeBinaryItem", "type", "Doc", "handle", "d1",
                "fileReference", resolver.getJavaScriptPath(Uri.fromFile(photo)).toString()));
        String url = batch(operation("getItems", "type", "Doc", "handle", "d1")).getJSONArray(0).getJSONObject(0).getString("url");
        // The item's url resolves to the stored file, which holds the same three bytes.
        File stored = new File(resolver.getNativePath(Uri.parse(url)).getPath());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(stored.toPath()));

        batch(operation("addActionWithItemReference", "metadata", "{\"name\":\"Send\"}", "data", "{}",
                "offlineStorageType", "Doc", "offlineStorageHandle", "d1"));
        // Referencing the item from an action queues an upload row named by the stored file, with
        // status queued.
        JSONObject upload = rows("SELECT * FROM uploads").getJSONObject(0);
        assertEquals(stored.getName(), upload.getString("fileReferenceId"));
        assertEquals("queued", upload.getString("status"));

        // deleteItemWithAction removes the item, its stored file and its upload row. The first
        // queue row is then the Drop action.
        batch(operation("deleteItemWithAction", "type", "Doc", "handle", "d1", "metadata", "{\"name\":\"Drop\"}", "data", "{}"));
        assertEquals(0, batch(operation("getItems", "type", "Doc", "handle", "*")).getJSONArray(0).length());
        assertFalse(stored.exists());
        assertEquals(0, rows("SELECT * FROM uploads").length());
        assertEquals("{\"name\":\"Drop\"}", rows("SELECT * FROM queue").getJSONObject(0).getString("metadata"));
    }

    @Test
    public void runQueryAnswersRawRowsButNotBesideAWrite() throws Exception {
        batch(operation("writeItem", "type", "Note", "handle", "n1", "data", "{}"));
        // args fill the ? placeholders of the query in order.
        JSONArray found = batch(operation("runQuery", "query", "SELECT * FROM offline_storage WHERE type = ?",
                "args", new JSONArray().put("Note"))).getJSONArray(0);
        assertEquals("n1", found.getJSONObject(0).getString("handle"));

        // A runQuery in the same batch as a write fails the whole batch with CLIENT_DB_FAILURE. An
        // unknown custom table sizes as -1.
        JSONArray mixed = new JSONArray().put(operation("writeItem", "type", "Note", "handle", "n2", "data", "{}"))
                .put(operation("runQuery", "query", "SELECT * FROM queue"));
        assertEquals(ErrorCode.CLIENT_DB_FAILURE.ordinal(), failure("batchExecute", mixed));
        assertEquals(-1, call("customTableSizes", new JSONArray().put("Missing"), "onSuccess").getJSONArray("data").getInt(0));
    }

    @Test
    public void theInactivityTimeoutPassesUnlessAnUnlockReArmedIt() throws Exception {
        // configuration() sets sessionTimeout 1. After 1100 ms the check answers success and also
        // announces inactivityTimeoutPassed.
        page.call(3, PLUGIN, "configure", configuration(URL, 3));
        Thread.sleep(1100);
        call("checkInactivityTimeout", null, "onSuccess");
        page.awaitMessage(PLUGIN, "inactivityTimeoutPassed");

        // With a secure device, authenticate starts an activity and returning RESULT_OK resolves
        // call 4. After the same wait, no inactivityTimeoutPassed follows.
        shadowOf((KeyguardManager) page.activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        page.call(4, "LocalAuthentication", "authenticate", "Go on");
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        page.awaitMessage("4", "resolve");
        Thread.sleep(1100);
        page.call(5, PLUGIN, "checkInactivityTimeout", null);
        for (JSONObject message : page.settle()) {
            assertFalse("inactivityTimeoutPassed".equals(message.getString("method")));
        }
    }

    @Test
    public void fileForwardingStateIsWhatWasSetAndOnlyABooleanSetsIt() throws Exception {
        call("changeFileForwardingState", false, "onSuccess");
        // The state reads back under the ClientStoreFileForwardingState key. A string instead of a
        // boolean is refused as ILLEGAL_ARGUMENTS.
        assertFalse(call("fileForwardingState", null, "onSuccess").getJSONObject("data").getBoolean("ClientStoreFileForwardingState"));
        assertEquals(ErrorCode.ILLEGAL_ARGUMENTS.ordinal(), failure("changeFileForwardingState", "yes"));
    }

    @Test
    public void getStatusFiresAnIdleStatus() throws Exception {
        page.call(6, PLUGIN, "getStatus", null);
        // The status comes as an onStatusUpdate event to the plugin destination, not as an answer
        // to call 6.
        assertFalse(page.awaitMessage(PLUGIN, "onStatusUpdate").getJSONObject("data").getBoolean("busy"));
    }

    @Test
    public void aMalformedUrlOrAnUnknownVersionLeavesTheStoreUnconfigured() throws Exception {
        // A malformed url and an unsupported version 6 each leave start reporting NOT_CONFIGURED.
        // Both rounds can reuse ids 7 and 8 because the status is read by destination.
        for (JSONObject configuration : new JSONObject[] {configuration("not a url", 3), configuration(URL, 6)}) {
            page.call(7, PLUGIN, "configure", configuration);
            page.call(8, PLUGIN, "start", null);
            assertEquals(ErrorCode.NOT_CONFIGURED.ordinal(), page.awaitMessage(PLUGIN, "onStatusUpdate").getJSONObject("data").getInt("lastErrorCode"));
        }
    }

    @Test
    public void theQueueGuardsItemsAndItsLimits() throws Exception {
        // clearItems fails while an action is queued and succeeds once the queue is cleared.
        call("addAction", new JSONObject().put("metadata", "{}").put("data", "{}"), "onSuccess");
        failure("clearItems", null);
        call("clearActions", null, "onSuccess");
        call("clearItems", null, "onSuccess");

        // 0 and -2 are refused with INTERNAL while -1 is accepted. addAction without metadata is
        // refused as ILLEGAL_ARGUMENTS.
        assertEquals(ErrorCode.INTERNAL.ordinal(), failure("setMaxNumberOfActionsPerRequest", 0));
        assertEquals(ErrorCode.INTERNAL.ordinal(), failure("setMaxNumberOfActionsPerRequest", -2));
        call("setMaxNumberOfActionsPerRequest", -1, "onSuccess");
        assertEquals(ErrorCode.ILLEGAL_ARGUMENTS.ordinal(), failure("addAction", new JSONObject().put("data", "{}")));
    }

    @Test
    public void withTheAccountClosedTheStoreFails() throws Exception {
        // Once the account is closed, even a read batch fails with CLIENT_DB_FAILURE.
        page.call(9, "AccountManager", "closeAccount", null);
        JSONArray read = new JSONArray().put(operation("getItems", "type", "Note", "handle", "*"));
        assertEquals(ErrorCode.CLIENT_DB_FAILURE.ordinal(), failure("batchExecute", read));
    }
}
