/*
 * Turns the next response part of the chunked stream into a ResponsePart. readResponsePart reads
 * the header length and the header JSON through BufferedChunkReader, then createResponsePart picks
 * a concrete class from the responsePartType field and the protocol version. Low-level outcomes
 * map to three exception types: interrupted reads become ProcessingInterruptedException, broken
 * streams become ConnectionException, and bad sizes, bad JSON or unknown types become
 * ResponseException. A clean end of stream yields null.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.control;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingInterruptedException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.BatchCUDResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.CreateTableResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.DeltaSyncCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.FullSyncCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.HandleServerFailureCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.ResetCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.ResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.ScheduleCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.SynchronizationItem;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.TruncateTableResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2.BatchCUDV2ResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2.DeltaSyncV2Command;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2.FullSyncV2Command;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v4.SynchronizationItemV4;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ConnectionException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ResponseException;

import java.io.InterruptedIOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncServletResponsePartParser {

    private DataSyncServletResponsePartParser() {
    }

    /**
     * Type names are matched exactly and case-sensitively, and "TruncateTable" is capitalized
     * unlike the others. Only version 2 selects the V2 classes for delta sync, full sync and
     * batchCUD, and every other version uses the base classes. synchronizationItem switches to the
     * V4 class for any version from 4 up. A JSONException thrown by any constructor is rewrapped
     * with the whole JSON text.
     */
    public static ResponsePart createResponsePart(JSONObject json, int protocolVersion) throws ResponseException {
        ResponsePart responsePart = null;
        try {
            switch (getTypeName(json)) {
                case "deltaSyncCommand":
                    if (protocolVersion == 2)
                        responsePart = new DeltaSyncV2Command(json);
                    else
                        responsePart = new DeltaSyncCommand(json);
                    break;
                case "fullSyncCommand":
                    if (protocolVersion == 2)
                        responsePart = new FullSyncV2Command(json);
                    else
                        responsePart = new FullSyncCommand(json);
                    break;
                case "resetCommand":
                    responsePart = new ResetCommand();
                    break;
                case "scheduleCommand":
                    responsePart = new ScheduleCommand(json);
                    break;
                case "handleServerFailureCommand":
                    responsePart = new HandleServerFailureCommand(json);
                    break;
                case "synchronizationItem":
                    if (protocolVersion >= 4)
                        responsePart = new SynchronizationItemV4(json);
                    else
                        responsePart = new SynchronizationItem(json);
                    break;
                case "createTable":
                    responsePart = new CreateTableResponsePart(json);
                    break;
                case "batchCUD":
                    if (protocolVersion == 2)
                        responsePart = new BatchCUDV2ResponsePart(json);
                    else
                        responsePart = new BatchCUDResponsePart(json);
                    break;
                case "TruncateTable":
                    responsePart = new TruncateTableResponsePart(json);
                    break;
                default:
                    // getTypeName is called again only to build the message, since it already
                    // succeeded in the switch.
                    throw new ResponseException("Could not create response part. Unknown type: " + getTypeName(json));
            }
        } catch (JSONException e) {
            throw new ResponseException("Could not create response part. Failed to parse resposne part header JSON" + json.toString(), e);
        }
        return responsePart;
    }

    /**
     * A missing key becomes a ResponseException, and so does an empty value, so a returned name is
     * never empty.
     */
    private static String getTypeName(JSONObject json) throws ResponseException {
        String ans;
        try {
            ans = json.getString("responsePartType");
        } catch (JSONException e) {
            throw new ResponseException("Could not create command. Json command type not defined.", e);
        }
        if (ans == null || ans.length() == 0) {
            throw new ResponseException("Could not create command. Empty command type.");
        }
        return ans;
    }

    /**
     * The size prefix ends at '{', which readSizeInfo pushes back, so the declared length covers
     * the JSON from its opening brace. For example, "7{"a":1}" declares 7 and reads the 7-char
     * object {"a":1}.
     */
    public static ResponsePart readResponsePart(BufferedChunkReader reader, int protocolVersion) throws ProcessingInterruptedException, ConnectionException, ResponseException {
        ResponsePart responsePart = null;
        try {
            String responsePartHeaderBlock = "";
            int expectedBlockLen = reader.readSizeInfo(false);
            // A -1 from a broken reader means an IOException occurred while reading the size.
            // Without the broken flag, -1 is a normal end of stream and the method returns null.
            if (expectedBlockLen == -1) {
                if (reader.isBroken())
                    throw new ConnectionException("Unexpected chunk protocol end.");
            } else if (expectedBlockLen == 0) {
                throw new ResponseException("Unexpected response part header size (0). Possible stream corruption.");
            } else if (expectedBlockLen > 1024 * 1024) {
                throw new ResponseException("Unexpected response part header size. It is limited to " + 1024 * 1024 + " characters. The declared size is " + expectedBlockLen + ". Possible stream corruption.");
            } else {
                // A block cut short by an early end of stream does not set broken, so it reaches
                // the JSON parse and fails there as a ResponseException.
                responsePartHeaderBlock = reader.readBlock(expectedBlockLen);
                if (reader.isBroken())
                    throw new ConnectionException("Unexpected chunk protocol end. Json command not complete.");
                responsePart = createResponsePart(new JSONObject(responsePartHeaderBlock), protocolVersion);
            }
        } catch (InterruptedIOException iioException) {
            throw new ProcessingInterruptedException(iioException);
        } catch (IllegalArgumentException e) {
            // readSizeInfo throws IllegalArgumentException for a non-digit before the delimiter or
            // for a size above Integer.MAX_VALUE.
            throw new ResponseException("Failed to read command length", e);
        } catch (JSONException e) {
            throw new ResponseException("Could not parse json command.", e);
        }
        return responsePart;
    }

}
