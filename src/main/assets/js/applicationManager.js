// launchbox.ApplicationManager: the installed web applications, by URL, as the last onListChanged
// gave them; their install, start, stop, update and removal; their change events. `self`, this
// page's own application, is set by the native side after this script.
(function () {
  function call(method, data) {
    launchbox.bridge.call('ApplicationManagerAdapter', method, data, null);
  }
  var manager = launchbox.ApplicationManager = {
    applications: {},
    onListChanged: new ObservableEvent(),
    onApplicationChanged: new ObservableEvent(),
    onApplicationNavigationFailed: new ObservableEvent(),
    fetchApplicationList: function () { call('fetchApplicationList', null); },
    installApplications: function (apps) { call('installApplications', {apps: apps}); },
    reinstallApplication: function (app) { call('reinstallApplication', {app: app}); },
    removeApplications: function (apps, clearAppData) { call('removeApplications', {apps: apps, clearAppData: !!clearAppData}); },
    startApplication: function (app, show) { call('startApplication', {app: app, show: show !== false}); },
    stopApplication: function (app) { call('stopApplication', {app: app}); },
    updateApplication: function (app, newURL) { call('updateApplication', {app: app, newURL: newURL}); },
    checkForCacheManifestUpdate: function (app) {
      return launchbox.bridge.promise('ApplicationManagerAdapter', 'checkForCacheManifestUpdate', {app: app});
    }
  };
  launchbox.bridge.addTarget('appManager', {
    onListChanged: function (applications) {
      manager.applications = applications;
      manager.onListChanged.fire(applications);
    },
    onApplicationChanged: function (change) { manager.onApplicationChanged.fire(change); },
    onApplicationNavigationFailed: function (failure) { manager.onApplicationNavigationFailed.fire(failure); }
  });
})();
