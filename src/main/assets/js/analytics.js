// launchbox.PRPCAnalytics: configure(settings) (url, applicationName, userID, resendingInterval in
// seconds, logbookSpecific by logbook name) returns a promise; forceSenderToSendLogsImmediately()
// sends the closed logbooks now.
(function () {
  launchbox.PRPCAnalytics = {
    configure: function (settings) {
      return launchbox.bridge.promise('PRPCAnalytics', 'configure', settings);
    },
    forceSenderToSendLogsImmediately: function () {
      launchbox.bridge.call('PRPCAnalytics', 'forceSenderToSendLogsImmediately', null);
    }
  };
})();
