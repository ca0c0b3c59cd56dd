/*
 * Holds one contact and converts it between Java fields and a JavaScript-facing map of lists and
 * plain values. fromJavaScriptObject reads a Map and keeps only the first string of each
 * list-valued key. The Builder fills the same fields from another source. toJavaScriptObject
 * writes them back, wrapping single strings in one-element lists and turning the email, url, tel,
 * impp and adr lists into lists of maps through the nested ContactField and ContactAddress
 * helpers. Absent values are written as null, and empty lists are also written as null.
 */
package com.lanritec.mobile.contacts;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ContactItem
{
    static String SEX = "sex";
    static String GENDER = "genderIdentity";

    private String additionalName;
    private List<ContactAddress> addresses;
    private String anniversary;
    private String birthday;
    private List<ContactField> emails;
    private String familyName;
    private String givenName;
    private List<ContactField> impps;
    private String jobTitle;
    private Long lastUpdated;
    private String lookupKey;
    private String name;
    private String nickname;
    private String note;
    private String org;
    private String photoUri;
    private String prefix;
    private String suffix;
    private List<ContactField> telephones;
    private List<ContactField> urls;

    /**
     * The pattern puts a literal Z after the time, so the constructor sets the formatter's time
     * zone to UTC rather than leaving the default time zone.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
    /**
     * Defaults to false unless the map's "read_only" holds a Boolean.
     */
    private Boolean readOnly = false;
    /**
     * Only fromJavaScriptObject sets this, from the first string in "categories"; no Builder
     * method sets it.
     */
    private String category = null;

    /**
     * Private, so instances come only from fromJavaScriptObject or the Builder, and both get the
     * UTC formatter.
     */
    private ContactItem()
    {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Returns null when the input is not a Map. Keys holding the wrong type become null (or false
     * for "read_only") instead of failing. For list keys, "name": ["Ann", "Annie"] gives "Ann" and
     * later entries are dropped. "bday" and "anniversary" are read as plain strings, and
     * lastUpdated is always null on this path.
     */
    static ContactItem fromJavaScriptObject(Object object)
    {
        ContactItem item = null;

        if (object != null && object instanceof Map)
        {
            Map contactData = (Map) object;

            item = new ContactItem();

            item.lookupKey = (contactData.get("id") instanceof String) ? (String) contactData.get("id") : null;
            item.readOnly = (contactData.get("read_only") instanceof Boolean) ? (Boolean) contactData.get("read_only") : false;
            item.lastUpdated = null;
            item.name = parseStringListAndReturnFirstElement(contactData.get("name"));
            item.prefix = parseStringListAndReturnFirstElement(contactData.get("honorificPrefix"));
            item.givenName = parseStringListAndReturnFirstElement(contactData.get("givenName"));
            item.additionalName = parseStringListAndReturnFirstElement(contactData.get("additionalName"));
            item.familyName = parseStringListAndReturnFirstElement(contactData.get("familyName"));
            item.suffix = parseStringListAndReturnFirstElement(contactData.get("honorificSuffix"));
            item.nickname = parseStringListAndReturnFirstElement(contactData.get("nickname"));
            item.emails = ContactField.parseContactFieldList(contactData.get("email"));
            item.photoUri = parseStringListAndReturnFirstElement(contactData.get("photo"));
            item.urls = ContactField.parseContactFieldList(contactData.get("url"));
            item.category = parseStringListAndReturnFirstElement(contactData.get("categories"));
            item.addresses = ContactAddress.parseContactAddressesList(contactData.get("adr"));
            item.telephones = ContactField.parseContactFieldList(contactData.get("tel"));
            item.org = parseStringListAndReturnFirstElement(contactData.get("org"));
            item.jobTitle = parseStringListAndReturnFirstElement(contactData.get("jobTitle"));
            item.birthday = parseString(contactData.get("bday"));
            item.note = parseStringListAndReturnFirstElement(contactData.get("note"));
            item.impps = ContactField.parseContactFieldList(contactData.get("impp"));
            item.anniversary = parseString(contactData.get("anniversary"));
        }

        return item;
    }

    static String parseString(Object jsString)
    {
        return (jsString instanceof String) ? (String) jsString : null;
    }

    /**
     * Returns null if the value is not a List, if the list is empty, or if its first element is
     * not a String.
     */
    static String parseStringListAndReturnFirstElement(Object jsList)
    {
        String result = null;

        if (jsList instanceof List)
        {
            List list = (List) jsList;
            if (!list.isEmpty())
            {
                if (list.get(0) instanceof String)
                {
                    result = (String) list.get(0);
                }
            }
        }

        return result;
    }

    String getAdditionalName()
    {
        return additionalName;
    }

    List<ContactAddress> getAddresses()
    {
        return addresses;
    }

    String getAnniversary()
    {
        return anniversary;
    }

    String getBirthday()
    {
        return birthday;
    }

    List<ContactField> getEmails()
    {
        return emails;
    }

    String getFamilyName()
    {
        return familyName;
    }

    String getGivenName()
    {
        return givenName;
    }

    String getHonorificPrefix()
    {
        return prefix;
    }

    String getHonorificSuffix()
    {
        return suffix;
    }

    public String getId()
    {
        return lookupKey;
    }

    String getJobTitle()
    {
        return jobTitle;
    }

    public String getName()
    {
        return name;
    }

    String getNickname()
    {
        return nickname;
    }

    public String getNote()
    {
        return note;
    }

    String getOrganization()
    {
        return org;
    }

    String getPhotoUri()
    {
        return photoUri;
    }

    List<ContactField> getTelephones()
    {
        return telephones;
    }

    List<ContactField> getUrls()
    {
        return urls;
    }

    /**
     * Returns a Boolean object; it is false unless fromJavaScriptObject read a Boolean from the
     * map.
     */
    Boolean isReadOnly()
    {
        return readOnly;
    }

    /**
     * Every key is put even when its value is null, so callers see the full key set. Single
     * strings go back into one-element lists to mirror the list shape that fromJavaScriptObject
     * accepts. "bday" and "anniversary" stay plain strings.
     */
    Map<String, Object> toJavaScriptObject()
    {
        Map<String, Object> object = new HashMap<String, Object>();

        object.put("id", lookupKey);
        object.put("read_only", readOnly);
        // lastUpdated is in milliseconds since the epoch; a value of 0 formats as
        // "1970-01-01T00:00:00.000Z".
        object.put("lastUpdated", (lastUpdated != null) ? dateFormat.format(new Date(lastUpdated)) : null);
        object.put("name", (name != null) ? Collections.singletonList(name) : null);
        object.put("honorificPrefix", (prefix != null) ? Collections.singletonList(prefix) : null);
        object.put("givenName", (givenName != null) ? Collections.singletonList(givenName) : null);
        object.put("additionalName", (additionalName != null) ? Collections.singletonList(additionalName) : null);
        object.put("familyName", (familyName != null) ? Collections.singletonList(familyName) : null);
        object.put("honorificSuffix", (suffix != null) ? Collections.singletonList(suffix) : null);
        object.put("nickname", (nickname != null) ? Collections.singletonList(nickname) : null);
        object.put("email", ContactField.toJavaScriptContactFieldList(emails));
        object.put("photo", (photoUri != null) ? Collections.singletonList(photoUri) : null);
        object.put("url", ContactField.toJavaScriptContactFieldList(urls));
        object.put("categories", (category != null) ? Collections.singletonList(category) : null);
        object.put("adr", ContactAddress.toJavaScriptContactAddressList(addresses));
        object.put("tel", ContactField.toJavaScriptContactFieldList(telephones));
        object.put("org", (org != null) ? Collections.singletonList(org) : null);
        object.put("jobTitle", (jobTitle != null) ? Collections.singletonList(jobTitle) : null);
        object.put("bday", birthday);
        object.put("note", (note != null) ? Collections.singletonList(note) : null);
        object.put("impp", ContactField.toJavaScriptContactFieldList(impps));
        object.put("anniversary", anniversary);

        return object;
    }

    /**
     * One typed value such as an email, telephone, url or impp entry. It may carry several type
     * labels.
     */
    static class ContactField
    {
        /**
         * Never null after construction: a null type becomes an empty array.
         */
        String[] type;
        String value;

        /**
         * Wraps a single type label in a one-element array. A null label gives an empty array, not
         * an array holding null.
         */
        ContactField(String type, String value)
        {
            this(type == null ? null : new String[] {type}, value);
        }

        ContactField(String[] type, String value)
        {
            // Copies the caller's array, so later changes to that array do not affect this field.
            this.type = type == null ? new String[0] : Arrays.copyOf(type, type.length);
            this.value = value;
        }

        /**
         * Returns null when the input is not a List, and an empty list when no element qualifies.
         * Elements that are not Maps are skipped. A "type" of "home work" splits on spaces into
         * ["home","work"]. An element is dropped only when both type and value are missing.
         */
        static List<ContactField> parseContactFieldList(Object jsObject)
        {
            List<ContactField> contactFieldList = null;

            if (jsObject instanceof List)
            {
                contactFieldList = new ArrayList<ContactField>();

                List jsList = (List) jsObject;

                for (Object element : jsList)
                {
                    if (element instanceof Map)
                    {
                        String[] type = null;

                        if (((Map) element).get("type") instanceof String)
                        {
                            type = (((String) ((Map) element).get("type"))).split(" ");
                        }

                        String value = null;

                        if (((Map) element).get("value") instanceof String)
                        {
                            value = (String) ((Map) element).get("value");
                        }

                        if (type != null || value != null)
                        {
                            contactFieldList.add(new ContactField(type, value));
                        }
                    }
                }
            }

            return contactFieldList;
        }

        @SuppressWarnings("rawtypes")
        static List toJavaScriptContactFieldList(List<ContactField> contactFieldList)
        {
            List<Map<String, Object>> result = null;

            if (contactFieldList != null && !contactFieldList.isEmpty())
            {
                result = new ArrayList<Map<String, Object>>();

                for (ContactField element : contactFieldList)
                {
                    Map<String, Object> object = new HashMap<String, Object>();

                    // the type array is joined into a single space-separated string
                    object.put("type", TextUtils.join(" ", element.type));
                    object.put("value", element.value);

                    result.add(object);
                }
            }

            return result;
        }
    }

    /**
     * Immutable postal address; each part may be null, and the type array is copied and never
     * null.
     */
    static class ContactAddress
    {
        final String[] type;
        final String streetAddress;
        final String locality;
        final String region;
        final String postalCode;
        final String countryName;

        ContactAddress(String[] type, String streetAddress, String locality, String region, String postalCode,
                String countryName)
        {
            this.type = type == null ? new String[0] : Arrays.copyOf(type, type.length);
            this.streetAddress = streetAddress;
            this.locality = locality;
            this.region = region;
            this.postalCode = postalCode;
            this.countryName = countryName;
        }

        /**
         * Same null, skip and type-splitting rules as the field-list parser. The difference is
         * that every Map element is kept, even one where all parts are missing.
         */
        static List<ContactAddress> parseContactAddressesList(Object jsObject)
        {
            List<ContactAddress> addressFieldList = null;

            if (jsObject instanceof List)
            {
                addressFieldList = new ArrayList<ContactAddress>();

                List jsList = (List) jsObject;

                for (Object element : jsList)
                {
                    if (element instanceof Map)
                    {
                        String[] type = null;

                        if (((Map) element).get("type") instanceof String)
                        {
                            type = (((String) ((Map) element).get("type"))).split(" ");
                        }

                        String streetAddress = null;

                        if (((Map) element).get("streetAddress") instanceof String)
                        {
                            streetAddress = (String) ((Map) element).get("streetAddress");
                        }

                        String locality = null;

                        if (((Map) element).get("locality") instanceof String)
                        {
                            locality = (String) ((Map) element).get("locality");
                        }

                        String region = null;

                        if (((Map) element).get("region") instanceof String)
                        {
                            region = (String) ((Map) element).get("region");
                        }

                        String postalCode = null;

                        if (((Map) element).get("postalCode") instanceof String)
                        {
                            postalCode = (String) ((Map) element).get("postalCode");
                        }

                        String country = null;

                        if (((Map) element).get("countryName") instanceof String)
                        {
                            country = (String) ((Map) element).get("countryName");
                        }

                        addressFieldList
                                .add(new ContactAddress(type, streetAddress, locality, region, postalCode, country));
                    }
                }
            }

            return addressFieldList;
        }

        @SuppressWarnings("rawtypes")
        static List toJavaScriptContactAddressList(List<ContactAddress> addressList)
        {
            List<Map<String, Object>> result = null;

            if (addressList != null && !addressList.isEmpty())
            {
                result = new ArrayList<Map<String, Object>>();

                for (ContactAddress element : addressList)
                {
                    Map<String, Object> object = new HashMap<String, Object>();

                    // the type array is joined into a single space-separated string
                    object.put("type", TextUtils.join(" ", element.type));
                    object.put("streetAddress", element.streetAddress);
                    object.put("locality", element.locality);
                    object.put("region", element.region);
                    object.put("postalCode", element.postalCode);
                    object.put("countryName", element.countryName);

                    result.add(object);
                }
            }

            return result;
        }
    }

    /**
     * Builds a ContactItem field by field. Every setter returns the builder, so calls can be
     * chained.
     */
    public static class Builder
    {
        private final ContactItem contactItem;

        /**
         * The five list fields start empty rather than null, so the add methods can append
         * directly. Any list still empty when toJavaScriptObject runs is written as null.
         */
        Builder()
        {
            contactItem = new ContactItem();

            contactItem.emails = new ArrayList<ContactField>();
            contactItem.urls = new ArrayList<ContactField>();
            contactItem.addresses = new ArrayList<ContactAddress>();
            contactItem.telephones = new ArrayList<ContactField>();
            contactItem.impps = new ArrayList<ContactField>();
        }

        Builder addAddress(ContactAddress address)
        {
            contactItem.addresses.add(address);
            return this;
        }

        Builder addEmail(ContactField email)
        {
            contactItem.emails.add(email);
            return this;
        }

        Builder addImpp(ContactField impp)
        {
            contactItem.impps.add(impp);
            return this;
        }

        Builder addTelephone(ContactField telephone)
        {
            contactItem.telephones.add(telephone);
            return this;
        }

        Builder addUrl(ContactField url)
        {
            contactItem.urls.add(url);
            return this;
        }

        /**
         * Returns the builder's single instance rather than a copy, so calls made on the builder
         * afterwards still change the returned item.
         */
        ContactItem build()
        {
            return contactItem;
        }

        /**
         * True once setId has been called with a non-null value.
         */
        boolean hasId()
        {
            return (contactItem.lookupKey != null);
        }

        Builder setAdditionalName(String additionalName)
        {
            contactItem.additionalName = additionalName;
            return this;
        }

        Builder setAnniversary(String anniversary)
        {
            contactItem.anniversary = anniversary;
            return this;
        }

        Builder setBirthday(String birthday)
        {
            contactItem.birthday = birthday;
            return this;
        }

        Builder setFamilyName(String familyName)
        {
            contactItem.familyName = familyName;
            return this;
        }

        Builder setGivenName(String givenName)
        {
            contactItem.givenName = givenName;
            return this;
        }

        Builder setHonorificPrefix(String prefix)
        {
            contactItem.prefix = prefix;
            return this;
        }

        Builder setHonorificSuffix(String suffix)
        {
            contactItem.suffix = suffix;
            return this;
        }

        Builder setId(String id)
        {
            contactItem.lookupKey = id;
            return this;
        }

        Builder setJobTitle(String jobTitle)
        {
            contactItem.jobTitle = jobTitle;
            return this;
        }

        /**
         * Milliseconds since the epoch. toJavaScriptObject formats this as a UTC timestamp, and
         * null leaves "lastUpdated" null.
         */
        Builder setLastUpdated(Long lastUpdated)
        {
            contactItem.lastUpdated = lastUpdated;
            return this;
        }

        Builder setName(String name)
        {
            contactItem.name = name;
            return this;
        }

        Builder setNickname(String nickname)
        {
            contactItem.nickname = nickname;
            return this;
        }

        Builder setNote(String note)
        {
            contactItem.note = note;
            return this;
        }

        Builder setOrganization(String organisation)
        {
            contactItem.org = organisation;
            return this;
        }

        Builder setPhotoUri(String photoUri)
        {
            contactItem.photoUri = photoUri;
            return this;
        }
    }
}
