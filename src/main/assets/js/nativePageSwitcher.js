// launchbox.NativePageSwitcher: brings a started application's page to the front with an
// animation, {type: "cover", "reveal", "flip", "cube" or "empty", direction, duration, delay};
// the promise resolves once the animation has ended.
launchbox.NativePageSwitcher = {
  switchTo: function (app, animation) {
    animation = animation || {};
    return launchbox.bridge.promise('NativePageSwitcher', 'switchTo', {app: app, type: animation.type || 'cover',
      direction: animation.direction, duration: animation.duration, delay: animation.delay});
  }
};
