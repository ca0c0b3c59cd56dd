/*
 * Runs a search in two stages and hands the merged result to a listener. searchQuickly queries the
 * local SearchIndex, filters by category and posts the result. searchOnline then POSTs the phrase
 * to the remote application, and its parsed, filtered items are merged with the local ones on the
 * main thread. Both stages write clientStoreResults and onlineResults, which getFullResults and
 * mergeAndLoadResults combine. One shared HTTP client runs at most one request at a time, and
 * currentCall marks the latest request so responses to older ones are dropped.
 */
package com.lanritec.mobile.nativesearch.searchresults;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.RemoteApplicationSettings;
import com.lanritec.mobile.authentication.credentials.BasicAuthenticationCredentialsProvider;
import com.lanritec.mobile.nativesearch.data.SearchItem;
import com.lanritec.mobile.nativesearch.data.local.RemoteItemsParser;
import com.lanritec.mobile.nativesearch.data.local.datastore.SearchIndex;
import com.lanritec.mobile.utils.filerequester.HttpClientCookieHandler;
import com.lanritec.mobile.utils.net.HttpClient;
import com.lanritec.mobile.utils.net.PegaCookieJar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class SearchController {
    /**
     * Callbacks for one search cycle. onDataLoaded and the online path's onLoadingFinished arrive
     * through handlers, while onLoadingStarted runs on whichever thread calls searchOnline.
     */
    interface QueryLoaderListener {
        void onDataLoaded(List<SearchItem> data);
        void onLoadingStarted();
        void onLoadingFinished();
    }

    private static final String TAG = SearchController.class.getSimpleName();

    private static HttpClient httpClient;
    static {
        HttpClient.Builder builder = new HttpClient.Builder();
        builder.cookieJar(new PegaCookieJar(new HttpClientCookieHandler()));
        builder.connectTimeout(ContainerSettings.getConnectionTimeout(), TimeUnit.SECONDS);
        httpClient = builder.build();
        // With a limit of one request, later calls wait in the dispatcher queue, which
        // searchOnline empties before each new call.
        httpClient.dispatcher().setMaxRequests(1);
    }

    private SearchIndex searchIndex;
    private BasicAuthenticationCredentialsProvider credentialsProvider;
    private List<SearchItem> clientStoreResults = Collections.emptyList();
    private List<SearchItem> onlineResults = Collections.emptyList();
    /**
     * Volatile because it is written on the thread that calls searchOnline and read on OkHttp
     * callback threads and the main thread.
     */
    private volatile Call currentCall;
    
    SearchController(SearchIndex dataSource) {
        searchIndex = dataSource;
        credentialsProvider = BasicAuthenticationCredentialsProvider.getInstance();
    }

    /**
     * Keeps items whose category id is in categories. Null or empty items, or an empty categories
     * array, return the input list itself. Example: categories {"a"} with items in categories a,
     * b, a gives the two a items.
     */
    private List<SearchItem> filterByCategories(List<SearchItem> items, String[] categories) {
        if (items == null || items.isEmpty() || categories.length == 0) {
            return items;
        }

        List<SearchItem> filteredData = new ArrayList<>(items.size());
        Set<String> categoryIds = new HashSet<>(Arrays.asList(categories));

        for (SearchItem i : items) {
            if (categoryIds.contains(i.getCategory().getId())) {
                filteredData.add(i);
            }
        }

        return filteredData;
    }

    private void mergeAndLoadResults(QueryLoaderListener queryLoaderListener) {
        List<SearchItem> mergedResultsList =
                new ArrayList<>(clientStoreResults.size() + onlineResults.size());

        mergedResultsList.addAll(clientStoreResults);
        mergedResultsList.addAll(onlineResults);

        // Duplicates, as decided by SearchItem's equals and hashCode, collapse to one item. The
        // resulting order follows the HashSet, not local-then-online.
        Set<SearchItem> noDuplicateResultsSet = new HashSet<>(mergedResultsList);
        List<SearchItem> noDuplicateResultsList = new ArrayList<>(noDuplicateResultsSet);

        queryLoaderListener.onDataLoaded(noDuplicateResultsList);
    }

    private void processOnlineResponse(Response response, String[] categories,
                                       final SearchController.QueryLoaderListener queryLoaderListener)
                                            throws IOException {
        // Captured on the OkHttp thread so the main-thread step below can tell whether a newer
        // search started while this response was being parsed.
        final Call expectedCall = currentCall;
        List<SearchItem> results;
        try {
            // Reading the body as a string consumes and closes it.
            String responseBody = response.body().string();
            JSONObject jsonData = new JSONObject(responseBody);
            List<SearchItem> onlineItems = new RemoteItemsParser(jsonData, searchIndex).parseOnlineItems();
            results = filterByCategories(onlineItems, categories);
        } catch (JSONException parsingException) {
            ALog.e(TAG, "Unable to parse online results", parsingException);
            // A body that is not valid JSON counts as no online results, so the merge still runs
            // and the loading state still ends.
            results = Collections.emptyList();
        }
        final List<SearchItem> filteredResults = results;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A superseded response neither replaces onlineResults nor ends the loading state.
                if (expectedCall != currentCall) {
                    return;
                }
                onlineResults = filteredResults;
                mergeAndLoadResults(queryLoaderListener);
                queryLoaderListener.onLoadingFinished();
            }
        });
    }

    private void postLoadingFinished(final QueryLoaderListener queryLoaderListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                queryLoaderListener.onLoadingFinished();
            }
        });
    }

    /**
     * Same merge as mergeAndLoadResults, but returned directly; a page uses it when it registers,
     * to get what is already loaded.
     */
    List<SearchItem> getFullResults() {
        List<SearchItem> mergedResultsList =
                new ArrayList<>(clientStoreResults.size() + onlineResults.size());

        mergedResultsList.addAll(clientStoreResults);
        mergedResultsList.addAll(onlineResults);

        Set<SearchItem> noDuplicateResultsSet = new HashSet<>(mergedResultsList);

        return new ArrayList<>(noDuplicateResultsSet);
    }

    void searchOnline(final String phrase, final String[] categories, boolean forceSearch,
                             final QueryLoaderListener queryLoaderListener) {
        // Default minimum when the index has no configuration. Example: with the default, "ab" is
        // skipped unless forceSearch is set, while "abc" is sent.
        int minimumPhraseLength = 3;
        if (searchIndex.getConfiguration() != null) {
            minimumPhraseLength = searchIndex.getConfiguration().getMinimumPhraseLengthToOnline();
        }

        if (!forceSearch && phrase.length() < minimumPhraseLength) {
            return;
        }

        RemoteApplicationSettings remoteAppSettings = ContainerSettings.getRemoteApplicationSettings();
        if (remoteAppSettings == null) {
            ALog.e(TAG, "Remote Application Settings is missing, online search will not be performed.");
            return;
        }

        String applicationUrl = remoteAppSettings.getApplicationURL();

        if (applicationUrl == null) {
            ALog.e(TAG, "Application URL is missing, online search will not be performed.");
            return;
        }

        // Example: {"a", "b"} is sent as "a,b"; no categories sends an empty string.
        final String categoryString = categories.length > 0 ? TextUtils.join(",", categories) : "";

        // Only the first occurrence of !STANDARD in the URL is replaced; a URL without it is used
        // unchanged.
        applicationUrl = applicationUrl.replaceFirst("!STANDARD", "!DATASYNCTHREAD");

        Request.Builder requestBuilder = new Request.Builder().url(applicationUrl).post(
                new FormBody.Builder()
                        .add("pyActivity", "Rule-Search.pyPerformOnlineSearch")
                        .add("shouldCreateAssociateRequestor", "true")
                        .add("phrase", phrase)
                        .add("categories", categoryString)
                        .build());
        requestBuilder.header("Content-Type", "application/x-www-form-urlencoded");

        // Basic auth is added only when the credentials provider is initialized; otherwise no
        // Authorization header is sent.
        if (credentialsProvider.isInitialized()) {
            requestBuilder.header("Authorization", Credentials.basic(credentialsProvider.getUsername(),
                    credentialsProvider.getPassword()));
        }
        Request request = requestBuilder.build();
        
        queryLoaderListener.onLoadingStarted();
        // Queued calls belong to earlier phrases and are dropped. A call already running is not
        // cancelled here; the currentCall checks ignore its response later.
        for(Call call : httpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        
        currentCall = httpClient.newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Not compared with currentCall, so a failure of any call posts onLoadingFinished.
                ALog.e(TAG, "Connection error has occurred while retrieving data for mobile search.", e);
                postLoadingFinished(queryLoaderListener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response to a call that is no longer the latest is closed, releasing its
                // connection, and ignored.
                if (call != currentCall) {
                    response.close();
                    return;
                }
                if (response.isSuccessful()) {
                    ALog.d(TAG, "Mobile search data retrieved with success.");
                    processOnlineResponse(response, categories, queryLoaderListener);
                } else {
                    ALog.e(TAG, String.format(Locale.getDefault(), "Request with url: %s failed. Response with code: %d and message: %s",
                            response.request().url(), response.code(), response.message()));
                    postLoadingFinished(queryLoaderListener);
                }
            }
        });
    }

    void searchQuickly(String query, String[] categories, final QueryLoaderListener queryLoaderListener) {
        clientStoreResults = filterByCategories(searchIndex.findMatches(query), categories);
        // Clearing online results means this delivery holds local matches only, until the online
        // stage merges its own.
        onlineResults = Collections.emptyList();
        // new Handler() binds to the calling thread's Looper, so searchQuickly must be called from
        // a thread that has one. The merge runs after the current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mergeAndLoadResults(queryLoaderListener);
            }
        });
    }
}
