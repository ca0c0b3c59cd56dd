/*
 * Exercises the native search, FakeSearch, through the page bridge and the activity's views.
 * Before each test an account is opened, and the client store is configured and synchronized.
 * Helpers show the search, type into its bar, let main-thread time pass while settling the bridge,
 * and read the listed titles, category tabs and history rows. The tests cover synced and online
 * results, resolving and rejecting the show call, recreation of the activity, category limits, the
 * history of chosen phrases, online search for short phrases, server failures and records that a
 * later synchronization deletes.
 */
package com.lanritec.mobile.nativesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.R;
import com.lanritec.mobile.RemoteApplicationSettings;
import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.nativesearch.data.SearchItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The native search, FakeSearch, over the records that the client store's synchronization from
 * the server stand-in brought and the stand-in's online search, as the page and its user use it.
 */
@RunWith(RobolectricTestRunner.class)
public class FakeSearchTest {

    /**
     * The plugin name used for configure, start and addAction, and the destination of the store's
     * status updates.
     */
    private static final String CLIENT_STORE = "PRPCClientStore";

    private PagePlayer page;
    /**
     * Incremented before each call. PagePlayer's openAccount uses 1 and 2 and configure uses 3, so
     * the ids from 901 on never clash with those.
     */
    private long callbackId = 900;

    @Before
    public void openAccountAndSynchronize() throws Exception {
        page = PagePlayer.start();
        page.apiInjected();
        page.openAccount("rachel", "rachel123");
        page.call(3, CLIENT_STORE, "configure", new JSONObject().put("url", "http://localhost:18080/clientstore/sync").put("version", 3));
        synchronize();
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    /**
     * Starts a synchronization and waits for a status update that reports not busy with event 3.
     * awaitMessage removes each update it returns, so an update seen once is never taken again,
     * and later ones are read in turn.
     */
    private void synchronize() throws Exception {
        page.call(++callbackId, CLIENT_STORE, "start", null);
        PagePlayer.await(() -> {
            JSONObject status = page.awaitMessage(CLIENT_STORE, "onStatusUpdate").getJSONObject("data");
            return !status.getBoolean("busy") && status.optInt("event") == 3;
        });
    }

    /**
     * Returns the show call's id, because the search's resolve or reject comes back with that id
     * as destination.
     */
    private long show(Object options) throws Exception {
        page.call(++callbackId, "FakeSearch", "show", options);
        return callbackId;
    }

    private void type(String phrase) {
        SearchView searchBar = page.activity.findViewById(R.id.searchBar);
        // setQuery with submit false only changes the text; the results are expected only after
        // time has passed.
        searchBar.setQuery(phrase, false);
    }

    /**
     * Lets the given time pass on the main thread, in steps that let the other threads answer.
     */
    private void pass(Duration duration) throws Exception {
        // One second, for example, is ten steps, each advancing the main looper by 100 ms,
        // sleeping 10 ms so worker threads can run, and settling the bridge. A duration under 100
        // ms still gives one step; zero gives none.
        for (long step = 0; step < duration.toMillis(); step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            page.settle();
        }
    }

    /**
     * Asks the pager's adapter for the fragment at the current position. The restore test compares
     * this fragment with the ones kept by recreation.
     */
    private Fragment shownPage() {
        ViewPager pager = page.activity.findViewById(R.id.resultContainer);
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private ListView shownList() {
        return shownPage().getView().findViewById(R.id.searchResultList);
    }

    /**
     * Sorted, so the comparisons do not depend on the order in which synced and online results
     * arrive.
     */
    private List<String> listed() {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = shownList().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((SearchItem) adapter.getItem(i)).getTitle());
        }
        Collections.sort(titles);
        return titles;
    }

    /**
     * Each check first passes 100 ms, then compares the sorted titles with exactly the given ones.
     * Titles must therefore be given alphabetically, and await fails after 20 seconds.
     */
    private void awaitListed(String... titles) throws Exception {
        PagePlayer.await(() -> {
            pass(Duration.ofMillis(100));
            return listed().equals(Arrays.asList(titles));
        });
    }

    /**
     * Clicks every row whose title matches, passing performItemClick a view made by the adapter,
     * then lets a second pass so the resolve and the closing of the search can happen.
     */
    private void tap(String title) throws Exception {
        ListView list = shownList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SearchItem) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        pass(Duration.ofSeconds(1));
    }

    private List<String> tabs() {
        TabLayout tabLayout = page.activity.findViewById(R.id.categoriesBar);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabs.add(tabLayout.getTabAt(i).getText().toString());
        }
        return tabs;
    }

    /**
     * The history rows' texts, headers included.
     */
    private List<String> history() {
        // Reads the RecyclerView's laid-out children. Each row is read from its header title,
        // history item title or search item title, checked in that order.
        RecyclerView list = page.activity.findViewById(R.id.searchHistory);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.search_history_header_title);
            if (text == null) {
                text = row.findViewById(R.id.history_item_title);
            }
            if (text == null) {
                text = row.findViewById(R.id.search_item_title);
            }
            rows.add(text.getText().toString());
        }
        return rows;
    }

    /**
     * Matches only history item titles, so headers are never returned; a phrase not shown fails
     * the test.
     */
    private View historyRow(String text) {
        RecyclerView list = page.activity.findViewById(R.id.searchHistory);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.history_item_title);
            if (title != null && text.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not in the history");
    }

    @Test
    public void aTypedPhraseListsTheSyncedAndTheServersRecordsAndATapResolvesTheCall() throws Exception {
        // Ann matches one synced record and one that the server finds online. Tapping the synced
        // one must resolve the show call with the record and its category and hide the search
        // group.
        long call = show(new JSONObject().put("barBackgroundColor", "#3366ccff"));
        type("Ann");
        awaitListed("Anna Archer", "Anna Server");

        tap("Anna Archer");

        JSONObject result = page.awaitMessage(String.valueOf(call), "resolve").getJSONObject("data");
        assertEquals("{\"pzInsKey\":\"DATA-CUSTOMER C-1\",\"name\":\"Anna Archer\",\"city\":\"Berlin\"}", result.getJSONObject("item").toString());
        assertEquals("{\"id\":\"Data-Customer\",\"name\":\"Customers\",\"sourcePage\":\"D_Customers\",\"actionString\":\"openCustomer\"}",
                result.getJSONObject("category").toString());
        assertEquals(View.GONE, page.activity.findViewById(R.id.searchGroup).getVisibility());
    }

    @Test
    public void aContainerRestoredWithResultPagesMakesItsPagesAnew() throws Exception {
        show(null);
        type("Ann");
        awaitListed("Anna Archer", "Anna Server");

        // recreate rebuilds the activity. The fragments it restored are taken before the page is
        // played again and the API injected anew. The page shown after the next search must have a
        // view and must not be one of the restored fragments.
        page.controller.recreate();
        List<Fragment> restored = page.controller.get().getSupportFragmentManager().getFragments();
        page = PagePlayer.play(page.controller);
        page.apiInjected();
        show(null);
        type("Anna");
        pass(Duration.ofMillis(500));
        assertNotNull(shownPage().getView());
        assertFalse(restored.contains(shownPage()));
    }

    @Test
    public void aBackActionWhileShownClosesTheSearchRejectsTheCallAndGoesNoFurther() throws Exception {
        // The first back press must reject the show call with a cancel message and hide the search
        // without moving the task back. Only a second back press, with nothing shown, moves the
        // task to the back.
        long call = show(null);
        pass(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.searchGroup).getVisibility());

        page.activity.onBackPressed();

        assertEquals("User cancelled operation", page.awaitMessage(String.valueOf(call), "reject").getString("data"));
        assertEquals(View.GONE, page.activity.findViewById(R.id.searchGroup).getVisibility());
        assertFalse(shadowOf(page.activity).isTaskMovedToBack());
        page.activity.onBackPressed();
        assertTrue(shadowOf(page.activity).isTaskMovedToBack());
    }

    @Test
    public void closingTheAccountEmptiesTheResults() throws Exception {
        show(null);
        type("Anchor");
        awaitListed("Anchor");

        // The account is closed through the bridge, then the phrase is changed so the search runs
        // again. No results may remain, though Anchor was listed before.
        page.call(++callbackId, "AccountManager", "closeAccount", null);
        type("Ancho");

        pass(Duration.ofSeconds(1));
        assertEquals(Collections.emptyList(), listed());
    }

    @Test
    public void theCategoriesGivenLimitTheTabsAndTheResults() throws Exception {
        show(null);
        type("An");
        awaitListed("Anchor", "Anna Archer");
        assertEquals(Arrays.asList("All", "Customers", "Products", "Suppliers"), tabs());
        TabLayout tabLayout = page.activity.findViewById(R.id.categoriesBar);
        tabLayout.getTabAt(1).select();
        awaitListed("Anna Archer");
        // Closes the search so the next show starts from a hidden search.
        page.activity.onBackPressed();

        show(new JSONObject().put("categories", new JSONArray().put("Data-Product").put("Data-Supplier")));
        type("An");
        awaitListed("Anchor");
        assertEquals(Arrays.asList("All", "Products", "Suppliers"), tabs());
        tabLayout.getTabAt(1).select();
        awaitListed("Anchor");
        page.activity.onBackPressed();

        show(new JSONObject().put("categories", new JSONArray().put("Data-Product")));
        type("An");
        awaitListed("Anchor");
        assertEquals(Collections.singletonList("Products"), tabs());
        assertEquals(View.GONE, tabLayout.getVisibility());
    }

    @Test
    public void aChosenResultsPhraseIsListedNextTimeFillsTheBarWhenSelectedAndCanBeDeleted() throws Exception {
        // At first the history holds only the recent-results section. After Bell is tapped, it
        // also lists Bell under recent searches. Clicking the parent of Bell's title fills the bar
        // and runs the search. With the bar emptied, the row's delete button removes Bell from the
        // history again.
        show(null);
        pass(Duration.ofMillis(500));
        assertEquals(Arrays.asList("Recent results", "Ben Baker", "Quarterly report"), history());
        type("Bell");
        awaitListed("Bell");
        tap("Bell");

        show(null);
        pass(Duration.ofMillis(500));
        assertEquals(Arrays.asList("Recent searches", "Bell", "Recent results", "Ben Baker", "Quarterly report"), history());
        ((View) historyRow("Bell").findViewById(R.id.history_item_title).getParent()).performClick();
        SearchView searchBar = page.activity.findViewById(R.id.searchBar);
        assertEquals("Bell", searchBar.getQuery().toString());
        awaitListed("Bell");

        // Emptying the bar brings the history rows back, so Bell's row can be found for deletion.
        type("");
        pass(Duration.ofMillis(500));
        historyRow("Bell").findViewById(R.id.search_item_delete).performClick();
        pass(Duration.ofMillis(500));
        assertEquals(Arrays.asList("Recent results", "Ben Baker", "Quarterly report"), history());
    }

    @Test
    public void aPhraseShorterThanTheConfiguredMinimumGoesOnlineOnlyOnTheRefreshGesture() throws Exception {
        // An lists only the two synced records, and still only those after a further second. The
        // server's two records come only once onRefresh is called on the shown page fragment,
        // which is cast to the refresh listener, as the pull gesture would.
        show(null);
        type("An");
        awaitListed("Anchor", "Anna Archer");
        pass(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Anchor", "Anna Archer"), listed());

        ((SwipeRefreshLayout.OnRefreshListener) shownPage()).onRefresh();

        awaitListed("Anchor", "Anna Archer", "Anna Server", "Anvil");
    }

    @Test
    public void aServerErrorOrNoStartedWebApplicationLeavesTheLocalResults() throws Exception {
        // Without remote application settings, only the synced Anna Archer is listed. With the
        // settings restored but the server stopped, the test waits until the refresh indicator
        // stops and expects the same single local result.
        RemoteApplicationSettings started = ContainerSettings.getRemoteApplicationSettings();
        ContainerSettings.setRemoteApplicationSettings(null);
        show(null);
        type("Ann");
        pass(Duration.ofSeconds(1));
        assertEquals(Collections.singletonList("Anna Archer"), listed());

        ContainerSettings.setRemoteApplicationSettings(started);
        PagePlayer.stopServing();
        type("Anna");
        pass(Duration.ofSeconds(1));
        SwipeRefreshLayout refresh = shownPage().getView().findViewById(R.id.swipeRefreshLayout);
        PagePlayer.await(() -> {
            pass(Duration.ofMillis(100));
            return !refresh.isRefreshing();
        });
        assertEquals(Collections.singletonList("Anna Archer"), listed());
    }

    @Test
    public void aRecordALaterSynchronizationDeletesDropsOut() throws Exception {
        // Queues a remove action on D_Customers for the record keyed DATA-CUSTOMER C-1, the Anna
        // Archer record; metadata and data go as JSON strings. After the next synchronization,
        // Arch finds nothing, while Ben Baker is still listed.
        page.call(++callbackId, CLIENT_STORE, "addAction", new JSONObject()
                .put("metadata", new JSONObject().put("table", "D_Customers").put("operation", "remove").toString())
                .put("data", new JSONObject().put("pzInsKey", "DATA-CUSTOMER C-1").toString()));
        synchronize();

        show(null);
        type("Arch");
        pass(Duration.ofSeconds(1));
        assertEquals(Collections.emptyList(), listed());
        type("Ben");
        awaitListed("Ben Baker");
    }
}
