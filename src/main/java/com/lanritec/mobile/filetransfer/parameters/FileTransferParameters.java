/*
 * Parses the untyped map passed from the JavaScript bridge into typed transfer settings. url and
 * filePath are required; credentials, form params and headers are optional and sit under
 * "options". parseParametersObject creates an empty instance, rejects null, then calls the
 * overridable parse, which UploadParameters extends. Equality and hashing use only url and
 * filePath, so two requests for the same url and file compare equal whatever their options.
 */
package com.lanritec.mobile.filetransfer.parameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileTransferParameters {

    /* required */
    private String url;
    private String filePath;

    /* optional */
    private String credentials;
    /**
     * Both maps are final and filled in place by parse; the getters return these live maps, not
     * copies.
     */
    private final Map<String, String> params;
    private final Map<String, List<String>> headers;

    protected FileTransferParameters() {
        // Initialize parameter values
        this.url = null;
        this.filePath = null;
        this.credentials = null;
        this.params = new HashMap<String, String>();
        this.headers = new HashMap<String, List<String>>();
    }

    static boolean hasHeaders(final Map<?, ?> options) {
        // An absent key and an explicit null value both count as no headers.
        return (options.get("headers") != null);
    }

    static boolean hasOptions(final Map<?, ?> jsonMap) {
        return (jsonMap.get("options") != null);
    }

    static boolean hasParams(final Map<?, ?> options) {
        return (options.get("params") != null);
    }

    static String parseCredentialsParameter(final Map<?, ?> options) {
        // Returns null when absent; a non-string value makes the cast throw ClassCastException.
        return (String) options.get("credentials");
    }

    static String parseFilePathParameter(final Map<?, ?> jsonMap) {
        final String filePath = (String) jsonMap.get("filePath");

        if (filePath == null) {
            throw new IllegalArgumentException("filePath cannot be null");
        }

        return filePath;
    }

    @SuppressWarnings("unchecked")
    static void parseHeaders(final Map<String, List<String>> headers, final Map<?, ?> options) {
        // Each header becomes a list of strings. For example {"Accept": ["a","b"], "X": 5} gives
        // Accept→["a","b"] and X→["5"]. A null value or list element makes toString throw
        // NullPointerException.
        for (final Map.Entry<?, ?> header : ((Map<?, ?>) options).entrySet()) {
            final List<String> values = new ArrayList<String>();

            if (header.getValue() instanceof List) {
                for (final Object value : (List<Object>) header.getValue()) {
                    values.add(value.toString());
                }
            }
            else {
                values.add(header.getValue().toString());
            }
            headers.put((String) header.getKey(), values);
        }
    }

    public static FileTransferParameters parseParametersObject(final Object object) {
        final FileTransferParameters params = new FileTransferParameters();

        // The instance is created first, but the null check runs before parse, which would
        // otherwise fail on the Map cast.
        if (object == null) {
            throw new IllegalArgumentException("FileTransfer parameters object cannot be null");
        }

        // Here parse is this class's version; UploadParameters reaches its override through its
        // own factory.
        params.parse(object);

        return params;
    }

    static void parseParams(final Map<String, String> params, final Map<?, ?> options) {
        for (final Map.Entry<?, ?> param : ((Map<?, ?>) options).entrySet()) {
            // Values are stringified, so 42 becomes "42". A later entry with the same key replaces
            // an earlier one, and a null value throws NullPointerException.
            params.put((String) param.getKey(), param.getValue().toString());
        }
    }

    static String parseUrlParameter(final Map<?, ?> jsonMap) {
        final String url = (String) jsonMap.get("url");

        if (url == null) {
            throw new IllegalArgumentException("url cannot be null");
        }

        return url;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        else if (!(obj instanceof FileTransferParameters)) {
            return false;
        }
        else {
            final FileTransferParameters ftp = (FileTransferParameters) obj;

            // Dereferences filePath and url directly, relying on parse having rejected nulls.
            return (this.filePath.equals(ftp.filePath) && this.url.equals(ftp.url));
        }
    }

    public String getCredentials() {
        return this.credentials;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, keeping equal objects at equal hash codes.
        return (this.url.hashCode() * 31 + this.filePath.hashCode());
    }

    @SuppressWarnings("unchecked")
    protected void parse(final Object object) {
        // The object must be a Map, otherwise this cast throws ClassCastException.
        Map<?, ?> jsonMap = (Map<?, ?>) object;

        // required params
        this.url = FileTransferParameters.parseUrlParameter(jsonMap);
        this.filePath = FileTransferParameters.parseFilePathParameter(jsonMap);

        // optional parameters
        if (FileTransferParameters.hasOptions(jsonMap)) {
            final Map<?, ?> options = (Map<?, ?>) jsonMap.get("options");

            // credentials is only assigned when options exist, so without options it stays null.
            this.credentials = FileTransferParameters.parseCredentialsParameter(options);
            if (FileTransferParameters.hasParams(options)) {
                FileTransferParameters.parseParams(this.params, (Map<?, ?>) options.get("params"));
            }
            if (FileTransferParameters.hasHeaders(options)) {
                FileTransferParameters.parseHeaders(this.headers, (Map<?, ?>) options.get("headers"));
            }
        }
    }

    @Override
    public String toString() {
        return "FileTransferParameters[" + this.url + "," + this.filePath + "]";
    }
}
