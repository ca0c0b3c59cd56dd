package com.lanritec.mobile.contacts;

import com.lanritec.mobile.di.BaseActivityModule;

import dagger.Module;

/**
 * The contacts plugin's injection target.
 */
@Module(injects = ContactsPlugin.class, addsTo = BaseActivityModule.class, library = true)
public class ContactsModule
{
}
