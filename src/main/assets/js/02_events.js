// The reader's and the writer's events: the handler on<type> gets {type, target, loaded, total}.
(function () {
  launchbox.fs.fire = function (target, type, loaded, total) {
    var handler = target['on' + type];
    if (typeof handler === 'function') {
      handler.call(target, {type: type, target: target, loaded: loaded || 0, total: total || 0});
    }
  };
})();
