package com.lanritec.mobile.motion.sensor;

import java.util.Map;

/**
 * A motion data mapper is responsible for converting attributes of a {@link DataHandler} into a
 * JSON map. This JSON map serves as data object serialized to the JavaScript side via the plugin
 * layer.
 */
public interface MotionDataMapper {

  /**
   * Creates the JSON map for the specified data object.
   *
   * @param data The attributes in the handler converted to a usual Java object
   * @return Platform independent key-value representation of the specified data
   */
  Map<String, Object> createPayload(Object data);

  /**
   * Creates an empty JSON map.
   *
   * @return An empty map
   */
  Map<String, Object> createEmptyPayload();
}
