// launchbox.CalendarManager: the device's calendars and their events; each operation returns a
// promise of the native answer, rejected with "SecurityError" when the user denies the permission.
(function () {
  function call(method, data) {
    return launchbox.bridge.promise('CalendarManager', method, data);
  }
  launchbox.CalendarManager = {
    getCalendars: function () { return call('getCalendars', null); },
    getEvents: function (calendar) { return call('getEvents', calendar); },
    saveCalendar: function (calendar) { return call('saveCalendar', calendar); },
    saveEvent: function (event) { return call('saveEvent', event); },
    removeCalendar: function (calendar) { return call('removeCalendar', calendar); },
    removeEvent: function (event) { return call('removeEvent', event); }
  };
})();
