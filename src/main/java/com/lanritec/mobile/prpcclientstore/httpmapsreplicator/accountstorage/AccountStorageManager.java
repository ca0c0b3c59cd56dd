package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.AccountManagerEvent;
import com.lanritec.mobile.accountmanager.AccountManagerException;
import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.di.ContainerInjector;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

/**
 * The Class AccountStorageManager is a helper class which use {@link AccountManagerService} to store important fields
 * in it with possible modifications like incrementing or resetting values.
 * 
 * 
 */
public class AccountStorageManager {

    /** The account manager service. */
    @Inject
    AccountManagerService accountManagerService;

    /** Whether the account storage is closed. */
    private boolean isStorageClosed = false;

    /**
     * Instantiates a new account storage manager.
     */
    public AccountStorageManager() {
        super();
        // The constructor injects itself through ContainerInjector, so an instance made with new
        // already has accountManagerService set.
        ContainerInjector.getInstance().inject(this);
    }

    /**
     * Sets the number of request chunks.
     * 
     * @param numb the new number of request chunks
     * @throws AccountManagerException the account manager exception
     */
    private void setNumberOfRequestChunks(int numb) throws AccountManagerException {
        // Writes made while the storage is closed are dropped without any error.
        if (!isStorageClosed) {
            accountManagerService.setField("NumberOfChunksKey", String.valueOf(numb), false);
        }
    }

    /**
     * Changes a state of the file forwarding flag.
     * 
     * @param state the new state
     * @throws AccountManagerException the account manager exception
     */
    public void changeFileForwardingState(boolean state) throws AccountManagerException {
        if (!isStorageClosed) {
            accountManagerService.setField("fileForwardingState", String.valueOf(state), false);
        }
    }

    /**
     * Gets the file forwarding state.
     * 
     * @return the state of file forwarding (true if it is not set)
     */
    public boolean getFileForwardingState() {
        if (isStorageClosed) {
            // A closed storage, a read error or a missing value all give true, the default.
            return true;
        }
        String stateString = "";
        try {
            stateString = accountManagerService.getPrivateAccountData().get("fileForwardingState");
        } catch (AccountManagerException e) {
            ALog.w(getClass().getName(), "Could not get fileForwardingState flag, so return true: " + e);
            return true;
        }
        // Any stored text other than "true" (case ignored) gives false.
        return stateString == null ? true : Boolean.parseBoolean(stateString);
    }

    /**
     * Gets the number of request chunks.
     * 
     * @return the number of request chunks
     */
    public int getNumberOfRequestChunks() {
        if (isStorageClosed) {
            // A closed storage, a read error or a missing value all give zero.
            return 0;
        }
        String num = "";
        try {
            num = accountManagerService.getPrivateAccountData().get("NumberOfChunksKey");
        } catch (AccountManagerException e) {
            ALog.w(getClass().getName(), "Could not get number of request chunks, so return true: " + e);
            return 0;
        }
        // A stored value that is not an integer throws NumberFormatException to the caller.
        return num == null ? 0 : Integer.parseInt(num);
    }

    /**
     * Increments the number of request chunks.
     * 
     * @throws AccountManagerException the account manager exception
     */
    public void incrementNumberOfRequestChunks() throws AccountManagerException {
        // This is a read then a write with no lock, so two concurrent calls can both write the
        // same value; while closed it changes nothing.
        setNumberOfRequestChunks(getNumberOfRequestChunks() + 1);
    }

    /**
     * Callback which is called after closing of the account storage.
     * 
     * @param event Generated event
     */
    @Subscribe
    public void onEvent(AccountManagerEvent.OnClose event) {
        // Only takes effect if this instance is registered with the event bus.
        isStorageClosed = true;
    }

    /**
     * Callback which is called after opening of the account storage.
     * 
     * @param event Generated event
     */
    @Subscribe
    public void onEvent(AccountManagerEvent.OnOpen event) {
        isStorageClosed = false;
    }

    /**
     * Resets the number of request chunks.
     * 
     * @throws AccountManagerException the account manager exception
     */
    public void resetNumberOfRequestChunks() throws AccountManagerException {
        setNumberOfRequestChunks(0);
    }

}
