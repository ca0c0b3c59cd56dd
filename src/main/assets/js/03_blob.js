// What the page writes (a string, an ArrayBuffer, a typed array or a Blob) as the base64 that
// FileManager takes with its size in bytes, and base64 read back as an ArrayBuffer.
(function () {
  var fs = launchbox.fs;
  fs.NativeFileReader = window.FileReader;

  fs.toBase64 = function (data, callback) {
    if (typeof data === 'string') {
      var text = unescape(encodeURIComponent(data));
      callback(btoa(text), text.length);
    } else if (data instanceof ArrayBuffer || ArrayBuffer.isView(data)) {
      var bytes = data instanceof ArrayBuffer ? new Uint8Array(data)
        : new Uint8Array(data.buffer, data.byteOffset, data.byteLength);
      var binary = '';
      for (var i = 0; i < bytes.length; i++) binary += String.fromCharCode(bytes[i]);
      callback(btoa(binary), bytes.length);
    } else {
      var reader = new fs.NativeFileReader();
      reader.onload = function () {
        fs.toBase64(reader.result, callback);
      };
      reader.readAsArrayBuffer(data);
    }
  };

  fs.toArrayBuffer = function (base64) {
    var binary = atob(base64);
    var bytes = new Uint8Array(binary.length);
    for (var i = 0; i < binary.length; i++) bytes[i] = binary.charCodeAt(i);
    return bytes.buffer;
  };
})();
