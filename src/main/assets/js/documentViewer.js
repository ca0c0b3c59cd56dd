// launchbox.DocumentViewer.open(url, options): opens the document at url (relative to the page
// unless options.absolute) in the device's viewer; options may give credentials {username,
// password} and a timeout in seconds. Returns a promise, rejected with {code, description}.
(function () {
  launchbox.DocumentViewer = {
    open: function (url, options) {
      options = options || {};
      return launchbox.bridge.promise('DocumentViewer', 'open', {url: url, absolute: !!options.absolute,
        credentials: options.credentials, timeout: options.timeout});
    }
  };
})();
