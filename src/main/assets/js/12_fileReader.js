// window.FileReader reads a launchbox file through FileManager, and hands any other Blob to the
// browser's own reader.
(function () {
  var fs = launchbox.fs;

  function FileReader() {
    this.readyState = FileReader.EMPTY;
    this.result = null;
    this.error = null;
  }
  FileReader.EMPTY = 0;
  FileReader.LOADING = 1;
  FileReader.DONE = 2;

  FileReader.prototype.read = function (file, mode, convert) {
    var reader = this;
    if (!(file instanceof fs.File)) {
      var nativeReader = new fs.NativeFileReader();
      ['loadstart', 'progress', 'load', 'error', 'loadend', 'abort'].forEach(function (type) {
        nativeReader['on' + type] = function () {
          reader.readyState = nativeReader.readyState;
          reader.result = nativeReader.result;
          reader.error = nativeReader.error;
          fs.fire(reader, type);
        };
      });
      nativeReader[mode === 'binary' ? 'readAsArrayBuffer' : 'readAsText'](file);
      return;
    }
    this.readyState = FileReader.LOADING;
    fs.fire(this, 'loadstart', 0, file.size);
    fs.call('readBytes', {path: file.url, offset: file.start, length: file.size, mode: mode}, function (data) {
      if (reader.readyState !== FileReader.LOADING) return;
      reader.readyState = FileReader.DONE;
      reader.result = convert(data);
      fs.fire(reader, 'load', file.size, file.size);
      fs.fire(reader, 'loadend', file.size, file.size);
    }, function (error) {
      if (reader.readyState !== FileReader.LOADING) return;
      reader.readyState = FileReader.DONE;
      reader.error = error;
      fs.fire(reader, 'error');
      fs.fire(reader, 'loadend');
    });
  };

  FileReader.prototype.readAsText = function (file) {
    this.read(file, 'text', function (text) {
      return text;
    });
  };

  FileReader.prototype.readAsArrayBuffer = function (file) {
    this.read(file, 'binary', fs.toArrayBuffer);
  };

  FileReader.prototype.readAsBinaryString = function (file) {
    this.read(file, 'binary', atob);
  };

  FileReader.prototype.readAsDataURL = function (file) {
    this.read(file, 'binary', function (base64) {
      return 'data:' + (file.type || 'application/octet-stream') + ';base64,' + base64;
    });
  };

  FileReader.prototype.abort = function () {
    if (this.readyState === FileReader.LOADING) {
      this.readyState = FileReader.DONE;
      this.error = new fs.FileError(fs.FileError.AbortError);
      fs.fire(this, 'abort');
      fs.fire(this, 'loadend');
    }
  };

  window.FileReader = FileReader;
})();
