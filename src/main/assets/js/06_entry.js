// An entry of a file system: its URL is its root's filesystemURL followed by its full path.
(function () {
  var fs = launchbox.fs;

  function Entry(fileSystem, data) {
    this.filesystem = fileSystem;
    this.isFile = data.isFile;
    this.isDirectory = !data.isFile;
    this.name = data.name;
    this.fullPath = data.fullPath;
  }

  Entry.create = function (fileSystem, data) {
    return data.isFile ? new fs.FileEntry(fileSystem, data) : new fs.DirectoryEntry(fileSystem, data);
  };

  Entry.prototype.toURL = function () {
    return this.filesystem.url + this.fullPath;
  };

  Entry.prototype.fetch = function (success, error) {
    fs.call('fetchEntry', {path: this.toURL(), create: false, exclusive: false, isFile: this.isFile}, success, error);
  };

  Entry.prototype.getMetadata = function (success, error) {
    this.fetch(function (data) {
      success(new fs.Metadata(data));
    }, error);
  };

  Entry.prototype.setMetadata = function (success, error, metadata) {
    fs.call('setModificationDate', {path: this.toURL(), date: metadata.modificationTime.getTime()}, success, error);
  };

  Entry.prototype.transfer = function (move, parent, newName, success, error) {
    var destination = parent.filesystem.url + fs.join(parent.fullPath, newName || this.name);
    fs.call('copyEntry', {sourcePath: this.toURL(), destPath: destination, move: move}, function (data) {
      if (success) success(Entry.create(parent.filesystem, data));
    }, error);
  };

  Entry.prototype.moveTo = function (parent, newName, success, error) {
    this.transfer(true, parent, newName, success, error);
  };

  Entry.prototype.copyTo = function (parent, newName, success, error) {
    this.transfer(false, parent, newName, success, error);
  };

  Entry.prototype.remove = function (success, error) {
    fs.call('deleteEntry', {path: this.toURL(), recursive: false}, success, error);
  };

  Entry.prototype.getParent = function (success, error) {
    var fileSystem = this.filesystem;
    var parent = this.fullPath.substring(0, this.fullPath.lastIndexOf('/')) || '/';
    fs.call('fetchEntry', {path: fileSystem.url + parent, create: false, exclusive: false, isFile: false},
      function (data) {
        success(Entry.create(fileSystem, data));
      }, error);
  };

  fs.Entry = Entry;
})();
