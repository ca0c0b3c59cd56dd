package com.lanritec.mobile.calendarmanager.items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>An attendee item contains information relative to an attendee of an event.</p>
 */
public class AttendeeItem extends Item {
	
	/** The name of this attendee */
	private String name;
	
	/**
	 * <p>The attendee status, as exchanged with the JavaScript side</p>
	 * 
	 * <p>Use {@link #getAttendeeStatus()} and {@link #setAttendeeStatus(Integer)} to translate it from and to the Calendar SDK's domain</p>
	 */
	private Integer attendeeStatus;
	
	/**
	 * <p>The attendee type, as exchanged with the JavaScript side</p>
	 * 
	 * <p>Use {@link #getAttendeeType()} and {@link #setAttendeeType(Integer)} to translate it from and to the Calendar SDK's domain</p>
	 */
	private Integer attendeeType;
	
	/**
	 * <p>The Id of this attendee</p>
	 * 
	 * <p>It may not be set, for instance when the attendee has not been saved yet</p>
	 */
	private Long id;
	
	
	/**
	 * <p>Creates a list of AttendeeItem(s) from a list of JavaScript object.</p>
	 * 
	 * <p>This method may throw an exception if the JavaScript object is not exactly as expected</p>
	 * 
	 * @param jsObjectList	An object that represents a list, supposedly of AttendeeItem
	 * 
	 * @return The list of AttendeeItem(s)
	 */
	public static List<AttendeeItem> arrayFromJavaScriptObject(Object jsObjectList) {
		// The cast is unchecked, so a non-list argument throws ClassCastException here and a null
		// argument throws NullPointerException in the loop.
		@SuppressWarnings("unchecked")
		List<Object> jswList = (List<Object>) jsObjectList;
		
		List<AttendeeItem> attendees = new ArrayList<AttendeeItem>();
		// Elements that are not maps become null entries, since fromJavaScriptObject returns null
		// for them. The list keeps the input order and length.
		for (Object jsw : jswList)
			attendees.add(AttendeeItem.fromJavaScriptObject(jsw));
		return attendees;
	}
	
	/**
	 * <p>Creates a JavaScript object which is a list, supposedly of AttendeeItem, from a list of AttendeeItem(s)</p>
	 * 
	 * @param objectList		A list of AttendeeItem(s)
	 * 
	 * @return The JavaScript object that represents a list of AttendeeItem(s)
	 */
	public static List<Object> arrayToJavaScriptObject(List<AttendeeItem> objectList) {
		// A null list or a null element throws NullPointerException. An empty list gives an empty
		// result.
		List<Object> attendees = new ArrayList<Object>();
		for (AttendeeItem obj : objectList)
			attendees.add(obj.toJavaScriptObject());
		return attendees;
	}
	
	/**
	 * <p>Creates an AttendeeItem from a JavaScript object.</p>
	 * 
	 * <p>Returns null if the JavaScript object is not a map</p>
	 * 
	 * @param jsObject	An object that represents an attendee item
	 * 
	 * @return The AttendeeItem
	 */
	public static AttendeeItem fromJavaScriptObject(Object jsObject) {
		AttendeeItem result = null;
		if (jsObject instanceof Map<?, ?>) {
			Map<?, ?> r = (Map<?, ?>)jsObject;
			
			result = new AttendeeItem();
			// A missing or non-numeric id stays null, which marks an attendee that has not been
			// saved. A fractional number is truncated by longValue.
			result.id = ((r.get("id") instanceof Number) ? ((Number)r.get("id")).longValue() : null);
			// A missing name becomes an empty string rather than null, so equals can call
			// name.equals on parsed items.
			result.name = ((r.get("name") instanceof String) ? (String)r.get("name") : "");
			// The status and type are stored unchanged in the JavaScript domain. A missing value
			// becomes 0, which both getters map to 0.
			result.attendeeStatus = ((r.get("attendeeStatus") instanceof Number) ? ((Number)r.get("attendeeStatus")).intValue() : 0);
			result.attendeeType = ((r.get("attendeeType") instanceof Number) ? ((Number)r.get("attendeeType")).intValue() : 0);
		}
		return result;
	}
	

	/**
	 * Tests the equality between an AttendeeItem and another Object.
	 * If both have an id, then they are equal if their fields are all equal.
	 * Otherwise, they are equal if their fields are all equal except their id.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AttendeeItem))
			return false;
		else if (o == this)
			return true;
		else {
			AttendeeItem a = (AttendeeItem)o;
			// When either side has no id the ids are ignored, so an unsaved attendee can match a
			// saved one with the same name, status and type. hashCode still includes the id, so
			// such a pair can hash differently.
			if ((this.id == null) || (a.id == null))
				return this.name.equals(a.name) && this.attendeeStatus.equals(a.attendeeStatus) && this.attendeeType.equals(a.attendeeType);
			else
				return this.id.equals(a.id) && this.name.equals(a.name) && this.attendeeStatus.equals(a.attendeeStatus) && this.attendeeType.equals(a.attendeeType);
		}
	}
	
	/**
	 * Returns the attendee status translated in Calendar SDK's domain
	 */
	public Integer getAttendeeStatus() {
		// This switch auto-unboxes the field and throws NullPointerException if it was never set.
		// The mapping swaps values: JavaScript 1 becomes 3, 2 becomes 1, 3 becomes 2, and 4 stays
		// 4. Any other value becomes 0.
		switch (this.attendeeStatus) {
		case 1:
			return 3;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 4;
		default:
			return 0;
		}
	}
	
	/**
	 * Returns the attendee type translated in Calendar SDK's domain
	 */
	public Integer getAttendeeType() {
		// Values 1 and 2 pass through unchanged and anything else becomes 0. A null field throws
		// on unboxing.
		switch (this.attendeeType) {
		case 1:
			return 1;
		case 2:
			return 2;
		default:
			return 0;
		}
	}
	
	/**
	 * Returns the id of the attendee
	 * 
	 * @return The id of the attendee
	 */
	public Long getId() {
		return this.id;
	}
	
	/**
	 * Returns the name of the attendee
	 * 
	 * @return The name of the attendee
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Returns the hash code of this AttendeeItem
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((attendeeStatus == null) ? 0 : attendeeStatus.hashCode());
		result = prime * result + ((attendeeType == null) ? 0 : attendeeType.hashCode());
		return result;
	}
	
	/**
	 * <p>Sets the attendee status from Calendar SDK's domain</p>
	 * 
	 * <p>If the parameter is not set as expected, the attendee status is set to 0</p>
	 */
	public void setAttendeeStatus(Integer attendeeStatus) {
		// This is the inverse of getAttendeeStatus: SDK 1 becomes 2, 2 becomes 3, 3 becomes 1, and
		// 4 stays 4. A round trip through the setter and getter returns the same value for 1 to 4.
		// A null argument throws NullPointerException.
		switch (attendeeStatus) {
		case 1:
			this.attendeeStatus = 2;
			break;
		case 2:
			this.attendeeStatus = 3;
			break;
		case 3:
			this.attendeeStatus = 1;
			break;
		case 4:
			this.attendeeStatus = 4;
			break;
		default:
			this.attendeeStatus = 0;
			break;
		}
	}

	/**
	 * <p>Sets the attendee type from Calendar SDK's domain</p>
	 * 
	 * <p>If the parameter is not set as expected, the attendee type is set to 0</p>
	 */
	public void setAttendeeType(Integer type) {
		// A null argument throws NullPointerException because the switch unboxes it.
		switch (type) {
		case 1:
			this.attendeeType = 1;
			break;
		case 2:
			this.attendeeType = 2;
			break;
		default:
			this.attendeeType = 0;
			break;
		}
	}
	
	/**
	 * <p>Sets the id of this attendee</p>
	 */
	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * Sets the name of this attendee
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * <p>Creates a JavaScript object that looks like an AttendeeItem</p>
	 */
	@Override
	public Map<String, Object> toJavaScriptObject() {
		Map<String, Object> object = new HashMap<String, Object>();
		// Fields are written as stored, in the JavaScript domain, so this output can be read back
		// by fromJavaScriptObject.
		object.put("id", this.id);
		object.put("name", this.name);
		object.put("attendeeStatus", this.attendeeStatus);
		object.put("attendeeType", this.attendeeType);
		return object;
	}
}
