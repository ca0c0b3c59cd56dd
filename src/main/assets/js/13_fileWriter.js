// The writer of a file entry: write(data) writes at position and moves it on, seek(offset) moves
// it (a negative offset counts from the end), truncate(size) cuts or extends the file.
(function () {
  var fs = launchbox.fs;

  function FileWriter(entry, length) {
    this.fileName = entry.name;
    this.url = entry.toURL();
    this.length = length;
    this.position = 0;
    this.readyState = FileWriter.INIT;
    this.error = null;
  }
  FileWriter.INIT = 0;
  FileWriter.WRITING = 1;
  FileWriter.DONE = 2;

  FileWriter.prototype.run = function (method, data, size, update) {
    var writer = this;
    if (this.readyState === FileWriter.WRITING) {
      throw new fs.FileError(fs.FileError.InvalidStateError);
    }
    this.readyState = FileWriter.WRITING;
    fs.fire(this, 'writestart', 0, size);
    fs.call(method, data, function () {
      if (writer.readyState !== FileWriter.WRITING) return;
      update();
      writer.readyState = FileWriter.DONE;
      fs.fire(writer, 'write', size, size);
      fs.fire(writer, 'writeend', size, size);
    }, function (error) {
      if (writer.readyState !== FileWriter.WRITING) return;
      writer.readyState = FileWriter.DONE;
      writer.error = error;
      fs.fire(writer, 'error');
      fs.fire(writer, 'writeend');
    });
  };

  FileWriter.prototype.write = function (data) {
    var writer = this;
    fs.toBase64(data, function (base64, size) {
      writer.run('writeBytes', {path: writer.url, buffer: base64, offset: writer.position}, size, function () {
        writer.position += size;
        writer.length = Math.max(writer.length, writer.position);
      });
    });
  };

  FileWriter.prototype.seek = function (offset) {
    this.position = offset < 0 ? Math.max(this.length + offset, 0) : Math.min(offset, this.length);
  };

  FileWriter.prototype.truncate = function (size) {
    var writer = this;
    this.run('truncateFile', {path: this.url, length: size}, 0, function () {
      writer.length = size;
      writer.position = Math.min(writer.position, size);
    });
  };

  FileWriter.prototype.abort = function () {
    if (this.readyState === FileWriter.WRITING) {
      this.readyState = FileWriter.DONE;
      this.error = new fs.FileError(fs.FileError.AbortError);
      fs.fire(this, 'abort');
      fs.fire(this, 'writeend');
    }
  };

  fs.FileWriter = FileWriter;
})();
