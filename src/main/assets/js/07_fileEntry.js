// A file entry: file() gives its File, createWriter() a FileWriter at its current length.
(function () {
  var fs = launchbox.fs;

  function FileEntry(fileSystem, data) {
    fs.Entry.call(this, fileSystem, data);
  }
  FileEntry.prototype = Object.create(fs.Entry.prototype);

  FileEntry.prototype.file = function (success, error) {
    var url = this.toURL();
    this.fetch(function (data) {
      success(new fs.File(url, data.name, data.type, data.size, data.modificationDate));
    }, error);
  };

  FileEntry.prototype.createWriter = function (success, error) {
    var entry = this;
    this.fetch(function (data) {
      success(new fs.FileWriter(entry, data.size));
    }, error);
  };

  fs.FileEntry = FileEntry;
})();
