/*
 * Works the application manager through the page bridge. Each test starts the container against a
 * temporary folder holding a copy of the bootstrap files plus two written apps, "second/" with a
 * cache manifest and "third/" without one. Calls to ApplicationManagerAdapter carry a callback id,
 * and the test then waits either for a bridge message or for an app to reach a state. Two EventBus
 * subscribers feed shared fields: one keeps the latest WebApplication per id and every status
 * change as JSON, the other records the ids whose data was cleared. Setup writes the files before
 * any test serves them, and teardown unregisters and stops serving so later tests get neither
 * these events nor this server.
 */
package com.lanritec.mobile.applicationmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.lanritec.mobile.Container;
import com.lanritec.mobile.R;
import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.webview.HybridWebView;
import com.lanritec.mobile.webview.WebViewEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page's application manager against the server stand-in serving the bootstrap app, a second
 * app with a cache manifest ("second/") and a third without one ("third/").
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerTest {

    /**
     * Bridge plugin name used by every adapter call in these tests.
     */
    private static final String ADAPTER = "ApplicationManagerAdapter";
    private static final String BOOTSTRAP = "com.lanritec.hybridclient.bootstrap";
    /**
     * The second app's page URL; the app list uses page URLs as its keys, as the list assertions
     * show.
     */
    private static final String SECOND = "http://localhost:18080/second/index.html";

    /**
     * A new folder is created for each test, so a manifest edit in one test cannot reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path www;
    /**
     * Maps each id to the newest WebApplication posted for it; a later event replaces the earlier
     * one.
     */
    private final Map<String, WebApplication> applications = new ConcurrentHashMap<>();
    /**
     * Every status change as JSON, in arrival order; tests clear it to look only at changes after
     * a given point.
     */
    private final List<JSONObject> changes = new CopyOnWriteArrayList<>();
    /**
     * Ids carried by WebViewEvent.ClearData, in arrival order.
     */
    private final List<String> clearedData = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(ApplicationManagerEvent.ApplicationStatusChanged event) {
        applications.put(event.getWebApplication().getId(), event.getWebApplication());
        changes.add(event.toJSONObject());
    }

    @Subscribe
    public void onEvent(WebViewEvent.ClearData event) {
        clearedData.add(event.getId());
    }

    @Before
    public void serveApps() throws Exception {
        www = folder.newFolder("www").toPath();
        for (String name : new String[] {"index.html", "bootstrap.appcache", "bootstrap.js"}) {
            Files.copy(AppServer.WWW.resolve(name), www.resolve(name));
        }
        Files.createDirectories(www.resolve("second"));
        // The second app has a manifest listing its own index page; the third has none, so
        // installing it stores no manifest.
        Files.write(www.resolve("second/index.html"), "<html manifest='app.appcache'><body>Second</body></html>".getBytes());
        // The update tests append a line after "# version 1", which changes the manifest's bytes
        // and makes the next check report an update.
        Files.write(www.resolve("second/app.appcache"), "CACHE MANIFEST\n# version 1\nindex.html\n".getBytes());
        Files.createDirectories(www.resolve("third"));
        Files.write(www.resolve("third/index.html"), "<html><body>Third</body></html>".getBytes());
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServing() {
        EventBus.getDefault().unregister(this);
        PagePlayer.stopServing();
    }

    /**
     * Starts the container serving the temporary folder and marks the API as injected, so the
     * bootstrap is started before a test makes any call.
     */
    private PagePlayer startPage() throws Exception {
        PagePlayer page = PagePlayer.start(www);
        page.apiInjected();
        return page;
    }

    /**
     * Builds the {"app": id} argument that most adapter calls take.
     */
    private static JSONObject app(String app) throws Exception {
        return new JSONObject().put("app", app);
    }

    /**
     * Uses callback id 0 because no direct reply is awaited; success is read from the status
     * events instead, by waiting for the app to reach ready.
     */
    private void install(PagePlayer page, String id, String url) throws Exception {
        page.call(0, ADAPTER, "installApplications",
                new JSONObject().put("apps", new JSONArray().put(new JSONObject().put("id", id).put("url", url))));
        awaitState(id, "ready");
    }

    private void awaitState(String id, String state) throws Exception {
        // Only the newest state of each app is kept, so this suits states that last, such as ready
        // or starting; a state replaced before the next check is never seen.
        PagePlayer.await(() -> applications.containsKey(id) && state.equals(applications.get(id).getState()));
    }

    /**
     * Looks through every child of the holder, because several apps' web views can sit there at
     * once. It returns null when no view has the name, which tests use to wait for a stopped app's
     * view to disappear.
     */
    private static HybridWebView webView(Container activity, String name) {
        ViewGroup holder = activity.findViewById(R.id.webViewHolder);
        for (int i = 0; i < holder.getChildCount(); i++) {
            HybridWebView webView = PagePlayer.findWebView(holder.getChildAt(i));
            if (webView != null && name.equals(webView.getName())) {
                return webView;
            }
        }
        return null;
    }

    @Test
    public void adapterListsInstallsStartsStopsChecksUpdatesAndRemovesAnApp() throws Exception {
        PagePlayer page = startPage();

        install(page, "second", SECOND);
        // The list comes back as an appManager onListChanged message whose data is keyed by page
        // URL.
        page.call(0, ADAPTER, "fetchApplicationList", null);
        JSONObject list = page.awaitMessage("appManager", "onListChanged").getJSONObject("data");
        assertEquals("ready", list.getJSONObject(SECOND).getString("state"));
        // The bootstrap is listed under the root index page, with its package-style id.
        assertEquals(BOOTSTRAP, list.getJSONObject("http://localhost:18080/index.html").getString("id"));

        page.call(0, ADAPTER, "startApplication", app("second"));
        awaitState("second", "starting");
        // Starting the app loads its page into its own web view, whose name is the app id.
        assertEquals(SECOND, shadowOf(webView(page.activity, "second")).getLastLoadedUrl());
        page.call(0, ADAPTER, "stopApplication", app("second"));
        awaitState("second", "ready");
        // Stopping the app removes its web view from the holder.
        PagePlayer.await(() -> webView(page.activity, "second") == null);

        // Callback ids 5 and 6 keep the replies of the two checks apart.
        page.call(5, ADAPTER, "checkForCacheManifestUpdate", app("second"));
        assertEquals("noupdate", page.awaitMessage("5", "onSuccess").getString("data"));
        // The first check ran against an unchanged manifest and gave noupdate; appending a line
        // changes it, so the second check gives updateready.
        Files.write(www.resolve("second/app.appcache"), "# version 2\n".getBytes(), StandardOpenOption.APPEND);
        page.call(6, ADAPTER, "checkForCacheManifestUpdate", app("second"));
        assertEquals("updateready", page.awaitMessage("6", "onSuccess").getString("data"));

        page.call(0, ADAPTER, "updateApplication", app("second"));
        // The app is ready both before and after the update, so the wait also requires the stored
        // manifest to contain the appended line.
        PagePlayer.await(() -> "ready".equals(applications.get("second").getState())
                && applications.get("second").getCacheManifest().toStoredForm().contains("version 2"));

        // Removal is confirmed by the next list no longer holding the app's URL.
        page.call(0, ADAPTER, "removeApplications", new JSONObject().put("apps", new JSONArray().put("second")));
        assertFalse(page.awaitMessage("appManager", "onListChanged").getJSONObject("data").has(SECOND));
    }

    @Test
    public void anInstallBatchInstallsTheAppWithAUrlAndFailsTheOneWithout() throws Exception {
        PagePlayer page = startPage();

        // delta has no url and epsilon has one; the batch carries on past delta's failure.
        page.call(0, ADAPTER, "installApplications", new JSONObject().put("apps", new JSONArray()
                .put(new JSONObject().put("id", "delta")).put(new JSONObject().put("id", "epsilon").put("url", SECOND))));

        // The failure for delta arrives as an application change with state failed, while epsilon
        // still reaches ready.
        JSONObject failure = page.awaitMessage("appManager", "onApplicationChanged").getJSONObject("data");
        assertEquals("delta", failure.getJSONObject("application").getString("id"));
        assertEquals("failed", failure.getJSONObject("application").getString("state"));
        awaitState("epsilon", "ready");
    }

    @Test
    public void anUpdateToANewAddressCachesAndStartsItsPageAndTheAppIsRemovedAfter() throws Exception {
        // A second address for the same app, with its own manifest, written before the server
        // starts.
        String moved = "http://localhost:18080/moved/index.html";
        Files.createDirectories(www.resolve("moved"));
        Files.write(www.resolve("moved/index.html"), "<html manifest='app.appcache'><body>Moved</body></html>".getBytes());
        Files.write(www.resolve("moved/app.appcache"), "CACHE MANIFEST\nindex.html\n".getBytes());
        PagePlayer page = startPage();
        install(page, "second", SECOND);

        // newURL moves the app to another address. The wait checks the manifest URL, because the
        // ready state alone was already true before the move.
        page.call(0, ADAPTER, "updateApplication", app("second").put("newURL", moved));
        PagePlayer.await(() -> "ready".equals(applications.get("second").getState())
                && applications.get("second").getCacheManifest().getUrl().startsWith("http://localhost:18080/moved/"));
        // With serving stopped, the moved page can only come from the cache, which the non-null
        // intercept result below shows.
        PagePlayer.stopServing();
        page.call(0, ADAPTER, "startApplication", app("second"));
        HybridWebView second = PagePlayer.await(() -> webView(page.activity, "second"));
        assertEquals(moved, shadowOf(second).getLastLoadedUrl());
        assertNotNull(shadowOf(second).getWebViewClient().shouldInterceptRequest(second, moved));
        page.call(0, ADAPTER, "stopApplication", app("second"));
        awaitState("second", "ready");

        page.call(0, ADAPTER, "removeApplications", new JSONObject().put("apps", new JSONArray().put("second")));
        // After removal, the list has no entry under the moved URL, which is now the app's key.
        assertFalse(page.awaitMessage("appManager", "onListChanged").getJSONObject("data").has(moved));
    }

    @Test
    public void aRestartWithTheSameVersionStartsOfflineAndAnotherVersionReinstalls() throws Exception {
        // The first run installs and caches the bootstrap; after it, serving stops and that run's
        // changes are dropped.
        startPage();
        PagePlayer.stopServing();
        changes.clear();
        // A second container starts with no server: its first change is starting rather than
        // installing, and bootstrap.js is answered from the cache.
        Container activity = PagePlayer.startContainer().get();
        HybridWebView offline = PagePlayer.await(() -> webView(activity, BOOTSTRAP));
        assertNotNull(shadowOf(offline).getWebViewClient().shouldInterceptRequest(offline, "http://localhost:18080/bootstrap.js"));
        assertEquals("starting", changes.get(0).getJSONObject("application").getString("state"));

        // The bootstrap's stored version is edited directly in the app database. The update must
        // touch exactly one row, which also confirms the table and the id.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("ApplicationSQLHelper").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues version = new ContentValues();
        version.put("version", "1.0.0");
        assertEquals(1, db.update("Applications", version, "id = ?", new String[] {BOOTSTRAP}));
        db.close();
        // A cookie is set for the app's origin so the test can show that the reinstall removes it.
        CookieManager.getInstance().setCookie("http://localhost:18080/", "session=1");
        PagePlayer.serve(www);
        // Both collections are reset so that changes.get(0) and awaitState see only the third
        // start.
        changes.clear();
        applications.clear();
        PagePlayer.startContainer();
        awaitState(BOOTSTRAP, "starting");
        // The stored version now differs, so this start becomes a reinstall: it begins with
        // installing and leaves no cookie for the origin.
        assertEquals("installing", changes.get(0).getJSONObject("application").getString("state"));
        assertNull(CookieManager.getInstance().getCookie("http://localhost:18080/"));
    }

    /**
     * The alert dialog the activity shows; the activities of earlier tests live on and may show theirs.
     */
    private static AlertDialog dialogOf(Activity activity) {
        // Dialogs shown by other activities are skipped; only one whose context leads back to this
        // activity counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // Unwraps the dialog's context until it reaches the activity or a context that is not
            // a ContextWrapper, since a dialog's context can be a theme wrapper around the
            // activity.
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Returns the first matching AlertDialog, or null when this activity has shown none
            // yet.
            if (context == activity && dialog instanceof AlertDialog) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void withNoServerTheBootstrapInstallOffersRetryAndRetryInstalls() throws Exception {
        // Serving is stopped before the container starts, so the bootstrap install cannot connect
        // and the activity shows the retry dialog.
        PagePlayer.stopServing();
        Container activity = PagePlayer.startContainer().get();
        AlertDialog dialog = PagePlayer.await(() -> dialogOf(activity));
        assertEquals("Unable to connect to server", shadowOf(dialog).getTitle().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // Serving starts again before the positive button is clicked, so the retried install
        // succeeds and the bootstrap web view appears.
        PagePlayer.serve(www);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(PagePlayer.await(() -> webView(activity, BOOTSTRAP)));
    }

    @Test
    public void unknownPrepackagedKnownAndRunningAppsAreRefused() throws Exception {
        PagePlayer page = startPage();

        // An unknown id fails with code 1.
        page.call(3, ADAPTER, "checkForCacheManifestUpdate", app("unknown"));
        assertEquals(1, page.awaitMessage("3", "onFailure").getJSONObject("data").getInt("code"));

        // An app whose url is a packaged asset installs, but checking it for a manifest update
        // fails with code 4.
        install(page, "packaged", "file:///android_asset/js/bridge.js");
        page.call(4, ADAPTER, "checkForCacheManifestUpdate", app("packaged"));
        assertEquals(4, page.awaitMessage("4", "onFailure").getJSONObject("data").getInt("code"));

        // Installing another id at the bootstrap's URL only sends the list again; no app named
        // "again" is added.
        page.call(0, ADAPTER, "installApplications", new JSONObject().put("apps",
                new JSONArray().put(new JSONObject().put("id", "again").put("url", "http://localhost:18080/index.html"))));
        page.awaitMessage("appManager", "onListChanged");
        assertFalse(applications.containsKey("again"));

        // Updating the running bootstrap is refused with error code 5, and the bootstrap stays
        // started.
        page.call(0, ADAPTER, "updateApplication", app(BOOTSTRAP));
        JSONObject refusal = page.awaitMessage("appManager", "onApplicationChanged").getJSONObject("data");
        assertEquals(5, refusal.getJSONObject("error").getInt("code"));
        assertEquals("started", applications.get(BOOTSTRAP).getState());
    }

    @Test
    public void anAppStartedWithShowFalseStaysBehind() throws Exception {
        PagePlayer page = startPage();
        install(page, "second", SECOND);

        // With show set to false, the app starts without its web view being brought forward.
        page.call(0, ADAPTER, "startApplication", app("second").put("show", false));
        HybridWebView second = PagePlayer.await(() -> webView(page.activity, "second"));
        // The page load is reported finished by hand, the same step that makes the bootstrap
        // visible in ContainerTest.
        shadowOf(second).getWebViewClient().onPageFinished(second, SECOND);
        PagePlayer.await(() -> true);

        // After the reported load, the new app's view is still invisible and the bootstrap page is
        // still visible.
        assertEquals(View.INVISIBLE, second.getVisibility());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
    }

    @Test
    public void removingAnAppWithClearAppDataClearsItsData() throws Exception {
        PagePlayer page = startPage();
        install(page, "third", "http://localhost:18080/third/index.html");
        // The third app has no manifest, so nothing is stored as its cache manifest.
        assertNull(applications.get("third").getCacheManifest());

        // With clearAppData true, removing the app also posts a ClearData event carrying its id.
        page.call(0, ADAPTER, "removeApplications", new JSONObject().put("apps", new JSONArray().put("third"))
                .put("clearAppData", true));

        // Returns null until the first cleared id arrives, and then that id.
        assertEquals("third", PagePlayer.await(() -> clearedData.isEmpty() ? null : clearedData.get(0)));
    }

    @Test
    public void aFailedUpdateRestoresTheStateWithTheError() throws Exception {
        PagePlayer page = startPage();
        install(page, "second", SECOND);
        // Serving stops after the install, so the update's download cannot succeed.
        PagePlayer.stopServing();

        page.call(0, ADAPTER, "updateApplication", app("second"));

        // Scans every change for the first one that carries an error, returning null until one has
        // been posted.
        JSONObject failure = PagePlayer.await(() -> {
            for (JSONObject change : changes) {
                if (change.has("error")) {
                    return change;
                }
            }
            return null;
        });
        // The failed update puts the app back in ready and reports error code 8.
        assertEquals("ready", failure.getJSONObject("application").getString("state"));
        assertEquals(8, failure.getJSONObject("error").getInt("code"));
    }

    @Test
    public void aNavigationFailureReachesThePage() throws Exception {
        PagePlayer page = startPage();

        // Reports a failed navigation of the bootstrap page: error -2, its description and the URL
        // that failed.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "Host not found", "http://nowhere.invalid/");

        // The page receives the failed URL, the error code and the app in which it happened.
        JSONObject failure = page.awaitMessage("appManager", "onApplicationNavigationFailed").getJSONObject("data");
        assertEquals("http://nowhere.invalid/", failure.getString("url"));
        assertEquals(-2, failure.getJSONObject("error").getInt("code"));
        assertEquals(BOOTSTRAP, failure.getJSONObject("application").getString("id"));
    }
}
