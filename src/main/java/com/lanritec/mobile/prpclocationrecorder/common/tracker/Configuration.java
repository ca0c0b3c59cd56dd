package com.lanritec.mobile.prpclocationrecorder.common.tracker;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Immutable configuration settings.
 */
public class Configuration {
    private final boolean enableHighAccuracy;

    private final float distanceFilterMeters;

    private final long locationUpdateIntervalSeconds;

    private final String customAttributes;

    private final long workingPeriod;

    /**
     * Instantiates default configuration.
     */
    public Configuration() {
        enableHighAccuracy = true;
        distanceFilterMeters = 5;
        locationUpdateIntervalSeconds = 10;
        customAttributes = "{}";
        workingPeriod = 0;
    }

    /**
     * Instantiates configuration from map of parameters as it comes from the bridge.
     *
     * @param conf Map of key-value pairs.
     */
    public Configuration(final Map<String, Object> conf) {
        // Every key must be present with the expected type, or this throws a cast or null pointer
        // exception; numbers arrive as BigDecimal.
        enableHighAccuracy = (Boolean) conf.get("enableHighAccuracy");
        // Narrowing to float may lose precision, so a round trip through the bridge can change the
        // value slightly.
        distanceFilterMeters = ((BigDecimal) conf.get("distanceFilter")).floatValue();
        // Fractional seconds are truncated, so 10.9 becomes 10.
        locationUpdateIntervalSeconds = ((BigDecimal) conf.get("minimalLocationRetrievalInterval")).longValue();
        customAttributes = (String) conf.get("customAttributes");
        workingPeriod = ((BigDecimal) conf.get("workingPeriod")).longValue();
    }

    /**
     * Instantiates configuration from parameters.
     *
     * @param enableHighAccuracy           Enforces using all the possible sensors.
     * @param distanceFilterMeters         Minimum distance in meters between points.
     * @param locationUpdateIntervalSeconds Minimum time in seconds between points.
     * @param customAttributes             String with serialized JSON object of custom attributes.
     * @param workingPeriod                Period of time in seconds within what the tracking will continue.
     */
    public Configuration(
            final boolean enableHighAccuracy,
            final float distanceFilterMeters,
            final long locationUpdateIntervalSeconds,
            final String customAttributes,
            final long workingPeriod) {
        this.enableHighAccuracy = enableHighAccuracy;
        this.distanceFilterMeters = distanceFilterMeters;
        this.locationUpdateIntervalSeconds = locationUpdateIntervalSeconds;
        this.customAttributes = customAttributes;
        this.workingPeriod = workingPeriod;
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o != null && getClass() == o.getClass()) {
            Configuration that = (Configuration) o;
            // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching
            // the bit-based hash below.
            result = enableHighAccuracy == that.enableHighAccuracy
                    && Float.compare(that.distanceFilterMeters, distanceFilterMeters) == 0
                    && locationUpdateIntervalSeconds == that.locationUpdateIntervalSeconds
                    && workingPeriod == that.workingPeriod
                    && !(customAttributes != null ? !customAttributes.equals(that.customAttributes) : that.customAttributes != null);
        }
        return result;
    }

    /**
     * Gets custom attributes serialized as JSON.
     *
     * @return
     */
    public String getCustomAttributes() {
        return customAttributes;
    }

    /**
     * Gets the minimum distance in meters between points.
     *
     * @return
     */
    public float getDistanceFilterMeters() {
        return distanceFilterMeters;
    }

    /**
     * Gets the minimum time in seconds between points.
     *
     * @return
     */
    public long getLocationUpdateIntervalSeconds() {
        return locationUpdateIntervalSeconds;
    }

    /**
     * Gets the period of time in seconds within what the tracking will continue.
     *
     * @return
     */
    public long getWorkingPeriod() {
        return workingPeriod;
    }

    @Override
    public int hashCode() {
        int result = (enableHighAccuracy ? 1 : 0);
        // Positive zero hashes to 0; negative zero fails the comparison and hashes by its bits,
        // keeping equal objects with equal hashes.
        result = 31 * result + (distanceFilterMeters != +0.0f ? Float.floatToIntBits(distanceFilterMeters) : 0);
        // Folds the high 32 bits into the low ones, as Long.hashCode does.
        result = 31 * result + (int) (locationUpdateIntervalSeconds ^ (locationUpdateIntervalSeconds >>> 32));
        result = 31 * result + (customAttributes != null ? customAttributes.hashCode() : 0);
        result = 31 * result + (int) (workingPeriod ^ (workingPeriod >>> 32));
        return result;
    }

    /**
     * Gets true if enforcing to use all the possible sensors.
     *
     * @return
     */
    public boolean isEnableHighAccuracy() {
        return enableHighAccuracy;
    }

    /**
     * Serializes configuration to map of values as expected by the bridge.
     *
     * @return
     */
    public Map<String, Object> toBridgeFormat() {
        Map<String, Object> map = new HashMap<>();
        map.put("enableHighAccuracy", enableHighAccuracy);
        // The BigDecimal holds the exact binary value of the float, so 0.1f yields a long decimal
        // expansion rather than 0.1.
        map.put("distanceFilter", new BigDecimal(distanceFilterMeters));
        map.put("minimalLocationRetrievalInterval", new BigDecimal(locationUpdateIntervalSeconds));
        map.put("customAttributes", customAttributes);
        map.put("workingPeriod", new BigDecimal(workingPeriod));
        return map;
    }

    @Override
    public String toString() {
        return "Configuration{" +
                "enableHighAccuracy=" + enableHighAccuracy +
                ", distanceFilterMeters=" + distanceFilterMeters +
                ", locationUpdateIntervalSeconds=" + locationUpdateIntervalSeconds +
                ", customAttributes='" + customAttributes + '\'' +
                ", workingPeriod=" + workingPeriod +
                '}';
    }
}
