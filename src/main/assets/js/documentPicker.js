// launchbox.DocumentPicker: pick(config) brings a document from the camera, the recorder or the
// library, {source, type, imageParams, videoParams, audioParams}, and returns a promise of the
// path of its copy, rejected with {name, message}.
(function () {
  launchbox.DocumentPicker = {
    pick: function (config) { return launchbox.bridge.promise('DocumentPicker', 'pick', config || {}); }
  };
})();
