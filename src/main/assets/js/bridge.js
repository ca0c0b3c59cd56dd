// The page's side of the bridge: launchbox.bridge.call sends a call to a native plugin through the
// channel; replies go to the call's callback object, events to the named target. A call's callback
// is dropped at its first reply other than onProgress or onDataEvent, unless the call keeps it
// until the page drops it (launchbox.bridge.drop). Events not marked initializing wait until the
// page calls launchbox.loaded().
var callbacks = {};
var kept = {};
var nextCallbackId = 1;
var pendingEvents = [];
var pageLoaded = false;

function deliver(target, method, data) {
  if (target && typeof target[method] === 'function') {
    target[method](data);
  } else {
    console.warn('launchbox: nothing handles ' + method);
  }
}

function route(message) {
  var destination = message.destination;
  if (/^\d+$/.test(destination)) {
    var callback = callbacks[destination];
    if (!kept[destination] && message.method !== 'onProgress' && message.method !== 'onDataEvent') {
      delete callbacks[destination];
    }
    deliver(callback, message.method, message.data);
  } else if (!pageLoaded && !message.initializing) {
    pendingEvents.push(message);
  } else {
    deliver(launchbox.bridge.targets[destination] || launchbox[destination], message.method, message.data);
  }
}

channel.listener = route;

window.launchbox = {
  bridge: {
    targets: {},
    call: function (plugin, method, data, callback, keep) {
      var callbackId = 0;
      if (callback) {
        callbackId = nextCallbackId++;
        callbacks[callbackId] = callback;
        kept[callbackId] = !!keep;
      }
      channel.send(codec.encode(callbackId, plugin, method, data));
      return callbackId;
    },
    drop: function (callbackId) {
      delete callbacks[callbackId];
      delete kept[callbackId];
    },
    promise: function (plugin, method, data) {
      return new Promise(function (resolve, reject) {
        launchbox.bridge.call(plugin, method, data,
          {onSuccess: resolve, onResult: resolve, resolve: resolve, onFailure: reject, reject: reject});
      });
    },
    addTarget: function (name, target) {
      launchbox.bridge.targets[name] = target;
    }
  },
  loaded: function () {
    pageLoaded = true;
    launchbox.bridge.call('InternalEvents', 'launchboxLoadedInvoked', null, null);
    var events = pendingEvents;
    pendingEvents = [];
    events.forEach(route);
  }
};
