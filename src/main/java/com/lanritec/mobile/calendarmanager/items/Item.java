package com.lanritec.mobile.calendarmanager.items;

import java.util.Map;

/**
 * <p>An item is an entity that can be converted to a JavaScript-like object.</p>
 */
public abstract class Item {

	/**
	 * Transforms an Item into a JavaScript-like object
	 * 
	 * @return The JavaScript-like object
	 */
	public abstract Map<String, Object> toJavaScriptObject();
}
