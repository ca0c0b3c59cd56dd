/*
 * Exercises the page's DocumentViewer open call under Robolectric against the test server, which
 * serves a temporary web root built in setup. A fake viewer app registered for text/plain and
 * application/pdf VIEW intents decides which types can open. Each test reads the intent the plugin
 * started and the onSuccess or onFailure message for that callback id. Failure codes the tests
 * expect are 1 for an empty or malformed URL, 2 for refused credentials and 3 for a type no viewer
 * handles.
 */
package com.lanritec.mobile.documentviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanritec.mobile.bridge.PagePlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class DocumentViewerTest {

    /**
     * Bytes that begin like a PDF file. They are served under a .pdf name and also under "scan",
     * which has no extension, so that file's type cannot come from its name.
     */
    private static final byte[] PDF = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);

    private PagePlayer page;
    private long callbackId = 600;

    @Before
    public void startPage() throws Exception {
        // The three page files are copied so the page still boots from this temporary root; the
        // test documents are added beside them.
        Path www = Files.createTempDirectory("www");
        for (String name : new String[] {"index.html", "bootstrap.appcache", "bootstrap.js"}) {
            Files.copy(AppServer.WWW.resolve(name), www.resolve(name));
        }
        // Files under protected/ open only with the right credentials: the correct pair succeeds
        // and a wrong password gives code 2.
        Files.createDirectories(www.resolve("protected"));
        Files.write(www.resolve("protected/report.pdf"), PDF);
        Files.write(www.resolve("scan"), PDF);
        // A .png name with only three bytes of content. The fake viewer does not list image/png,
        // so opening it fails with code 3.
        Files.write(www.resolve("photo.png"), new byte[] {1, 2, 3});
        page = PagePlayer.start(www);
        page.apiInjected();
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit VIEW intents carry CATEGORY_DEFAULT, so the filter must list it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        filter.addDataType("application/pdf");
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Main");
        shadowOf(page.activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(page.activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    /**
     * Returns the whole answer message, so callers reach the code or description through its data
     * object.
     */
    private JSONObject open(JSONObject options, String answer) throws Exception {
        page.call(++callbackId, "DocumentViewer", "open", options);
        return page.awaitMessage(String.valueOf(callbackId), answer);
    }

    private static JSONObject credentials(String username, String password) throws Exception {
        return new JSONObject().put("username", username).put("password", password);
    }

    @Test
    public void aPageFileOrARemoteDocumentOpensInTheDevicesViewer() throws Exception {
        // The native directory that the shared persistent filebox root maps to. A file written
        // here can be opened by its filebox URL.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "filesystem/shared/shared/localstorage");
        Files.write(new File(root, "note.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        open(new JSONObject().put("url", "filebox://fs_com.lanritec.mobile/multiuser_shared_persistent/note.txt").put("absolute", true), "onSuccess");
        Intent local = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, local.getAction());
        assertEquals("text/plain", local.getType());
        // A local file is passed as a content URI from the app's file provider, not as a file
        // path.
        assertEquals("content://com.lanritec.mobile.documentViewerFileProvider/files/shared/shared/localstorage/note.txt", local.getData().toString());
        // The read grant lets the outside viewer read the file through that content URI.
        assertTrue((local.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A relative URL resolves against the test server. The started intent carries the server
        // URL itself, with the PDF type.
        open(new JSONObject().put("url", "protected/report.pdf").put("credentials", credentials("rachel", "rachel123")), "onSuccess");
        Intent remote = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("http://localhost:18080/protected/report.pdf", remote.getData().toString());
        assertEquals("application/pdf", remote.getType());
    }

    @Test
    public void theTypeComesFromTheHeadersThenTheNameThenTheBodyAndMustHaveAViewer() throws Exception {
        open(new JSONObject().put("url", "scan"), "onSuccess");
        // "scan" has no extension, yet the expected type is PDF, so it comes from the headers or
        // the body.
        assertEquals("application/pdf", shadowOf(page.activity).getNextStartedActivity().getType());

        JSONObject unsupported = open(new JSONObject().put("url", "photo.png"), "onFailure").getJSONObject("data");
        assertEquals(3, unsupported.getInt("code"));
        assertTrue(unsupported.getString("description").contains("image/png"));

        JSONObject refused = open(new JSONObject().put("url", "protected/report.pdf").put("credentials", credentials("rachel", "wrong")), "onFailure").getJSONObject("data");
        assertEquals(2, refused.getInt("code"));
        // Both an empty URL and an unparsable one with absolute false fail with code 1, before any
        // request.
        assertEquals(1, open(new JSONObject().put("url", ""), "onFailure").getJSONObject("data").getInt("code"));
        assertEquals(1, open(new JSONObject().put("url", "http://[bad").put("absolute", false), "onFailure").getJSONObject("data").getInt("code"));
        // No failing open leaves a started activity behind, because the earlier successes were
        // already consumed by getNextStartedActivity.
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }
}
