// navigator.geolocation's getCurrentPosition, watchPosition and clearWatch, answered by the native
// GeolocationOverride plugin: the page makes the watch ids, a watch keeps its callback until
// clearWatch, and Infinity goes as "Infinity".
(function () {
  var nextWatchId = 1;
  var watches = {};

  function options(positionOptions) {
    var result = {};
    ['enableHighAccuracy', 'timeout', 'maximumAge'].forEach(function (key) {
      if (positionOptions && positionOptions[key] !== undefined) {
        result[key] = positionOptions[key] === Infinity ? 'Infinity' : positionOptions[key];
      }
    });
    return result;
  }

  function callback(success, error) {
    return {
      onSuccess: function (position) {
        if (success) success(position);
      },
      onError: function (failure) {
        if (error) error(failure);
      }
    };
  }

  var geolocation = navigator.geolocation;
  geolocation.getCurrentPosition = function (success, error, positionOptions) {
    launchbox.bridge.call('GeolocationOverride', 'getCurrentPosition', {options: options(positionOptions)},
      callback(success, error));
  };
  geolocation.watchPosition = function (success, error, positionOptions) {
    var watchId = nextWatchId++;
    watches[watchId] = launchbox.bridge.call('GeolocationOverride', 'watchPosition',
      {watchId: watchId, options: options(positionOptions)}, callback(success, error), true);
    return watchId;
  };
  geolocation.clearWatch = function (watchId) {
    if (watches[watchId]) {
      launchbox.bridge.call('GeolocationOverride', 'clearWatch', watchId, null);
      launchbox.bridge.drop(watches[watchId]);
      delete watches[watchId];
    }
  };
})();
