// The last script: tells the native side that the API is in; once it answers, the page gets the
// event "launchboxready" on its document.
launchbox.bridge.call('InternalEvents', 'launchboxAPIInjected', null, {
  onSuccess: function () {
    launchbox.ready = true;
    document.dispatchEvent(new CustomEvent('launchboxready'));
  }
});
