/*
 * Drives whole PRPCClientStore synchronizations from a page with an open account. They run against
 * the page player's app server, whose sync, binary, logout and analytics endpoints record what
 * they receive, or against an OkHttp MockWebServer fed with scripted answers. A run begins with
 * start and is followed through onStatusUpdate events until one is no longer busy with event 3 or
 * 4. Successful runs assert 3, while failure() asserts 4 and hands back lastErrorCode. Tests then
 * check local items and custom tables, the queue, server records, request order per protocol
 * version, resumed streams and uploads, stop and restart, and failure logbooks.
 */
package com.lanritec.mobile.prpcclientstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.CookieManager;

import com.lanritec.mobile.authentication.credentials.BasicAuthenticationCredentialsProvider;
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

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SynchronizationTest {

    private static final String PLUGIN = "PRPCClientStore";
    private static final String SERVER = "http://localhost:18080/";

    private PagePlayer page;
    /**
     * Pre-incremented per call, so ids in a test start at 801 and never repeat. A message awaited
     * by id can't be mistaken for another call's.
     */
    private long callbackId = 800;

    @Before
    public void startPage() throws Exception {
        page = PagePlayer.start();
        page.apiInjected();
        page.openAccount("rachel", "rachel123");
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

    /**
     * Fields alternate key and value and must come in pairs. operation("getItems", "type", "Note",
     * "handle", "*") gives {"action":"getItems","type":"Note","handle":"*"}.
     */
    private static JSONObject operation(String action, Object... fields) throws Exception {
        JSONObject operation = new JSONObject().put("action", action);
        for (int i = 0; i < fields.length; i += 2) {
            operation.put((String) fields[i], fields[i + 1]);
        }
        return operation;
    }

    /**
     * Points the store at the app server's sync endpoint. Extra fields are key-value pairs, as in
     * operation.
     */
    private void configure(int version, Object... fields) throws Exception {
        configure(SERVER + "clientstore/sync", version, fields);
    }

    private void configure(String url, int version, Object... fields) throws Exception {
        JSONObject configuration = new JSONObject().put("url", url).put("version", version);
        for (int i = 0; i < fields.length; i += 2) {
            configuration.put((String) fields[i], fields[i + 1]);
        }
        // No answer to configure is awaited; the next start shows whether the configuration took.
        page.call(++callbackId, PLUGIN, "configure", configuration);
    }

    /**
     * Starts a synchronization and waits for it to end: the status that is no longer busy.
     */
    private JSONObject synchronize() throws Exception {
        page.call(++callbackId, PLUGIN, "start", null);
        // A non-busy status is not enough on its own, since only events 3 and 4 end a run here.
        // Any other status is skipped and the next one read.
        return status(status -> !status.getBoolean("busy") && (status.optInt("event") == 3 || status.optInt("event") == 4));
    }

    private interface Condition {
        boolean holds(JSONObject status) throws Exception;
    }

    /**
     * Waits for a status event that meets the condition.
     */
    private JSONObject status(Condition condition) throws Exception {
        // Each pass takes the next status message for the plugin. Returning null makes
        // PagePlayer.await try again, and the first status meeting the condition is returned.
        return PagePlayer.await(() -> {
            JSONObject status = page.awaitMessage(PLUGIN, "onStatusUpdate").getJSONObject("data");
            return condition.holds(status) ? status : null;
        });
    }

    @Test
    public void theFirstStartBringsTheServersItemsAndTables() throws Exception {
        // The first run on a fresh account is a full synchronization that fills both the Note
        // items and the custom Orders table.
        configure(3);
        JSONObject status = synchronize();
        assertEquals(status.toString(), 3, status.getInt("event"));
        assertTrue(status.getBoolean("wasFullSync"));
        JSONArray notes = batch(operation("getItems", "type", "Note", "handle", "*")).getJSONArray(0);
        assertEquals("{\"text\":\"Welcome\"}", notes.getJSONObject(0).getString("content"));
        // targetTableName points the raw query at the custom table. Ordering by id makes row 1 the
        // second order.
        JSONArray orders = batch(operation("runQuery", "query", "SELECT * FROM Orders ORDER BY id", "targetTableName", "Orders")).getJSONArray(0);
        assertEquals(2, orders.length());
        assertEquals("Bob", orders.getJSONObject(1).getString("customer"));
        assertEquals(1, call("customTableSizes", new JSONArray().put("Orders")).getJSONArray("data").length());
    }

    /**
     * Metadata and data go to addAction as JSON text, not as objects.
     */
    private void addAction(JSONObject metadata, JSONObject data) throws Exception {
        call("addAction", new JSONObject().put("metadata", metadata.toString()).put("data", data.toString()));
    }

    private JSONArray rows(String query) throws Exception {
        return batch(operation("runQuery", "query", query)).getJSONArray(0);
    }

    @Test
    public void pageActionsGoOutWithTheNextStartWhoseDeltaHoldsThem() throws Exception {
        // reportChangesForTypes makes the status list the handles of upserted Note items. One
        // action upserts Note n2 and another removes order o1. The next run is a delta rather than
        // a full sync and reports both changes. It leaves only o2 in Orders, empties the queue,
        // and leaves two actions recorded for the account on the server.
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
        // At protocol 5 with at most one action per request, two queued actions go out as two
        // scheduleCommand requests before the deltaSyncCommand. before marks where this run's
        // requests begin in the server's list.
        configure(5);
        synchronize();
        call("setMaxNumberOfActionsPerRequest", 1);
        addAction(new JSONObject().put("type", "Note").put("handle", "a"), new JSONObject().put("text", "a"));
        addAction(new JSONObject().put("type", "Note").put("handle", "b"), new JSONObject().put("text", "b"));
        int before = PagePlayer.server().synchronizations().size();
        assertEquals(3, synchronize().getInt("event"));
        assertEquals(Arrays.asList("scheduleCommand", "scheduleCommand", "deltaSyncCommand"),
                PagePlayer.server().synchronizations().subList(before, PagePlayer.server().synchronizations().size()));
        // The Note count less one must be two: one Note is there besides the two the actions
        // added.
        assertEquals(2, batch(operation("getItems", "type", "Note", "handle", "*")).getJSONArray(0).length() - 1);
    }

    @Test
    public void aBinaryItemsFileGoesUpBeforeItsActionAndAPausedUploadResumes() throws Exception {
        // Protocol 4 is configured with a binary service URL for the item files.
        configure(4, "binaryServiceUrl", SERVER + "clientstore/binary");
        synchronize();
        FileSystemPathResolver resolver = ContainerProvider.get(FileSystemPathResolver.class);
        File photo = new File(page.activity.getFilesDir(), "filesystem/shared/shared/localstorage/photo.jpg");
        // The data is seeded random, so the 20000 bytes are the same on every run and can be
        // compared with the server's copy.
        byte[] bytes = new byte[20000];
        new Random(4).nextBytes(bytes);
        Files.write(photo.toPath(), bytes);
        // Writing the binary item and its referencing action in one batch queues an upload, whose
        // fileReferenceId is read next.
        batch(operation("writeBinaryItem", "type", "Doc", "handle", "d1", "fileReference", resolver.getJavaScriptPath(Uri.fromFile(photo)).toString()),
                operation("addActionWithItemReference", "metadata", new JSONObject().put("type", "Doc").put("handle", "d1").toString(),
                        "data", "{\"title\":\"photo\"}", "offlineStorageType", "Doc", "offlineStorageHandle", "d1"));
        String reference = rows("SELECT * FROM uploads").getJSONObject(0).getString("fileReferenceId");
        // An upload paused midway: the server holds what arrived of it.
        ContainerProvider.get(BaseStorageService.class).markUploadBatchPaused();
        // The first 5000 bytes are placed on the server under the upload's reference, as if that
        // much had already arrived.
        ByteArrayOutputStream arrived = new ByteArrayOutputStream();
        arrived.write(bytes, 0, 5000);
        PagePlayer.server().binaries().put(reference, arrived);

        // The run completes the paused upload, and the server's copy then equals all 20000 bytes.
        assertEquals(3, synchronize().getInt("event"));
        assertArrayEquals(bytes, PagePlayer.server().binaries().get(reference).toByteArray());
        List<String> actions = PagePlayer.server().actions("rachel");
        // The last action received carries the reference up to its first dot. The uploads table
        // ends empty.
        assertTrue(actions.get(actions.size() - 1).contains(reference.split("\\.")[0]));
        assertEquals(0, rows("SELECT * FROM uploads").length());
        String url = batch(operation("getItems", "type", "Doc", "handle", "d1")).getJSONArray(0).getJSONObject(0).getString("url");
        // The local file behind the item's url still holds the same bytes after the upload.
        assertArrayEquals(bytes, Files.readAllBytes(new File(resolver.getNativePath(Uri.parse(url)).getPath()).toPath()));
    }

    @Test
    public void closingTheAccountLogsTheServerSessionOut() throws Exception {
        // With a logoutServiceUrl configured, closing the account makes the server record a
        // logout. The session id it records must appear as SESSIONID in the cookie read after the
        // run.
        configure(3, "logoutServiceUrl", SERVER + "clientstore/logout");
        synchronize();
        String cookie = CookieManager.getInstance().getCookie(SERVER);
        page.call(3, "AccountManager", "closeAccount", null);
        PagePlayer.await(() -> !PagePlayer.server().loggedOut().isEmpty());
        assertTrue(cookie.contains("SESSIONID=" + PagePlayer.server().loggedOut().get(0)));
    }

    @Test
    public void aChangedLogRequestOnTheSystemPageSendsTheDeviceLogsOfItsLevel() throws Exception {
        // Configures analytics with the app server's endpoint and waits for its answer before the
        // log request is synchronized.
        page.call(++callbackId, "PRPCAnalytics", "configure", new JSONObject().put("url", SERVER + "analytics")
                .put("applicationName", "Field").put("userID", "rachel").put("resendingInterval", 600));
        page.awaitMessage(String.valueOf(callbackId), "onSuccess");
        configure(3);
        synchronize();
        // An action on the operator's SYSTEMPAGE item carrying a log request timestamp and level
        // Warning. A DeviceLogs logbook for the operator follows the run that sends it.
        addAction(new JSONObject().put("type", "SYSTEMPAGE").put("handle", "Data-Admin-Operator-ID!OperatorID"),
                new JSONObject().put("pyMobileLogRequestLastTimestamp", "2").put("pyMobileLogRequestLevel", "Warning"));
        synchronize();
        String logbook = PagePlayer.await(() -> PagePlayer.server().logbooks().isEmpty() ? null : PagePlayer.server().logbooks().get(0));
        assertTrue(logbook, new JSONObject(logbook).getString("name").startsWith("DeviceLogs"));
        JSONObject data = new JSONObject(logbook).getJSONArray("events").getJSONObject(0).getJSONObject("data");
        assertEquals("rachel", data.getString("pxOperatorID"));
        // The log must hold an entry marked ||2|| with the binary-service warning, which this
        // setup without a binary service URL produces. It must hold no entry marked ||3||.
        assertTrue(data.getString("pxLog"), data.getString("pxLog").contains("||2||||UploadingController: Binary service URL not set!"));
        assertFalse(data.getString("pxLog"), data.getString("pxLog").contains("||3||"));
    }

    /**
     * A response part as the server writes it: the header's length, then the header.
     */
    private static String part(String header) {
        // For example, part("{}") gives "2{}": the decimal length is written right before the
        // header, with no separator.
        return header.length() + header;
    }

    /**
     * Joins the parts into one body. MockResponse answers with status 200 unless told otherwise.
     */
    private static MockResponse answer(String... parts) {
        return new MockResponse().setBody(String.join("", parts));
    }

    /**
     * Runs one synchronization, asserts it ended in event 4, and returns the error code that
     * status carries.
     */
    private int failure() throws Exception {
        JSONObject status = synchronize();
        assertEquals(status.toString(), 4, status.getInt("event"));
        return status.getInt("lastErrorCode");
    }

    @Test
    public void theServerRefusesAnUnknownUserAndAKeyedAccountWithoutCredentials() throws Exception {
        // The setup's account is closed and another with a password is opened. The server rejects
        // it with AUTHENTICATION_FAILURE.
        page.call(3, "AccountManager", "closeAccount", null);
        page.openAccount("ann", "pw");
        configure(3);
        assertEquals(ErrorCode.AUTHENTICATION_FAILURE.ordinal(), failure());

        // The next account has no password, and stored credentials and cookies are cleared, so the
        // run ends in SESSION_EXPIRED.
        page.call(6, "AccountManager", "closeAccount", null);
        // A new process: no credentials and no cookies kept from before.
        BasicAuthenticationCredentialsProvider.getInstance().clean();
        CookieManager.getInstance().removeAllCookies(null);
        page.openAccount("kate", null);
        configure(3);
        assertEquals(ErrorCode.SESSION_EXPIRED.ordinal(), failure());
    }

    @Test
    public void answersTheStandInNeverGivesFailAsTheirKind() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            configure(server.url("/sync").toString(), 3);
            // Each enqueued answer serves one run. A 503 counts as a network failure, and a 500 or
            // an empty body as a server failure. A delta announcing one item that never comes is a
            // network failure, an item after a delta announcing none is a server failure, and a
            // header that is not JSON is a client parsing failure.
            server.enqueue(new MockResponse().setResponseCode(503));
            assertEquals(ErrorCode.NETWORK_FAILURE.ordinal(), failure());
            server.enqueue(new MockResponse().setResponseCode(500));
            assertEquals(ErrorCode.SERVER_FAILURE.ordinal(), failure());
            server.enqueue(answer());
            assertEquals(ErrorCode.SERVER_FAILURE.ordinal(), failure());
            server.enqueue(answer(part("{\"responsePartType\":\"deltaSyncCommand\",\"numberOfItems\":1}")));
            assertEquals(ErrorCode.NETWORK_FAILURE.ordinal(), failure());
            server.enqueue(answer(part("{\"responsePartType\":\"deltaSyncCommand\",\"numberOfItems\":0}"),
                    part("{\"responsePartType\":\"synchronizationItem\",\"operation\":\"add\",\"category\":\"Note\",\"key\":\"x\",\"dataLength\":\"2\"}") + "{}"));
            assertEquals(ErrorCode.SERVER_FAILURE.ordinal(), failure());
            server.enqueue(answer("12{not a json"));
            assertEquals(ErrorCode.CLIENT_PARSING_FAILURE.ordinal(), failure());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aRedirectIsFollowedOnceAndACutStreamIsContinued() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            configure(server.url("/sync").toString(), 3);
            // The 303 is followed to /elsewhere, whose answer announces a 10-byte item but sends
            // only "abcd". The run fails as a network failure after exactly two requests.
            server.enqueue(new MockResponse().setResponseCode(303).setHeader("Location", server.url("/elsewhere")));
            server.enqueue(answer(part("{\"responsePartType\":\"deltaSyncCommand\",\"numberOfItems\":1}"),
                    part("{\"responsePartType\":\"synchronizationItem\",\"operation\":\"add\",\"category\":\"Note\",\"key\":\"long\",\"siip\":\"s1\",\"dataLength\":\"10\"}") + "abcd"));
            assertEquals(ErrorCode.NETWORK_FAILURE.ordinal(), failure());
            assertEquals("/sync", server.takeRequest().getPath());
            assertEquals("/elsewhere", server.takeRequest().getPath());

            // The next run asks to continue: its URL-decoded body holds continue true and
            // currentReadBytes 4. The answer seeks to 4 with the other 6 bytes, which join the
            // first 4 to make the stored content.
            server.enqueue(answer(part("{\"responsePartType\":\"synchronizationItem\",\"operation\":\"add\",\"category\":\"Note\",\"key\":\"long\",\"siip\":\"s1\",\"seek\":\"4\",\"dataLength\":\"6\"}") + "efghij"));
            assertEquals(3, synchronize().getInt("event"));
            String continued = URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8");
            assertTrue(continued, continued.contains("\"continue\":true") && continued.contains("\"currentReadBytes\":4"));
            assertEquals("abcdefghij", batch(operation("getItems", "type", "Note", "handle", "long")).getJSONArray(0).getJSONObject(0).getString("content"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aScheduledWaitEndsWithStopAndASecondStartIsRefused() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            configure(server.url("/sync").toString(), 3);
            // A scheduleCommand with expectedDelay 60 keeps the run waiting after its one request.
            server.enqueue(answer(part("{\"responsePartType\":\"scheduleCommand\",\"expectedDelay\":\"60\"}")));
            page.call(++callbackId, PLUGIN, "start", null);
            // Taking the request blocks until the first run has reached the server. The second
            // start therefore meets a running synchronization and gets an ALREADY_STARTED status.
            server.takeRequest();
            page.call(++callbackId, PLUGIN, "start", null);
            status(status -> status.optInt("lastErrorCode") == ErrorCode.ALREADY_STARTED.ordinal());
            long stopped = System.currentTimeMillis();
            // stop must end the waiting run with an event 2 status within 20 seconds, and no
            // second request is sent.
            page.call(++callbackId, PLUGIN, "stop", null);
            status(status -> status.optInt("event") == 2);
            assertTrue(System.currentTimeMillis() - stopped < 20000);
            assertEquals(1, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void anActionAddedDuringASynchronizationRestartsItWithTheAction() throws Exception {
        MockWebServer server = new MockWebServer();
        CountDownLatch added = new CountDownLatch(1);
        // Every answer is held until the latch opens or 20 seconds pass, so the action below is
        // added while the first request is still open.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                added.await(20, TimeUnit.SECONDS);
                return answer(part("{\"responsePartType\":\"deltaSyncCommand\",\"numberOfItems\":0}"));
            }
        });
        server.start();
        try {
            configure(server.url("/sync").toString(), 3);
            page.call(++callbackId, PLUGIN, "start", null);
            PagePlayer.await(() -> server.getRequestCount() == 1);
            addAction(new JSONObject().put("type", "Note").put("handle", "late"), new JSONObject().put("text", "late"));
            added.countDown();
            // Adding the action mid-run leads to a second request. The first body lacks the late
            // action and the second carries it, and the queue ends empty.
            assertEquals(3, status(status -> !status.getBoolean("busy") && status.optInt("event") == 3).getInt("event"));
            assertEquals(2, server.getRequestCount());
            assertFalse(URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8").contains("late"));
            assertTrue(URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8").contains("late"));
            assertEquals(0, rows("SELECT * FROM queue").length());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void protocolTwoCommandsAndCompressedRequestsSynchronize() throws Exception {
        // Protocol 2 with compressed requests. An action on Orders without an operation adds its
        // data as a row, making three orders with the new one last by id.
        configure(2, "compressRequest", true);
        assertEquals(3, synchronize().getInt("event"));
        addAction(new JSONObject().put("table", "Orders"), new JSONObject().put("id", "o3").put("customer", "Cy").put("amount", 9));
        assertEquals(3, synchronize().getInt("event"));
        JSONArray orders = batch(operation("runQuery", "query", "SELECT * FROM Orders ORDER BY id", "targetTableName", "Orders")).getJSONArray(0);
        assertEquals(3, orders.length());
        assertEquals("Cy", orders.getJSONObject(2).getString("customer"));
    }

    /**
     * Configures analytics with a synchronizationErrorTypeFilteringMode for this plugin's logbooks
     * and waits for its success.
     */
    private void analytics(String url, String mode) throws Exception {
        page.call(++callbackId, "PRPCAnalytics", "configure", new JSONObject().put("url", url).put("applicationName", "Field")
                .put("userID", "rachel").put("resendingInterval", 600).put("logbookSpecific", new JSONObject()
                        .put(PLUGIN, new JSONObject().put("synchronizationErrorTypeFilteringMode", mode))));
        page.awaitMessage(String.valueOf(callbackId), "onSuccess");
    }

    private long failureLogbooks() throws Exception {
        // A fixed wait lets logbooks in flight arrive before the ones named after this plugin are
        // counted.
        Thread.sleep(500);
        return PagePlayer.server().logbooks().stream().filter(logbook -> logbook.contains("\"name\":\"" + PLUGIN)).count();
    }

    @Test
    public void failedSynchronizationsAreLoggedAsTheFilterModeLets() throws Exception {
        configure(3);
        synchronize();
        // An action on the table Nowhere makes the run fail with SERVER_FAILURE, which mode NONE
        // does not log.
        addAction(new JSONObject().put("table", "Nowhere"), new JSONObject().put("id", "1"));
        analytics(SERVER + "analytics", "NONE");
        assertEquals(ErrorCode.SERVER_FAILURE.ordinal(), failure());
        assertEquals(0, failureLogbooks());

        analytics(SERVER + "analytics", "ALL_BUT_NETWORK_FAILURES");
        // This run to port 1 ends as a network failure, which ALL_BUT_NETWORK_FAILURES leaves
        // unlogged. The next server failure is logged once.
        configure("http://localhost:1/sync", 3);
        assertEquals(ErrorCode.NETWORK_FAILURE.ordinal(), failure());
        assertEquals(0, failureLogbooks());
        configure(3);
        addAction(new JSONObject().put("table", "Nowhere"), new JSONObject().put("id", "2"));
        assertEquals(ErrorCode.SERVER_FAILURE.ordinal(), failure());
        assertEquals(1, PagePlayer.<Long>await(() -> failureLogbooks() == 1 ? 1L : null).longValue());

        // ALL_FAILURES logs network failures too, bringing the count to two.
        analytics(SERVER + "analytics", "ALL_FAILURES");
        configure("http://localhost:1/sync", 3);
        assertEquals(ErrorCode.NETWORK_FAILURE.ordinal(), failure());
        PagePlayer.await(() -> failureLogbooks() == 2);
    }

    @Test
    public void logbooksTheAnalyticsServerRefusesAreSentAgain() throws Exception {
        MockWebServer server = new MockWebServer();
        // The analytics endpoint refuses the first logbook with 500 and accepts the next. Forcing
        // a send must repeat the refused body unchanged.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());
        server.start();
        try {
            analytics(server.url("/analytics").toString(), "ALL_FAILURES");
            configure("http://localhost:1/sync", 3);
            failure();
            String refused = URLDecoder.decode(server.takeRequest(20, TimeUnit.SECONDS).getBody().readUtf8(), "UTF-8");
            page.call(++callbackId, "PRPCAnalytics", "forceSenderToSendLogsImmediately", null);
            String again = URLDecoder.decode(server.takeRequest(20, TimeUnit.SECONDS).getBody().readUtf8(), "UTF-8");
            assertTrue(refused.contains(PLUGIN));
            assertEquals(refused, again);
        } finally {
            server.shutdown();
        }
    }
}
