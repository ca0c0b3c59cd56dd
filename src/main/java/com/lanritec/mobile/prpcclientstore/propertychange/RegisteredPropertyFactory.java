package com.lanritec.mobile.prpcclientstore.propertychange;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanritec.mobile.accountmanager.AccountManagerService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory class for {@link RegisteredProperty}.
 */
@Singleton
public class RegisteredPropertyFactory {
    private final SharedPreferences properties;
    private final AccountManagerService accountManagerService;

    /**
     * Class constructor annotated with {@link Inject} to add dependencies.
     * See {@link RegisteredPropertyFactory$$InjectAdapter}
     * @param context the {@link Context} to use for the shared preferences
     * @param accountManagerService the {@link AccountManagerService} to use for fetching the current account
     */
    @Inject
    public RegisteredPropertyFactory(Context context, AccountManagerService accountManagerService) {
        this.accountManagerService = accountManagerService;
        // All properties share one private preferences file, "RegisteredProperties". Each entry is
        // told apart only by the key built in RegisteredProperty.
        this.properties = context.getSharedPreferences("RegisteredProperties", Context.MODE_PRIVATE);
    }

    /**
     * Create an instance of {@link RegisteredProperty} using the specified details.
     * @param type the property type
     * @param handle the property handle
     * @param name the property name
     * @param listener {@link PropertyChangeListener} implementation to handle property changes
     * @return an instance of {@link RegisteredProperty} for the specified property in the client store
     */
    public RegisteredProperty getProperty(String type, String handle, String name, PropertyChangeListener listener) {
        // Every property receives the same preferences and account service instances held by this
        // singleton.
        return new RegisteredProperty(type, handle, name, listener, properties, accountManagerService);
    }
}
