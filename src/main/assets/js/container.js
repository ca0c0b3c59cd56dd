// launchbox.Container: the device's properties (set by the native side after this script), the
// container's operations and its show, hide, pause and resume events.
launchbox.Container = {
  onShow: new ObservableEvent(),
  onHide: new ObservableEvent(),
  onPause: new ObservableEvent(),
  onResume: new ObservableEvent(),
  fireOnShow: function () { launchbox.Container.onShow.fire(); },
  fireOnHide: function () { launchbox.Container.onHide.fire(); },
  fireOnPause: function () { launchbox.Container.onPause.fire(); },
  fireOnResume: function () { launchbox.Container.onResume.fire(); },
  clearSessionCookies: function () {
    return launchbox.bridge.promise('ContainerAdapter', 'clearSessionCookies', null);
  },
  platformSpecificDeviceId: function (type) {
    return launchbox.bridge.promise('ContainerAdapter', 'platformSpecificDeviceId', {type: type});
  },
  setKeepScreenOn: function (keepScreenOn) {
    launchbox.bridge.call('ContainerAdapter', 'setKeepScreenOn', !!keepScreenOn, null);
  },
  shutdown: function () {
    launchbox.bridge.call('ContainerAdapter', 'shutdown', null, null);
  },
  startKeepAlive: function (options) {
    launchbox.bridge.call('ContainerAdapter', 'startKeepAlive', options || {}, null);
  },
  stopKeepAlive: function (transition) {
    launchbox.bridge.call('ContainerAdapter', 'stopKeepAlive', !!transition, null);
  },
  systemUptime: function () {
    return launchbox.bridge.promise('ContainerAdapter', 'systemUptime', null);
  }
};
launchbox.bridge.addTarget('container', launchbox.Container);
