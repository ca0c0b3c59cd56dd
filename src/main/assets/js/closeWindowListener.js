// window.close() asks the native side to close the window this page lives in.
window.close = function () {
  launchbox.bridge.call('CloseWindowListener', 'onCloseWindow', null, null);
};
