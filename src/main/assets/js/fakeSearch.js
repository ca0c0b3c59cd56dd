// launchbox.FakeSearch.show(options): shows the native search over the page. options may give
// barBackgroundColor ('#rrggbbaa') and categories (the category ids offered). Returns a promise,
// resolved with {item, category} for the chosen result, or rejected with
// "User cancelled operation".
(function () {
  launchbox.FakeSearch = {
    show: function (options) {
      return launchbox.bridge.promise('FakeSearch', 'show', options || {});
    }
  };
})();
