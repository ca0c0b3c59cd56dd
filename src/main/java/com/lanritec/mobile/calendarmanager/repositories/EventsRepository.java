package com.lanritec.mobile.calendarmanager.repositories;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.lanritec.mobile.calendarmanager.items.AttendeeItem;
import com.lanritec.mobile.calendarmanager.items.CalendarItem;
import com.lanritec.mobile.calendarmanager.items.EventItem;
import com.lanritec.mobile.calendarmanager.items.Item;
import com.lanritec.mobile.calendarmanager.items.ReminderItem;
import com.lanritec.mobile.calendarmanager.operationproviders.AttendeesOperationProvider;
import com.lanritec.mobile.calendarmanager.operationproviders.RemindersOperationProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Operates with {@link EventItem} records in local storage.
 */
@SuppressLint("MissingPermission")
public class EventsRepository {

    private ContentResolver contentResolver;

    private AttendeesOperationProvider attendeesProvider;
    private RemindersOperationProvider remindersProvider;

    public EventsRepository(
            ContentResolver contentResolver,
            AttendeesOperationProvider attendeesProvider,
            RemindersOperationProvider remindersProvider
    ) {
        this.contentResolver = contentResolver;
        this.attendeesProvider = attendeesProvider;
        this.remindersProvider = remindersProvider;
    }

    /**
     * Retrieve fully loaded event item from the storage (with attendees and reminders).
     *
     * @param eventItemId event id.
     * @return fully filled event item.
     */
    private EventItem fetchEventById(Long eventItemId) {

        String[] projection = {
                CalendarContract.Events._ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND
        };

        String[] args = new String[] { eventItemId.toString() };
        String selection = CalendarContract.Events._ID + " =?";

        Cursor cursor = contentResolver.query(
                CalendarContract.Events.CONTENT_URI,
                projection,
                selection,
                args,
                null
        );

        EventItem eventItem = new EventItem();

        // At most one row is expected since the selection is by primary key.
        while (cursor.moveToNext()) {

            eventItem.setId(cursor.getLong(0));
            eventItem.setTitle(cursor.getString(1));
            eventItem.setLocation(cursor.getString(2));
            eventItem.setDateStart(new Date(cursor.getLong(3)));
            eventItem.setDateEnd(new Date(cursor.getLong(4)));

            eventItem.setAttendees(attendeesProvider.queryByParent(eventItem));
            eventItem.setReminders(remindersProvider.queryByParent(eventItem));
        }
        cursor.close();

        return eventItem;
    }

    /**
     * Found orphans, which are currently exists in related to {@param target} list,
     * but missing in {@param source} list..
     *
     * @param source list to check.
     * @param target list to check upon.
     * @param <T> any type extends {@link Item}.
     * @return orphans list.
     */
    private <T extends Item> List<T> findOrphans(List<T> source, List<T> target) {

        List<T> orphans = new ArrayList<T>(source);
        orphans.removeAll(target);
        // A stored item the target changes under its id is no orphan.
        for (T item : target) {
            Object id = item.toJavaScriptObject().get("id");
            for (Iterator<T> orphan = orphans.iterator(); orphan.hasNext(); ) {
                Object orphanId = orphan.next().toJavaScriptObject().get("id");
                if (id != null && id.equals(orphanId)) {
                    orphan.remove();
                }
            }
        }

        return orphans;
    }

    /**
     * Build {@link ContentProviderOperation} store of delete operations for {@link EventItem}
     * and all related records, such as attendees and reminders.
     *
     * @param eventItem: event object whose related records would be checked and removed.
     * @return store with delete operations.
     */
    ArrayList<ContentProviderOperation> buildDeleteOperationUpon(EventItem eventItem) {

        ArrayList<ContentProviderOperation> deleteOperations = new ArrayList<>();

        String[] args = new String[] { eventItem.getId().toString() };
        String selection = CalendarContract.Events._ID + " =?";

        deleteOperations.add(attendeesProvider.buildDeleteOperationByParent(eventItem));
        deleteOperations.add(remindersProvider.buildDeleteOperationByParent(eventItem));

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(CalendarContract.Events.CONTENT_URI)
                .withSelection(selection, args);

        deleteOperations.add(builder.build());

        return deleteOperations;
    }

    /**
     * Commit changes on passed {@link EventItem} and related records
     * (attendess and reminders) - delete, add or update accordingly
     * to their current state. Note: <b>this method doesn't respect,
     * in which state ContentProviderOperations are, it pass only those
     * of them, which are should be validated and executed.</b>
     *
     * Commit behaviour depends on passed {@link EventItem} instance,
     * states of attendees and reminders. {@link EventsRepository#fetchEventById(Long)}
     * used for getting current state.
     *
     * A new event is inserted if {@link EventItem#getId()} is empty.
     *
     * @param eventItem: event object which should be committed.
     * @return hydrated (!important) new event item.
     */
    public EventItem commit(EventItem eventItem) throws RepositoryException {

        ArrayList<ContentProviderOperation> batches = new ArrayList<>();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, eventItem.getDateStart().getTime());
        values.put(CalendarContract.Events.DTEND, eventItem.getDateEnd().getTime());
        values.put(CalendarContract.Events.TITLE, eventItem.getTitle());
        values.put(CalendarContract.Events.EVENT_LOCATION, eventItem.getLocation());
        values.put(CalendarContract.Events.CALENDAR_ID, eventItem.getCalendar().getId());
        // Every event is stored in the Europe/London time zone whatever the device zone is.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getTimeZone("Europe/London").getID());

        ContentProviderOperation.Builder builder;

        if (eventItem.getId() == null) {

            builder = ContentProviderOperation
                    .newInsert(CalendarContract.Events.CONTENT_URI)
                    .withValues(values);

            batches.add(builder.build());

            for (AttendeeItem attendeeFor : eventItem.getAttendees()) {

                batches.add(attendeesProvider.buildInsertOperationWithBackReference(attendeeFor));
            }

            for (ReminderItem reminderFor : eventItem.getReminders()) {

                batches.add(remindersProvider.buildInsertOperationWithBackReference(reminderFor));
            }
        } else {

            // The stored state is loaded before the batch so that orphans and event changes can be
            // detected.
            EventItem currentEventState = fetchEventById(eventItem.getId());

            String selection = CalendarContract.Events._ID + " =?";
            String[] args = new String[] { eventItem.getId().toString() };

            // The event row is only updated if it differs from the stored state under equals.
            if (!eventItem.equals(currentEventState)) {

                builder = ContentProviderOperation
                        .newUpdate(CalendarContract.Events.CONTENT_URI)
                        .withValues(values)
                        .withSelection(selection, args);
                batches.add(builder.build());
            }

            for (AttendeeItem attendeeFor : eventItem.getAttendees()) {

                batches.add(attendeesProvider.buildUpdateOperationByParent(currentEventState, attendeeFor));
            }

            for (ReminderItem reminderFor : eventItem.getReminders()) {

                batches.add(remindersProvider.buildUpdateOperationByParent(currentEventState, reminderFor));
            }

            // Stored attendees and reminders that are not in the passed event are deleted.
            List<AttendeeItem> orphansAttendees = findOrphans(currentEventState.getAttendees(), eventItem.getAttendees());
            List<ReminderItem> orphansReminders = findOrphans(currentEventState.getReminders(), eventItem.getReminders());

            for (AttendeeItem orphan : orphansAttendees) {

                batches.add(attendeesProvider.buildDeleteOperation(orphan));
            }

            for (ReminderItem orphan : orphansReminders) {

                batches.add(remindersProvider.buildDeleteOperation(orphan));
            }
        }

        try {

            // unchanged attendees and reminders yield null operations
            batches.removeAll(Collections.singleton(null));
            ContentProviderResult[] results = contentResolver.applyBatch(CalendarContract.AUTHORITY, batches);

            // For a new event results[0] is the event insert, whose URI ends with the new id.
            return eventItem.getId() == null
                    ? fetchEventById(Long.valueOf(results[0].uri.getLastPathSegment()))
                    : fetchEventById(eventItem.getId());
        } catch (Exception e) {

            throw new RepositoryException("Failed to commit changes on EventItem", e);
        }
    }

    /**
     * Retrieve events from the storage; events are related to {@link CalendarItem}.
     *
     * @param calendarItem: calendar which are related events.
     * @return list of {@link EventItem} items.
     */
    public List<EventItem> fetch(CalendarItem calendarItem) {

        List<EventItem> eventItems = new ArrayList<>();

        String[] projection = {
                CalendarContract.Events._ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.CALENDAR_ID
        };

        String[] args = new String[] { calendarItem.getId().toString() };
        String selection = CalendarContract.Events.CALENDAR_ID + " =?";


        Cursor cursor = contentResolver.query(
                CalendarContract.Events.CONTENT_URI,
                projection,
                selection,
                args,
                null
        );

        while (cursor.moveToNext()) {

            EventItem eventItem = new EventItem();

            eventItem.setId(cursor.getLong(0));
            eventItem.setTitle(cursor.getString(1));
            eventItem.setLocation(cursor.getString(2));
            eventItem.setDateStart(new Date(cursor.getLong(3)));
            eventItem.setDateEnd(new Date(cursor.getLong(4)));

            // The passed calendar object is shared by all returned events.
            eventItem.setCalendar(calendarItem);

            eventItem.setAttendees(attendeesProvider.queryByParent(eventItem));
            eventItem.setReminders(remindersProvider.queryByParent(eventItem));

            eventItems.add(eventItem);
        }
        cursor.close();

        return eventItems;
    }

    /**
     * Remove event from the storage along with related reminders and attendees.
     *
     * @param eventItem: event which to remove.
     */
    public void remove(EventItem eventItem) throws RepositoryException {

        ArrayList<ContentProviderOperation> deleteOperations = buildDeleteOperationUpon(eventItem);

        try {

            contentResolver.applyBatch(CalendarContract.AUTHORITY, deleteOperations);
        } catch (Exception e) {

            throw new RepositoryException("Failed to remove EventItem", e);
        }
    }
}
