/*
 * Finds items that arrived in a synchronization while an item with the same type and handle was
 * already stored. It logs each such pair and asks the offline storage DAO to fix every duplicated
 * key. analyzeConflicts fetches the stored records first and passes them to the duplicate query,
 * so that one map feeds both the search and the log text.
 */
package com.lanritec.mobile.prpcclientstore.storage;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpcclientstore.storage.dao.DAOProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RecordConflictAnalyzer
{

    private static RecordConflictAnalyzer instance;

    /**
     * map holds existing records keyed by type and handle; mapOfDuplicates holds the incoming
     * duplicates with their own value. An empty duplicates map does nothing.
     */
    private void checkDuplicates(DAOProvider daoProvider, Map<SynchronizationItemKey, String> map,
                                 Map<SynchronizationItemKey, String> mapOfDuplicates)
    {
        if (mapOfDuplicates.size() > 0)
        {
            StringBuilder loggingData = new StringBuilder();
            String existingSIIP;

            loggingData.append("Packaging error! - duplicated item(s) detected:\n");
            loggingData.append("----------------------------------------------------------------\n");

            Set<Entry<SynchronizationItemKey, String>>
                    mapOfDuplicatesEntrySet = mapOfDuplicates.entrySet();
            Iterator iteratorForDuplicates = mapOfDuplicatesEntrySet.iterator();

            while (iteratorForDuplicates.hasNext())
            {
                Entry entry = (Entry)iteratorForDuplicates.next();
                // A key missing from map gives null, which appears as the text null in the log.
                existingSIIP = map.get(entry.getKey());

                loggingData.append(
                        "Item of type \"" + ((SynchronizationItemKey)entry.getKey()).type + "\" with handle \"" +
                                ((SynchronizationItemKey)entry.getKey()).handle + "\" is already in the store.\n");
                loggingData.append("SIIP of the existing item: " + existingSIIP + "\n");
                loggingData.append(
                        "SIIP of the duplicate that came in the current synchronization: " + entry.getValue() + "\n");
                loggingData.append("----------------------------------------------------------------\n");
            }

            // All duplicates go into a single log entry, written before any repair call is made.
            ALog.wtf(RecordConflictAnalyzer.class.getName(), loggingData.toString());

            Iterator iteratorForMap = mapOfDuplicates.keySet().iterator();

            while (iteratorForMap.hasNext())
            {
                SynchronizationItemKey synchronizationItemKey = (SynchronizationItemKey)iteratorForMap.next();
                daoProvider.getOfflineStorageDAO()
                        .fixConflictRecord(synchronizationItemKey.type, synchronizationItemKey.handle);
            }
        }
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static RecordConflictAnalyzer getInstance()
    {
        if (instance == null)
        {
            instance = new RecordConflictAnalyzer();
        }

        return instance;
    }

    public void analyzeConflicts(DAOProvider daoProvider)
    {
        Map<SynchronizationItemKey, String>
                oldRecordsMap =
                daoProvider.getOfflineStorageDAO().getOldRecordsForAnalysis();
        checkDuplicates(daoProvider,
                        oldRecordsMap,
                        daoProvider.getOfflineStorageDAO().getRecordsDuplicatesForAnalysis(oldRecordsMap));
    }
}
