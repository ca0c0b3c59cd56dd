/*
 * Keeps one logbook's events in memory as a JSONArray of {type, timestamp, data} objects, together
 * with its name, application, user and an open flag. logEvent appends to that array, and
 * getEventType and getEventData read only its last element. persistLogbook writes the whole
 * logbook, flag included, as one JSON object to a file in a given directory, and parseLogbookFile
 * rebuilds a logbook from such a file. writePRPCJsonObject streams the same content without the
 * open flag through a Gson JsonWriter. open and close only flip the flag, which reaches disk on
 * the next persist.
 */
package com.lanritec.mobile.prpcanalytics;

import com.google.gson.stream.JsonWriter;
import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.utils.io.IOUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A named list of events for one application and user. It is kept as a JSON file, under its name,
 * while open and once closed, until the sender has sent it.
 */
public class Logbook {

    private static final String TAG = "Logbook";

    private String name;
    private final String applicationName;
    private final String userId;
    private final JSONArray events;
    /**
     * A new logbook starts open; a parsed one takes the stored value instead.
     */
    private boolean open = true;

    public Logbook(String name, String applicationName, String userId) {
        this(name, applicationName, userId, new JSONArray());
    }

    private Logbook(String name, String applicationName, String userId, JSONArray events) {
        this.name = name;
        this.applicationName = applicationName;
        this.userId = userId;
        this.events = events;
    }

    /**
     * The logbook a file holds, or null when it cannot be read.
     */
    public static Logbook parseLogbookFile(File file) {
        try {
            // getString("name"), getJSONArray("events") and getBoolean("open") throw JSONException
            // when their key is missing, so such a file gives null; applicationName and userId
            // fall back to null.
            JSONObject json = new JSONObject(new String(IOUtils.readFile(file), StandardCharsets.UTF_8));
            Logbook logbook = new Logbook(json.getString("name"), json.optString("applicationName", null),
                    json.optString("userId", null), json.getJSONArray("events"));
            // Set after construction, because the constructor leaves every logbook open.
            logbook.open = json.getBoolean("open");
            return logbook;
        } catch (IOException | JSONException e) {
            ALog.w(TAG, "Cannot read logbook " + file, e);
            return null;
        }
    }

    public static void removeLogbookFile(File directory, String name) {
        // The result of delete is ignored, so a missing or undeletable file is not reported.
        new File(directory, name).delete();
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the in-memory name changes; persistLogbook(directory) then writes to a file under the
     * new name and does not touch the file under the old one.
     */
    public void setName(String name) {
        this.name = name;
    }

    public boolean isEmpty() {
        return events.length() == 0;
    }

    public void logEvent(int type, Map<String, Object> data) {
        try {
            // The timestamp is wall-clock milliseconds at the time of the call. If building the
            // event fails, nothing is appended and the error is only logged.
            events.put(new JSONObject().put("type", type).put("timestamp", System.currentTimeMillis())
                    .put("data", new JSONObject(data)));
        } catch (JSONException e) {
            ALog.e(TAG, "Cannot log event " + type, e);
        }
    }

    /**
     * The type of the last event, -1 with none.
     */
    public int getEventType() {
        // With events of types 3 and then 7, this gives 7.
        return isEmpty() ? -1 : events.optJSONObject(events.length() - 1).optInt("type");
    }

    /**
     * The data of the last event.
     */
    public Map<String, Object> getEventData() {
        // A fresh map is returned each time, so changing it does not change the logbook; with no
        // events it stays empty.
        Map<String, Object> data = new HashMap<>();
        if (!isEmpty()) {
            JSONObject json = events.optJSONObject(events.length() - 1).optJSONObject("data");
            // Only top-level keys are copied; nested values stay org.json objects or arrays.
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, json.opt(key));
            }
        }
        return data;
    }

    public void persistLogbook(File directory) {
        // The file is named after the logbook's current name.
        persistLogbook(directory, name);
    }

    public boolean persistLogbook(File directory, String fileName) {
        try {
            // Every call rewrites the whole logbook, all events included. Failure is logged and
            // reported as false, not thrown.
            JSONObject json = new JSONObject().put("name", name).put("applicationName", applicationName)
                    .put("userId", userId).put("open", open).put("events", events);
            IOUtils.writeFile(json.toString().getBytes(StandardCharsets.UTF_8), new File(directory, fileName));
            return true;
        } catch (IOException | JSONException e) {
            ALog.e(TAG, "Cannot store logbook " + fileName, e);
            return false;
        }
    }

    /**
     * What the sender sends of the logbook: {name, applicationName, userId, events [{type,
     * timestamp, data}]}.
     */
    public void writePRPCJsonObject(JsonWriter writer) throws IOException {
        writer.beginObject();
        // The open flag is left out here, unlike in the stored file.
        writer.name("name").value(name);
        writer.name("applicationName").value(applicationName);
        writer.name("userId").value(userId);
        writer.name("events").beginArray();
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            writer.beginObject();
            writer.name("type").value(event.optInt("type"));
            writer.name("timestamp").value(event.optLong("timestamp"));
            // jsonValue embeds the stored data as raw JSON rather than as a quoted string.
            writer.name("data").jsonValue(event.optJSONObject("data").toString());
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }
}
