/*
 * Keeps sync progress in the synchronizationinfo table, which uses two rows: id 0 for the last
 * record and id 1 for the current one. initLastRecord creates row 0, and initCurrentRecord copies
 * it into row 1; the read and update methods then work on row 1 only. Full sync is stored as
 * lastSyncType 1 and anything else as 2, and getSynchronizationInfo maps only 1 back to true. Each
 * cursor is closed in a finally block, so a failed read does not leak it.
 */
package com.lanritec.mobile.prpcclientstore.storage.dao;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.SynchronizationInfo;
import com.lanritec.mobile.prpcclientstore.storage.DatabaseConnection;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;

import java.util.ArrayList;
import java.util.List;

public class SynchronizationInfoDAO extends DAO
{
	public SynchronizationInfoDAO(DatabaseConnection databaseConnection) 
	{
		super(databaseConnection);
	}

	/**
	 * Returns true when row 1 exists. It checks moveToFirst first and falls back to getCount, so a
	 * cursor that cannot be positioned but reports rows still counts as existing.
	 */
	public boolean currentRecordExists() 
	{
		boolean result = false;
		CursorWrapper cursorWrapper = null;
		
		try 
		{
			String query = "SELECT installationId FROM synchronizationinfo WHERE id = ?";

			// id 1 is the current record
			Cursor cursor = rawQuery(query, new String[] { String.valueOf(1) });
			
			cursorWrapper = new CursorWrapper(cursor);
				
			if (cursorWrapper.moveToFirst())
			{
				if (!cursorWrapper.isAfterLast()) // record exists
					result = true;
			}
			else if (cursorWrapper.getCount() != 0)
			{	
				result = true; 
			}

		} 
		finally 
		{
			if (cursorWrapper != null && !cursorWrapper.isClosed())
				cursorWrapper.close();
		}
		return result;
	}

	/**
	 * The values are added in the same order as the placeholders in both UPDATE statements of
	 * currentRecordFullUpdate, so changing one order means changing the other.
	 */
	private Object[] getSynchronizationInfoArguments(SynchronizationInfo syncInfo, boolean includeAccessGroupVersionTimestamp)
	{
		List<Object> result = new ArrayList<Object>();

		result.add(syncInfo.getSynchronizationId());
		result.add(syncInfo.getSynchronizationTimestamp());
		result.add(syncInfo.getExpectedItemsNumber());
		result.add(syncInfo.getCompletedItemNumber());
		result.add(syncInfo.getCurrentReadBytes());
		result.add(syncInfo.getCurrentHandle());
		result.add(syncInfo.getCurrentType());
		// The stored code is 1 for full sync and 2 otherwise. getSynchronizationInfo tests only
		// for 1, so 2 and the 0 written by initLastRecord both read back as not full.
		result.add(syncInfo.isFullSync() ? 1 : 2);

		// The timestamp goes last because accessGroupVersionTimestamp is the final placeholder in
		// the full-sync query.
		if (includeAccessGroupVersionTimestamp)
		{		
			Long accessGroupVersionTimestamp = syncInfo.getAccessGroupVersionTimestamp();
	
			if (accessGroupVersionTimestamp != null)
				result.add(accessGroupVersionTimestamp);
		}

		return result.toArray(new Object[result.size()]);
	}

	/**
	 * Full syncs also overwrite accessGroupVersionTimestamp, while other syncs leave the stored
	 * value as it is. Neither path touches installationId, serverSynchronizationTimestamp or
	 * currentCUDKey.
	 */
	public void currentRecordFullUpdate(SynchronizationInfo syncInfo)
	{
		if (syncInfo.isFullSync())
		{
			String query = "UPDATE synchronizationinfo SET synchronizationId = ?, synchronizationTimestamp = ?, " +
					"expectedItemNumber = ?, currentItemNumber = ?, currentReadBytes = ?, currentHandle = ?, currentType = ?, lastSyncType = ?, " +
					"accessGroupVersionTimestamp = ? WHERE id = 1";
			
			executeQuery(query, getSynchronizationInfoArguments(syncInfo, true), 103);
		}
		else
		{
			String query = "UPDATE synchronizationinfo SET synchronizationId = ?, synchronizationTimestamp = ?, "
					+ "expectedItemNumber = ?, currentItemNumber = ?, currentReadBytes = ?, currentHandle = ?, currentType = ?, lastSyncType = ? WHERE id = 1";
			
			executeQuery(query, getSynchronizationInfoArguments(syncInfo, false), 103);
		}
	}

	/**
	 * Saves only the progress fields of row 1, so synchronizationId, timestamps and sync type stay
	 * as the last full update set them.
	 */
	public void currentRecordPartialUpdate(int completedItemNumber, int currentReadBytes, String currentHandle, String currentType) 
	{
		String query = "UPDATE synchronizationinfo SET currentItemNumber = ?, currentReadBytes = ?, currentHandle = ?, currentType = ? WHERE id = 1";
		
		executeQuery(query, new Object[] { completedItemNumber, currentReadBytes, currentHandle, currentType}, 103);
	}

	public void deleteRecord(int id)
	{
		String query = "DELETE FROM synchronizationinfo WHERE id = ?";
		
		executeQuery(query, new Object[] { id }, 104);
	}

	/**
	 * Returns null when row 0 does not exist.
	 */
	public String getLastInstallationId() 
	{
		String result = null;
		CursorWrapper cursorWrapper = null;

		try 
		{
			String query = "SELECT installationId FROM synchronizationinfo WHERE id = ?";
			
			// id 0 is the last record
			Cursor cursor = rawQuery(query, new String[] { String.valueOf(0) });
			
			cursorWrapper = new CursorWrapper(cursor);
				
			if (cursorWrapper.moveToFirst()) 
			{
				if (!cursorWrapper.isAfterLast())
					result = cursorWrapper.getString(cursorWrapper.getColumnIndex("installationId"));
			}			
		} 
		finally 
		{
			if (cursorWrapper != null && !cursorWrapper.isClosed())
				cursorWrapper.close();
		}

		return result;
	}

	/**
	 * Reads row 1 into a new SynchronizationInfo, or returns null if that row is absent. Any
	 * failure during the read, including an unknown column, is rethrown as SQLStorageException.
	 */
	public SynchronizationInfo getSynchronizationInfo()
	{
		String query = "SELECT synchronizationId, synchronizationTimestamp, expectedItemNumber, currentItemNumber, "
				+ "currentReadBytes, currentHandle, currentType, lastSyncType, accessGroupVersionTimestamp, serverSynchronizationTimestamp, currentCUDKey FROM synchronizationinfo WHERE id = 1";
		
		SynchronizationInfo result = null;

		CursorWrapper cursorWrapper = null;
		
		try 
		{
			Cursor cursor = rawQuery(query, null);
			
			cursorWrapper = new CursorWrapper(cursor);
				
			if (cursorWrapper.moveToFirst()) 
			{
				if (!cursorWrapper.isAfterLast()) 
				{
					result = new SynchronizationInfo();
					
					result.setSynchronizationId(cursorWrapper.getString(cursorWrapper.getColumnIndex("synchronizationId")));
					result.setSynchronizationTimestamp(cursorWrapper.getLong(cursorWrapper.getColumnIndex("synchronizationTimestamp")));
					result.setExpectedItemsNumber(cursorWrapper.getInt(cursorWrapper.getColumnIndex("expectedItemNumber")));
					result.setCompletedItemNumber(cursorWrapper.getInt(cursorWrapper.getColumnIndex("currentItemNumber")));
					result.setCurrentReadBytes(cursorWrapper.getInt(cursorWrapper.getColumnIndex("currentReadBytes")));
					result.setCurrentHandle(cursorWrapper.getString(cursorWrapper.getColumnIndex("currentHandle")));
					result.setCurrentType(cursorWrapper.getString(cursorWrapper.getColumnIndex("currentType")));

					// Only code 1 counts as full sync; for example, 2 gives false.
					boolean lastSyncType = cursorWrapper.getInt(cursorWrapper.getColumnIndex("lastSyncType")) == 1 ? true : false;

					result.setIsFullSync(lastSyncType);

					result.setAccessGroupVersionTimestamp(cursorWrapper.getLong(cursorWrapper.getColumnIndex("accessGroupVersionTimestamp")));
					result.setServerSynchronizationTimestamp(cursorWrapper.getLong(cursorWrapper.getColumnIndex("serverSynchronizationTimestamp")));

					result.setCurrentCUDKey(cursorWrapper.getString(cursorWrapper.getColumnIndex("currentCUDKey")));

				}
			}

		} 
		catch (Exception e) 
		{
			throw new SQLStorageException(e);
		} 
		finally 
		{
			if (cursorWrapper != null && !cursorWrapper.isClosed())
				cursorWrapper.close();
		} 
		
		return result;
	}

	/**
	 * The INSERT ... SELECT inserts nothing when row 0 is missing, so initLastRecord must have run
	 * first.
	 */
	public void initCurrentRecord() 
	{
		// copies the last record (id 0) into a new current record (id 1)
		String query = "INSERT INTO synchronizationinfo"
				+ " (id, installationId, synchronizationId, synchronizationTimestamp, expectedItemNumber, currentItemNumber, currentReadBytes, currentHandle,"
				+ " currentType, accessGroupVersionTimestamp, lastSyncType, serverSynchronizationTimestamp, currentCUDKey)"
				+ " SELECT 1, installationId, synchronizationId, synchronizationTimestamp,"
				+ " expectedItemNumber, currentItemNumber, currentReadBytes, currentHandle, currentType, accessGroupVersionTimestamp, lastSyncType, serverSynchronizationTimestamp, currentCUDKey"
				+ " FROM synchronizationinfo"
				+ " WHERE id = 0";
		
		executeQuery(query, null, 102);		
	}

	/**
	 * Creates row 0 with the given installation id and zeroed or null progress. Its lastSyncType
	 * of 0 reads back as not full.
	 */
	public void initLastRecord(final String installationId)
	{
		String query = "INSERT INTO synchronizationinfo (id, installationId, synchronizationId, synchronizationTimestamp, "
				+ "expectedItemNumber, currentItemNumber, currentReadBytes, currentHandle, currentType, accessGroupVersionTimestamp, lastSyncType, serverSynchronizationTimestamp, currentCUDKey) "
				+ "VALUES (0, ?, null, 0, 0, 0, 0, null, null, 0, 0, null, null)";
		
		executeQuery(query,
					new String[] 
					{
						installationId
					},
					102
				);
	}

	/**
	 * Overwrites row 1 with the values of a freshly built SynchronizationInfo. Which UPDATE runs
	 * depends on that object's isFullSync.
	 */
	public void resetCurrentRecord() 
	{
		currentRecordFullUpdate(new SynchronizationInfo());
	}

	public void updateCurrentRecordCurrentCUDKey(final String currentCUDKey)
	{
		final String query = "UPDATE synchronizationinfo SET currentCUDKey = ? WHERE id = 1";

		executeQuery(query, new Object[]
					{
						currentCUDKey
					},
					103
				);
	}

	public void updateCurrentRecordCurrentItemNumber(final int currentItemNumber)
	{
		final String query = "UPDATE synchronizationinfo SET currentItemNumber = ? WHERE id = 1";

		executeQuery(query, new Object[]
					{
						currentItemNumber
					},
					103
				);
	}

	/**
	 * Skips the write when the server timestamp is null or not positive, so a value of 0 leaves
	 * the stored timestamp unchanged.
	 */
	public void updateCurrentRecordTimestamp(final SynchronizationInfo syncInfo)
	{
		final Long serverSynchronizationTimestamp = syncInfo.getServerSynchronizationTimestamp();

		if ((serverSynchronizationTimestamp != null) && (serverSynchronizationTimestamp > 0))
		{
			final String query = "UPDATE synchronizationinfo SET serverSynchronizationTimestamp = ? WHERE id = 1";

			executeQuery(query, new Object[]
						{
							serverSynchronizationTimestamp
						},
						103
					);
		}
	}

	/**
	 * Moves a row to a new id. For example, (0, 1) relabels the current record as the last record.
	 */
	public void updateRecordId(final int newId, final int oldId)
	{
		final String query = "UPDATE synchronizationinfo SET id = ? WHERE id = ?";

		executeQuery(query, new Object[]
				{
						newId,
						oldId
				},
				103
			);
	}

	public void updateSynchronizationIdAndTimestamp(final String synchronizationId, final long synchronizationTimestamp)
	{
		final String query = "UPDATE synchronizationinfo SET synchronizationId = ?, synchronizationTimestamp = ? WHERE id = 1";

		executeQuery(
					query,
					new Object[]
					{
							synchronizationId,
							synchronizationTimestamp
					},
					103
				);
	}
}
