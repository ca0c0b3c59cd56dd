// launchbox.Notifications: local notifications for this page, schedule({id, title, message,
// fireDate, soundName, repeatInterval, category}), cancel(id) and cancelAll(), and register(url)
// for pushes, each a promise; onNotification fires with each notification that reaches the page.
(function () {
  function call(method, data) {
    return launchbox.bridge.promise('Notifications', method, data);
  }
  var notifications = launchbox.Notifications = {
    onNotification: new ObservableEvent(),
    schedule: function (notification) { return call('schedule', notification); },
    cancel: function (id) { return call('cancel', {id: id}); },
    cancelAll: function () { return call('cancelAll', null); },
    register: function (url) { return call('register', {url: url}); }
  };
  launchbox.bridge.addTarget('Notifications', {
    onNotification: function (notification) { notifications.onNotification.fire(notification); }
  });
})();
