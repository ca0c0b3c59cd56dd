package com.lanritec.mobile.motion.sensor;

import com.lanritec.mobile.motion.MotionUtils;
import com.lanritec.mobile.plugin.JavaScriptCallback;

import java.util.Map;

/**
 * A task used by the periodical collection of data from a motion.
 */
public class CollectTask implements Runnable {
  private final DataHandler dataHandler;
  private final JavaScriptCallback callback;

  /**
   * Constructor.
   *
   * @param dataHandler Collects the internally cached data when this task is executed
   * @param callback Used to propagate the data to the JavaScript side
   */
  public CollectTask(DataHandler dataHandler, JavaScriptCallback callback) {
    this.dataHandler = dataHandler;
    this.callback = callback;
  }

  @Override public void run() {
    Map<String, Object> data = dataHandler.collectData();
    // The map returned by collectData is modified here, so a handler must return a fresh, mutable
    // map on each call; the activity mapper builds a new HashMap every time.
    data.put("timestamp", MotionUtils.getTimestamp());

    // Every run pushes a snapshot through the same callback, tagged with the collection time
    // rather than the time of any sensor event.
    callback.call("onDataEvent", data);
  }
}
