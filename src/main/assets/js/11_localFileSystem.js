// window.requestFileSystem(type, size, success, error) with a root type (LocalFileSystem's or one
// of the others FileManager knows), and window.resolveLocalFileSystemURL(url, success, error).
(function () {
  var fs = launchbox.fs;

  window.LocalFileSystem = {TEMPORARY: 'temporary', PERSISTENT: 'persistent'};

  window.requestFileSystem = function (type, size, success, error) {
    fs.call('requestFileSystem', {type: type}, function (data) {
      success(new fs.FileSystem(type, data.filesystemURL, data.rootEntry));
    }, error);
  };

  window.resolveLocalFileSystemURL = function (url, success, error) {
    fs.call('resolveLocalFileSystemURL', {url: url}, function (data) {
      var type = data.filesystemURL.split('/')[3];
      success(fs.Entry.create(new fs.FileSystem(type, data.filesystemURL, data.rootEntry), data.entry));
    }, error);
  };
})();
