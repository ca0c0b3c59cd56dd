package com.lanritec.mobile.calendarmanager.items;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>A calendar item contains information relative to a calendar on the system.</p>
 */
public class CalendarItem extends Item {
	
	/**
	 * <p>The hexadecimal color of this calendar.</p>
	 * 
	 * <p>Use the method {@link #setColor(int)} to set this color correctly</p>
	 */
	private String color;
	
	/** The Id of the calendar */
	private Long id;
	
	/** The name of the calendar */
	private String name;
	
	/** 
	 * Whether this calendar is local or not
	 */
	private Boolean typeLocal;
	
	
	/**
	 * <p>Creates a CalendarItem from a JavaScript object.</p>
	 * 
	 * <p>Returns null if the JavaScript object is not a map</p>
	 * 
	 * @param jsObject	An object that represents a calendar item
	 * 
	 * @return The CalendarItem
	 */
	public static CalendarItem fromJavaScriptObject(Object jsObject) {
		CalendarItem result = null;
		if (jsObject instanceof Map<?, ?>) {
			Map<?, ?> r = (Map<?, ?>)jsObject;
			
			result = new CalendarItem();
			// A missing id stays null. A fractional number is truncated by longValue.
			result.id = ((r.get("id") instanceof Number) ? ((Number)r.get("id")).longValue() : null);
			// Unlike AttendeeItem, missing or mistyped fields stay null here rather than getting
			// defaults.
			result.typeLocal = ((r.get("typeLocal") instanceof Boolean) ? (Boolean)r.get("typeLocal") : null);
			result.name = ((r.get("name") instanceof String) ? (String)r.get("name") : null);
			result.color = ((r.get("color") instanceof String) ? (String)r.get("color") : null);
		}
		return result;
	}

	
	/**
	 * Returns the hexadecimal color of this calendar.
	 * 
	 * <p>This is a color formatted like this: "#" followed by RGB.
	 * Each two digits represent a value between 0x00 and 0xFF in hexadecimal.
	 * Alpha is not used.</p>
	 * 
	 * @return The color of the calendar e.g. "#FF0000" for red
	 */
	public String getColor() {
		return this.color;
	}
	
	/**
	 * Returns the id of the calendar
	 * 
	 * @return The id of the calendar
	 */
	public Long getId() {
		return this.id;
	}
	
	/**
	 * Returns the name of the calendar
	 * 
	 * @return The name of the calendar
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Returns whether the calendar is local or online
	 * 
	 * @return whether the calendar is local or online
	 */
	public Boolean getTypeLocal() {
		return this.typeLocal;
	}
	
	/**
	 * <p>Sets the color of this calendar by converting an integer to hexadecimal, and prepending a '#' sign</p>
	 * 
	 * <p>The alpha part of the color is masked out.</p>
	 */
	public void setColor(int calendarColor) {
		// The mask keeps only the low 24 bits. For example, 0xFFFF0000 becomes 0xFF0000, which is
		// written as "#FF0000".
		int rgb = calendarColor & 0xFFFFFF; // mask off alpha
		// %06X pads with zeros to six uppercase digits, so 0x0000FF becomes "#0000FF".
		this.color = String.format("#%06X", rgb);
	}
	
	/**
	 * Sets the id of this calendar
	 */
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * Sets the name of this calendar
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Sets whether the calendar is local or online
	 */
	public void setTypeLocal(Boolean typeLocal) {
		this.typeLocal = typeLocal;
	}
	
	/**
	 * <p>Creates a JavaScript object that looks like a CalendarItem</p>
	 */
	@Override
	public Map<String, Object> toJavaScriptObject() {
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("id", this.id);
		object.put("typeLocal", this.typeLocal);
		object.put("name", this.name);
		object.put("color", this.color);
		return object;
	}
}
