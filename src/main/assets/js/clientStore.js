// launchbox.PRPCClientStore: the client store. Its operations return promises of the native
// answer; configure, start, stop and getStatus answer through the onStatusUpdate and onProgress
// events, and the action queue through onActionAdded.
(function () {
  function call(method, data) {
    return launchbox.bridge.promise('PRPCClientStore', method, data);
  }
  function send(method, data) {
    launchbox.bridge.call('PRPCClientStore', method, data, null);
  }
  var store = launchbox.PRPCClientStore = {
    onStatusUpdate: new ObservableEvent(),
    onProgress: new ObservableEvent(),
    onInactivityTimeoutPassed: new ObservableEvent(),
    onActionAdded: new ObservableEvent(),
    configure: function (configuration) { send('configure', configuration); },
    start: function () { send('start', null); },
    stop: function () { send('stop', null); },
    getStatus: function () { send('getStatus', null); },
    addAction: function (action) { return call('addAction', action); },
    removeAction: function (id) { return call('removeAction', {id: id}); },
    clearActions: function () { return call('clearActions', null); },
    setMaxNumberOfActionsPerRequest: function (max) { return call('setMaxNumberOfActionsPerRequest', max); },
    batchExecute: function (operations) { return call('batchExecute', operations); },
    clearItems: function () { return call('clearItems', null); },
    customTableSizes: function (tables) { return call('customTableSizes', tables); },
    changeFileForwardingState: function (state) { return call('changeFileForwardingState', state); },
    fileForwardingState: function () { return call('fileForwardingState', null); },
    checkInactivityTimeout: function () { return call('checkInactivityTimeout', null); }
  };
  launchbox.bridge.addTarget('PRPCClientStore', {
    onStatusUpdate: function (status) { store.onStatusUpdate.fire(status); },
    onProgress: function (progress) { store.onProgress.fire(progress); },
    inactivityTimeoutPassed: function () { store.onInactivityTimeoutPassed.fire(); }
  });
  launchbox.bridge.addTarget('PRPCClientStoreAction', {
    onActionAdded: function () { store.onActionAdded.fire(); }
  });
})();
