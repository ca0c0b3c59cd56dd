package com.lanritec.mobile.prpclocationrecorder.common.tracker;

import com.lanritec.mobile.prpclocationrecorder.background.tracker.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracker instance description.
 */
public class TrackerDescription {

    /**
     * The stored time is the stop time from persistence despite the field and getter name.
     */
    private final Configuration configuration;

    private final long startTime;

    private final Tracker.Status status;

    private final String trackerId;

    /**
     * Instantiates the description from parameters.
     *
     * @param configuration The configuration.
     * @param status        The status.
     * @param trackerId     Unique Id of the tracker instance.
     */
    public TrackerDescription(
            final Configuration configuration,
            final Tracker.Status status,
            final String trackerId) {
        // Zero stands for no stop time recorded.
        this(configuration, status, trackerId, 0);
    }

    /**
     * Instantiates the description from parameters.
     *
     * @param configuration The configuration.
     * @param status        The status.
     * @param trackerId     Unique Id of the tracker instance.
     * @param stopTime      Time of stopping of the tracker instance.
     */
    public TrackerDescription(
            final Configuration configuration,
            final Tracker.Status status,
            final String trackerId,
            final long stopTime) {
        this.configuration = configuration;
        this.status = status;
        this.trackerId = trackerId;
        // The stop time is kept in the start time field, and TrackerStore writes it back to the
        // StopTime column.
        this.startTime = stopTime;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public Tracker.Status getStatus() {
        return status;
    }

    public String getTrackerId() {
        return trackerId;
    }

    /**
     * Serializes the tracker to map of values as expected by the bridge.
     *
     * @return
     */
    public Map<String, Object> toBridgeFormat() {
        // Only status and configuration are exposed to the bridge; the id and time stay local.
        Map<String, Object> map = new HashMap<>();
        // The status is sent by its string form, whereas storage uses its integer code.
        map.put("status", status.toString());
        map.put("configuration", configuration.toBridgeFormat());
        return map;
    }
}
