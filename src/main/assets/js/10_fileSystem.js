// A file system: its name (the root's type), its URL and its root directory.
(function () {
  launchbox.fs.FileSystem = function (name, url, rootData) {
    this.name = name;
    this.url = url;
    this.root = new launchbox.fs.DirectoryEntry(this, rootData);
  };
})();
