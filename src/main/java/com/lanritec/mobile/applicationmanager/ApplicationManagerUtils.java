package com.lanritec.mobile.applicationmanager;

import com.lanritec.mobile.utils.filerequester.FileRequest;
import com.lanritec.mobile.utils.filerequester.FileRequester;
import com.lanritec.mobile.utils.filerequester.FileRequesterException;
import com.lanritec.mobile.utils.filerequester.Result;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Reads an application's metafiles from its page: key 0 is the URL the page came from (after
 * redirects), key 1 the cache manifest named by the page's html element, when it names one.
 */
public final class ApplicationManagerUtils {

    /**
     * Matches only the opening html tag. Group 1 holds its attributes, leading whitespace
     * included, and is null for a bare <html>.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<html(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
    /**
     * The value may be double-quoted, single-quoted or bare; only the group for its form is set.
     */
    private static final Pattern MANIFEST_ATTRIBUTE =
            Pattern.compile("\\smanifest\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);

    /**
     * Static and set by static injection; every request here goes through it.
     */
    @Inject
    static FileRequester fileRequester;

    private ApplicationManagerUtils() {
    }

    public static Map<Integer, Object> getWebApplicationMetafiles(String url)
            throws ApplicationParseException, FileRequesterException, IOException {
        // -1 makes no time limit, see buildRequest.
        return getWebApplicationMetafiles(url, -1);
    }

    public static Map<Integer, Object> getWebApplicationMetafiles(String url, int timeoutSec)
            throws ApplicationParseException, FileRequesterException, IOException {
        Result result = buildRequest(url, timeoutSec).execute();
        Matcher html = HTML_TAG.matcher(result.readResponseBody());
        if (!html.find()) {
            throw new ApplicationParseException("No html element in " + url);
        }
        Map<Integer, Object> metafiles = new HashMap<>();
        metafiles.put(0, result.getReturnedUrl().toString());
        // A bare <html> has no attributes to search.
        Matcher manifest = MANIFEST_ATTRIBUTE.matcher(html.group(1) == null ? "" : html.group(1));
        if (manifest.find()) {
            // Only one of the groups matched, so key 1 gets exactly one value.
            for (int group = 1; group <= 3; group++) {
                if (manifest.group(group) != null) {
                    metafiles.put(1, manifest.group(group));
                }
            }
        }
        return metafiles;
    }

    /**
     * A request for one of an application's files; a timeout of 0 or less means the requester's
     * own retries instead of a time limit.
     */
    public static FileRequest buildRequest(String url, int timeoutSec) throws FileRequesterException {
        return fileRequester.getBuilder().setUrlString(url).setResourceDownloadTimeout(timeoutSec).build();
    }

    public static String webApplicationMetafilesToString(Map<Integer, Object> metafiles) {
        return "url: " + metafiles.get(0) + ", manifest: " + metafiles.get(1);
    }
}
