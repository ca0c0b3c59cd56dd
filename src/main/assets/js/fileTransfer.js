// window.FileTransfer: download(url, filePath, success, error, options) writes a URL's body to a
// file of the page's file system (filePath: an entry's toURL()) and gives its FileEntry;
// upload(filePath, url, success, error, options) posts the file as multipart/form-data and gives
// {httpCode, bytesSent, message}. options: credentials (an Authorization value), params, headers;
// for an upload also fileKey, fileName, mimeType. onprogress gets {loaded, total} as a fraction;
// abort() cancels the running transfer. Errors are FileTransferErrors.
(function () {
  function FileTransferError(data) {
    this.code = data.code;
    this.description = data.description;
    this.source = data.url;
    this.target = data.filePath;
    this.http_status = data.httpCode;
  }
  FileTransferError.FILE_NOT_FOUND_ERR = 1;
  FileTransferError.INVALID_URL_ERR = 2;
  FileTransferError.CONNECTION_ERR = 3;
  FileTransferError.ABORT_ERR = 4;

  function FileTransfer() {
    this.onprogress = null;
    this.current = null;
  }

  FileTransfer.prototype.run = function (method, data, success, error) {
    var transfer = this;
    this.current = {url: data.url, filePath: data.filePath};
    launchbox.bridge.call('FileTransfer', method, data, {
      onProgress: function (event) {
        if (transfer.onprogress) transfer.onprogress({lengthComputable: true, loaded: event.progress, total: 1});
      },
      onSuccess: function (result) {
        if (success) success(result);
      },
      onFailure: function (failure) {
        if (error) error(new FileTransferError(failure));
      },
      onCancel: function () {
        if (error) error(new FileTransferError({code: FileTransferError.ABORT_ERR, url: data.url, filePath: data.filePath}));
      }
    });
  };

  FileTransfer.prototype.download = function (url, filePath, success, error, options) {
    this.run('download', {url: url, filePath: filePath, options: options || {}}, function () {
      window.resolveLocalFileSystemURL(filePath, success, error);
    }, error);
  };

  FileTransfer.prototype.upload = function (filePath, url, success, error, options) {
    this.run('upload', {url: url, filePath: filePath, options: options || {}}, success, error);
  };

  FileTransfer.prototype.abort = function () {
    if (this.current) launchbox.bridge.call('FileTransfer', 'cancel', this.current);
  };

  window.FileTransfer = FileTransfer;
  window.FileTransferError = FileTransferError;
})();
