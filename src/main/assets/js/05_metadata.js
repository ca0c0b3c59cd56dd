// What Entry.getMetadata gives.
(function () {
  launchbox.fs.Metadata = function (data) {
    this.modificationTime = new Date(data.modificationDate);
    this.size = data.size;
  };
})();
