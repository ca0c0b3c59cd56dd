package com.lanritec.mobile.prpcclientstore.propertychange;

/**
 * An interface that must be implemented to be notified when the value of a property in the client store changes.
 */
public interface PropertyChangeListener {
	/**
	 * Called on sync completion if the value of a property changes.
	 * @param oldValue the old value
	 * @param newValue the new value
	 */
	void onPropertyChanged(String oldValue, String newValue);
}
