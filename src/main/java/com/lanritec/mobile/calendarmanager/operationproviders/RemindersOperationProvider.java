package com.lanritec.mobile.calendarmanager.operationproviders;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.lanritec.mobile.calendarmanager.items.EventItem;
import com.lanritec.mobile.calendarmanager.items.ReminderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Build add/update/delete {@link ContentProviderOperation} objects for
 * apply related {@link ReminderItem} items to {@link EventItem}.
 */
public class RemindersOperationProvider {

    private ContentResolver contentResolver;

    public RemindersOperationProvider(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * Build {@link ContentProviderOperation} with corresponding
     * delete action.
     *
     * @param reminderItem: reminder to remove.
     * @return compiled {@link ContentProviderOperation}.
     */
    public ContentProviderOperation buildDeleteOperation(ReminderItem reminderItem) {

        // Throws on a reminder whose id is null, so only stored reminders can be deleted.
        String[] args = new String[] { reminderItem.getId().toString() };

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(CalendarContract.Reminders.CONTENT_URI)
                .withSelection(CalendarContract.Reminders._ID + " =?", args);

        return builder.build();
    }

    /**
     * Build {@link ContentProviderOperation} with corresponding
     * delete action.
     *
     * @param eventItem: event from which all related reminders would be removed.
     * @return compiled {@link ContentProviderOperation}.
     */
    public ContentProviderOperation buildDeleteOperationByParent(EventItem eventItem) {

        String[] args = new String[] { eventItem.getId().toString() };

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(CalendarContract.Reminders.CONTENT_URI)
                .withSelection("event_id=?", args);

        return builder.build();
    }

    /**
     * Build {@link ContentProviderOperation} with corresponding
     * insert action. Value's back reference established to create relations
     * between operations applied in batch.
     * {@see {@link ContentProviderOperation.Builder#withValueBackReference(String, int)}
     *
     * @param reminderItem: reminder to insert.
     * @return compiled {@link ContentProviderOperation}.
     */
    public ContentProviderOperation buildInsertOperationWithBackReference(ReminderItem reminderItem) {

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(CalendarContract.Reminders.CONTENT_URI)
                .withValueBackReference(CalendarContract.Reminders.EVENT_ID, 0)
                .withValue(CalendarContract.Reminders.MINUTES, reminderItem.getMinutes())
                // EventManager supports only this type for reminders,
                // other types should be introduced with creating
                // separate model of ReminderItem.
                .withValue(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        return builder.build();
    }

    /**
     * Build {@link ContentProviderOperation} with corresponding
     * add/update action. If reminder is added event, builder just
     * contains insert action. In case reminder already existed and changed,
     * builder would contains update action. If nothing were changed with
     * reminder then method would returns null.
     *
     * When {@link ContentProviderOperation} applies in batches insert
     * action for related elements ({@link EventItem} in current scenario)
     * should be first in the list.
     *
     * @param eventItem: event the reminder belongs to.
     * @param reminderFor: reminder on which operation build should be based on.
     * @return compiled {@link ContentProviderOperation} or null.
     */
    public ContentProviderOperation buildUpdateOperationByParent(EventItem eventItem, ReminderItem reminderFor) {

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventItem.getId());
        // METHOD is not put here for updates, so an update leaves the stored method unchanged.
        values.put(CalendarContract.Reminders.MINUTES, reminderFor.getMinutes());

        ContentProviderOperation.Builder builder;

        // A null id means the reminder is new and is always inserted.
        if (reminderFor.getId() == null) {

            // EventManager supports only this type for reminders,
            // other types should be introduced with creating
            // separate model of ReminderItem.
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            builder = ContentProviderOperation
                    .newInsert(CalendarContract.Reminders.CONTENT_URI)
                    .withValues(values);

            return builder.build();
        } else {

            for (ReminderItem reminderItem : eventItem.getReminders()) {

                if (reminderFor.getId().equals(reminderItem.getId())) {

                    // An unchanged reminder yields no operation and the method returns null.
                    if (!reminderFor.equals(reminderItem)) {

                        String[] args = new String[] { reminderFor.getId().toString() };

                        builder = ContentProviderOperation
                                .newUpdate(CalendarContract.Reminders.CONTENT_URI)
                                .withValues(values)
                                .withSelection(CalendarContract.Reminders._ID + " =?", args);

                        return builder.build();
                    }
                }
            }
        }
        // Null is also returned when no reminder of the event has the same id; callers must filter
        // nulls out.
        return null;
    }

    /**
     * Retrieve reminders from the storage; reminders are related to {@link EventItem}.
     *
     * @param eventItem: event which are related reminders.
     * @return list of {@link ReminderItem} items.
     */
    @SuppressLint("MissingPermission")
    public List<ReminderItem> queryByParent(EventItem eventItem) {

        List<ReminderItem> reminders = new ArrayList<>();

        String[] projection = {
                CalendarContract.Reminders._ID,
                CalendarContract.Reminders.MINUTES,
                CalendarContract.Reminders.EVENT_ID
        };

        String[] args = new String[] { eventItem.getId().toString() };
        String selection = CalendarContract.Reminders.EVENT_ID + " =?";


        Cursor cursor = contentResolver.query(
                CalendarContract.Reminders.CONTENT_URI,
                projection,
                selection,
                args,
                null
        );

        // Only id and minutes are read; the method is not loaded, so it does not take part in
        // later comparisons.
        while (cursor.moveToNext()) {

            ReminderItem reminderItem = new ReminderItem();

            reminderItem.setId(cursor.getLong(0));
            reminderItem.setMinutes(cursor.getLong(1));

            reminders.add(reminderItem);
        }
        cursor.close();

        return reminders;
    }
}
