// launchbox.PRPCLocationRecorder: configure(trackerId, configuration) (enableHighAccuracy,
// distanceFilter in metres, minimalLocationRetrievalInterval and workingPeriod in seconds,
// customAttributes as JSON text), getTracker(trackerId), getAllTrackers(), and start, stop, pause,
// resume, invalidate(trackerId) return promises, rejected with {name, message}. Status and
// configuration changes come as the events onStatusChanged and onConfigurationChanged.
(function () {
  function call(method, data) {
    return launchbox.bridge.promise('PRPCLocationRecorder', method, data);
  }
  var recorder = {
    configure: function (trackerId, configuration) {
      return call('configure', {trackerId: trackerId, configuration: configuration});
    },
    getTracker: function (trackerId) {
      return call('getTracker', {trackerId: trackerId});
    },
    getAllTrackers: function () {
      return call('getAllTrackers', null);
    }
  };
  ['start', 'stop', 'pause', 'resume', 'invalidate'].forEach(function (command) {
    recorder[command] = function (trackerId) {
      return call(command, {trackerId: trackerId});
    };
  });
  launchbox.PRPCLocationRecorder = recorder;
})();
