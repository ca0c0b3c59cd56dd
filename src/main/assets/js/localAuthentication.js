// launchbox.LocalAuthentication: the device's lock screen; authenticate resolves true once the
// user unlocks it, getStatus resolves NOT_SUPPORTED, NOT_CONFIGURED or CONFIGURED.
(function () {
  launchbox.LocalAuthentication = {
    authenticate: function (reason) { return launchbox.bridge.promise('LocalAuthentication', 'authenticate', reason); },
    getStatus: function () { return launchbox.bridge.promise('LocalAuthentication', 'getStatus', null); }
  };
})();
