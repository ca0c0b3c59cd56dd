/*
 * Builds the SQL selection text, its ? arguments and an optional sort order for queries on the
 * Android contacts data table. Each static factory picks a private constructor: a LIKE filter over
 * several properties, an exact lookup-key match, a match on one mimetype plus DATA1, or a
 * contact_id IN list. The sorted variant adds a mimetype clause and a sort order to the IN list.
 * Placeholders and arguments are appended in the same order, so getSelectionArguments lines up
 * with the ? marks in getSelection.
 */
package com.lanritec.mobile.contacts;

import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ContactFindSelection
{
    /**
     * Grows as parts are appended; each ? in it has one entry in selectionArguments at the same
     * position.
     */
    private final StringBuilder selection;
    private final List<String> selectionArguments;
    /**
     * Stays null unless forSortedContactIds sets it.
     */
    private String sortOrder;

    private ContactFindSelection(StringBuilder selection, List<String> selectionArguments)
    {
        this.sortOrder = null;
        this.selection = selection;
        this.selectionArguments = selectionArguments;
    }

    /**
     * For CONTAINS, a value of "ann" becomes "%ann%"; any other operator passes the value to LIKE
     * unchanged. filterBy must hold at least one entry, because element 0 is read unconditionally.
     * With two properties the text reads "(colA LIKE ? AND mimetype = ?) OR (colB LIKE ?)", and
     * the same filter value is added once per property.
     */
    private ContactFindSelection(ContactFindOptions options)
    {
        String filterValue = options.filterValue;

        if (ContactFindOptions.FilterOperator.CONTAINS.equals(options.filterOp))
        {
            filterValue = String.format("%%%s%%", filterValue);
        }

        this.sortOrder = null;
        this.selection = new StringBuilder();
        this.selectionArguments = new ArrayList<String>();

        // first filter part
        appendSelectionPart(options.filterBy.get(0), filterValue);

        // additional filter parts with OR
        for (int i = 1 ; i < options.filterBy.size(); ++i)
        {
            append(options.filterBy.get(i), filterValue);
        }
    }

    /**
     * Ids are quoted inline, not bound as arguments, so selectionArguments starts empty. For
     * ["1","2"] the loop writes "'1", then "',", then "'2", and the closing "')" gives "contact_id
     * IN ('1','2')".
     */
    private ContactFindSelection(Collection<String> rawContactIds)
    {
        this.sortOrder = null;
        this.selectionArguments = new ArrayList<String>();
        this.selection = new StringBuilder(ContactsContract.Data.CONTACT_ID);
        this.selection.append(" IN (");

        for (Iterator<String> iterator = rawContactIds.iterator(); iterator.hasNext(); )
        {
            String rawId = iterator.next();

            selection.append("'").append(rawId);
            if (iterator.hasNext())
            {
                selection.append("',");
            }
        }

        // With an empty collection only ")" is added, giving "contact_id IN ()".
        selection.append(rawContactIds.isEmpty() ? ")" : "')");
    }

    private void append(ContactFindOptions.ContactProperty filter, String filterValue)
    {
        selection.append(" OR ");
        appendSelectionPart(filter, filterValue);
    }

    /**
     * A null mimetype adds neither text nor an argument, so the placeholder count still matches.
     */
    private void appendMimeTypeSelectionPart(String mimeType)
    {
        if (mimeType != null)
        {
            selection.append(" AND ");
            selection.append(ContactsContract.Data.MIMETYPE).append(" = ?");
            selectionArguments.add(mimeType);
        }
    }

    /**
     * The parentheses keep a mimetype AND attached to its own LIKE, so the OR between parts joins
     * whole groups.
     */
    private void appendSelectionPart(ContactFindOptions.ContactProperty filter, String filterValue)
    {
        selection.append("(");
        selection.append(filter.getColumnName()).append(" LIKE ?");
        selectionArguments.add(filterValue);
        appendMimeTypeSelectionPart(filter.getMimeType());
        selection.append(")");
    }

    static ContactFindSelection forContactContentByLookupKey(String lookupKey)
    {
        StringBuilder sel = new StringBuilder(ContactsContract.Data.LOOKUP_KEY).append(" = ?");
        return new ContactFindSelection(sel, Collections.singletonList(lookupKey));
    }

    static ContactFindSelection forContactIdList(ContactFindOptions options)
    {
        return new ContactFindSelection(options);
    }

    /**
     * Binds two arguments in placeholder order: the fixed mimetype string first, then the token
     * compared with DATA1.
     */
    static ContactFindSelection forContactLookupKeyByRaduToken(String raduToken)
    {
        StringBuilder sel = new StringBuilder(ContactsContract.Data.MIMETYPE).append(" = ?");
        sel.append(" AND ");
        sel.append(ContactsContract.Data.DATA1).append(" = ?");

        ArrayList<String> selArgs = new ArrayList<String>();
        selArgs.add("vnd.android.cursor.item/radutoken");
        selArgs.add(raduToken);

        return new ContactFindSelection(sel, selArgs);
    }

    static ContactFindSelection forContactsContent(Collection<String> rawContactIds)
    {
        return new ContactFindSelection(rawContactIds);
    }

    /**
     * The mimetype clause is appended after the closing parenthesis of the IN list, giving
     * "contact_id IN ('1') AND mimetype = ?". Any order other than DESCENDING, null included,
     * sorts ascending on the property's column.
     */
    static ContactFindSelection forSortedContactIds(ContactFindOptions.ContactProperty sortBy,
            ContactFindOptions.SortOrder order, List<String> contactIds)
    {
        ContactFindSelection selection = new ContactFindSelection(contactIds);
        selection.appendMimeTypeSelectionPart(sortBy.getMimeType());

        if (ContactFindOptions.SortOrder.DESCENDING.equals(order))
        {
            selection.sortOrder = String.format("%s DESC", sortBy.getColumnName());
        }
        else
        {
            selection.sortOrder = String.format("%s ASC", sortBy.getColumnName());
        }

        return selection;
    }

    String getSelection()
    {
        return selection.toString();
    }

    /**
     * Builds a new array on each call, so changes to it do not reach this selection.
     */
    String[] getSelectionArguments()
    {
        return selectionArguments.toArray(new String[0]);
    }

    String getSortOrder()
    {
        return sortOrder;
    }
}
