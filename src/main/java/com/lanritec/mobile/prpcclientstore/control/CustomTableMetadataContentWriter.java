/*
 * Renders a list of custom-table metadata as one JSON object keyed by table name, each value
 * holding refreshTimestamp and a ctip string. The text is assembled by hand through the encoder;
 * JSONObject is used only to build a fallback ctip for entries that have none.
 */
package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.JSONRenderingException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ContentWriter;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.SinkContentEncoder;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.CustomTableMetadata;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CustomTableMetadataContentWriter extends ContentWriter {
	
	private List<CustomTableMetadata> customTableMetadatas;

	public CustomTableMetadataContentWriter(List<CustomTableMetadata> customTableMetadatas) {
		this.customTableMetadatas = customTableMetadatas;
	}

	/**
	 * Builds the fallback ctip, storing the timestamp as a string: 42 becomes
	 * {"refreshTimestamp":"42"}. JSON errors are wrapped as JSONRenderingException.
	 */
	private String createFallbackCTIP(long refreshTimestamp) throws JSONRenderingException {
		String ctip = "";
		try {
			JSONObject ctipObj = new JSONObject();
			ctipObj.put("refreshTimestamp", String.valueOf(refreshTimestamp));
			ctip = ctipObj.toString();
		} catch (JSONException e) {
			throw new JSONRenderingException("CTIP fallback creation error", e);
		}
		return ctip;
	}
		
	private String prepareCTIP(CustomTableMetadata metadata) throws JSONRenderingException {
		return metadata.getCTIP() == null ? createFallbackCTIP(metadata.getRefreshTimestamp()) : metadata.getCTIP();
	}
	
	private void writeItem(SinkContentEncoder writer, CustomTableMetadata metadata) throws JSONRenderingException,
	UnsupportedEncodingException {
		writer.writeUtf8("\"");
		// The table name goes between the quotes as is, without escapeString, unlike the ctip
		// below.
		writer.writeUtf8(metadata.getTableName());
		writer.writeUtf8("\" : ");
		
		writer.writeUtf8("{");
		
		writer.writeUtf8("\"refreshTimestamp\" : ");
		// Written as a bare number, so unlike in the fallback ctip it is not quoted.
		writer.writeUtf8(String.valueOf(metadata.getRefreshTimestamp()));
		
		writer.writeUtf8(",");
		
		writer.writeUtf8("\"ctip\" : ");
		writer.writeUtf8(escapeString(prepareCTIP(metadata)));
		
		writer.writeUtf8("}");
	}
	
	@Override
	public void writeItems(SinkContentEncoder writer) throws JSONRenderingException, UnsupportedEncodingException {

        writer.writeUtf8("{");
		// A comma follows every entry except the last, so two tables give {"a" : {...},"b" :
		// {...}} and an empty list gives {}.
		for(int i = 0; i < customTableMetadatas.size(); i++) {
			writeItem(writer, customTableMetadatas.get(i));			
			if (i < customTableMetadatas.size() - 1) {
                writer.writeUtf8(",");
			}
		}
		writer.writeUtf8("}");
	}
}
