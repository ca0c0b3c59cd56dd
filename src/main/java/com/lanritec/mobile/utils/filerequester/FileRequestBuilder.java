/*
 * Collects the settings for one file request through chained setters and turns them into a
 * FileRequest in build(). build() parses the URL and returns a LocalFileRequest for file URLs. For
 * other URLs it assembles headers, optional preemptive Basic auth, the retry count and an OkHttp
 * Request, then passes the whole builder to RemoteFileRequest. The constructor injects HttpClient
 * and ContainerConfiguration and gets a client builder from the client; addInterceptor and
 * setFollowRedirects configure that client builder. A static counter numbers the requests that use
 * a download timeout.
 */
package com.lanritec.mobile.utils.filerequester;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.utils.CredentialHolder;
import com.lanritec.mobile.utils.net.HttpClient;
import com.lanritec.mobile.utils.useragent.UserAgentProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FileRequestBuilder {
    /**
     * Shared by all builders. build() increments it for each request with a positive resource
     * download timeout, and that request copies the new value into specificTimeoutID.
     */
    private static int globalTimeoutID = 0;

    @Inject
    ContainerConfiguration configuration;

    @Inject
    HttpClient httpClient;

    /**
     * Obtained from the injected client in the constructor; addInterceptor and setFollowRedirects
     * apply their settings here.
     */
    HttpClient.Builder sharedClientBuilder;

    protected String androidAssetPath;
    protected boolean authenticationPreemptive;
    protected ConnectivityManager connectivityManager;
    protected Context context;
    /**
     * The -1 defaults for the three timeouts are replaced in the constructor by the container-wide
     * connection timeout.
     */
    protected int connectionTimeout = -1;
    protected RequestBody contentProducer;
    protected String contentType;
    /**
     * Milliseconds. build() divides by it to derive retries and first raises 0 to 1.
     */
    protected int delayMilliSecBetweenRetries = 1000;
    protected int readTimeout = -1;
    protected int writeTimeout = -1;
    protected Headers.Builder headers;
    protected Map<String, String> headersMap;
    protected String password;
    protected Map<String, String> postParameters;
    /**
     * Seconds; only a positive value turns on the derived retry count and the timeout ID.
     */
    protected int resourceDownloadTimeout = -1;
    protected int retries = 5; // default if global timeout is not used
    protected Request request;
    /**
     * Assigned only for requests with a positive resource download timeout; otherwise it stays 0.
     */
    protected int specificTimeoutID;
    protected StreamConsumer streamConsumer;
    protected URL url;
    protected String urlString;
    protected String username;
    protected UserAgentProvider userAgentProvider;

    protected FileRequestBuilder(Context context, String androidAssetPath, UserAgentProvider userAgentProvider) {
        this.context = context;
        this.androidAssetPath = androidAssetPath;
        this.userAgentProvider = userAgentProvider;

        // Injection must come before the next line, which uses httpClient.
        ContainerInjector.getInstance().inject(this);

        sharedClientBuilder = httpClient.newBuilder();

        // This runs last in the constructor, so the field defaults are replaced before any setter
        // can be called.
        setDefaultTimeouts();
    }

    private void addAuthHeader(String username, String password) {
        // The header is added only when preemptive auth is on and both credentials are set;
        // headers must already exist, so setStandardHeaders has to run first.
        if (authenticationPreemptive && username != null && password != null) {
            String credentials = Credentials.basic(username, password);
            headers.add("Authorization", credentials);
        }
    }

    private void addHeaders() {
        if (headersMap != null) {
            for (Map.Entry<String, String> entry : headersMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // Entries with a null key or value are skipped without an error.
                if (key != null && value != null) {
                    headers.add(key, value);
                }
            }
        }
    }

    /**
     * Needs url and headers, so build() calls it last. The body is chosen in this order: non-empty
     * postParameters as a form, then contentProducer, otherwise no body.
     */
    private void createRequestMethod() {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .headers(headers.build());


        // Tag the request with the credentials
        if (username != null && password != null) {
            String credentials = Credentials.basic(username, password);
            // The tag is added whenever both credentials are set, whether or not preemptive auth
            // added the header.
            builder.tag(new CredentialHolder(credentials));
        }

        // If the request has post parameters, build it as a FormBody
        if (postParameters != null && postParameters.size() != 0) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for(Map.Entry<String, String> entry : postParameters.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
            // When post parameters are present, contentProducer and contentType are ignored.
            request = builder.post(formBuilder.build()).build();
        }
        // If a content producer is set, set the content type and post it as the body
        else if (contentProducer != null) {
            if (contentType != null)
                builder.addHeader("Content-Type", contentType);
            request = builder.post(contentProducer).build();
        } else {
            request = builder.build();
        }
    }

    /**
     * Builds a language tag from the default locale: language "de" with country "AT" gives
     * "de-AT", a locale with no country gives just "de", and no locale gives "en".
     */
    public static String getAcceptLanguage() {
        String lang = "en";
        Locale currentLocale = Locale.getDefault();
        if (currentLocale != null && currentLocale.getLanguage() != null)
            lang = currentLocale.getLanguage();
        if (currentLocale != null && currentLocale.getCountry() != null && currentLocale.getCountry().length() > 0)
            lang += "-" + currentLocale.getCountry();
        return lang;
    }

    public static int getGlobalTimeoutID() {
        return globalTimeoutID;
    }

    /**
     * A malformed URL string is wrapped in FileRequesterException.
     */
    private static URL getUrlFromString(String urlString) throws FileRequesterException {
        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            throw new FileRequesterException(e);
        }
    }

    /**
     * Local means the file scheme; such URLs skip the connectivity, header and retry setup in
     * build().
     */
    protected static boolean isLocalURL(URL url) {
        return "file".equals(url.getProtocol());
    }

    private void setDefaultTimeouts() {
        // All three timeouts start from the same container setting; each setter then overrides one
        // of them.
        writeTimeout = readTimeout = connectionTimeout = ContainerSettings.getConnectionTimeout();
    }

    public static void setGlobalTimeoutID(int aGlobalTimeoutID) {
        globalTimeoutID = aGlobalTimeoutID;
    }

    private void setStandardHeaders() {
        // A new Headers.Builder is made on every call, so headers from an earlier build() are not
        // carried over.
        headers = new Headers.Builder();

        headers.add("Accept-Language", getAcceptLanguage());
        headers.add("User-Agent", userAgentProvider.getUserAgentString());
    }

    public FileRequestBuilder addInterceptor(Interceptor interceptor) {
        sharedClientBuilder.addInterceptor(interceptor);
        return this;
    }

    public FileRequest build() throws FileRequesterException {
        // setUrlString must be called first; a malformed URL throws here, before any other field
        // changes.
        url = getUrlFromString(urlString);

        // Local file URLs are served without building a network request
        if (isLocalURL(url)) {
            return new LocalFileRequest(this);
        }

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        setStandardHeaders();

        addHeaders();

        addAuthHeader(username, password);

        if (resourceDownloadTimeout > 0) {
            // Each timed request takes the next global ID; the first such request in the process
            // gets 1.
            setGlobalTimeoutID(getGlobalTimeoutID() + 1);
            specificTimeoutID = getGlobalTimeoutID();

            // Check for zero which would cause a divide by zero error
            if (delayMilliSecBetweenRetries == 0) {
                delayMilliSecBetweenRetries = 1;
            }

            // The retries are spread across the timeout: 30 seconds with the default 1000 ms delay
            // gives 30, a 1 ms delay gives 30000, and 5 seconds with 3000 ms truncates to 1. Any
            // value from setRetries is replaced.
            retries = (resourceDownloadTimeout * 1000) / delayMilliSecBetweenRetries;
        }

        FileRequest requester = null;

        createRequestMethod();

        // The builder itself is passed on, carrying the built request, retries, timeouts, timeout
        // ID and stream consumer.
        requester = new RemoteFileRequest(this);

        return requester;
    }

    /**
     * The setting is read only in build(), by addAuthHeader.
     */
    public FileRequestBuilder setAuthenticationPreemptive(boolean authenticationPreemptive) {
        this.authenticationPreemptive = authenticationPreemptive;
        return this;
    }

    public FileRequestBuilder setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    public FileRequestBuilder setContentProducer(RequestBody contentProducer) {
        this.contentProducer = contentProducer;
        return this;
    }

    public FileRequestBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    /**
     * Unlike most setters, this one acts on the client builder right away instead of at build().
     */
    public FileRequestBuilder setFollowRedirects(boolean followRedirects) {
        sharedClientBuilder.followRedirects(followRedirects);
        return this;
    }

    /**
     * The map is stored as given and read only when build() runs.
     */
    public FileRequestBuilder setHeaders(Map<String, String> headers) {
        this.headersMap = headers;
        return this;
    }

    /**
     * Milliseconds; used only when a positive resource download timeout is set.
     */
    public FileRequestBuilder setMilliSecDelayBetweenRetries(int delayMilliSecBetweenRetries) {
        this.delayMilliSecBetweenRetries = delayMilliSecBetweenRetries;
        return this;
    }

    public FileRequestBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public FileRequestBuilder setPostParameters(Map<String, String> postParameters) {
        this.postParameters = postParameters;
        return this;
    }

    public FileRequestBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * Seconds; a positive value makes build() overwrite retries and assign a timeout ID.
     */
    public FileRequestBuilder setResourceDownloadTimeout(int resourceDownloadTimeout) {
        this.resourceDownloadTimeout = resourceDownloadTimeout;
        return this;
    }

    /**
     * Has no effect when a positive resource download timeout is set, because build() recomputes
     * retries.
     */
    public FileRequestBuilder setRetries(int retries) {
        this.retries = retries;
        return this;
    }

    public FileRequestBuilder setStreamConsumer(StreamConsumer streamConsumer) {
        this.streamConsumer = streamConsumer;
        return this;
    }

    /**
     * Required: build() parses this string and throws FileRequesterException if it is malformed.
     */
    public FileRequestBuilder setUrlString(String urlString) {
        this.urlString = urlString;
        return this;
    }

    public FileRequestBuilder setUsername(String username) {
        this.username = username;
        return this;
    }

    public FileRequestBuilder setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }
}
