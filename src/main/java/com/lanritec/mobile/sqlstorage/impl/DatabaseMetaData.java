package com.lanritec.mobile.sqlstorage.impl;

import com.lanritec.commontools.androidlogger.ALog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds the database name, version, app identifier and user identifier provided by the client
 * during the initialization stage of the database.
 */
public class DatabaseMetaData {

    private static String TAG = "EncryptedDBRequest";

    /**
     * the database name as provided by the client
     */
    public String name;

    /**
     * the database version as provided by the client. An empty string is the default value,
     * meaning the lack of version attribute in the database creation call.
     */
    public String version;

    /**
     * the identifier of the application the database belongs to
     */
    public String appIdentifier;

    public String userIdentifier;

    /**
     * This method checks for equality of 2 strings. If both the strings are `null`, then it returns `true`
     *
     * @param s1
     * @param s2
     * @return true if both the input strings are equal
     *         false, otherwise
     */
    private static boolean equalString(String s1, String s2)
    {
        if(s1 == null && s2 == null)
        {
            return true;
        }
        if(s1 == null || s2 == null)
        {
            return false;
        }
        return s1.equals(s2);
    }

    /**
     * Static factory method to create {@link DatabaseMetaData} from a serialized JSON object as provided
     * by the Javascript layer.
     *
     * @param obj JSON object representing the request made by the Javascript layer
     * @return the newly created request instance, or {@code null} if name or version is missing
     */
    public static DatabaseMetaData fromJSONObject(JSONObject obj)
    {
        DatabaseMetaData request = null;

        // A null fallback lets a missing key be told apart from an empty string.
        String name = obj.optString("name", null);
        String version = obj.optString("version", null);

        // A missing name or version yields null instead of an instance, so callers must check the
        // result.
        if(name == null ||  version == null)
        {
            ALog.w(TAG, "Cannot create request object from JSON format.");
        }
        else
        {
            String appIdentifier = obj.optString("appIdentifier", null);
            String userIdentifier = obj.optString("userIdentifier", null);
            request = new DatabaseMetaData(name, version, appIdentifier, userIdentifier);
        }

        return request;
    }

    /**
     * Constructor for the class. Also sets the default version (empty string) if `version` param
     * is passed as `null`.
     *
     * @param name          the name of database
     * @param version       the version of database
     * @param appIdentifier the identifier for bundle
     * @param userIdentifier    dynamic user identifier
     */
    public DatabaseMetaData(String name, String version, String appIdentifier, String userIdentifier) {
        this.name = name;
        // A null version becomes "", so equals and hashCode see a missing version and an empty one
        // as the same.
        this.version = version == null ? "" : version;
        this.appIdentifier = appIdentifier;
        this.userIdentifier = userIdentifier;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object != null) {
            if (object == this) {
                result = true;
            } else if (object instanceof DatabaseMetaData) {
                DatabaseMetaData other = (DatabaseMetaData) object;
                // All four fields take part, so two requests differing only by version are
                // different set entries.
                if (DatabaseMetaData.equalString(this.name, other.name)
                    && equalString(this.version, other.version)
                    && equalString(this.appIdentifier, other.appIdentifier)
                    && equalString(this.userIdentifier, other.userIdentifier)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Indicates whether some other {@link DatabaseMetaData} is "equal to" this one ignoring the version.
     *
     * @param metaData
     * @return `true` if name, app identifier and user identifier match, otherwise `false`.
     */
    public boolean equalsIgnoringVersion(DatabaseMetaData metaData) {

        boolean result = false;
        if (metaData != null) {
            if (metaData == this) {
                result = true;
            } else {
                if (equalString(this.name, metaData.name)
                    && equalString(this.appIdentifier, metaData.appIdentifier)
                    && equalString(this.userIdentifier, metaData.userIdentifier)) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {

        // Null fields add nothing, so the hash stays consistent with equals, which treats two
        // nulls as equal.
        int result = 13;
        if (name != null) {
            result += 7 * (name.hashCode());
        }
        if (version != null) {
            result += 13 * (version.hashCode());
        }
        if (appIdentifier != null) {
            result += 3 * (appIdentifier.hashCode());
        }
        if (userIdentifier != null) {
            result += 5 * (userIdentifier.hashCode());
        }
        return result;
    }

    /**
     * Serializes this object to the JSON format used by the Javascript layer.
     *
     * @return the newly constructed JSON representation of this request
     */
    public JSONObject toJSONObject()
    {
        JSONObject ret = new JSONObject();
        try
        {
            // Name is written even when null; the optional identifiers are left out when null so
            // they read back as null.
            ret.put("name", name);
            ret.put("version", version);
            if (appIdentifier != null) {
                ret.put("appIdentifier", appIdentifier);
            }
            if (userIdentifier != null) {
                ret.put("userIdentifier", userIdentifier);
            }
        } catch (JSONException je) {
            // On failure null is returned, and callers that put the result into an array get a
            // null element.
            ret = null;
            ALog.e(TAG, "Problem while converting request object into JSON format : " + je);
        }
        return ret;
    }

}
