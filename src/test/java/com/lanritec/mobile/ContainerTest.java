/*
 * Drives one full start of the Container activity under Robolectric and checks each stage in
 * order. First the dependency graph and the delegate must exist, and the delegate's activity
 * plugins must come up in a fixed order. The bootstrap app must then pass through installing,
 * ready and starting while its web view stays invisible, and its two files must be stored in the
 * SQLite app cache. The page must become visible once its load is reported finished, and with
 * serving stopped the cache must still answer the index request. The test registers itself on the
 * default EventBus so that status changes fill the states list, and it prints what each stage
 * produced.
 */
package com.lanritec.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;

import com.lanritec.mobile.activity.ContainerDelegate;
import com.lanritec.mobile.applicationmanager.ApplicationManagerEvent;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.sqlite.DataSource;
import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.di.ContainerProvider;
import com.lanritec.mobile.utils.io.IOUtils;
import com.lanritec.mobile.webview.HybridWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServer;

/**
 * The start: the main activity builds the graph and the delegate, and the application manager
 * installs the bootstrap app from the server stand-in, caches it and shows it. Also the README's
 * start command, which prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    /**
     * Holds the state of each ApplicationStatusChanged event in arrival order. The test compares
     * it against exact sequences, so it relies on JUnit giving every test a fresh instance and
     * therefore an empty list.
     */
    private final List<String> states = new ArrayList<>();

    @After
    public void stopServing() {
        // The default EventBus is shared by every test in the run, so this undoes the register in
        // the test body. Without it, this instance would keep collecting states from later tests.
        // Serving is also stopped so the next test begins with no server.
        EventBus.getDefault().unregister(this);
        PagePlayer.stopServing();
    }

    @Subscribe
    public void onEvent(ApplicationManagerEvent.ApplicationStatusChanged event) throws JSONException {
        // Only application.state is read from the event's JSON form; if that key is missing, a
        // JSONException fails the test.
        states.add(event.toJSONObject().getJSONObject("application").getString("state"));
    }

    @Test
    public void startInstallsCachesAndShowsTheBootstrap() throws Exception {
        // Registering before the container starts ensures the first "installing" change is caught.
        EventBus.getDefault().register(this);
        // The bootstrap install downloads its files from the server, so serving has to begin
        // before the activity starts.
        PagePlayer.serve(AppServer.WWW);
        ActivityController<Container> controller = PagePlayer.startContainer();
        Container activity = controller.get();
        assertNotNull(ContainerInjector.getInstance().getObjectGraph());
        ContainerDelegate delegate = ContainerProvider.get(ContainerDelegate.class);
        System.out.println("Started " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        // activityPlugins is a private field, so it is read by reflection; renaming it breaks this
        // line with NoSuchFieldException.
        Field field = ContainerDelegate.class.getDeclaredField("activityPlugins");
        field.setAccessible(true);
        List<String> plugins = new ArrayList<>();
        for (Object plugin : (List<?>) field.get(delegate)) {
            plugins.add(plugin.getClass().getSimpleName());
        }
        // The order of the 29 names is compared exactly, so adding, removing or moving a plugin in
        // the delegate means changing this list too.
        assertEquals(Arrays.asList("SecurityPolicyActivityPlugin", "NotificationsActivityPlugin", "BarcodeScannerActivityPlugin",
                "FileTransferActivityPlugin", "HybridActivityPlugin", "GeolocationActivityPlugin", "AuthorizationCodeActivityPlugin",
                "BrowserRequestorActivityPlugin", "DocumentPickerActivityPlugin", "AccountManagerActivityPlugin", "SQLStorageActivityPlugin",
                "CredentialsActivityPlugin", "WindowResizeHandler", "PRPCClientStoreActivityPlugin", "SearchActivityPlugin",
                "FileSystemActivityPlugin", "FileTransferExtension", "LocalAuthenticatorActivityPlugin", "OpenUrlActivityPlugin",
                "ApplicationManagerActivityPlugin", "LifecycleLoggingActivityPlugin", "BrowserActivityPlugin", "BackActionActivityPlugin",
                "PRPCLocationRecorderActivityPlugin", "OAuth2ActivityPlugin", "PegaAuthenticatorActivityPlugin",
                "DocumentViewerActivityPlugin", "AuthenticationActivityPlugin", "FingerprintAuthenticatorActivityPlugin"), plugins);
        for (int i = 0; i < plugins.size(); i++) {
            System.out.println("Activity plugin " + (i + 1) + " started: " + plugins.get(i));
        }

        ViewGroup webViewHolder = activity.findViewById(R.id.webViewHolder);
        // The web view is added only once the install has gone far enough, so the lookup goes
        // through PagePlayer.await instead of reading the holder once.
        HybridWebView webView = PagePlayer.await(() -> PagePlayer.findWebView(webViewHolder));
        // Exactly these three states, with no "started" yet; started only follows the API
        // injection further down.
        assertEquals(Arrays.asList("installing", "ready", "starting"), states);
        assertEquals("com.lanritec.hybridclient.bootstrap", webView.getName());
        // While the bootstrap page has not finished loading, its web view is kept invisible.
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // The app-cache database is opened directly to see what the install stored, and it is
        // closed again once the lookup is done.
        DataSource cache = new DataSource(activity);
        cache.open();
        // Cached files are found in two steps: the manifest URL gives the app hash, and the hash
        // selects the files.
        String appHash = cache.getAppHashForManifestUrl("http://localhost:18080/bootstrap.appcache");
        Map<String, ?> cached = cache.getCachedFilesForApplication(appHash);
        // Set.equals ignores the set type and the order, so only which two URLs were cached
        // matters; an extra cached file would fail it.
        assertEquals(new TreeSet<>(Arrays.asList("http://localhost:18080/index.html", "http://localhost:18080/bootstrap.js")),
                cached.keySet());
        cache.close();
        System.out.println("Bootstrap states: " + states);
        System.out.println("Cached entries: " + new TreeSet<>(cached.keySet()));

        // Robolectric does not really load pages, so the test reports the finished load itself
        // with the last URL loaded; that is what makes the view visible.
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        PagePlayer.await(() -> webView.getVisibility() == View.VISIBLE);
        System.out.println("Web view \"" + webView.getName() + "\" in " + webViewHolder.getClass().getSimpleName()
                + " webViewHolder shows " + url);
        // The last evaluated script contains one "Plugin X loaded" line per injected JavaScript
        // plugin, and each match collects X.
        Matcher loaded = Pattern.compile("Plugin (\\w+) loaded").matcher(shadowOf(webView).getLastEvaluatedJavascript());
        List<String> injected = new ArrayList<>();
        while (loaded.find()) {
            injected.add(loaded.group(1));
            System.out.println("JavaScript plugin injected into the page: " + loaded.group(1));
        }
        // These 25 are JavaScript plugins in the page, a separate count from the 29 activity
        // plugins checked above.
        assertEquals(25, injected.size());
        // Marking the page API as injected is the step that moves the bootstrap from starting to
        // started.
        new PagePlayer(activity, webView).apiInjected();
        assertEquals("started", states.get(states.size() - 1));
        System.out.println("Bridge initialised: " + webView.getBridge().isInitialized() + ", state " + states);

        // With serving stopped, the intercepted index request can only be answered from the cache,
        // and the HTML it returns still carries the manifest attribute.
        PagePlayer.stopServing();
        WebResourceResponse index = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, url);
        assertTrue(IOUtils.read(index.getData(), StandardCharsets.UTF_8).contains("<html manifest=\"bootstrap.appcache\">"));
        System.out.println("Stand-in stopped: the cache answers " + url + " as " + index.getMimeType());

        // Pausing the activity must clear the static foreground flag.
        controller.pause();
        assertFalse(Container.isInForeground());
    }
}
