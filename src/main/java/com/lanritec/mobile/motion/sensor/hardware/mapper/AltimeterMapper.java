package com.lanritec.mobile.motion.sensor.hardware.mapper;

import android.hardware.SensorManager;

import com.lanritec.mobile.motion.sensor.MotionDataMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The pressure sensor's value (hPa) as {pressure, altitude}, the altitude in metres at standard
 * sea-level pressure.
 */
public class AltimeterMapper implements MotionDataMapper {

  @Override
  public Map<String, Object> createPayload(Object data) {
    // Only the first value is used, in hPa.
    float pressure = ((float[]) data)[0];
    Map<String, Object> payload = new HashMap<>();
    payload.put("pressure", pressure);
    // Assumes 1013.25 hPa at sea level, so weather shifts the result. For example, 1013.25 gives 0
    // m and 900 gives about 989 m.
    payload.put("altitude", SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure));
    return payload;
  }

  @Override
  public Map<String, Object> createEmptyPayload() {
    return new HashMap<>();
  }
}
