// Reads a directory a page (of at most 32 entries) a call; an empty page ends it.
(function () {
  var fs = launchbox.fs;

  function DirectoryReader(directory) {
    this.directory = directory;
    this.offset = 0;
  }

  DirectoryReader.prototype.readEntries = function (success, error) {
    var reader = this;
    var fileSystem = this.directory.filesystem;
    fs.call('getDirectoryContents', {path: this.directory.toURL(), offset: this.offset}, function (list) {
      reader.offset += list.length;
      success(list.map(function (data) {
        return fs.Entry.create(fileSystem, data);
      }));
    }, error);
  };

  fs.DirectoryReader = DirectoryReader;
})();
