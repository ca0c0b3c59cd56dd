/*
 * Streams queued action items as a JSON array. writeItems fetches the locked ids from storage,
 * writeBatch loads each item by id, and writeItem renders it in the layout chosen by protocol
 * version. From version 2 that is the item's metadata object with its data added; from version 4
 * that object is wrapped under "content" with an optional file reference. Storage and JSON errors
 * are logged and rethrown as JSONRenderingException.
 */
package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.JSONRenderingException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ContentWriter;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.SinkContentEncoder;
import com.lanritec.mobile.prpcclientstore.httpstoreandforward.data.Item;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class ForwardActionsContentWriter extends ContentWriter {

	private final IStorageService storageService;
	private final int protocolVersion;

	private static final String TAG = ForwardActionsContentWriter.class.getName();

	public ForwardActionsContentWriter(IStorageService storageService, int protocolVersion) {

		this.storageService = storageService;
		this.protocolVersion = protocolVersion;
	}

	/**
	 * Items are loaded one at a time and separated by commas; an empty id array writes nothing, so
	 * the output becomes [].
	 */
	private void writeBatch(SinkContentEncoder writer, int batch[]) throws SQLStorageException,
			UnsupportedEncodingException, JSONException {

		for (int i = 0; i < batch.length; i++) {
			Item actionItem = storageService.getActionItem(batch[i]);
			writeItem(writer, actionItem);

			if (i < batch.length - 1) {
				writer.writeUtf8(",");
			}
		}
	}

	private void writeItem(SinkContentEncoder writer, Item item) throws UnsupportedEncodingException, JSONException {
		// Below version 2 an IllegalArgumentException is thrown; it is unchecked, so it passes
		// through the catch in writeItems unwrapped.
		if (protocolVersion >= 4) {
			writeItemV4(writer, item);
		} else if (protocolVersion >= 2) {
			writeItemV2(writer, item);
		} else {
			throw new IllegalArgumentException("Unsupported protocol version \"" + protocolVersion + "\"");
		}
	}

	private void writeItemV2(SinkContentEncoder writer, Item item) throws UnsupportedEncodingException, JSONException {
		// Parsed only to check for a "data" key; invalid metadata throws JSONException before
		// anything of this item is written. The metadata must be an object ending in a closing
		// brace.
		JSONObject mParsed = new JSONObject(item.getMetadata());
		// metadata without its closing brace, so "data" can be appended
		String content = item.getMetadata().substring(0, item.getMetadata().lastIndexOf('}'));
		writer.writeUtf8(content);
		// Data is appended only when the metadata lacks it: metadata {"a":1} with data [2] gives
		// {"a":1, "data": [2]}. If "data" is already present, the stored data is ignored.
		if (!mParsed.has("data")) {
			writer.writeUtf8(", \"data\": ");
			writer.writeUtf8(item.getData());
		}
		writer.writeUtf8("}");
	}

	private void writeItemV4(SinkContentEncoder writer, Item item) throws UnsupportedEncodingException, JSONException {
		writer.writeUtf8("{ \"content\": ");
		writeItemV2(writer, item);
		String fileReferenceId = item.getFileReferenceId();
		if (fileReferenceId != null) {
			// The id is cut at its first dot unless the dot is at index 0 or absent: "abc.jpg"
			// becomes "abc", while "abc" and ".x" stay whole.
			int dotIndex = fileReferenceId.indexOf('.');
			writer.writeUtf8(",");
			writer.writeUtf8("\"reference\":{ \"filereferenceid\":\"");
			writer.writeUtf8(dotIndex > 0 ? fileReferenceId.substring(0, dotIndex) : fileReferenceId);
			writer.writeUtf8("\"}");
		}
		writer.writeUtf8("}");
	}

	@Override
	public void writeItems(SinkContentEncoder writer) throws JSONRenderingException, UnsupportedEncodingException {
		try {
			// Ids are read before the opening bracket, so a failure in this call writes nothing; a
			// later failure may leave a partial array on the writer.
			int batch[] = storageService.getLockedIds();

			writer.writeUtf8("[");
			writeBatch(writer, batch);
			writer.writeUtf8("]");

		} catch (SQLStorageException | JSONException e) {
			ALog.d(TAG, "Cannot read actions", e);
			throw new JSONRenderingException("Cannot read actions", e);
		}
	}
}
