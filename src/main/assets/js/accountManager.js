// launchbox.AccountManager: each operation returns a promise of the native answer; a missing
// password means the account's stored key.
(function () {
  function call(method, data) {
    return launchbox.bridge.promise('AccountManager', method, data);
  }
  launchbox.AccountManager = {
    accountList: function () { return call('accountList', null); },
    addAccount: function (identifier, password) { return call('addAccount', {identifier: identifier, password: password}); },
    openAccount: function (identifier, password) { return call('openAccount', {identifier: identifier, password: password}); },
    closeAccount: function () { return call('closeAccount', null); },
    removeAccount: function (identifier) { return call('removeAccount', {identifier: identifier}); },
    changePassword: function (identifier, oldPassword, newPassword) {
      return call('changePassword', {identifier: identifier, oldPassword: oldPassword, newPassword: newPassword});
    },
    currentAccount: function () { return call('currentAccount', null); },
    getFields: function () { return call('getFields', null); },
    setField: function (name, value, isPublic) { return call('setField', {name: name, value: value, isPublic: !!isPublic}); },
    removeField: function (name, isPublic) { return call('removeField', {name: name, isPublic: !!isPublic}); }
  };
})();
