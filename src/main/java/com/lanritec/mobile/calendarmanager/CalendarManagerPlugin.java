/*
 * Exposes calendar operations to JavaScript through @JavascriptInterface methods. Each exposed
 * method wraps its work in a Runnable and asks PermissionRequestor for the calendar permissions it
 * needs. On grant, the Runnable is posted to a worker thread's Handler; on denial, the callback
 * gets onFailure with "SecurityError". The Runnables convert the JavaScript argument into item
 * objects, call CalendarManager, and reply with onSuccess plus a list or map built from the
 * resulting items. The constructor must register the calendar Module and inject before any exposed
 * method runs, since every task uses the injected fields.
 */
package com.lanritec.mobile.calendarmanager;

import android.Manifest;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.calendarmanager.items.AttendeeItem;
import com.lanritec.mobile.calendarmanager.items.CalendarItem;
import com.lanritec.mobile.calendarmanager.items.EventItem;
import com.lanritec.mobile.calendarmanager.items.Item;
import com.lanritec.mobile.calendarmanager.items.ReminderItem;
import com.lanritec.mobile.calendarmanager.repositories.RepositoryException;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.utils.concurrency.WorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CalendarManagerPlugin extends JavaScriptPlugin {

	@Inject
	CalendarManager calendarManager;

	@Inject
	PermissionRequestor permissionRequestor;

	/**
	 * Handler of the worker thread started in the constructor. Every granted task is posted here
	 * rather than run on the thread that delivered the permission result.
	 */
	Handler handler;

	public CalendarManagerPlugin(JavaScriptPluginContext context) {
		super(context);

		// The module must be added before inject, because it supplies the CalendarManager binding
		// that the injected field needs.
		ContainerInjector.getInstance().addModule(new Module());
		ContainerInjector.getInstance().inject(this);
		handler = new WorkerThread("CalendarManager worker").getHandler();
	}

	/**
	 * Converts each item with its own toJavaScriptObject and keeps the list order. An empty list
	 * yields an empty response.
	 */
	private List<Map<String, Object>> buildListRespone(List<? extends Item> items) {
		List<Map<String, Object>> response = new ArrayList<Map<String, Object>>();
		for (Item item : items) {
			response.add(item.toJavaScriptObject());
		}
		return response;
	}

	/**
	 * Reports the saved event's id plus the ids of attendees and reminders that match the
	 * submitted ones. For each submitted attendee, the first equal attendee in the saved event
	 * contributes its id, so ids follow the submitted order and unmatched items are omitted.
	 * Example: submitted attendees A and B, with saved attendees A (id 7) and C (id 9), give
	 * attendees [7]. Reminders are matched the same way.
	 */
	private Map<String, Object> buildSaveEventResponse(
			final EventItem eventBeforeUpdate, final EventItem eventAfterUpdate) {
		Map<String, Object> response = new HashMap<String, Object>();
		List<Object> attendeesIds = new ArrayList<Object>();
		for (AttendeeItem beforeAttendee : eventBeforeUpdate.getAttendees())
			for (AttendeeItem afterAttendie : eventAfterUpdate.getAttendees())
				if (beforeAttendee.equals(afterAttendie)) {
					attendeesIds.add(afterAttendie.getId());
					// Stopping at the first match keeps each submitted attendee from contributing
					// more than one id when the saved event holds duplicates.
					break;
				}

		List<Object> reminderIds = new ArrayList<Object>();
		for (ReminderItem reminderBeforeUpdate : eventBeforeUpdate.getReminders())
			for (ReminderItem reminderAfterUpdate : eventAfterUpdate.getReminders())
				if (reminderBeforeUpdate.equals(reminderAfterUpdate)) {
					reminderIds.add(reminderAfterUpdate.getId());
					break;
				}
		response.put("id", eventAfterUpdate.getId());
		response.put("attendees", attendeesIds);
		response.put("reminders", reminderIds);
		return response;
	}

	@JavascriptInterface
	public void getCalendars(Object options, final JavaScriptCallback callback) {
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				List<CalendarItem> calendars = calendarManager.getCalendars();
				callback.call("onSuccess", buildListRespone(calendars));
			}
		};
		// Reading needs only READ_CALENDAR. The callback is not invoked until the permission
		// outcome arrives.
		permissionRequestor.requestPermissions(getPermisionHandler(task, callback), new String[] {
			Manifest.permission.READ_CALENDAR });
	}

	@JavascriptInterface
	public void getEvents(final Object calendar, final JavaScriptCallback callback) {
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				// The calendar argument is converted inside the task, on the worker thread, and
				// only after permission has been granted.
				List<EventItem> events = calendarManager.getEvents(CalendarItem.fromJavaScriptObject(calendar));
				callback.call("onSuccess", buildListRespone(events));
			}
		};
		permissionRequestor.requestPermissions(getPermisionHandler(task, callback), new String[] {
			Manifest.permission.READ_CALENDAR });
	}

	@Override
	public String getName() {
		return "CalendarManager";
	}

	/**
	 * Shared by every exposed method. On grant, the task is queued on the worker handler. On
	 * denial, the callback receives the fixed string "SecurityError", and the list of denied
	 * permissions is not passed on.
	 */
	private PermissionRequestor.ResultHandler getPermisionHandler(final Runnable task, final JavaScriptCallback callback) {
		return new PermissionRequestor.ResultHandler() {

			@Override
			public void onPermissionsGranted() {
				handler.post(task);
			}

			@Override
			public void onPermissionsDenied(List<PermissionRequestor.DeniedPermission> deniedPermissions) {
				callback.call("onFailure", "SecurityError");
			}
		};
	}

	@JavascriptInterface
	public void removeCalendar(final Object calendar, final JavaScriptCallback callback) {
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					calendarManager.removeCalendar(CalendarItem.fromJavaScriptObject(calendar));
					// Removals answer onSuccess with null, so JavaScript gets only the completion
					// signal.
					callback.call("onSuccess", null);
				} catch (RepositoryException e) {
					ALog.d("CalendarManagerPlugin", "Cannot remove calendar.", e);
					callback.call("onFailure", e.getMessage());
				}
			}
		};
		permissionRequestor.requestPermissions(getPermisionHandler(task, callback), new String[] {
			Manifest.permission.WRITE_CALENDAR });
	}

	@JavascriptInterface
	public void removeEvent(final Object event, final JavaScriptCallback callback) {
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					calendarManager.removeEvent(EventItem.fromJavaScriptObject(event));
					callback.call("onSuccess", null);
				} catch (RepositoryException e) {
					ALog.d("CalendarManagerPlugin", "Cannot remove event.", e);
					callback.call("onFailure", e.getMessage());
				}
			}
		};
		permissionRequestor.requestPermissions(getPermisionHandler(task, callback), new String[] {
			Manifest.permission.WRITE_CALENDAR });
	}

	@JavascriptInterface
	public void saveCalendar(final Object item, final JavaScriptCallback callback) {
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				// The reply carries only the stored id and local type, not the whole calendar.
				Map<String, Object> response = new HashMap<String, Object>();
				try {
					CalendarItem updatedCalendar = calendarManager.saveCalendar(CalendarItem.fromJavaScriptObject(item));
					response.put("id", updatedCalendar.getId());
					response.put("typeLocal", updatedCalendar.getTypeLocal());
					callback.call("onSuccess", response);
				} catch (RuntimeException e) {
					ALog.d("CalendarManagerPlugin", "Cannot save calendar.", e);
					callback.call("onFailure", e.getMessage());
				}
			}
		};
		permissionRequestor.requestPermissions(getPermisionHandler(task, callback), new String[] {
			Manifest.permission.WRITE_CALENDAR,
			Manifest.permission.READ_CALENDAR });
	}

	@JavascriptInterface
	public void saveEvent(Object event, final JavaScriptCallback callback) {
		// Conversion happens before the permission request and on the calling thread, so a bad
		// argument throws out of saveEvent itself instead of reaching onFailure. The converted
		// item is also kept as the before state for buildSaveEventResponse.
		final EventItem eventBeforeUpdate = EventItem.fromJavaScriptObject(event);

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					EventItem eventAfterUpdate = calendarManager.saveEvent(eventBeforeUpdate);
					Map<String, Object> response = buildSaveEventResponse(eventBeforeUpdate, eventAfterUpdate);
					callback.call("onSuccess", response);
				} catch (RepositoryException | RuntimeException e) {
					ALog.d("CalendarManagerPlugin", "Cannot save event.", e);
					callback.call("onFailure", e.getMessage());
				}
			}
		};
		permissionRequestor.requestPermissions(getPermisionHandler(task, callback), new String[] {
			Manifest.permission.WRITE_CALENDAR,
			Manifest.permission.READ_CALENDAR });
	}

	@Override
	public void appendJavascript(JavaScriptAppender appender) {
		appender.appendFile("js/calendarManager.js", false);
	}
}
