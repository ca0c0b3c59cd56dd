package com.lanritec.mobile.accountmanager;

/**
 * Told when an account opens or closes.
 */
public interface AccountManagerListener {
    /**
     * Neither call says which account opened or closed.
     */
    void onOpen();

    void onClose();
}
