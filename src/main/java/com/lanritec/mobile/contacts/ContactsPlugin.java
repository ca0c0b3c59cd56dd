/*
 * Exposes the device contact store to the page through two JavaScript entry points. Each entry
 * point first asks the PermissionRequestor for its permissions, and its work is posted to the
 * worker handler only on grant; there the input is parsed, the contacts provider's Data table is
 * queried or written, and the callback gets the answer. Reads collect many Data rows per contact
 * and fold them into ContactItem builders. Writes replace the rows of the kinds this class knows
 * and add a token row to each new contact so its lookup key can be found again.
 */
package com.lanritec.mobile.contacts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.utils.concurrency.WorkerThread;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The device's contacts for the page: find(options) and save(contact). Each call asks for its
 * permissions, then runs on a worker thread and answers onSuccess, or onFailure with
 * "SecurityError" when a permission is denied, or with the reason find options are refused.
 */
public class ContactsPlugin extends JavaScriptPlugin
{
    /**
     * Custom MIME type of the extra Data row written for a new contact. Its DATA1 holds a random
     * UUID so the new contact's lookup key can be queried back; read skips rows of this type.
     */
    private static final String RADU_TOKEN = "vnd.android.cursor.item/radutoken";

    @Inject
    Context context;

    @Inject
    PermissionRequestor permissionRequestor;

    /**
     * Handler of a WorkerThread created for each plugin instance; every granted task is posted
     * here rather than run by the caller.
     */
    private final Handler handler;

    public ContactsPlugin(JavaScriptPluginContext context)
    {
        super(context);
        // The module is added before inject, because ContactsModule is the module that lists
        // ContactsPlugin as an injection target.
        ContainerInjector.getInstance().addModule(new ContactsModule());
        ContainerInjector.getInstance().inject(this);
        handler = new WorkerThread("Contacts worker").getHandler();
    }

    @Override
    public void appendJavascript(JavaScriptAppender appender)
    {
        appender.appendFile("js/contacts.js", false);
    }

    @Override
    public String getName()
    {
        return "Contacts";
    }

    @JavascriptInterface
    public void find(final Object options, final JavaScriptCallback callback)
    {
        run(new Runnable()
        {
            @Override
            public void run()
            {
                ContactFindOptions findOptions;
                try
                {
                    // A malformed option, such as an unknown filterBy name or sort order, is
                    // answered with the exception's message instead of a result list.
                    findOptions = ContactFindOptions.fromJavaScriptObject(options);
                }
                catch (IllegalArgumentException e)
                {
                    callback.call("onFailure", e.getMessage());
                    return;
                }
                List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();
                // Each found contact becomes a page object in the order find produced, so the page
                // receives them already sorted.
                for (ContactItem contact : find(findOptions))
                {
                    contacts.add(contact.toJavaScriptObject());
                }
                callback.call("onSuccess", contacts);
            }
        }, callback, Manifest.permission.READ_CONTACTS);
    }

    @JavascriptInterface
    public void save(final Object contact, final JavaScriptCallback callback)
    {
        run(new Runnable()
        {
            @Override
            public void run()
            {
                String lookupKey;
                try
                {
                    // Input that ContactItem rejects and a lookup key that matches no contact both
                    // arrive here as IllegalArgumentException, and each becomes onFailure with its
                    // message.
                    lookupKey = save(ContactItem.fromJavaScriptObject(contact));
                }
                catch (IllegalArgumentException e)
                {
                    callback.call("onFailure", e.getMessage());
                    return;
                }
                // The answer is re-read from the provider by lookup key, so the page gets the
                // stored rows, including the id of a newly created contact, rather than its own
                // input.
                callback.call("onSuccess", read(lookupKey).toJavaScriptObject());
            }
        }, callback, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * On denial the callback gets "SecurityError" and the task is dropped without ever being
     * posted.
     */
    private void run(final Runnable task, final JavaScriptCallback callback, String... permissions)
    {
        permissionRequestor.requestPermissions(new PermissionRequestor.ResultHandler()
        {
            @Override
            public void onPermissionsGranted()
            {
                handler.post(task);
            }

            @Override
            public void onPermissionsDenied(List<PermissionRequestor.DeniedPermission> deniedPermissions)
            {
                callback.call("onFailure", "SecurityError");
            }
        }, permissions);
    }

    /**
     * Every read goes to ContactsContract.Data. The ContactFindSelection supplies the where
     * clause, its arguments and the sort order, so it decides the order in which rows arrive.
     */
    private Cursor query(ContactFindSelection selection, String[] projection)
    {
        return context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection.getSelection(),
                selection.getSelectionArguments(), selection.getSortOrder());
    }

    /**
     * A contact has many Data rows, so each id is collected once in first-seen order; for example,
     * rows 7, 7, 3, 7 give [7, 3].
     */
    private List<String> contactIds(ContactFindSelection selection)
    {
        List<String> ids = new ArrayList<String>();
        try (Cursor cursor = query(selection, new String[] {ContactsContract.Data.CONTACT_ID}))
        {
            while (cursor.moveToNext())
            {
                if (!ids.contains(cursor.getString(0)))
                {
                    ids.add(cursor.getString(0));
                }
            }
        }
        return ids;
    }

    /**
     * The matching contacts in the asked order; those without the sorted property come last.
     */
    private List<ContactItem> find(ContactFindOptions options)
    {
        // The first query finds which contacts match the filter; when there are none, the sort and
        // content queries are skipped.
        List<String> found = contactIds(ContactFindSelection.forContactIdList(options));
        if (found.isEmpty())
        {
            return new ArrayList<ContactItem>();
        }
        // The second query returns the same ids in sort order, but only for contacts that have a
        // row of the sorted property, so the missing ones are appended in found order. For
        // example, found [7, 3, 9] with sorted [9, 7] becomes [9, 7, 3].
        List<String> sorted = contactIds(ContactFindSelection.forSortedContactIds(options.sortBy, options.sortOrder, found));
        for (String id : found)
        {
            if (!sorted.contains(id))
            {
                sorted.add(id);
            }
        }
        // The LinkedHashMap fixes the output order to the sorted ids. Content rows, which may
        // arrive in any order, are routed to their builder by CONTACT_ID.
        Map<String, ContactItem.Builder> contacts = new LinkedHashMap<String, ContactItem.Builder>();
        for (String id : sorted)
        {
            contacts.put(id, new ContactItem.Builder());
        }
        try (Cursor cursor = query(ContactFindSelection.forContactsContent(sorted), null))
        {
            while (cursor.moveToNext())
            {
                read(cursor, contacts.get(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID))));
            }
        }
        List<ContactItem> result = new ArrayList<ContactItem>();
        for (ContactItem.Builder contact : contacts.values())
        {
            result.add(contact.build());
        }
        return result;
    }

    /**
     * Builds one contact from every row under the lookup key; when there are no rows it returns
     * whatever an empty builder builds.
     */
    private ContactItem read(String lookupKey)
    {
        ContactItem.Builder contact = new ContactItem.Builder();
        try (Cursor cursor = query(ContactFindSelection.forContactContentByLookupKey(lookupKey), null))
        {
            while (cursor.moveToNext())
            {
                read(cursor, contact);
            }
        }
        return contact.build();
    }

    /**
     * LABEL is the same data column for email, phone, website and postal rows, so this one lookup
     * serves all four. For example, "home work" becomes ["home", "work"], and an empty or null
     * label gives null; this reverses the space join in addFields.
     */
    private static String[] types(Cursor cursor)
    {
        String label = cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.Email.LABEL));
        return label == null || label.isEmpty() ? null : label.split(" ");
    }

    /**
     * Adds one data row to the contact it belongs to.
     */
    private static void read(Cursor cursor, ContactItem.Builder contact)
    {
        // Every row of one contact carries the same lookup key, so setting the id again on each
        // row always gives the same value.
        contact.setId(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.LOOKUP_KEY)));
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE));
        // DATA1 holds each kind's primary value, such as the display name, email address, phone
        // number or event date.
        String data1 = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA1));
        switch (mimeType)
        {
            case CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                contact.setName(data1)
                        .setGivenName(cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.StructuredName.GIVEN_NAME)))
                        .setFamilyName(cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.StructuredName.FAMILY_NAME)))
                        .setHonorificPrefix(cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.StructuredName.PREFIX)))
                        .setAdditionalName(cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.StructuredName.MIDDLE_NAME)))
                        .setHonorificSuffix(cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.StructuredName.SUFFIX)));
                break;
            case CommonDataKinds.Nickname.CONTENT_ITEM_TYPE:
                contact.setNickname(data1);
                break;
            case CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                contact.addEmail(new ContactItem.ContactField(types(cursor), data1));
                break;
            case CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                contact.addTelephone(new ContactItem.ContactField(types(cursor), data1));
                break;
            case CommonDataKinds.Website.CONTENT_ITEM_TYPE:
                contact.addUrl(new ContactItem.ContactField(types(cursor), data1));
                break;
            case CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                contact.addAddress(new ContactItem.ContactAddress(types(cursor),
                        cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.StructuredPostal.STREET)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.StructuredPostal.CITY)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.StructuredPostal.REGION)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.StructuredPostal.POSTCODE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.StructuredPostal.COUNTRY))));
                break;
            case CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                contact.setOrganization(data1).setJobTitle(cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.Organization.TITLE)));
                break;
            case CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                contact.setNote(data1);
                break;
            case CommonDataKinds.Event.CONTENT_ITEM_TYPE:
                // Only birthday events are recognised by type; an event row of any other type, not
                // just an anniversary, is stored as the anniversary.
                if (cursor.getInt(cursor.getColumnIndexOrThrow(CommonDataKinds.Event.TYPE)) == CommonDataKinds.Event.TYPE_BIRTHDAY)
                {
                    contact.setBirthday(data1);
                }
                else
                {
                    contact.setAnniversary(data1);
                }
                break;
            // Rows of other MIME types, including the RADU_TOKEN row, are skipped.
            default:
                break;
        }
    }

    /**
     * Its lookup key; a new contact gets a token row by which its lookup key is found.
     */
    private String save(ContactItem contact)
    {
        ContentResolver resolver = context.getContentResolver();
        String lookupKey = contact.getId();
        long rawContactId;
        if (lookupKey == null)
        {
            // A new contact starts as an empty raw contact, and its id is taken from the returned
            // URI.
            rawContactId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
            String token = UUID.randomUUID().toString();
            resolver.insert(ContactsContract.Data.CONTENT_URI, row(rawContactId, RADU_TOKEN, token));
            // The token is unique, so the row it matches yields the lookup key the provider
            // assigned to the new contact.
            try (Cursor cursor = query(ContactFindSelection.forContactLookupKeyByRaduToken(token), new String[] {ContactsContract.Data.LOOKUP_KEY}))
            {
                cursor.moveToFirst();
                lookupKey = cursor.getString(0);
            }
        }
        else
        {
            // An existing contact is found through the first Data row under its lookup key, and
            // that row's raw contact is the one rewritten.
            try (Cursor cursor = query(ContactFindSelection.forContactContentByLookupKey(lookupKey), new String[] {ContactsContract.Data.RAW_CONTACT_ID}))
            {
                if (!cursor.moveToFirst())
                {
                    throw new IllegalArgumentException("Contact not found");
                }
                rawContactId = cursor.getLong(0);
            }
            // Only the nine kinds this class writes are deleted, so other rows, such as the token
            // row, survive. The nine placeholders must stay in step with the nine MIME type
            // arguments, and any kind added to rows must be added here too; otherwise updates
            // would leave the old rows beside the new ones.
            resolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + " = ? AND "
                    + ContactsContract.Data.MIMETYPE + " IN (?, ?, ?, ?, ?, ?, ?, ?, ?)", new String[] {String.valueOf(rawContactId),
                    CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                    CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    CommonDataKinds.Website.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                    CommonDataKinds.Organization.CONTENT_ITEM_TYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE,
                    CommonDataKinds.Event.CONTENT_ITEM_TYPE});
        }
        // Rows are inserted one at a time after any delete, so for these kinds the stored rows
        // match the page's object.
        for (ContentValues row : rows(rawContactId, contact))
        {
            resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        }
        return lookupKey;
    }

    private static ContentValues row(long rawContactId, String mimeType, String data1)
    {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        row.put(ContactsContract.Data.MIMETYPE, mimeType);
        row.put(ContactsContract.Data.DATA1, data1);
        return row;
    }

    private static void addFields(List<ContentValues> rows, long rawContactId, String mimeType, List<ContactItem.ContactField> fields)
    {
        for (ContactItem.ContactField field : fields == null ? new ArrayList<ContactItem.ContactField>() : fields)
        {
            ContentValues row = row(rawContactId, mimeType, field.value);
            // Types are joined with spaces into the shared LABEL column, which types() splits
            // again on read.
            row.put(CommonDataKinds.Email.LABEL, TextUtils.join(" ", field.type));
            rows.add(row);
        }
    }

    private static List<ContentValues> rows(long rawContactId, ContactItem contact)
    {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        // The name row is written every time, even when every name part is null, so a saved
        // contact always has a StructuredName row.
        ContentValues name = row(rawContactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contact.getName());
        name.put(CommonDataKinds.StructuredName.GIVEN_NAME, contact.getGivenName());
        name.put(CommonDataKinds.StructuredName.FAMILY_NAME, contact.getFamilyName());
        name.put(CommonDataKinds.StructuredName.PREFIX, contact.getHonorificPrefix());
        name.put(CommonDataKinds.StructuredName.MIDDLE_NAME, contact.getAdditionalName());
        name.put(CommonDataKinds.StructuredName.SUFFIX, contact.getHonorificSuffix());
        rows.add(name);
        if (contact.getNickname() != null)
        {
            rows.add(row(rawContactId, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, contact.getNickname()));
        }
        addFields(rows, rawContactId, CommonDataKinds.Email.CONTENT_ITEM_TYPE, contact.getEmails());
        addFields(rows, rawContactId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, contact.getTelephones());
        addFields(rows, rawContactId, CommonDataKinds.Website.CONTENT_ITEM_TYPE, contact.getUrls());
        for (ContactItem.ContactAddress address : contact.getAddresses() == null
                ? new ArrayList<ContactItem.ContactAddress>() : contact.getAddresses())
        {
            ContentValues row = row(rawContactId, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, null);
            row.put(CommonDataKinds.StructuredPostal.LABEL, TextUtils.join(" ", address.type));
            row.put(CommonDataKinds.StructuredPostal.STREET, address.streetAddress);
            row.put(CommonDataKinds.StructuredPostal.CITY, address.locality);
            row.put(CommonDataKinds.StructuredPostal.REGION, address.region);
            row.put(CommonDataKinds.StructuredPostal.POSTCODE, address.postalCode);
            row.put(CommonDataKinds.StructuredPostal.COUNTRY, address.countryName);
            rows.add(row);
        }
        // One organization row holds both the company and the title, and it is written when either
        // one is present.
        if (contact.getOrganization() != null || contact.getJobTitle() != null)
        {
            ContentValues row = row(rawContactId, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, contact.getOrganization());
            row.put(CommonDataKinds.Organization.TITLE, contact.getJobTitle());
            rows.add(row);
        }
        if (contact.getNote() != null)
        {
            rows.add(row(rawContactId, CommonDataKinds.Note.CONTENT_ITEM_TYPE, contact.getNote()));
        }
        // Both dates share the Event kind, and the TYPE column tells them apart; read maps
        // TYPE_BIRTHDAY back to birthday and every other type to anniversary.
        for (int type : new int[] {CommonDataKinds.Event.TYPE_BIRTHDAY, CommonDataKinds.Event.TYPE_ANNIVERSARY})
        {
            String date = type == CommonDataKinds.Event.TYPE_BIRTHDAY ? contact.getBirthday() : contact.getAnniversary();
            if (date != null)
            {
                ContentValues row = row(rawContactId, CommonDataKinds.Event.CONTENT_ITEM_TYPE, date);
                row.put(CommonDataKinds.Event.TYPE, type);
                rows.add(row);
            }
        }
        return rows;
    }
}
