/*
 * Exercises the FileManager bridge calls through the page player, checking each answer's data or
 * error name. A root is requested by type and comes back with a filebox URL; entries are then
 * addressed as that URL plus a full path. The same URLs reach the web view through its client's
 * shouldInterceptRequest. Shared roots need no account, user roots need an open account, app roots
 * are emptied with the web application's data, and the external root asks for storage permission.
 * The ok and failure helpers share one callback counter, so each awaits the answer to the call it
 * just made.
 */
package com.lanritec.mobile.filesystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.WebResourceResponse;

import com.lanritec.mobile.bridge.PagePlayer;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class FileSystemTest {

    private PagePlayer page;
    private long callbackId = 500;

    @Before
    public void startPage() throws Exception {
        page = PagePlayer.start();
        page.apiInjected();
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    /**
     * Returns the data with opt, so it is null when absent. Depending on the method it is a
     * JSONObject, a JSONArray or a String.
     */
    private Object ok(String method, JSONObject data) throws Exception {
        page.call(++callbackId, "FileManager", method, data);
        return page.awaitMessage(String.valueOf(callbackId), "onSuccess").opt("data");
    }

    private String failure(String method, JSONObject data) throws Exception {
        page.call(++callbackId, "FileManager", method, data);
        // Returns only the error name, which is what the refusal tests compare.
        return page.awaitMessage(String.valueOf(callbackId), "onFailure").getJSONObject("data").getString("name");
    }

    private JSONObject root(String type) throws Exception {
        return (JSONObject) ok("requestFileSystem", new JSONObject().put("type", type));
    }

    /**
     * What the page's getFile and getDirectory send: the entry's URL with all three flags.
     */
    private static JSONObject fetch(String path, boolean create, boolean exclusive, boolean isFile) throws Exception {
        return new JSONObject().put("path", path).put("create", create).put("exclusive", exclusive).put("isFile", isFile);
    }

    /**
     * Mode "text" answers with the decoded string, and "binary" with Base64 of the bytes read.
     */
    private static JSONObject read(String path, long offset, int length, String mode) throws Exception {
        return new JSONObject().put("path", path).put("offset", offset).put("length", length).put("mode", mode);
    }

    private static JSONObject write(String path, byte[] bytes, long offset) throws Exception {
        // The page sends file contents as Base64 text in buffer.
        return new JSONObject().put("path", path).put("buffer", Base64.getEncoder().encodeToString(bytes)).put("offset", offset);
    }

    @Test
    public void aPageKeepsFilesInItsFileSystemAndShowsThemByTheirFileboxUrl() throws Exception {
        JSONObject fileSystem = root("multiuser_shared_persistent");
        String url = fileSystem.getString("filesystemURL");
        assertEquals("filebox://fs_com.lanritec.mobile/multiuser_shared_persistent", url);
        assertEquals("/", fileSystem.getJSONObject("rootEntry").getString("fullPath"));

        // Creates docs exclusively as a directory, since isFile is false.
        ok("fetchEntry", fetch(url + "/docs", true, true, false));
        JSONObject note = (JSONObject) ok("fetchEntry", fetch(url + "/docs/note.txt", true, false, true));
        assertEquals("/docs/note.txt", note.getString("fullPath"));
        assertEquals("text/plain", note.getString("type"));
        String noteUrl = url + note.getString("fullPath");
        // In UTF-8 the text is 13 bytes, because ö takes two. Offset 7 is the lowercase w, so
        // writing one byte there gives "Hello, Wörld". A read of 100 bytes returns only what
        // exists.
        ok("writeBytes", write(noteUrl, "Hello, wörld".getBytes(StandardCharsets.UTF_8), 0));
        ok("writeBytes", write(noteUrl, "W".getBytes(StandardCharsets.UTF_8), 7));
        assertEquals("Hello, Wörld", ok("readBytes", read(noteUrl, 0, 100, "text")));
        // Reading 3 bytes from offset 7 yields W plus the two bytes of ö: offsets and lengths
        // count bytes, not characters.
        assertEquals(Base64.getEncoder().encodeToString(new byte[] {'W', (byte) 0xc3, (byte) 0xb6}),
                ok("readBytes", read(noteUrl, 7, 3, "binary")));
        // Truncating to 5 bytes leaves "Hello", which the listing size and the served response
        // below confirm.
        ok("truncateFile", new JSONObject().put("path", noteUrl).put("length", 5));
        // The date is in epoch milliseconds and comes back unchanged as modificationDate.
        ok("setModificationDate", new JSONObject().put("path", noteUrl).put("date", 1700000000000L));

        JSONArray listing = (JSONArray) ok("getDirectoryContents", new JSONObject().put("path", url + "/docs").put("offset", 0));
        assertEquals(1, listing.length());
        assertEquals(5, listing.getJSONObject(0).getLong("size"));
        assertEquals(1700000000000L, listing.getJSONObject(0).getLong("modificationDate"));

        JSONObject resolved = (JSONObject) ok("resolveLocalFileSystemURL", new JSONObject().put("url", noteUrl));
        assertEquals(url, resolved.getString("filesystemURL"));
        assertEquals("note.txt", resolved.getJSONObject("entry").getString("name"));

        // A move returns the new entry, and the old URL then fails with NotFoundError.
        JSONObject moved = (JSONObject) ok("copyEntry", new JSONObject().put("sourcePath", noteUrl).put("destPath", url + "/hello.txt").put("move", true));
        assertEquals("/hello.txt", moved.getString("fullPath"));
        assertEquals("NotFoundError", failure("readBytes", read(noteUrl, 0, 5, "text")));

        // The moved file is served to the web view with its text type and the truncated bytes.
        WebResourceResponse shown = shadowOf(page.webView).getWebViewClient().shouldInterceptRequest(page.webView, url + "/hello.txt");
        assertEquals("text/plain", shown.getMimeType());
        assertArrayEquals("Hello".getBytes(StandardCharsets.UTF_8), shown.getData().readAllBytes());

        // A non-recursive delete is enough for a single file.
        ok("deleteEntry", new JSONObject().put("path", url + "/hello.txt").put("recursive", false));
        assertEquals("NotFoundError", failure("fetchEntry", fetch(url + "/hello.txt", false, false, true)));
    }

    @Test
    public void userRootsFollowTheOpenAccountAndAppRootsTheirWebApplication() throws Exception {
        // A user root is refused with SecurityError while no account is open.
        assertEquals("SecurityError", failure("requestFileSystem", new JSONObject().put("type", "persistent")));

        page.openAccount("ann", "pw");
        String url = root("persistent").getString("filesystemURL");
        ok("fetchEntry", fetch(url + "/mine.txt", true, true, true));
        // A user root lives under filesystem/user/ followed by the account identifier.
        File userRoot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "filesystem/user/ann");
        assertTrue(userRoot.isDirectory());

        String appUrl = root("multiuser_persistent").getString("filesystemURL");
        ok("fetchEntry", fetch(appUrl + "/app.txt", true, true, true));
        // Clearing the web application's data empties its app root, so the file created there is
        // gone.
        HybridWebView.clearData(page.webView.getName());
        assertEquals("NotFoundError", failure("fetchEntry", fetch(appUrl + "/app.txt", false, false, true)));

        // Closing and then removing the account deletes the user root. Ids 3 and 4 are fixed, and
        // await polls until the directory is gone.
        page.call(3, "AccountManager", "closeAccount", null);
        page.call(4, "AccountManager", "removeAccount", new JSONObject().put("identifier", "ann").put("password", "pw"));
        PagePlayer.await(() -> !userRoot.exists());
    }

    @Test
    public void refusalsNameTheirError() throws Exception {
        String url = root("multiuser_shared_temporary").getString("filesystemURL");
        ok("fetchEntry", fetch(url + "/a.txt", true, true, true));
        // An exclusive create on an existing path gives PathExistsError.
        assertEquals("PathExistsError", failure("fetchEntry", fetch(url + "/a.txt", true, true, true)));
        // Asking for a directory where a file exists gives TypeMismatchError.
        assertEquals("TypeMismatchError", failure("fetchEntry", fetch(url + "/a.txt", false, false, false)));
        assertEquals("NotFoundError", failure("fetchEntry", fetch(url + "/b.txt", false, false, true)));
        // Moving an entry onto itself gives InvalidModificationError.
        assertEquals("InvalidModificationError", failure("copyEntry",
                new JSONObject().put("sourcePath", url + "/a.txt").put("destPath", url + "/a.txt").put("move", true)));
        // A one-character buffer is not valid Base64, so the write fails with EncodingError.
        assertEquals("EncodingError", failure("writeBytes", new JSONObject().put("path", url + "/a.txt").put("buffer", "A").put("offset", 0)));
        // A read past the end of the empty file succeeds with an empty string.
        assertEquals("", ok("readBytes", read(url + "/a.txt", 10, 5, "text")));

        ok("fetchEntry", fetch(url + "/full", true, false, false));
        // Forty files let the listing show its paging: the first page holds 32 entries and offset
        // 32 returns the remaining 8.
        for (int i = 0; i < 40; i++) {
            ok("fetchEntry", fetch(url + "/full/" + i, true, true, true));
        }
        assertEquals(32, ((JSONArray) ok("getDirectoryContents", new JSONObject().put("path", url + "/full").put("offset", 0))).length());
        assertEquals(8, ((JSONArray) ok("getDirectoryContents", new JSONObject().put("path", url + "/full").put("offset", 32))).length());
        // A non-recursive delete of a non-empty directory gives SecurityError; the recursive
        // delete then succeeds.
        assertEquals("SecurityError", failure("deleteEntry", new JSONObject().put("path", url + "/full").put("recursive", false)));
        ok("deleteEntry", new JSONObject().put("path", url + "/full").put("recursive", true));

        String appUrl = root("multiuser_temporary").getString("filesystemURL");
        // Keeps the app root URL up to its last segment and swaps that segment for one that no
        // root uses.
        String unknownHash = appUrl.substring(0, appUrl.lastIndexOf('/') + 1) + "0000";
        assertEquals("NotFoundError", failure("resolveLocalFileSystemURL", new JSONObject().put("url", unknownHash + "/a.txt")));
        // A path that climbs out of the root with ".." resolves to NotFoundError.
        assertEquals("NotFoundError", failure("resolveLocalFileSystemURL", new JSONObject().put("url", url + "/../a.txt")));
    }

    @Test
    public void theExternalRootAsksForStorageAndNothingOutsideTheRootsIsShown() throws Exception {
        // Without storage permission, the external root triggers a permission request. Denying it
        // makes the pending call fail with SecurityError.
        page.call(++callbackId, "FileManager", "requestFileSystem", new JSONObject().put("type", "external"));
        String[] asked = shadowOf(page.activity).getLastRequestedPermission().requestedPermissions;
        page.activity.onRequestPermissionsResult(shadowOf(page.activity).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("SecurityError", page.awaitMessage(String.valueOf(callbackId), "onFailure").getJSONObject("data").getString("name"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = root("external").getString("filesystemURL");
        ok("fetchEntry", fetch(url + "/c.txt", true, true, true));
        // The external root maps onto the external storage directory, outside the app's files dir,
        // as the last assertion checks.
        File outside = new File(Environment.getExternalStorageDirectory(), "c.txt");
        assertTrue(outside.exists());
        Files.write(outside.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        assertEquals("secret", ok("readBytes", read(url + "/c.txt", 0, 6, "text")));
        // Files in the external root are never served to the web view: the client returns null.
        assertNull(shadowOf(page.webView).getWebViewClient().shouldInterceptRequest(page.webView, url + "/c.txt"));
        assertFalse(outside.getPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));
    }
}
