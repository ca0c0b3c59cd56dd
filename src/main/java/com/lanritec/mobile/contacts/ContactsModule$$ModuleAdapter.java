/*
 * Supplies the runtime description of ContactsModule: one members-injection key for
 * ContactsPlugin, no static injections or includes, and the boolean flags in the order
 * ModuleAdapter's constructor takes them. newModule creates a plain module instance.
 */
package com.lanritec.mobile.contacts;

import dagger.internal.ModuleAdapter;

/**
 * The module adapter for {@link ContactsModule}; its entries follow the module's annotation.
 */
public final class ContactsModule$$ModuleAdapter extends ModuleAdapter<ContactsModule>
{
    private static final String[] INJECTS = { "members/com.lanritec.mobile.contacts.ContactsPlugin" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public ContactsModule$$ModuleAdapter()
    {
        super(ContactsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public ContactsModule newModule()
    {
        return new ContactsModule();
    }
}
