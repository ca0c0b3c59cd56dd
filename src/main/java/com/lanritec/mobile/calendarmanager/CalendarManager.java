/*
 * Acts as a thin facade over the calendar and event repositories: each method forwards to exactly
 * one repository call and returns its result unchanged. Calendar reads and writes go to
 * CalendarsRepository, and event reads and writes go to EventsRepository. RepositoryException from
 * removals and from event saves passes straight through to the caller.
 */
package com.lanritec.mobile.calendarmanager;

import com.lanritec.mobile.calendarmanager.items.CalendarItem;
import com.lanritec.mobile.calendarmanager.items.EventItem;
import com.lanritec.mobile.calendarmanager.repositories.CalendarsRepository;
import com.lanritec.mobile.calendarmanager.repositories.EventsRepository;
import com.lanritec.mobile.calendarmanager.repositories.RepositoryException;

import java.util.List;

public class CalendarManager {
	private CalendarsRepository calendarsRepository;
	private EventsRepository eventsRepository;

	public CalendarManager(CalendarsRepository calendarsRepository,
			EventsRepository eventsRepository) {
		this.calendarsRepository = calendarsRepository;
		this.eventsRepository = eventsRepository;
	}

	public List<CalendarItem> getCalendars() {
		return calendarsRepository.fetch();
	}

	public List<EventItem> getEvents(CalendarItem calendar) {
		return eventsRepository.fetch(calendar);
	}

	public void removeCalendar(CalendarItem calendar)
			throws RepositoryException {
		calendarsRepository.remove(calendar);
	}

	public void removeEvent(EventItem event) throws RepositoryException {
		eventsRepository.remove(event);
	}

	/**
	 * Unlike saveEvent, this declares no RepositoryException. Callers get whatever item commit
	 * returns, and the plugin reads the stored id and local type from it.
	 */
	public CalendarItem saveCalendar(CalendarItem calendar) {
		return calendarsRepository.commit(calendar);
	}

	public EventItem saveEvent(EventItem event) throws RepositoryException {
		return eventsRepository.commit(event);
	}
}
