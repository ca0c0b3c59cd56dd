// A file as FileEntry.file() gives it: its URL, name, type, size and date, and the byte range
// [start, end) that a reader reads; slice narrows the range as Blob.slice does.
(function () {
  function File(url, name, type, size, lastModified, start, end) {
    this.url = url;
    this.name = name;
    this.type = type;
    this.lastModified = lastModified;
    this.lastModifiedDate = new Date(lastModified);
    this.start = start || 0;
    this.end = end === undefined ? size : end;
    this.size = this.end - this.start;
  }

  File.prototype.slice = function (start, end) {
    var size = this.size;
    function at(position, otherwise) {
      if (position === undefined) return otherwise;
      return position < 0 ? Math.max(size + position, 0) : Math.min(position, size);
    }
    var from = at(start, 0);
    var to = Math.max(at(end, size), from);
    return new File(this.url, this.name, this.type, 0, this.lastModified, this.start + from, this.start + to);
  };

  launchbox.fs.File = File;
})();
