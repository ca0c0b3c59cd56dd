package com.lanritec.mobile.prpcclientstore.propertychange;

import android.text.TextUtils;

import com.lanritec.mobile.prpcclientstore.PRPCClientStoreListener;
import com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService;
import com.lanritec.mobile.prpcclientstore.SyncStatus;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Singleton;

/**
 * Manager that listens for property changes in the client store.
 */
@Singleton
public class PropertyChangeManager implements PRPCClientStoreListener {
	private final PRPCClientStoreManagerService clientStoreManager;
	private final ClientStoreReader reader;

	final Set<RegisteredProperty> registeredProperties = new HashSet<RegisteredProperty>();

	/**
	 * Class constructor.
	 * @param clientStoreManager The {@link PRPCClientStoreManagerService} this property change manager is using
	 * @param reader The {@link ClientStoreReader} this property change manager is using
	 */
	public PropertyChangeManager(PRPCClientStoreManagerService clientStoreManager, ClientStoreReader reader) {
		this.clientStoreManager = clientStoreManager;
		this.reader = reader;

		// Registers itself during construction, so status events can arrive as soon as the
		// constructor returns.
		clientStoreManager.addListener(this);
	}

	private void checkIfPropertyChanged(RegisteredProperty property) {
		String newValue = reader.readPropertyFromClientStore(property.type, property.handle, property.name);
		String oldValue = property.getOldValue();

		// Notify first, then store the new value, so the listener receives the previous value and
		// not the one just read.
		if (notifyListeners(newValue, oldValue))
			property.listener.onPropertyChanged(oldValue, newValue);

		// At version 4 and below a null read, whether missing or failed, never overwrites the stored
		// value; a later read can still report a change against it. Above version 4 a removal is
		// reported, so it is stored too.
		if (newValue != null || clientStoreManager.getVersion() > 4)
			property.setValue(newValue);
	}

	private boolean notifyListeners(String newValue, String oldValue) {
		// Above version 4 any difference counts, including the first value seen (null to "x") and
		// a removal ("x" to null). At version 4 and below nothing fires while no old value is
		// stored.
		if (clientStoreManager.getVersion() > 4) {
			return !TextUtils.equals(newValue, oldValue);
		}
		else {
			return oldValue != null && !oldValue.equals(newValue);
		}
	}

	@Override
	public void onFireOnActionAddedEvent() {
	}

	@Override
	public void onFireStatusEvent(boolean isBusy, SyncStatus status) {
		// Only successful syncs are checked; failed or in-progress events are ignored.
		if (status.lastEvent != PRPCClientStoreManagerService.LastEvent.SUCCEEDED)
			return;

		if (status.wasFullSync) {
			for (RegisteredProperty property : registeredProperties) {
				checkIfPropertyChanged(property);
			}
		}
		else {
			for (RegisteredProperty property : registeredProperties) {
				// After a partial sync, only properties whose type shows up in the upserted or
				// deleted items are re-read; either map may be null.
				if (status.upsertedItems != null && status.upsertedItems.containsKey(property.type) ||
					status.deletedItems != null && status.deletedItems.containsKey(property.type)) {
					checkIfPropertyChanged(property);
				}
			}
		}
	}

	@Override
	public void onFireProgressEvent(double progress, int step) {
	}

	/**
	 * Register the specified property for change listening and report its type to the client store manager.
	 * @param property the property to be registered
	 */
	public void registerProperty(RegisteredProperty property) {
		registeredProperties.add(property);
		// The type is reported to the store manager so that items of that type are synchronised
		// and can be checked.
		clientStoreManager.addReportedType(property.type);
	}
}
