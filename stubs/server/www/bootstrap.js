// The bootstrap app: lists the installed web applications and starts the one that is tapped.
document.addEventListener('launchboxready', function () {
  var manager = launchbox.ApplicationManager;
  manager.onListChanged.addListener(function (applications) {
    var list = document.getElementById('applications');
    list.innerHTML = '';
    Object.keys(applications).forEach(function (url) {
      var application = applications[url];
      if (application.id === manager.self.id) {
        return;
      }
      var item = document.createElement('li');
      item.textContent = application.id + ' (' + application.state + ')';
      item.onclick = function () {
        manager.startApplication(application.id, true);
      };
      list.appendChild(item);
    });
  });
  manager.fetchApplicationList();
  launchbox.loaded();
});
