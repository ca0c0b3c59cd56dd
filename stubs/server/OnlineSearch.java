/*
 * Stand-in for the application server's online search, which cannot be had here: a form posted to
 * the web application's address with pyActivity=Rule-Search.pyPerformOnlineSearch. It answers
 * {"pxResults":[...]} with the records of stubs/server/search.json whose class (pxObjClass) is one
 * of the form's comma-separated categories (any, when none is given) and whose values hold every
 * word of the phrase, case aside. Requests come in as the client store's do.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OnlineSearch {

    private final Logins logins;

    OnlineSearch(Logins logins) {
        this.logins = logins;
    }

    /**
     * Whether the request is a search; its body is put back for whoever reads it next.
     */
    static boolean handles(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return false;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        exchange.setStreams(new ByteArrayInputStream(body), null);
        return "Rule-Search.pyPerformOnlineSearch".equals(form(body).get("pyActivity"));
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        return form;
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange.getRequestBody().readAllBytes());
        if (logins.user(exchange) == null) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        String categories = form.getOrDefault("categories", "");
        List<String> classes = Arrays.asList(categories.split(","));
        String[] words = form.getOrDefault("phrase", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        JsonArray results = new JsonArray();
        JsonArray records = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/search.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement record : records) {
            JsonObject values = record.getAsJsonObject();
            if ((categories.isEmpty() || classes.contains(values.get("pxObjClass").getAsString())) && holds(values, words)) {
                results.add(values);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("pxResults", results);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }

    private static boolean holds(JsonObject values, String[] words) {
        for (String word : words) {
            boolean found = false;
            for (Map.Entry<String, JsonElement> value : values.entrySet()) {
                found |= value.getValue().getAsString().toLowerCase(Locale.ROOT).contains(word);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
