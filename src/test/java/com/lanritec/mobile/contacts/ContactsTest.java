/*
 * Runs the Contacts plugin through the bridge against the contacts provider that PagePlayer
 * installs. Read and write contacts permission is granted before the page starts. The tests check
 * that find filters, matches and sorts saved contacts, and that saving with an id changes that
 * contact. They also check that a change keeps data rows the plugin does not carry, such as group
 * membership. An unknown id or an unknown find property fails, and later calls still answer.
 * Callback ids rise from 301, and the call helper waits only for onSuccess.
 */
package com.lanritec.mobile.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;

import com.lanritec.mobile.bridge.PagePlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private PagePlayer page;
    private long callbackId = 300;

    @Before
    public void startPage() throws Exception {
        // Granting before the page starts lets the plugin read and write contacts without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        page = PagePlayer.start();
        page.apiInjected();
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    private Object call(String method, Object data) throws Exception {
        page.call(++callbackId, "Contacts", method, data);
        // get throws if the reply has no data, so every onSuccess this helper waits for must carry
        // data.
        return page.awaitMessage(String.valueOf(callbackId), "onSuccess").get("data");
    }

    private static JSONObject contact(String name, String email) throws Exception {
        // name is an array holding one string, and email is an array of type and value objects.
        return new JSONObject().put("name", new JSONArray().put(name))
                .put("email", new JSONArray().put(new JSONObject().put("type", "work").put("value", email)));
    }

    @Test
    public void savedContactsAreFoundInOrderAndChangedUnderTheirId() throws Exception {
        JSONObject zoe = (JSONObject) call("save", contact("Zoe Park", "zoe@example.com"));
        call("save", contact("Adam Park", "adam@example.com"));
        call("save", contact("Ben Stone", "ben@example.com"));

        // "park" matches Zoe Park and Adam Park but not Ben Stone. With no sortOrder given, Adam
        // comes before Zoe.
        JSONArray parks = (JSONArray) call("find", new JSONObject().put("filter", "park"));
        assertEquals(2, parks.length());
        assertEquals("Adam Park", parks.getJSONObject(0).getJSONArray("name").getString(0));
        assertEquals("work", parks.getJSONObject(1).getJSONArray("email").getJSONObject(0).getString("type"));

        // The reply to the first save carries the contact's id, so saving the same object again
        // changes that contact.
        zoe.put("note", new JSONArray().put("met at the fair"));
        call("save", zoe);
        // The filterOp "is" matches the exact email only in the email property, so the single
        // match is at index 0 whatever the sort order.
        JSONArray byEmail = (JSONArray) call("find", new JSONObject().put("filter", "zoe@example.com").put("filterOp", "is")
                .put("filterBy", new JSONArray().put("email")).put("sortOrder", "descending"));
        assertEquals(zoe.getString("id"), byEmail.getJSONObject(0).getString("id"));
        assertEquals("met at the fair", byEmail.getJSONObject(0).getJSONArray("note").getString(0));
    }

    @Test
    public void aChangedContactKeepsTheRowsItDoesNotShowAndOneDeletedMeanwhileIsRejected() throws Exception {
        JSONObject ann = (JSONObject) call("save", contact("Ann Lee", "ann@example.com"));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues group = new ContentValues();
        // The contact's id is used as the lookup key to find its raw contact id. A group
        // membership row is then added under that id through the resolver, not through the plugin.
        try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.Data.RAW_CONTACT_ID},
                ContactsContract.Data.LOOKUP_KEY + " = ?", new String[] {ann.getString("id")}, null)) {
            cursor.moveToFirst();
            group.put(ContactsContract.Data.RAW_CONTACT_ID, cursor.getLong(0));
        }
        group.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        group.put(GroupMembership.GROUP_ROW_ID, 7);
        resolver.insert(ContactsContract.Data.CONTENT_URI, group);

        call("save", ann.put("note", new JSONArray().put("moved to Leeds")));
        try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE + " = ?",
                new String[] {GroupMembership.CONTENT_ITEM_TYPE}, null)) {
            // Exactly one membership row is left after the plugin's save, so the update kept a row
            // of a kind it does not show.
            assertEquals(1, cursor.getCount());
        }

        // An id that no contact has makes save fail with "Contact not found".
        page.call(++callbackId, "Contacts", "save", contact("Bob Gray", "bob@example.com").put("id", "gone"));
        assertEquals("Contact not found", page.awaitMessage(String.valueOf(callbackId), "onFailure").getString("data"));
    }

    @Test
    public void aFindTheOptionsRefuseIsRejectedAndTheNextFindAnswers() throws Exception {
        // An unknown filterBy property fails, and the message names it.
        page.call(++callbackId, "Contacts", "find", new JSONObject().put("filter", "x").put("filterBy", new JSONArray().put("shoeSize")));
        assertEquals("Unknown contact property shoeSize", page.awaitMessage(String.valueOf(callbackId), "onFailure").getString("data"));

        // The next find still answers, with an empty list, since no contact was saved in this
        // test.
        assertEquals(0, ((JSONArray) call("find", new JSONObject().put("filter", "x"))).length());
    }
}
