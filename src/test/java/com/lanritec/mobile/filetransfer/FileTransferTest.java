/*
 * Tests the FileTransfer bridge calls download, upload and cancel through the page player, against
 * the test server and, for cancel, a local HttpServer of the test's own. Files are named by
 * filebox URLs under the shared persistent root, which nativeFile maps into the app's files dir so
 * the test can compare bytes. A download sends onProgress before its final answer. Failures report
 * a code, the HTTP status, the file path and the URL. Setup builds a temporary web root holding
 * the page files and a 100000-byte report under protected/, which needs credentials.
 */
package com.lanritec.mobile.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanritec.mobile.bridge.PagePlayer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    private static final String ROOT = "filebox://fs_com.lanritec.mobile/multiuser_shared_persistent";
    private static final String SERVER = "http://localhost:18080/";

    /**
     * Byte i holds i cast to a byte, so values cycle through 0 to 255 and a misplaced chunk
     * changes the compared content.
     */
    private final byte[] report = new byte[100000];
    private PagePlayer page;
    private long callbackId = 700;

    @Before
    public void startPage() throws Exception {
        Path www = Files.createTempDirectory("www");
        for (String name : new String[] {"index.html", "bootstrap.appcache", "bootstrap.js"}) {
            Files.copy(AppServer.WWW.resolve(name), www.resolve(name));
        }
        for (int i = 0; i < report.length; i++) {
            report[i] = (byte) i;
        }
        Files.createDirectories(www.resolve("protected"));
        Files.write(www.resolve("protected/report.bin"), report);
        page = PagePlayer.start(www);
        page.apiInjected();
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    private static File nativeFile(String name) {
        // The native file behind ROOT plus the given name.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "filesystem/shared/shared/localstorage/" + name);
    }

    private static JSONObject transfer(String url, String file, JSONObject options) throws Exception {
        return new JSONObject().put("url", url).put("filePath", ROOT + "/" + file).put("options", options);
    }

    private static JSONObject rachel() throws Exception {
        // An HTTP Basic header value: the word Basic followed by Base64 of user, colon and
        // password.
        return new JSONObject().put("credentials", "Basic " + Base64.getEncoder().encodeToString("rachel:rachel123".getBytes(StandardCharsets.UTF_8)));
    }

    private JSONObject send(String method, JSONObject data, String answer) throws Exception {
        page.call(++callbackId, "FileTransfer", method, data);
        // Awaits the first message with the given method name under the new id.
        return page.awaitMessage(String.valueOf(callbackId), answer);
    }

    @Test
    public void aFileComesDownAndGoesBackUp() throws Exception {
        // Progress arrives first; the success message for the same id then comes with null data.
        send("download", transfer(SERVER + "protected/report.bin", "report.bin", rachel()), "onProgress");
        assertTrue(page.awaitMessage(String.valueOf(callbackId), "onSuccess").isNull("data"));
        assertArrayEquals(report, Files.readAllBytes(nativeFile("report.bin").toPath()));

        // The server's answer echoes the stored file name and the form fields in its message,
        // which the test parses as JSON.
        JSONObject options = new JSONObject().put("fileKey", "document").put("fileName", "copy.bin").put("mimeType", "application/octet-stream")
                .put("params", new JSONObject().put("title", "Quarterly")).put("headers", new JSONObject().put("X-Source", "page"));
        JSONObject sent = send("upload", transfer(SERVER + "upload", "report.bin", options), "onSuccess").getJSONObject("data");
        assertEquals(200, sent.getInt("httpCode"));
        // bytesSent must exceed the file's 100000 bytes, so it counts the whole request body and
        // not the file alone.
        assertTrue(sent.getLong("bytesSent") > report.length);
        JSONObject kept = new JSONObject(sent.getString("message"));
        assertEquals("copy.bin", kept.getString("name"));
        assertEquals("Quarterly", kept.getJSONObject("fields").getString("title"));
        // The server keeps the upload under the fileName option, not under the local name.
        assertArrayEquals(report, Files.readAllBytes(PagePlayer.server().uploads().resolve("copy.bin")));
    }

    @Test
    public void aRunningDownloadIsCancelled() throws Exception {
        // Released only in the finally block, so the handler keeps the response open and the
        // download stays running until then.
        CountDownLatch cancelled = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        slow.createContext("/", exchange -> {
            // The handler declares 2000 bytes but sends 1000, so the client sees progress yet
            // cannot finish.
            exchange.sendResponseHeaders(200, 2000);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(new byte[1000]);
                stream.flush();
                cancelled.await();
            } catch (Exception e) {
                // the client went away
            }
        });
        slow.start();
        try {
            JSONObject data = transfer("http://localhost:" + slow.getAddress().getPort() + "/big", "big.bin", new JSONObject());
            send("download", data, "onProgress");
            String download = String.valueOf(callbackId);
            // A cancel naming another URL for the same file must not cancel this download. Its
            // returned messages, plus those settled after 300 ms, are checked for onCancel.
            List<JSONObject> messages = page.call(++callbackId, "FileTransfer", "cancel", transfer("http://localhost:1/other", "big.bin", new JSONObject()));
            Thread.sleep(300);
            messages.addAll(page.settle());
            for (JSONObject message : messages) {
                assertFalse("onCancel".equals(message.getString("method")));
            }
            page.call(++callbackId, "FileTransfer", "cancel", data);
            // A cancel with exactly the download's data sends onCancel under the download's own
            // callback id.
            page.awaitMessage(download, "onCancel");
        } finally {
            // Runs even when an assertion fails, letting the handler return and the slow server
            // stop.
            cancelled.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void failuresTellTheirCodeAndStatus() throws Exception {
        // Without credentials the protected file gives HTTP 401 and code 3. The failure also
        // echoes the file path and the URL.
        JSONObject unauthorized = send("download", transfer(SERVER + "protected/report.bin", "a.bin", new JSONObject()), "onFailure").getJSONObject("data");
        assertEquals(401, unauthorized.getInt("httpCode"));
        assertEquals(3, unauthorized.getInt("code"));
        assertEquals(ROOT + "/a.bin", unauthorized.getString("filePath"));
        assertEquals(SERVER + "protected/report.bin", unauthorized.getString("url"));

        assertEquals(404, send("download", transfer(SERVER + "missing.bin", "a.bin", rachel()), "onFailure").getJSONObject("data").getInt("httpCode"));
        // A failed download leaves no local file behind.
        assertFalse(nativeFile("a.bin").exists());
        // An unparsable URL fails with code 2.
        assertEquals(2, send("download", transfer("not a url", "a.bin", new JSONObject()), "onFailure").getJSONObject("data").getInt("code"));
        // Uploading a file that does not exist fails with code 1.
        assertEquals(1, send("upload", transfer(SERVER + "upload", "none.bin", new JSONObject()), "onFailure").getJSONObject("data").getInt("code"));
        // A file path climbing out of the root with ".." fails with code 1, even though the URL
        // itself is served.
        assertEquals(1, send("download", transfer(SERVER + "index.html", "../a.bin", new JSONObject()), "onFailure").getJSONObject("data").getInt("code"));
    }
}
