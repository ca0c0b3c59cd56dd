/*
 * Stand-in for the application server's client store endpoints, which cannot be had here:
 * synchronization, binary upload, logout and analytics. Each user's items and custom tables start
 * from stubs/server/clientstore.json; forwarded actions change them, and every answer is made from
 * what it then holds. Requests come in with the Basic credentials of one of the Logins users or
 * a live login cookie.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

final class ClientStoreServer {

    private final Logins logins;
    private final Map<String, Store> stores = new ConcurrentHashMap<>();
    /** Uploaded files' bytes by file reference. */
    final Map<String, ByteArrayOutputStream> files = new ConcurrentHashMap<>();
    /** Each synchronization's storage parts, for a request that continues it. */
    private final Map<String, List<Part>> answers = new ConcurrentHashMap<>();
    /** What each synchronization request was answered with: the type of the answer's first part. */
    final List<String> synchronizations = new CopyOnWriteArrayList<>();
    /** The logbooks received, each as JSON text. */
    final List<String> logbooks = new CopyOnWriteArrayList<>();
    private long clock;
    private int siipCount;

    ClientStoreServer(Logins logins) {
        this.logins = logins;
    }

    static boolean handles(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.startsWith("/clientstore/") || path.equals("/analytics");
    }

    void handle(HttpExchange exchange) throws IOException {
        switch (exchange.getRequestURI().getPath()) {
            case "/clientstore/sync":
                sync(exchange);
                break;
            case "/clientstore/binary":
                binary(exchange);
                break;
            case "/clientstore/logout":
                logins.logOut(exchange);
                send(exchange, 200, "");
                break;
            case "/analytics":
                analytics(exchange);
                break;
            default:
                send(exchange, 404, "");
        }
    }

    /**
     * The actions a user's synchronizations forwarded, in order, each as JSON text.
     */
    List<String> actions(String user) {
        List<String> actions = new ArrayList<>();
        for (JsonElement action : store(user).actions) {
            actions.add(action.toString());
        }
        return actions;
    }

    private synchronized long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    private Store store(String user) {
        return stores.computeIfAbsent(user, name -> {
            try {
                return new Store(JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/clientstore.json")),
                        StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void sync(HttpExchange exchange) throws IOException {
        String user = logins.user(exchange);
        if (user == null) {
            send(exchange, 401, "");
            return;
        }
        InputStream input = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
        String body = new String(input.readAllBytes(), StandardCharsets.UTF_8);
        if (body.startsWith("requestJSON=")) {
            body = URLDecoder.decode(body.substring("requestJSON=".length()), "UTF-8");
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        int version = request.get("protocolVersion").getAsInt();
        String synchronizationId = request.get("synchronizationId").getAsString();
        List<Part> answer = new ArrayList<>();
        Store store = store(user);
        synchronized (store) {
            if (request.has("continue")) {
                continued(request, answers.get(synchronizationId), answer);
            } else {
                String failure = apply(store, request.getAsJsonArray("actions"), version);
                if (failure != null) {
                    JsonObject command = command("handleServerFailureCommand");
                    command.addProperty("errorMessage", failure);
                    answer.add(new Part(command, ""));
                } else if (request.get("actionsOnly").getAsBoolean()) {
                    JsonObject command = command("scheduleCommand");
                    command.addProperty("expectedDelay", "0");
                    answer.add(new Part(command, ""));
                } else {
                    List<Part> parts = replicate(store, request, version, answer);
                    answers.put(synchronizationId, parts);
                    answer.addAll(parts);
                }
            }
        }
        synchronizations.add(answer.get(0).header.get("responsePartType").getAsString());
        StringBuilder text = new StringBuilder();
        for (Part part : answer) {
            text.append(part);
        }
        send(exchange, 200, text.toString());
    }

    /**
     * The rest of a synchronization's answer from the item it stopped in, which goes on from the
     * characters read; without one kept, a reset.
     */
    private void continued(JsonObject request, List<Part> parts, List<Part> answer) {
        if (parts == null) {
            answer.add(new Part(command("resetCommand"), ""));
            return;
        }
        int completed = request.get("completedItemNumber").getAsInt();
        int read = request.has("currentReadBytes") ? request.get("currentReadBytes").getAsInt() : 0;
        for (int i = completed; i < parts.size(); i++) {
            Part part = parts.get(i);
            if (i == completed && read > 0 && part.header.has("dataLength")) {
                JsonObject header = part.header.deepCopy();
                header.addProperty("seek", String.valueOf(read));
                header.addProperty("dataLength", String.valueOf(header.get("dataLength").getAsInt() - read));
                answer.add(new Part(header, part.content.substring(read)));
            } else {
                answer.add(part);
            }
        }
    }

    /**
     * Applies each action whose metadata names an item (type, handle) or a row (table): its data is
     * written, or removed with "operation":"remove". Gives why one cannot be applied, or null.
     */
    private String apply(Store store, JsonArray actions, int version) {
        if (actions == null) {
            return null;
        }
        for (JsonElement element : actions) {
            JsonObject action = element.getAsJsonObject();
            store.actions.add(action);
            JsonObject metadata = version >= 4 ? action.getAsJsonObject("content") : action;
            JsonElement data = metadata.get("data");
            boolean remove = metadata.has("operation") && "remove".equals(metadata.get("operation").getAsString());
            if (metadata.has("table")) {
                Table table = store.tables.get(metadata.get("table").getAsString());
                if (table == null || data == null || !data.isJsonObject()) {
                    return "Cannot apply " + metadata + " to a table";
                }
                List<String> values = new ArrayList<>();
                for (JsonElement column : table.columns) {
                    JsonElement value = data.getAsJsonObject().get(column.getAsJsonObject().get("name").getAsString());
                    values.add(value == null || value.isJsonNull() ? null : value.getAsString());
                }
                for (int key : table.keys) {
                    if (values.get(key) == null) {
                        return "The row of " + metadata + " has no key";
                    }
                }
                table.put(table.key(values), remove ? null : values, now());
            } else if (metadata.has("type") && metadata.has("handle")) {
                String key = metadata.get("type").getAsString() + "\n" + metadata.get("handle").getAsString();
                if (remove) {
                    store.items.remove(key);
                } else {
                    String reference = version >= 4 && action.has("reference")
                            ? action.getAsJsonObject("reference").get("filereferenceid").getAsString() : null;
                    store.write(metadata.get("type").getAsString(), metadata.get("handle").getAsString(),
                            data == null ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString(), reference);
                }
            }
        }
        return null;
    }

    /**
     * A full synchronization when the request knows no item and no table, else what changed since
     * what it knows: the command goes into the answer, and the parts after it are given back.
     */
    private List<Part> replicate(Store store, JsonObject request, int version, List<Part> answer) {
        Set<String> known = new HashSet<>();
        JsonElement clientStore = request.get("clientStore");
        if (clientStore != null) {
            for (JsonElement siip : version >= 4 ? clientStore.getAsJsonObject().getAsJsonArray("knownToServer") : clientStore.getAsJsonArray()) {
                known.add(siip.getAsString());
            }
        }
        JsonObject tables = request.has("customTables") ? request.getAsJsonObject("customTables") : new JsonObject();
        boolean full = known.isEmpty() && tables.size() == 0;
        long now = now();
        List<Part> parts = new ArrayList<>();
        // Every table is created before the first one's rows come.
        for (Map.Entry<String, Table> table : store.tables.entrySet()) {
            if (full || tables.getAsJsonObject(table.getKey()) == null) {
                JsonObject create = command("createTable");
                create.addProperty("name", table.getKey());
                create.add("columns", table.getValue().columns);
                create.add("indices", new JsonArray());
                parts.add(new Part(create, ""));
            }
        }
        for (Map.Entry<String, Table> table : store.tables.entrySet()) {
            JsonObject held = full ? null : tables.getAsJsonObject(table.getKey());
            JsonObject batch = command("batchCUD");
            batch.addProperty("tableName", table.getKey());
            batch.addProperty("refreshTimestamp", now);
            parts.add(new Part(batch, table.getValue().records(held == null ? -1 : held.get("refreshTimestamp").getAsLong())));
        }
        Set<String> keysKnown = new HashSet<>();
        for (String siip : known) {
            if (store.siips.containsKey(siip)) {
                keysKnown.add(store.siips.get(siip));
            }
        }
        for (Map.Entry<String, JsonObject> item : store.items.entrySet()) {
            JsonObject value = item.getValue();
            if (!known.contains(value.get("siip").getAsString())) {
                JsonObject header = item(version, keysKnown.contains(item.getKey()) ? "update" : "add", item.getKey());
                String content = value.get("content").getAsString();
                header.addProperty("siip", value.get("siip").getAsString());
                header.addProperty("dataLength", String.valueOf(content.length()));
                if (version >= 4 && value.has("file")) {
                    String file = value.get("file").getAsString();
                    header.addProperty("fileSize", file.length());
                    header.addProperty("fileExtension", value.get("fileExtension").getAsString());
                    content += file;
                }
                parts.add(new Part(header, content));
            }
        }
        for (String key : keysKnown) {
            if (!store.items.containsKey(key)) {
                JsonObject header = item(version, "remove", key);
                header.addProperty("dataLength", "0");
                parts.add(new Part(header, ""));
            }
        }
        JsonObject command = command(full ? "fullSyncCommand" : "deltaSyncCommand");
        command.addProperty("numberOfItems", parts.size());
        if (full) {
            command.addProperty("accessGroupVersionTimestamp", now);
        }
        if (version == 2) {
            command.addProperty("serverVersionTimestamp", now);
        }
        answer.add(new Part(command, ""));
        return parts;
    }

    private static JsonObject item(int version, String operation, String key) {
        JsonObject header = command("synchronizationItem");
        header.addProperty("operation", operation);
        header.addProperty(version >= 4 ? "type" : "category", key.substring(0, key.indexOf('\n')));
        header.addProperty(version >= 4 ? "handle" : "key", key.substring(key.indexOf('\n') + 1));
        return header;
    }

    private static JsonObject command(String type) {
        JsonObject command = new JsonObject();
        command.addProperty("responsePartType", type);
        return command;
    }

    /**
     * A response part: its header, written after the header's length, then what follows it.
     */
    private static final class Part {

        final JsonObject header;
        final String content;

        Part(JsonObject header, String content) {
            this.header = header;
            this.content = content;
        }

        @Override
        public String toString() {
            String text = header.toString();
            return text.length() + text + content;
        }
    }

    /**
     * Keeps a file's bytes by its reference, appended at the offset, which must be the length held
     * (else 422 with bytes-received). What arrived of a cut request is kept.
     */
    private void binary(HttpExchange exchange) throws IOException {
        if (logins.user(exchange) == null) {
            send(exchange, 401, "");
            return;
        }
        String reference = exchange.getRequestHeaders().getFirst("File-Reference-Id");
        ByteArrayOutputStream held = files.computeIfAbsent(reference, name -> new ByteArrayOutputStream());
        synchronized (held) {
            if (Long.parseLong(exchange.getRequestHeaders().getFirst("Offset")) != held.size()) {
                exchange.getResponseHeaders().set("bytes-received", String.valueOf(held.size()));
                send(exchange, 422, "");
                return;
            }
            byte[] buffer = new byte[8192];
            int count;
            try {
                while ((count = exchange.getRequestBody().read(buffer)) > 0) {
                    held.write(buffer, 0, count);
                }
            } catch (IOException e) {
                exchange.close();
                return;
            }
        }
        send(exchange, 200, "");
    }

    private void analytics(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonArray array = JsonParser.parseString(URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8")).getAsJsonArray();
            for (JsonElement logbook : array) {
                logbooks.add(logbook.toString());
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "");
            return;
        }
        send(exchange, 200, "");
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }

    /**
     * A user's items, by type and handle, with every siip given out; custom tables; actions.
     */
    private final class Store {

        final Map<String, JsonObject> items = new LinkedHashMap<>();
        final Map<String, String> siips = new ConcurrentHashMap<>();
        final Map<String, Table> tables = new LinkedHashMap<>();
        final List<JsonElement> actions = new ArrayList<>();

        Store(JsonObject seed) {
            for (JsonElement item : seed.getAsJsonArray("items")) {
                JsonObject value = item.getAsJsonObject();
                write(value.get("type").getAsString(), value.get("handle").getAsString(), value.get("content").getAsString(), null);
            }
            for (Map.Entry<String, JsonElement> table : seed.getAsJsonObject("tables").entrySet()) {
                Table held = new Table(table.getValue().getAsJsonObject().getAsJsonArray("columns"));
                for (JsonElement row : table.getValue().getAsJsonObject().getAsJsonArray("rows")) {
                    List<String> values = new ArrayList<>();
                    for (JsonElement value : row.getAsJsonArray()) {
                        values.add(value.isJsonNull() ? null : value.getAsString());
                    }
                    held.put(held.key(values), values, now());
                }
                tables.put(table.getKey(), held);
            }
        }

        void write(String type, String handle, String content, String reference) {
            String key = type + "\n" + handle;
            JsonObject item = new JsonObject();
            item.addProperty("content", content);
            String siip = "siip" + (++siipCount);
            item.addProperty("siip", siip);
            for (Map.Entry<String, ByteArrayOutputStream> file : files.entrySet()) {
                if (reference != null && file.getKey().split("\\.")[0].equals(reference)) {
                    item.addProperty("file", Base64.getEncoder().encodeToString(file.getValue().toByteArray()));
                    item.addProperty("fileExtension", file.getKey().contains(".") ? file.getKey().substring(file.getKey().indexOf('.') + 1) : "");
                }
            }
            items.put(key, item);
            siips.put(siip, key);
        }
    }

    /**
     * A custom table: its columns, its key columns, and its rows by key with the time each
     * changed or went.
     */
    private static final class Table {

        final JsonArray columns;
        final List<Integer> keys = new ArrayList<>();
        final Map<String, List<String>> rows = new LinkedHashMap<>();
        final Map<String, Long> changed = new LinkedHashMap<>();

        Table(JsonArray columns) {
            this.columns = columns;
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).getAsJsonObject().get("isKey").getAsBoolean()) {
                    keys.add(i);
                }
            }
        }

        String key(List<String> values) {
            StringBuilder key = new StringBuilder();
            for (int index : keys) {
                key.append(values.get(index)).append('\n');
            }
            return key.toString();
        }

        void put(String key, List<String> values, long time) {
            rows.put(key, values);
            changed.put(key, time);
        }

        /**
         * The rows changed since a time as U records (all columns) and D records (key columns),
         * all live rows for -1; T ends them.
         */
        String records(long since) {
            StringBuilder records = new StringBuilder();
            for (Map.Entry<String, List<String>> row : rows.entrySet()) {
                if (changed.get(row.getKey()) <= since || since < 0 && row.getValue() == null) {
                    continue;
                }
                List<String> values = row.getValue();
                records.append(values == null ? 'D' : 'U');
                if (values == null) {
                    for (String key : row.getKey().split("\n")) {
                        records.append(key.length()).append(':').append(key);
                    }
                } else {
                    for (String value : values) {
                        records.append(value == null ? 0 : value.length()).append(':').append(value == null ? "" : value);
                    }
                }
            }
            return records.append('T').toString();
        }
    }
}
