package com.lanritec.mobile.calendarmanager.operationproviders;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.lanritec.mobile.calendarmanager.items.AttendeeItem;
import com.lanritec.mobile.calendarmanager.items.EventItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Build add/update/delete {@link ContentProviderOperation} objects for
 * apply related {@link AttendeeItem} items to {@link EventItem}.
 */
public class AttendeesOperationProvider {

    private ContentResolver contentResolver;

    public AttendeesOperationProvider(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * Build {@link ContentProviderOperation} with corresponding
     * delete action.
     *
     * @param attendeeItem: attendee to remove.
     * @return compiled {@link ContentProviderOperation}.
     */
    public ContentProviderOperation buildDeleteOperation(AttendeeItem attendeeItem) {

        // A null id throws here when toString is called, so only stored attendees can be deleted.
        String[] args = new String[] { attendeeItem.getId().toString() };

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(CalendarContract.Attendees.CONTENT_URI)
                .withSelection("Attendees._id =?", args);

        return builder.build();
    }

    /**
     * Build {@link ContentProviderOperation} with corresponding
     * delete action.
     *
     * @param eventItem: event from which all related attendees would be removed.
     * @return compiled {@link ContentProviderOperation}.
     */
    public ContentProviderOperation buildDeleteOperationByParent(EventItem eventItem) {

        String[] args = new String[] { eventItem.getId().toString() };

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(CalendarContract.Attendees.CONTENT_URI)
                .withSelection("event_id=?", args);

        return builder.build();
    }

    /**
     * Build {@link ContentProviderOperation} with corresponding
     * insert action. Value's back reference established to create relations
     * between operations applied in batch.
     * {@see {@link ContentProviderOperation.Builder#withValueBackReference(String, int)}
     *
     * @param attendeeItem: attendee to insert.
     * @return compiled {@link ContentProviderOperation}.
     */
    public ContentProviderOperation buildInsertOperationWithBackReference(AttendeeItem attendeeItem) {

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(CalendarContract.Attendees.CONTENT_URI)
                .withValueBackReference(CalendarContract.Attendees.EVENT_ID, 0)
                .withValue(CalendarContract.Attendees.ATTENDEE_NAME, attendeeItem.getName())
                .withValue(CalendarContract.Attendees.ATTENDEE_STATUS, attendeeItem.getAttendeeStatus())
                .withValue(CalendarContract.Attendees.ATTENDEE_TYPE, attendeeItem.getAttendeeType());

        return builder.build();
    }

    /**
     * Build {@link ContentProviderOperation} with corresponding
     * add/update action. If attendee is added event, builder just
     * contains insert action. In case attendee already existed and changed,
     * builder would contains update action. If nothing were changed with
     * attendee then method would returns null.
     *
     * When {@link ContentProviderOperation} applies in batches insert
     * action for related elements ({@link EventItem} in current scenario)
     * should be first in the list.
     *
     * @param eventItem: event the attendee belongs to.
     * @param attendeeFor: attendee on which operation build should be based on.
     * @return compiled {@link ContentProviderOperation} or null.
     */
    public ContentProviderOperation buildUpdateOperationByParent(EventItem eventItem, AttendeeItem attendeeFor) {

        // Values are built before the branch so insert and update write the same columns,
        // including the parent event id.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Attendees.EVENT_ID, eventItem.getId());
        values.put(CalendarContract.Attendees.ATTENDEE_NAME, attendeeFor.getName());
        values.put(CalendarContract.Attendees.ATTENDEE_STATUS, attendeeFor.getAttendeeStatus());
        values.put(CalendarContract.Attendees.ATTENDEE_TYPE, attendeeFor.getAttendeeType());

        ContentProviderOperation.Builder builder;

        // A null id marks an attendee not yet stored, which is always inserted without comparing
        // to anything.
        if (attendeeFor.getId() == null) {

            builder = ContentProviderOperation
                    .newInsert(CalendarContract.Attendees.CONTENT_URI)
                    .withValues(values);

            return builder.build();
        } else {

            // The loop compares the attendee against the event's own attendee list, so it only
            // finds a difference if that list holds a different object with the same id.
            for (AttendeeItem attendeeItem : eventItem.getAttendees()) {

                if (attendeeFor.getId().equals(attendeeItem.getId())) {

                    // An equal attendee yields no operation; the caller must drop the resulting
                    // null before applying the batch.
                    if (!attendeeFor.equals(attendeeItem)) {

                        String[] args = new String[] { attendeeFor.getId().toString() };

                        builder = ContentProviderOperation
                                .newUpdate(CalendarContract.Attendees.CONTENT_URI)
                                .withValues(values)
                                .withSelection(CalendarContract.Attendees._ID + " =?", args);

                        return builder.build();
                    }
                }
            }
        }
        // Reached both when nothing changed and when no attendee in the event shares this id.
        return null;
    }

    /**
     * Retrieve attendees from the storage; attendees are related to {@link EventItem}.
     *
     * @param eventItem: event which are related attendees.
     * @return list of {@link AttendeeItem} items.
     */
    @SuppressLint("MissingPermission")
    public List<AttendeeItem> queryByParent(EventItem eventItem) {

        List<AttendeeItem> attendees = new ArrayList<>();

        String[] projection = {
                CalendarContract.Attendees._ID,
                CalendarContract.Attendees.ATTENDEE_NAME,
                CalendarContract.Attendees.ATTENDEE_STATUS,
                CalendarContract.Attendees.ATTENDEE_TYPE,
                CalendarContract.Attendees.EVENT_ID
        };

        String[] args = new String[] { eventItem.getId().toString() };
        String selection = CalendarContract.Attendees.EVENT_ID + " =?";


        // The cursor is read without a null check and is not closed if reading throws.
        Cursor cursor = contentResolver.query(
                CalendarContract.Attendees.CONTENT_URI,
                projection,
                selection,
                args,
                null
        );

        while (cursor.moveToNext()) {

            AttendeeItem attendeeItem = new AttendeeItem();

            // Column indexes follow the projection order above; reordering the projection requires
            // changing these reads.
            attendeeItem.setId(cursor.getLong(0));
            attendeeItem.setName(cursor.getString(1));
            attendeeItem.setAttendeeStatus(cursor.getInt(2));
            attendeeItem.setAttendeeType(cursor.getInt(3));

            attendees.add(attendeeItem);
        }
        cursor.close();

        return attendees;
    }
}
