// launchbox.FakeMenu: the native drawer that shows this page's menu at its left, {width: "Npx" or
// "N%", backgroundColor}, and its show and hide events.
(function () {
  function call(method, data) {
    launchbox.bridge.call('FakeMenu', method, data, null);
  }
  var menu = launchbox.FakeMenu = {
    onBeforeShow: new ObservableEvent(),
    onAfterShow: new ObservableEvent(),
    onBeforeHide: new ObservableEvent(),
    onAfterHide: new ObservableEvent(),
    configure: function (config) { call('configure', config); },
    show: function () { call('show', null); },
    hide: function () { call('hide', null); },
    notifyContentReady: function () { call('notifyContentReady', null); },
    setPresentsWithGesture: function (presentsWithGesture) { call('setPresentsWithGesture', !!presentsWithGesture); }
  };
  launchbox.bridge.addTarget('FakeMenu', {
    onBeforeShow: function () { menu.onBeforeShow.fire(); },
    onAfterShow: function () { menu.onAfterShow.fire(); },
    onBeforeHide: function () { menu.onBeforeHide.fire(); },
    onAfterHide: function () { menu.onAfterHide.fire(); }
  });
})();
