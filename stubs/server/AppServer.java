/*
 * Stand-in for the web applications' server, which cannot be had here. It serves GET of the files
 * in a folder (stubs/server/www by default) on the port of the settings' application.url, with the
 * content type told by the extension (application/octet-stream when unknown), HEAD as GET without
 * the body, files under protected/ only with the Basic credentials of one of its users (else 401),
 * and 404 for a missing file; POST /upload keeps a multipart post's file. Runs and tests start it as the
 * host's part; later areas add the endpoints their code calls: Logins answers the logins and
 * the OAuth 2 server's endpoints, OnlineSearch a form posted to any other address for a search.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppServer {

    private static final String SETTINGS = "src/main/assets/container.properties";
    public static final Path WWW = Paths.get("stubs/server/www");

    private final HttpServer server;
    private final Path root;
    private final Logins logins;
    private final ClientStoreServer clientStore;
    private final OnlineSearch onlineSearch;
    private final Path uploads;

    private AppServer(Properties settings, Path root) throws IOException {
        this.root = root;
        logins = new Logins(settings);
        clientStore = new ClientStoreServer(logins);
        onlineSearch = new OnlineSearch(logins);
        uploads = Files.createTempDirectory("uploads");
        server = HttpServer.create(new InetSocketAddress("localhost", URI.create(settings.getProperty("application.url")).getPort()), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * Serves the folder on the port of the settings' application.url; run from the project's root.
     */
    public static AppServer start(Path root) throws IOException {
        Properties settings = new Properties();
        try (InputStream stream = new FileInputStream(SETTINGS)) {
            settings.load(stream);
        }
        return new AppServer(settings, root);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Paths.get(args[0]) : WWW);
        System.out.println("Serving " + (args.length > 0 ? args[0] : WWW) + " until stopped");
    }

    /**
     * The push tokens registered, by device, web view and native app joined with '/'.
     */
    public Map<String, String> pushTokens() {
        return logins.pushTokens;
    }

    /**
     * The users' answers to pushes: each one's form, by the path it was posted to.
     */
    public Map<String, Map<String, String>> answers() {
        return logins.answers;
    }

    /**
     * The client store actions a user's synchronizations forwarded, in order, as JSON text.
     */
    public List<String> actions(String user) {
        return clientStore.actions(user);
    }

    /**
     * What each client store synchronization request was answered with, in order: the type of its
     * answer's first part.
     */
    public List<String> synchronizations() {
        return clientStore.synchronizations;
    }

    /**
     * The files uploaded to the client store's binary endpoint, by file reference.
     */
    public Map<String, ByteArrayOutputStream> binaries() {
        return clientStore.files;
    }

    /**
     * The analytics logbooks received, as JSON text.
     */
    public List<String> logbooks() {
        return clientStore.logbooks;
    }

    /**
     * The login cookies that logout requests ended.
     */
    public List<String> loggedOut() {
        return logins.loggedOut;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The folder where the files posted to /upload are kept, by their names.
     */
    public Path uploads() {
        return uploads;
    }

    private void serve(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().equals("/upload")) {
            upload(exchange);
        } else if (ClientStoreServer.handles(exchange)) {
            clientStore.handle(exchange);
        } else if (OnlineSearch.handles(exchange)) {
            onlineSearch.handle(exchange);
        } else if (Logins.handles(exchange)) {
            logins.handle(exchange);
        } else {
            serveFile(exchange);
        }
    }

    /**
     * Keeps a multipart/form-data post's file part and answers its name, its size and the fields.
     */
    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        StringBuilder answer = new StringBuilder("{\"fields\":{");
        String fileName = null;
        int size = 0;
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher disposition = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !disposition.find() || disposition.start() > split) {
                continue;
            }
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (disposition.group(3) != null) {
                fileName = disposition.group(3);
                size = content.length;
                Files.write(uploads.resolve(Paths.get(fileName).getFileName()), content);
            } else {
                answer.append(answer.charAt(answer.length() - 1) == '{' ? "" : ",").append(quote(disposition.group(1)))
                        .append(':').append(quote(new String(content, StandardCharsets.UTF_8)));
            }
        }
        answer.append("},\"name\":").append(fileName == null ? "null" : quote(fileName)).append(",\"size\":").append(size).append('}');
        byte[] json = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(json);
        }
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Path file = root.resolve(path).normalize();
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (!head && !"GET".equals(exchange.getRequestMethod()) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (path.startsWith("protected/") && logins.basicUser(exchange) == null) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"protected\"");
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        if (head) {
            // A HEAD answer has GET's headers and no body.
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "html":
                return "text/html; charset=utf-8";
            case "js":
                return "application/javascript; charset=utf-8";
            case "css":
                return "text/css; charset=utf-8";
            case "json":
                return "application/json; charset=utf-8";
            case "appcache":
                return "text/cache-manifest; charset=utf-8";
            case "pdf":
                return "application/pdf";
            default:
                return "application/octet-stream";
        }
    }
}
