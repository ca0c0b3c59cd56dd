// A directory entry: getFile and getDirectory find or make an entry by a path relative to it (or
// absolute in its file system), with the options {create, exclusive}.
(function () {
  var fs = launchbox.fs;

  function DirectoryEntry(fileSystem, data) {
    fs.Entry.call(this, fileSystem, data);
  }
  DirectoryEntry.prototype = Object.create(fs.Entry.prototype);

  DirectoryEntry.prototype.createReader = function () {
    return new fs.DirectoryReader(this);
  };

  DirectoryEntry.prototype.getEntry = function (isFile, path, options, success, error) {
    var fileSystem = this.filesystem;
    options = options || {};
    fs.call('fetchEntry', {path: fileSystem.url + fs.join(this.fullPath, path), create: !!options.create,
      exclusive: !!options.exclusive, isFile: isFile}, function (data) {
      if (success) success(fs.Entry.create(fileSystem, data));
    }, error);
  };

  DirectoryEntry.prototype.getFile = function (path, options, success, error) {
    this.getEntry(true, path, options, success, error);
  };

  DirectoryEntry.prototype.getDirectory = function (path, options, success, error) {
    this.getEntry(false, path, options, success, error);
  };

  DirectoryEntry.prototype.removeRecursively = function (success, error) {
    fs.call('deleteEntry', {path: this.toURL(), recursive: true}, success, error);
  };

  fs.DirectoryEntry = DirectoryEntry;
})();
