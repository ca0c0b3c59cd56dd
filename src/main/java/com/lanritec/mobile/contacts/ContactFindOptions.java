/*
 * Parses the page's find argument into a filter value, a match operator, the properties to search,
 * and the sort property and direction. A missing filter, operator, filterBy list, sort property or
 * sort order falls back to a default. Unknown property names or sort orders throw
 * IllegalArgumentException, and the plugin reports that as the failure message.
 */
package com.lanritec.mobile.contacts;

import android.provider.ContactsContract.CommonDataKinds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the page looks for: a value, how it matches, in which properties, and the order of the
 * contacts found.
 */
class ContactFindOptions
{
    enum FilterOperator { CONTAINS, IS }

    enum SortOrder { ASCENDING, DESCENDING }

    /**
     * A contact property by its page name, with the data column and kind that hold it.
     */
    enum ContactProperty
    {
        NAME("name", CommonDataKinds.StructuredName.DISPLAY_NAME, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE),
        GIVEN_NAME("givenName", CommonDataKinds.StructuredName.GIVEN_NAME, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE),
        FAMILY_NAME("familyName", CommonDataKinds.StructuredName.FAMILY_NAME, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE),
        NICKNAME("nickname", CommonDataKinds.Nickname.NAME, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE),
        EMAIL("email", CommonDataKinds.Email.ADDRESS, CommonDataKinds.Email.CONTENT_ITEM_TYPE),
        TEL("tel", CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.CONTENT_ITEM_TYPE),
        ORG("org", CommonDataKinds.Organization.COMPANY, CommonDataKinds.Organization.CONTENT_ITEM_TYPE),
        NOTE("note", CommonDataKinds.Note.NOTE, CommonDataKinds.Note.CONTENT_ITEM_TYPE);

        /**
         * The page-side name is compared with equals against whatever value the page sent, so only
         * a String equal to one of these names matches.
         */
        private final String name;
        private final String columnName;
        private final String mimeType;

        ContactProperty(String name, String columnName, String mimeType)
        {
            this.name = name;
            this.columnName = columnName;
            this.mimeType = mimeType;
        }

        String getColumnName()
        {
            return columnName;
        }

        String getMimeType()
        {
            return mimeType;
        }

        /**
         * A null or non-String argument, such as a number the bridge produced, matches nothing, so
         * the method throws with that value in the message.
         */
        static ContactProperty fromName(Object name)
        {
            for (ContactProperty property : values())
            {
                if (property.name.equals(name))
                {
                    return property;
                }
            }
            throw new IllegalArgumentException("Unknown contact property " + name);
        }
    }

    String filterValue;
    FilterOperator filterOp;
    List<ContactProperty> filterBy = new ArrayList<ContactProperty>();
    ContactProperty sortBy = ContactProperty.NAME;
    SortOrder sortOrder = SortOrder.ASCENDING;

    /**
     * From {filter, filterOp ("contains" or "is"), filterBy: [names], sortBy, sortOrder
     * ("ascending" or "descending")}; the filter is matched in the name unless filterBy names more.
     */
    static ContactFindOptions fromJavaScriptObject(Object object)
    {
        Map<?, ?> map = (Map<?, ?>) object;
        ContactFindOptions options = new ContactFindOptions();
        // A missing or non-String filter becomes the empty string rather than null.
        options.filterValue = map.get("filter") instanceof String ? (String) map.get("filter") : "";
        // Only the exact string "is" selects IS; anything else, including "IS" or a missing value,
        // means CONTAINS.
        options.filterOp = "is".equals(map.get("filterOp")) ? FilterOperator.IS : FilterOperator.CONTAINS;
        if (map.get("filterBy") instanceof List)
        {
            for (Object name : (List<?>) map.get("filterBy"))
            {
                options.filterBy.add(ContactProperty.fromName(name));
            }
        }
        // Duplicates in filterBy are kept; only an empty or absent list falls back to NAME.
        if (options.filterBy.isEmpty())
        {
            options.filterBy.add(ContactProperty.NAME);
        }
        if (map.get("sortBy") != null)
        {
            options.sortBy = ContactProperty.fromName(map.get("sortBy"));
        }
        if (map.get("sortOrder") instanceof String)
        {
            // Locale.ENGLISH keeps the upper-casing independent of the device language, so
            // "descending" maps to DESCENDING, and any other word makes valueOf throw. For
            // example, {filter:"ann", filterBy:["email","tel"], sortOrder:"descending"} gives
            // CONTAINS on [EMAIL, TEL], sorted by NAME in DESCENDING order.
            options.sortOrder = SortOrder.valueOf(((String) map.get("sortOrder")).toUpperCase(Locale.ENGLISH));
        }
        return options;
    }
}
