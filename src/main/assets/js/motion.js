// launchbox.Motion: startActivity, startAltimeter, startDeviceMotion and startPedometer(interval
// in ms, onData, onError) return the watch id that the page made; onData gets each reading with its
// timestamp. stopActivity, stopAltimeter, stopDeviceMotion and stopPedometer(watchId) return a
// promise, rejected with {message} when no such watch runs.
(function () {
  var nextWatchId = 1;

  function start(sensor) {
    return function (interval, onData, onError) {
      var watchId = nextWatchId++;
      launchbox.bridge.call('Motion', 'start' + sensor, {watchId: watchId, interval: interval}, {
        onDataEvent: function (data) {
          if (onData) onData(data);
        },
        onError: function (error) {
          if (onError) onError(error);
        }
      });
      return watchId;
    };
  }

  function stop(sensor) {
    return function (watchId) {
      return new Promise(function (resolve, reject) {
        launchbox.bridge.call('Motion', 'stop' + sensor, watchId, {onFinished: resolve, onError: reject});
      });
    };
  }

  launchbox.Motion = {};
  ['Activity', 'Altimeter', 'DeviceMotion', 'Pedometer'].forEach(function (sensor) {
    launchbox.Motion['start' + sensor] = start(sensor);
    launchbox.Motion['stop' + sensor] = stop(sensor);
  });
})();
