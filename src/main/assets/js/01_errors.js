// The File API over the native FileManager: a failure comes back as {name}, one of these names,
// and reaches the page's error callback as a FileError.
(function () {
  function FileError(name) {
    this.name = name;
    this.message = name;
  }
  FileError.prototype = Object.create(Error.prototype);
  ['EncodingError', 'InvalidModificationError', 'InvalidStateError', 'NotFoundError', 'NotReadableErr',
    'NoModificationAllowedError', 'PathExistsError', 'QuotaExceededError', 'SecurityError',
    'TypeMismatchError', 'AbortError'].forEach(function (name) {
    FileError[name] = name;
  });
  window.FileError = FileError;

  launchbox.fs = {
    FileError: FileError,
    call: function (method, data, onSuccess, onError) {
      launchbox.bridge.call('FileManager', method, data, {
        onSuccess: function (result) {
          if (onSuccess) onSuccess(result);
        },
        onFailure: function (error) {
          if (onError) onError(new FileError(error && error.name));
        }
      });
    },
    // A path relative to a directory's full path, or an absolute one, as a full path.
    join: function (directory, path) {
      if (path.charAt(0) === '/') return path;
      return (directory === '/' ? '' : directory) + '/' + path;
    }
  };
})();
