/*
 * Chooses how a raw device-motion event becomes a payload: each call returns a new mapper,
 * AttitudeMapper for attitude and PlainAxisMapper for every other attribute.
 */
package com.lanritec.mobile.motion.sensor.devicemotion;

import com.lanritec.mobile.motion.sensor.MotionDataMapper;
import com.lanritec.mobile.motion.sensor.hardware.mapper.AttitudeMapper;
import com.lanritec.mobile.motion.sensor.hardware.mapper.PlainAxisMapper;

import javax.inject.Inject;

public class DMMapperFactory {

  @Inject
  public DMMapperFactory() {
  }

  public MotionDataMapper createByAttribute(DMAttribute attribute) {
    MotionDataMapper mapper = null;

    switch (attribute) {
    case ACCELERATION:
    case GRAVITY:
    case GYROSCOPE:
    case MAGNETOMETER:
      mapper = new PlainAxisMapper();
      break;

    case ATTITUDE:
      mapper = new AttitudeMapper();
      break;
    }

    return mapper;
  }

}
