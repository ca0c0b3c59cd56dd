/*
 * Lazily created process-wide holder for a map from old record handles to current ones, consulted
 * by getRealHandle, and for whether synchronization is full, which starts true.
 */
package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.SynchronizationInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncContext {

	private static SyncContext INSTANCE;

	// maps from old handle to the current handle
	private Map<String, String> handlesMap = new HashMap<String, String>();
	private boolean isFullSync = true;

	private SyncContext() {
	}

	public synchronized static SyncContext getContext() {
		if (INSTANCE == null) {
			INSTANCE = new SyncContext();
		}
		return INSTANCE;
	}

	public void addMovedHandlesMapping(Map<String, String> movedHandlesMap, List<String> removedHandles) {
		if (removedHandles == null || movedHandlesMap == null) {
			return;
		}
		// Removed handles are dropped as keys before the moved ones are merged, so a handle that
		// is both removed and moved keeps its new mapping. If either argument is null, nothing
		// changes.
		handlesMap.keySet().removeAll(removedHandles);
		handlesMap.putAll(movedHandlesMap);
	}

	// id = null or id not in the map => id
	// otherwise the mapped handle
	public String getRealHandle(String id) {
		String handle = handlesMap.get(id);
		return handle == null ? id : handle;
	}

	public boolean isFullSync() {
		return isFullSync;
	}

	public void removeHandleMapping(String id) {
		// Drops one entry whose current handle equals id, searching by value rather than by old
		// handle.
		handlesMap.values().remove(id);
	}

	public void update(SynchronizationInfo syncInfo) {
		if (syncInfo != null) {
			// A null info leaves the flag unchanged.
			isFullSync = syncInfo.isFullSync();
		}
	}

	public void update(boolean isFullSync) {
		this.isFullSync = isFullSync;
	}
}
