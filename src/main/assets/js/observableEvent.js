// An event the page's code can listen to; fire calls each listener with fire's arguments.
function ObservableEvent() {
  this.listeners = [];
}

ObservableEvent.prototype.addListener = function (listener) {
  assert(typeof listener === 'function', 'A listener must be a function');
  this.listeners.push(listener);
};

ObservableEvent.prototype.removeListener = function (listener) {
  var index = this.listeners.indexOf(listener);
  if (index >= 0) {
    this.listeners.splice(index, 1);
  }
};

ObservableEvent.prototype.fire = function () {
  var args = slice(arguments);
  this.listeners.slice().forEach(function (listener) {
    listener.apply(null, args);
  });
};
