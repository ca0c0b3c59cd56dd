// launchbox.Contacts: the device's contacts; find(options) and save(contact) return promises of
// the native answer, rejected with "SecurityError" when the user denies the permission.
(function () {
  function call(method, data) {
    return launchbox.bridge.promise('Contacts', method, data);
  }
  launchbox.Contacts = {
    find: function (options) { return call('find', options); },
    save: function (contact) { return call('save', contact); }
  };
})();
