package com.lanritec.mobile.motion.sensor.activity;

import android.util.SparseArray;

import com.lanritec.mobile.motion.sensor.MotionAttribute;

import java.util.Locale;

/**
 * Contains all motion attributes which can be retrieved from the Activity Recognition API. Note,
 * the SensorType is not meant to be a real SensorType since the data is not being extracted from
 * the hardware sensors directly but rather from the Activity Recognition API as an abstraction of
 * those sensors.
 */
public enum ActivityAttribute implements MotionAttribute {
  // Values are the activity types reported by the Activity Recognition API
  UNKNOWN(4),
  /**
   * The numbers are the activity types reported by the recognition API; each must be unique or the
   * static lookup keeps only the last constant.
   */
  RUNNING(8),
  WALKING(7),
  AUTOMOTIVE(0),
  STILL(3),
  CYCLING(1);

  /**
   * Built once when the class loads; get returns null for any type missing from this table.
   */
  private final static SparseArray<ActivityAttribute> lookup = new SparseArray<>();

  static {
    for (ActivityAttribute s : ActivityAttribute.values()) {
      // Keyed by the API activity type, so incoming detections map straight to an attribute.
      lookup.put(s.getSensorType(), s);
    }
  }

  private final int motionType;

  /*
  Constructor needed for static lookup.
   */
  ActivityAttribute(int motionType) {
    this.motionType = motionType;
  }

  /**
   * Returns an instance of the specified sensor type if this instance exists, null otherwise.
   *
   * @param sensorType SensorType represented as integer
   * @return Instance of the specified sensor type
   */
  public static ActivityAttribute get(Integer sensorType) {
    // A null sensorType is unboxed here and throws NullPointerException.
    return lookup.get(sensorType);
  }

  /**
   * Retrieves the attribute name for the JavaScript side.
   *
   * @return Attribute name retrieved from the enum constant name
   */
  public String getAttributeName() {
    // Locale.ENGLISH keeps the lowercase keys identical under any device locale, e.g. "AUTOMOTIVE"
    // always becomes "automotive".
    return this.toString().toLowerCase(Locale.ENGLISH);
  }

  public int getSensorType() {
    return motionType;
  }
}
