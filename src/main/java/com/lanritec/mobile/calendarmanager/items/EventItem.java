package com.lanritec.mobile.calendarmanager.items;

import com.lanritec.commontools.androidlogger.ALog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * <p>An event item contains information relative to an event on the system.</p>
 */
public class EventItem extends Item {
	
	/**
	 * <p>The attendees of this event</p>
	 */
	private List<AttendeeItem> attendees;
	
	
	/**
	 * <p>The calendar this event occurs in</p>
	 */
	private CalendarItem calendar; 
	
	
	/**
	 * <p>The date when this event stops</p>
	 * 
	 * <p>If set with JS-side, it has to be in this format: YYYY-MM-DDT<strong>hh:mm:ss</strong>.<strong>SSS</strong><strong>Z</strong> (For instance: 2014-01-01T12:34:56.789Z)</p>
	 */
	private Date dateEnd;
	
	/**
	 * <p>The date when this event starts</p>
	 * 
	 * <p>If set with JS-side, it has to be in this format: YYYY-MM-DDT<strong>hh:mm:ss</strong>.<strong>SSS</strong><strong>Z</strong> (For instance: 2014-01-01T12:34:56.789Z)</p>
	 */
	private Date dateStart;
	
	/**
	 * <p>The Id of this event</p>
	 * 
	 * <p>It may not be set, for instance when the event has not been added yet</p>
	 */
	private Long id;
	
	/**
	 * The location where this event is to occur
	 */
	private String location;
	
	/**
	 * <p>The reminders for this event</p>
	 */
	private List<ReminderItem> reminders;
	
	/**
	 * The title of this event
	 */
	private String title;
	
	
	/**
	 * Date formatter used for the JavaScript side (UTC)
	 */
	private final DateFormat dateFormat;
	
	
	/**
	 * Default constructor
	 */
	public EventItem() {
		// Each instance builds its own formatter because SimpleDateFormat is not thread-safe. The
		// pattern writes a literal 'Z' after time that is formatted in GMT+0.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
		this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
	}
	
	/**
	 * <p>Creates an EventItem from a JavaScript object.</p>
	 * 
	 * <p>This method may throw an exception if the JavaScript object is not exactly as expected.
	 * If a date cannot be parsed, the error is logged and the partly filled item is returned.</p>
	 * 
	 * @param jsObject	An object that represents an event item
	 * 
	 * @return The EventItem
	 */
	public static EventItem fromJavaScriptObject(Object jsObject) {
		EventItem result = null;
		if (jsObject instanceof Map<?, ?>) {
			Map<?, ?> r = (Map<?, ?>)jsObject;
			
			// This is a separate local formatter with the same pattern and time zone, so that
			// parsing matches what toJavaScriptObject writes.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			
			result = new EventItem();
			// The fields are filled in order. A ParseException leaves the date that failed and
			// every field after it null, and the partly filled item is still returned.
			try {
				result.id = ((r.get("id") instanceof Number) ? ((Number)r.get("id")).longValue() : null);
				// A calendar value that is not a map yields a null calendar. That null makes
				// toJavaScriptObject throw later.
				result.calendar = CalendarItem.fromJavaScriptObject(r.get("calendar"));
				result.title = ((r.get("title") instanceof String) ? (String)r.get("title") : null);
				result.location = ((r.get("location") instanceof String) ? (String)r.get("location") : null);
				result.dateStart = ((r.get("dateStart") instanceof String) ? dateFormat.parse((String)r.get("dateStart")) : null);
				result.dateEnd = ((r.get("dateEnd") instanceof String) ? dateFormat.parse((String)r.get("dateEnd")) : null);
				// A non-list value gives null. Any ClassCastException or other runtime exception
				// from the nested parsing is not caught here.
				result.attendees = ((r.get("attendees") instanceof List<?>) ? AttendeeItem.arrayFromJavaScriptObject(r.get("attendees")) : null);
				result.reminders = ((r.get("reminders") instanceof List<?>) ? ReminderItem.arrayFromJavaScriptObject(r.get("reminders")) : null);
			}
			catch (ParseException e) {
				ALog.e("CalendarManagerService", "Error in parsing data", e);
			}
		}
		return result;
	}
	
	
	/**
	 * Tests the equality between an EventItem and another Object.
	 * If both have an id, then they are equal if their fields are all equal.
	 * If neither has an id, then they are equal if their fields are all equal except their id.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EventItem))
			return false;
		else if (o == this)
			return true;
		else {
			EventItem e = (EventItem)o;
			// Events match without comparing ids only when both ids are null. This is unlike
			// AttendeeItem and ReminderItem, which ignore the ids when only one side has one. The
			// calendar is never compared. Any null field among those compared throws
			// NullPointerException.
			if ((this.id == null) || (e.id == null))
				return (this.id == null) && (e.id == null) && this.title.equals(e.title) && this.location.equals(e.location) && this.dateStart.equals(e.dateStart) && this.dateEnd.equals(e.dateEnd) && this.attendees.equals(e.attendees) && this.reminders.equals(e.reminders);
			else
				return this.id.equals(e.id) && this.title.equals(e.title) && this.location.equals(e.location) && this.dateStart.equals(e.dateStart) && this.dateEnd.equals(e.dateEnd) && this.attendees.equals(e.attendees) && this.reminders.equals(e.reminders);
		}
	}
	
	/**
	 * Returns the attendees for this event
	 */
	public List<AttendeeItem> getAttendees() {
		return this.attendees;
	}
	
	/**
	 * Returns the calendar this event occurs in
	 * 
	 * @return The calendar this event occurs in
	 */
	public CalendarItem getCalendar() {
		return this.calendar;
	}
	
	/**
	 * Returns the time when this event stops
	 * 
	 * @return The time when this event stops
	 */
	public Date getDateEnd() {
		return this.dateEnd;
	}
	
	/**
	 * Returns the time when this event starts
	 * 
	 * @return The time when this event starts
	 */
	public Date getDateStart() {
		return this.dateStart;
	}
	
	/**
	 * Returns the id of the event
	 * 
	 * @return The id of the event
	 */
	public Long getId() {
		return this.id;
	}
	
	/**
	 * Returns the location of the event
	 * 
	 * @return The location of the event
	 */
	public String getLocation() {
		return this.location;
	}
	
	/**
	 * Returns the reminders for this event
	 */
	public List<ReminderItem> getReminders() {
		return this.reminders;
	}
	
	/**
	 * Returns the title of this event
	 * 
	 * @return The title of this event
	 */
	public String getTitle() {
		return this.title;
	}
	
	/**
	 * Returns the hash code of this EventItem
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Attendees and reminders are left out of the hash, which stays consistent with equals
		// because they are only extra conditions for equality.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + ((dateStart == null) ? 0 : dateStart.hashCode());
		result = prime * result + ((dateEnd == null) ? 0 : dateEnd.hashCode());
		return result;
	}
	
	/**
	 * Sets the attendees for this event
	 */
	public void setAttendees(List<AttendeeItem> attendees) {
		this.attendees = attendees;
	}
	
	/**
	 * Sets the calendar this event occurs in
	 */
	public void setCalendar(CalendarItem calendar) {
		this.calendar = calendar;
	}
	
	/**
	 * Sets the time that stops this event
	 */
	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}
	
	/**
	 * Sets the time that starts this event
	 */
	public void setDateStart(Date dateStart) {
		this.dateStart = dateStart;
	}
	
	/**
	 * Sets the id of this event
	 */
	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * Sets the location of this event
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	
	/**
	 * Sets the reminders for this event
	 */
	public void setReminders(List<ReminderItem> reminders) {
		this.reminders = reminders;
	}
	
	/**
	 * Sets the title of this event
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * <p>Creates a JavaScript object that looks like an EventItem</p>
	 */
	@Override
	public Map<String, Object> toJavaScriptObject() {
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("id", this.id);
		// The calendar, both dates, the attendees and the reminders must all be non-null, or this
		// method throws NullPointerException.
		object.put("calendar", this.calendar.toJavaScriptObject());
		object.put("title", this.title);
		object.put("location", this.location);
		// The dates are formatted in UTC, for example "2014-01-01T12:34:56.789Z".
		object.put("dateStart", this.dateFormat.format(this.dateStart));
		object.put("dateEnd", this.dateFormat.format(this.dateEnd));
		object.put("attendees", AttendeeItem.arrayToJavaScriptObject(this.attendees));
		object.put("reminders", ReminderItem.arrayToJavaScriptObject(this.reminders));
		return object;
	}
}
