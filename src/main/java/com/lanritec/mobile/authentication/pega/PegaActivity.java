package com.lanritec.mobile.authentication.pega;

/**
 * The server activities the authenticator asks for, under the names sent as pyActivity.
 */
public enum PegaActivity {
    GET_MOBILE_APP_CONFIGURATION("GetMobileAppConfiguration"),
    CHANGE_PASSWORD("ChangePassword"),
    LOG_OFF("LogOff");

    private final String name;

    PegaActivity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The activity the page names as loginActivity, by either of its names; the configuration
     * activity when it names none.
     */
    public static PegaActivity parseLoginActivity(Object loginActivity) {
        for (PegaActivity activity : values()) {
            // Matches either the constant's name, such as LOG_OFF, or the server name, such as
            // LogOff, with case as given. Null or an unknown value falls through to the
            // configuration activity.
            if (activity.name().equals(loginActivity) || activity.name.equals(loginActivity)) {
                return activity;
            }
        }
        return GET_MOBILE_APP_CONFIGURATION;
    }
}
