package com.lanritec.mobile.prpcanalytics;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * What the page configures analytics with: the address logbooks go to, the application and user
 * they are written for, how often (seconds) the sender sends them, and each logbook's own settings.
 */
public class PRPCAnalyticsConfiguration {

    private final String url;
    private final String applicationName;
    private final String userID;
    private final long resendingInterval;
    private final JSONObject logbookSpecific;

    public PRPCAnalyticsConfiguration(Map<?, ?> settings) {
        // Absent values are null; a value that is not a String throws ClassCastException.
        url = (String) settings.get("url");
        applicationName = (String) settings.get("applicationName");
        userID = (String) settings.get("userID");
        // Numbers arrive as BigDecimal. Fractions are cut off, so 2.7 becomes 2 seconds. Absent
        // means 0.
        resendingInterval = settings.get("resendingInterval") != null ? ((BigDecimal) settings.get("resendingInterval")).longValue() : 0;
        // An absent map gives an empty object, so getLogbookSpecific returns null for every name
        // instead of failing.
        logbookSpecific = settings.get("logbookSpecific") != null ? new JSONObject((Map<?, ?>) settings.get("logbookSpecific")) : new JSONObject();
    }

    public String getUrl() {
        return url;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getUserID() {
        return userID;
    }

    public long getResendingInterval() {
        return resendingInterval;
    }

    /**
     * A logbook's settings, by its name, or null.
     */
    public JSONObject getLogbookSpecific(String logbookName) {
        return logbookSpecific.optJSONObject(logbookName);
    }
}
