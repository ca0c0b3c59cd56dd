/*
 * Converts bridge messages between JSON text and Java values and also supplies the page-side codec
 * script. decodeMessage parses an inbound call with Gson and turns its data into plain Java
 * collections. encodeMessage builds the outbound object with org.json and wraps the data
 * recursively so that numbers keep their JSON type.
 */
package com.lanritec.mobile.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lanritec.mobile.plugin.JavaScriptAppender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes the bridge's messages as JSON. A page call is {callbackId, plugin, method, data}; its data
 * decodes to Map, List, BigDecimal, String, Boolean or null. A message to the page is
 * {destination, method, data, initializing}.
 */
class MessageCodec {

	private MessageCodec() {
	}

	/**
	 * A missing or null callbackId becomes 0. A missing plugin or method makes json.get return
	 * null, so the call fails; text that is not a JSON object throws from getAsJsonObject.
	 */
	static InboundMessage decodeMessage(String message) {
		JsonObject json = JsonParser.parseString(message).getAsJsonObject();
		InboundMessage inbound = new InboundMessage();
		inbound.callbackId = json.has("callbackId") && !json.get("callbackId").isJsonNull() ? json.get("callbackId").getAsLong() : 0;
		inbound.clazz = json.get("plugin").getAsString();
		inbound.method = json.get("method").getAsString();
		inbound.data = toJava(json.get("data"));
		return inbound;
	}

	/**
	 * Works recursively, and objects keep their key order through LinkedHashMap. Numbers become a
	 * BigDecimal built from their text, so {"n":[1.50,true,"x"]} decodes to a map whose list holds
	 * 1.50 with scale 2, Boolean true and "x".
	 */
	private static Object toJava(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (element.isJsonObject()) {
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				map.put(entry.getKey(), toJava(entry.getValue()));
			}
			return map;
		}
		if (element.isJsonArray()) {
			List<Object> list = new ArrayList<>();
			for (JsonElement item : (JsonArray) element) {
				list.add(toJava(item));
			}
			return list;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isNumber()) {
			return primitive.getAsBigDecimal();
		}
		return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
	}

	static String encodeMessage(String destination, String method, Object data, boolean initializing) {
		try {
			JSONObject json = new JSONObject();
			json.put("destination", destination);
			json.put("method", method);
			Object wrapped = wrap(data);
			// JSONObject.put with a null value removes the key, so a null payload is written as
			// JSONObject.NULL to keep "data":null in the message.
			json.put("data", wrapped == null ? JSONObject.NULL : wrapped);
			json.put("initializing", initializing);
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException("Cannot encode message for " + destination, e);
		}
	}

	/**
	 * As JSONObject.wrap, which sends a java.math number as its text, but numbers stay numbers, in
	 * maps and lists too.
	 */
	private static Object wrap(Object data) throws JSONException {
		if (data instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
				// Keys pass through String.valueOf, so an Integer key 1 becomes "1" and a null key
				// becomes "null".
				object.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
			}
			return object;
		}
		if (data instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) data) {
				array.put(wrap(item));
			}
			return array;
		}
		return data instanceof Number ? data : JSONObject.wrap(data);
	}

	/**
	 * Page-side counterpart of the Java codec. encode always sets data and turns undefined into
	 * null, because JSON.stringify drops undefined properties; decode is plain JSON.parse.
	 */
	static void getJavascriptImplementation(JavaScriptAppender appender) {
		appender.appendString("var codec = {\n"
				+ "  encode: function (callbackId, plugin, method, data) {\n"
				+ "    return JSON.stringify({callbackId: callbackId, plugin: plugin, method: method, data: data === undefined ? null : data});\n"
				+ "  },\n"
				+ "  decode: function (message) { return JSON.parse(message); }\n"
				+ "};\n", false);
	}
}
