/*
 * Keeps the known database metadata entries in memory and mirrors them to a JSON array file in the
 * app's files directory. The constructor loads the file once. After that, addRequest and
 * removeRequest change the set and rewrite the whole file under the instance lock, while
 * getRequests hands out a read-only snapshot.
 */
package com.lanritec.mobile.sqlstorage.impl;

import android.content.Context;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.utils.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;

@Singleton
public class MetaDataStore
{
    private static String TAG = "EncryptedDBMetaDataStore";
    private Set<DatabaseMetaData> dbRequests;
    private static String REQUESTS_FILE = "databaseRequests.json";
    private Context context;

    @Inject
    public MetaDataStore(Context context)
    {
        this.context = context;
        dbRequests = retrieveDBRequestsFromFile();
    }

    /**
     * Deletes any old file and writes every entry again. An IOException is only logged, so the
     * in-memory set stays changed even when the file was not written.
     */
    private void persist()
    {
        File requestsFile = new File(context.getFilesDir(), REQUESTS_FILE);
        if (requestsFile.exists())
        {
            requestsFile.delete();
        }

        try
        {
            requestsFile.createNewFile();
            JSONArray requestsArray = new JSONArray();
            for (DatabaseMetaData req : dbRequests)
            {
                requestsArray.put(req.toJSONObject());
            }
            IOUtils.writeFile(requestsArray.toString().getBytes(Charset.defaultCharset()), requestsFile);
        }
        catch (IOException e)
        {
            ALog.e(TAG, "Encountered problem while saving encrypted databases info", e);
        }
    }

    /**
     * A missing file yields an empty set. A read or parse failure is logged and keeps the entries
     * added before it. The method also assigns the field itself.
     */
    private Set<DatabaseMetaData> retrieveDBRequestsFromFile()
    {
        dbRequests = new HashSet<DatabaseMetaData>();
        File requestsFile = new File(context.getFilesDir(), REQUESTS_FILE);
        if (!requestsFile.exists())
        {
            return dbRequests;
        }

        try
        {
            JSONArray array = new JSONArray(new String(IOUtils.readFile(requestsFile), Charset.defaultCharset()));
            for (int i = 0; i < array.length(); i++)
            {
                dbRequests.add(DatabaseMetaData.fromJSONObject(array.getJSONObject(i)));
            }
        }
        catch (Exception e)
        {
            ALog.w(TAG, "Encountered some problems while retrieving database info from file", e);
        }

        return dbRequests;
    }

    public synchronized void addRequest(DatabaseMetaData request)
    {
        // Equality covers name, version and both identifiers, so an equal entry is not added
        // twice, though the file is still rewritten.
        dbRequests.add(request);
        persist();
    }

    public synchronized Set<DatabaseMetaData> getRequests()
    {
        // Copies under the lock so callers can iterate without racing later changes.
        return Collections.unmodifiableSet(new HashSet<DatabaseMetaData>(dbRequests));
    }

    public synchronized void removeRequest(DatabaseMetaData request)
    {
        dbRequests.remove(request);
        persist();
    }
}
