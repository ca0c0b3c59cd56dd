package com.lanritec.mobile.prpcclientstore.propertychange;

import android.content.SharedPreferences;

import com.lanritec.mobile.accountmanager.AccountManagerService;

/**
 * Represents a property in the client store.
 */
public class RegisteredProperty {
    public final String type;
    public final String handle;
    public final String name;

    public final PropertyChangeListener listener;
    public final SharedPreferences oldPropertiesStorage;
    public final AccountManagerService accountManagerService;

    /**
     * Class constructor.
     * @param type the property type
     * @param handle the property handle
     * @param name the property name
     * @param listener {@link PropertyChangeListener} implementation to handle property changes
     * @param oldPropertiesStorage {@link SharedPreferences} storage for the old value of the property
     * @param accountManagerService {@link AccountManagerService} for retrieving the current account's operator ID
     */
    public RegisteredProperty(String type, String handle, String name, PropertyChangeListener listener, SharedPreferences oldPropertiesStorage, AccountManagerService accountManagerService) {
        this.listener = listener;
        this.type = type;
        this.handle = handle;
        this.name = name;
        this.oldPropertiesStorage = oldPropertiesStorage;
        this.accountManagerService = accountManagerService;
    }

    /**
     * Equality uses the listener, type, handle and name; the storage and account service are left
     * out. Registering the same listener for the same property twice therefore keeps one entry in
     * the set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RegisteredProperty that = (RegisteredProperty) o;

        if (listener != null ? !listener.equals(that.listener) : that.listener != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (handle != null ? !handle.equals(that.handle) : that.handle != null) return false;
        return !(name != null ? !name.equals(that.name) : that.name != null);
    }

    /**
     * The storage key is account identifier + type + handle + name, concatenated with no
     * separator, so each account keeps its own last value. Returns null until a value has been
     * stored for the current account.
     */
    public String getOldValue() {
        return oldPropertiesStorage.getString(accountManagerService.getCurrentAccountIdentifier() + this.type + this.handle + this.name, null);
    }

    @Override
    public int hashCode() {
        // The hash covers the same fields as equals, as HashSet requires.
        int result = listener != null ? listener.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (handle != null ? handle.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    public void setValue(String value) {
        // apply() writes asynchronously, but the in-memory preferences are updated at once, so
        // getOldValue sees the value immediately.
        oldPropertiesStorage.edit().putString(accountManagerService.getCurrentAccountIdentifier() + this.type + this.handle + this.name, value).apply();
    }
}
