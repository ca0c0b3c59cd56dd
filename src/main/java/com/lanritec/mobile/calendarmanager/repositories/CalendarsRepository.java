/*
 * Writes, lists and deletes device calendars through the calendar content provider, using an
 * events repository so that a calendar's events are deleted in the same batch as the calendar.
 * Calendars are written as local-account calendars named after the item: commit creates or updates
 * one, fetch reads every calendar row back into items, and remove gathers all delete operations
 * before applying them together.
 */
package com.lanritec.mobile.calendarmanager.repositories;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.lanritec.mobile.calendarmanager.items.CalendarItem;
import com.lanritec.mobile.calendarmanager.items.EventItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Operates with {@link CalendarItem} and related
 * {@link EventItem} records in local storage.
 */
@SuppressLint("MissingPermission")
public class CalendarsRepository {

    /**
     * Used by all three methods to query and write the calendar provider.
     */
    private ContentResolver contentResolver;
    private EventsRepository eventsRepository;

    public CalendarsRepository(ContentResolver contentResolver, EventsRepository eventsRepository) {
        this.contentResolver = contentResolver;
        this.eventsRepository = eventsRepository;
    }

    /**
     * Saves the calendar and returns the same instance; a null id means insert, otherwise the row
     * with that id is updated with the same values.
     */
    public CalendarItem commit(CalendarItem calendarItem) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, calendarItem.getName());
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        contentValues.put(CalendarContract.Calendars.NAME, calendarItem.getName());
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarItem.getName());
        // Color.parseColor throws IllegalArgumentException when the item's color string cannot be
        // parsed, so commit fails before any provider call.
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor(calendarItem.getColor()));
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, calendarItem.getName());
        contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);

        // The account name and type query parameters, together with caller-is-syncadapter, let the
        // write set sync-adapter columns for a local-account calendar; they repeat the values put
        // above.
        Uri.Builder targetUri = CalendarContract
                .Calendars
                .CONTENT_URI
                .buildUpon()
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, calendarItem.getName())
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");

        if (calendarItem.getId() == null) {

            Uri commitedUri = contentResolver.insert(targetUri.build(), contentValues);

            // The provider returns the new row's URI, whose last path segment is the new id; for
            // example, a URI ending in 12 gives id 12.
            calendarItem.setId(Long.valueOf(commitedUri.getLastPathSegment()));
            calendarItem.setTypeLocal(true);
        } else {

            String[] args = new String[] {calendarItem.getId().toString() };
            // Matches the single row whose _id equals the calendar id.
            String selection = CalendarContract.Reminders._ID + " =?";

            contentResolver.update(targetUri.build(), contentValues, selection, args);
        }
        return calendarItem;
    }

    /**
     * Retrieve calendars from the storage.
     *
     * @return list of available {@link CalendarItem} items.
     */
    public List<CalendarItem> fetch() {

        List<CalendarItem> calendars = new ArrayList<>();

        String[] projection = {
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.Calendars.CALENDAR_COLOR
        };

        Cursor cursor = contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                projection,
                null,
                null,
                null
        );

        // Each row becomes one item, and the account type decides whether that item is marked
        // local.
        while (cursor.moveToNext()) {

            CalendarItem calendarItem = new CalendarItem();

            calendarItem.setId(cursor.getLong(0));
            calendarItem.setName(cursor.getString(1));
            calendarItem.setTypeLocal(cursor.getString(2).equals(CalendarContract.ACCOUNT_TYPE_LOCAL));
            calendarItem.setColor(cursor.getInt(3));

            calendars.add(calendarItem);
        }
        cursor.close();

        return calendars;
    }

    /**
     * Remove calendar from the storage along with its events.
     *
     * @param calendarItem: calendar to remove.
     */
    public void remove(CalendarItem calendarItem) throws RepositoryException {

        // Event deletions are collected first and the calendar delete is added last, so one batch
        // holds them all; two events give 2 × 3 + 1 = 7 operations (attendees, reminders and the
        // event for each, then the calendar).
        ArrayList<ContentProviderOperation> deleteOperations = new ArrayList<>();

        List<EventItem> eventItems = eventsRepository.fetch(calendarItem);

        for (EventItem eventItem : eventItems) {
            deleteOperations.addAll(eventsRepository.buildDeleteOperationUpon(eventItem));
        }

        String[] args = new String[] { calendarItem.getId().toString() };

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(CalendarContract.Calendars.CONTENT_URI)
                .withSelection(CalendarContract.Calendars._ID + " =?", args);

        deleteOperations.add(builder.build());

        try {

            // Any failure in the batch, checked or unchecked, is rethrown as RepositoryException
            // with the original as its cause.
            contentResolver.applyBatch(CalendarContract.AUTHORITY, deleteOperations);
        } catch (Exception e) {

            throw new RepositoryException("Failed to remove CalednarItem", e);
        }
    }
}
