package com.lanritec.mobile.prpcclientstore.httpstoreandforward.data;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpcclientstore.ErrorCode;
import com.lanritec.mobile.prpcclientstore.PRPCClientStoreException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single store-and-forward entry: metadata and data are both JSON object text, checked once in
 * the constructor and then kept as given.
 */
public class Action {
    private String metadata;
    private String data;
    private Boolean isNegligible;
    private Boolean isLax;
    private Boolean isSilent;

    /**
     * Constructs single action within store and forward data file. The action requires a parameter,
     * string representation of a JSON metadata and data fields.
     *
     * <br><br>Example of correct metadata JSON:<br><br>
     * <pre>
     * <code>
     * {
     *   "url":"https://www.google.com/search",
     *   "method":"GET",
     *   "headers": [
     *        {
     *            "Content-Type": "application\/json"
     *        },
     *        {
     *            "User-agent": "Chrome"
     *        }
     *   ],
     *   "guid":"a09d02a9-1ecd-4124-8c09-15c156edfb00_REQA-WELL-WORK-8",
     *   "type":"json",
     *   "isMultipart":false,
     *   "isSilent":false,
     *   "prunes":"",
     *   "relatedActionId":"",
     *   "mandatoryPrerequisites":"Intake,DataSync",
     *   "userQsuccessMessage":"Offline Store and Forward Action Success",
     *   "pzInsName":"Local_31615ac3-0556-41a1-b6d3-22ca60ba086b",
     *   "slaBreachBefore":"2018-03-01T09:56:40.000Z GMT",
     *   "slaWarningBefore":"2018-03-01T09:22:40.000Z GMT",
     *   "isUnique":true
     * }
     * </code>
     * </pre>
     *
     * @param metadata string representation of a JSON metadata
     * @param data     data as a JSON object
     *
     * @throws PRPCClientStoreException if metadata or data are not valid
     */
    public Action(String metadata, final String data) throws PRPCClientStoreException {
        if (metadata == null)
            throw new PRPCClientStoreException(ErrorCode.ILLEGAL_ARGUMENTS.ordinal(), "metadata must not be null.");
        try {
            //noinspection unused
            final JSONObject unused = new JSONObject(metadata);
        } catch (JSONException e) {
            ALog.e("Action", e.getMessage(), e);
            // Only JSONException is caught here; a JSON array or plain value as text fails too,
            // since the text must be an object.
            throw new PRPCClientStoreException(ErrorCode.ILLEGAL_ARGUMENTS.ordinal(), "metadata must be valid JSON.");
        }

        // Metadata is checked before data, so when both are bad the metadata error is the one
        // thrown.
        if (data == null)
            throw new PRPCClientStoreException(ErrorCode.ILLEGAL_ARGUMENTS.ordinal(), "data must not be null.");
        try {
            //noinspection unused
            final JSONObject unused = new JSONObject(data);
        } catch (JSONException e) {
            ALog.e("Action", e.getMessage(), e);
            throw new PRPCClientStoreException(ErrorCode.ILLEGAL_ARGUMENTS.ordinal(), "data must be valid JSON.");
        }

        // Fields are set only after both checks pass, so an Action never holds invalid text.
        this.metadata = metadata;
        this.data = data;
    }

    /**
     * Constructs single action within store and forward data file. The action requires a parameter,
     * string representation of a JSON metadata and data fields.
     *
     * <br><br>Example of correct metadata JSON:<br><br>
     * <pre>
     * <code>
     * {
     *   "url":"https://www.google.com/search",
     *   "method":"GET",
     *   "headers": [
     *        {
     *            "Content-Type": "application\/json"
     *        },
     *        {
     *            "User-agent": "Chrome"
     *        }
     *   ],
     *   "guid":"a09d02a9-1ecd-4124-8c09-15c156edfb00_REQA-WELL-WORK-8",
     *   "type":"json",
     *   "isMultipart":false,
     *   "isSilent":false,
     *   "prunes":"",
     *   "relatedActionId":"",
     *   "mandatoryPrerequisites":"Intake,DataSync",
     *   "userQsuccessMessage":"Offline Store and Forward Action Success",
     *   "pzInsName":"Local_31615ac3-0556-41a1-b6d3-22ca60ba086b",
     *   "slaBreachBefore":"2018-03-01T09:56:40.000Z GMT",
     *   "slaWarningBefore":"2018-03-01T09:22:40.000Z GMT",
     *   "isUnique":true
     * }
     * </code>
     * </pre>
     * <p>
     * Following parameters are optional, as they are not part of the saf data json format. Be aware
     * that these are not part of getData or getMetadata, these are handled separately and in
     * addition to.
     *
     * @param metadata     string representation of a JSON metadata
     * @param data         data as a JSON object
     * @param isNegligible If true, this action can be removed from any queue to free up space on the
     *                     device
     * @param isLax        If true, this action can be left in a queue to fail and will not crash the
     *                     app.
     * @param isSilent     If true, this action does not require user intervention in case of failure
     *
     * @throws PRPCClientStoreException if metadata or data are not valid
     */
    public Action(String metadata, String data, Boolean isNegligible, Boolean isLax, Boolean isSilent) throws PRPCClientStoreException {
        // The three flags stay null under the two-argument constructor, so callers of the getters
        // must allow for null.
        this(metadata, data);
        this.isNegligible = isNegligible;
        this.isLax = isLax;
        this.isSilent = isSilent;
    }

    /**
     * Returns data string associated with this action
     *
     * @return data JSON string
     */
    public String getData() {
        return data;
    }

    /**
     * Returns metadata string associated with this action
     *
     * @return metadata JSON string
     */
    public String getMetadata() {
        return metadata;
    }

    /**
     * Returns the isLax value this action was created with.
     */
    public Boolean isLax() {
        return isLax;
    }

    /**
     * Returns the isNegligible value this action was created with.
     */
    public Boolean isNegligible() {
        return isNegligible;
    }

    /**
     * Returns the isSilent value this action was created with.
     */
    public Boolean isSilent() {
        return isSilent;
    }
}
