package com.lanritec.mobile.calendarmanager.items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>A reminder item contains information relative to a reminder of an event.</p>
 */
public class ReminderItem extends Item {
	
	/**
	 * The id of the reminder.
	 * 
	 * <p>It may not be set, for instance when the reminder has not been saved yet</p>
	 */
	private Long id;
	
	/**
	 * The amount of minutes relative to the beginning of the event.
	 * 
	 * <p>The value is stored with the opposite sign of the one used on the JavaScript side.</p>
	 */
	private Long minutes; 

	
	/**
	 * <p>Creates a list of ReminderItem(s) from a list of JavaScript object.</p>
	 * 
	 * <p>This method may throw an exception if the JavaScript object is not exactly as expected</p>
	 * 
	 * @param jsObjectList	An object that represents a list, supposedly of ReminderItem
	 * 
	 * @return The list of ReminderItem(s)
	 */
	public static List<ReminderItem> arrayFromJavaScriptObject(Object jsObjectList) {
		// A non-list argument throws ClassCastException, and a null argument throws
		// NullPointerException in the loop. Non-map elements become null entries.
		@SuppressWarnings("unchecked")
		List<Object> jswList = (List<Object>)jsObjectList;
		
		List<ReminderItem> reminders = new ArrayList<ReminderItem>();
		for (Object jsw : jswList)
			reminders.add(ReminderItem.fromJavaScriptObject(jsw));
		return reminders;
	}
	
	/**
	 * <p>Creates a JavaScript object which is a list, supposedly of ReminderItem, from a list of ReminderItem(s)</p>
	 * 
	 * @param objectList		A list of ReminderItem(s)
	 * 
	 * @return The JavaScript object that represents a list of ReminderItem(s)
	 */
	public static List<Object> arrayToJavaScriptObject(List<ReminderItem> objectList) {
		// A null list or a null element throws NullPointerException.
		List<Object> reminders = new ArrayList<Object>();
		for (ReminderItem obj : objectList)
			reminders.add(obj.toJavaScriptObject());
		return reminders;
	}
	
	/**
	 * <p>Creates a ReminderItem from a JavaScript object.</p>
	 * 
	 * <p>Returns null if the JavaScript object is not a map</p>
	 * 
	 * @param jsObject	An object that represents a reminder item
	 * 
	 * @return The ReminderItem
	 */
	public static ReminderItem fromJavaScriptObject(Object jsObject) {
		ReminderItem result = null;
		if (jsObject instanceof Map<?, ?>) {
			Map<?, ?> r = (Map<?, ?>)jsObject;
			
			result = new ReminderItem();
			// A missing id stays null. A fractional number is truncated by longValue.
			result.id = ((r.get("id") instanceof Number) ? ((Number)r.get("id")).longValue() : null);
			// A missing or non-numeric minutes value leaves the field null. That null makes equals
			// and toJavaScriptObject throw.
			if (r.get("minutes") instanceof Number)
				// The JS side uses the opposite sign, so flip it
				result.minutes = -((Number)r.get("minutes")).longValue();
		}
		return result;
	}
	
	
	/**
	 * Tests the equality between a ReminderItem and another Object.
	 * If both have an id, then they are equal if their fields are all equal.
	 * Otherwise, they are equal if their fields are all equal except their id.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ReminderItem))
			return false;
		else if (o == this)
			return true;
		else {
			ReminderItem r = (ReminderItem)o;
			// When either id is null only the minutes are compared. hashCode includes the id, so
			// two reminders that are equal this way may hash differently.
			if ((this.id == null) || (r.id == null))
				return this.minutes.equals(r.minutes);
			else
				return this.id.equals(r.id) && this.minutes.equals(r.minutes);
		}
	}
	
	/**
	 * Returns the id of the reminder
	 * 
	 * @return The id of the reminder
	 * 
	 * @see #id
	 */
	public Long getId() {
		return this.id;
	}
	
	/**
	 * Returns the amount of minutes relative to the beginning of the event
	 * 
	 * @return The amount of minutes relative to the beginning of the event
	 * 
	 * @see #minutes
	 */
	public Long getMinutes() {
		return this.minutes;
	}
	
	/**
	 * Returns the hash code of this ReminderItem
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((minutes == null) ? 0 : minutes.hashCode());
		return result;
	}
	
	/**
	 * Sets the id of the reminder
	 * 
	 * @see #id
	 */
	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * <p>Sets the amount of minutes relative to the beginning of the event.</p>
	 * 
	 * <p>The sign is flipped when converting to the JavaScript side.</p>
	 * 
	 * @see #minutes
	 */
	public void setMinutes(Long minutes) {
		this.minutes = minutes;
	}

	
	/**
	 * <p>Creates a JavaScript object that looks like a ReminderItem</p>
	 */
	@Override
	public Map<String, Object> toJavaScriptObject() {
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("id", this.id);
		// The sign is flipped back, so a value of 15 on the JavaScript side is stored as -15 and
		// is written back out as 15. A null minutes value throws NullPointerException on unboxing.
		object.put("minutes", -this.minutes);
		return object;
	}
}
