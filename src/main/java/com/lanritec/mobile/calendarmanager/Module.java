/*
 * Declares a Dagger module, added on top of BaseActivityModule, that provides the singleton
 * CalendarManager used by CalendarManagerPlugin. Both repositories and both operation providers
 * are built over the ContentResolver of the injected Context.
 */
package com.lanritec.mobile.calendarmanager;

import android.content.ContentResolver;
import android.content.Context;

import com.lanritec.mobile.calendarmanager.operationproviders.AttendeesOperationProvider;
import com.lanritec.mobile.calendarmanager.operationproviders.RemindersOperationProvider;
import com.lanritec.mobile.calendarmanager.repositories.CalendarsRepository;
import com.lanritec.mobile.calendarmanager.repositories.EventsRepository;
import com.lanritec.mobile.di.BaseActivityModule;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * library = true keeps Dagger from reporting this module's provision as unused, and injects lists
 * CalendarManagerPlugin as the type this module may inject.
 */
@dagger.Module(injects = CalendarManagerPlugin.class , addsTo = BaseActivityModule.class, library = true)
public class Module {
	@Provides @Singleton
	CalendarManager provideCalendarManager(Context context)
	{
		ContentResolver contentResolver = context.getContentResolver();

		// the calendars repository and the manager share one events repository
		EventsRepository eventsRepository = new EventsRepository(
				contentResolver,
				new AttendeesOperationProvider(contentResolver),
				new RemindersOperationProvider(contentResolver)
			);
		return new CalendarManager(
			new CalendarsRepository(contentResolver, eventsRepository),
			eventsRepository
		);
	}
}
