package com.lanritec.mobile.motion.sensor;

import java.util.Map;

/**
 * This interface is a common interface for all data handlers of all the motions. A motion is an
 * abstract way of interpreting the sensor data of the different hardware sensors the mobile device
 * provides and the data from the Android Activity Recognition API. The exchange of data between the
 * Android SDK and this framework happens via {@link MotionAttribute}s.
 *
 * A DataHandler:
 * <ul>
 *   <li>Mediates the exchange of the data between the motion attribute and the sensor</li>
 *   <li>Converts the data into a platform independent JSON map</li>
 *   <li>Is responsible of the storage of data.</li>
 * </ul>
 */
public interface DataHandler {
  /**
   * Updates the internally cached data.
   *
   * @param attribute Denotes the data
   * @param timeStamp Time stamp of the update
   * @param value The new value of the data
   */
  public void update(MotionAttribute attribute, long timeStamp, Object value);

  /**
   * Returns the cached data.
   *
   * @return Data as JSON map
   */
  public Map<String, Object> collectData();
}
