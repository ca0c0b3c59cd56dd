/*
 * Notifications for added actions, sync progress and status updates.
 */
package com.lanritec.mobile.prpcclientstore;

public interface PRPCClientStoreListener
{

    void onFireOnActionAddedEvent ();

    void onFireProgressEvent (double progress, int phaseCode);

    void onFireStatusEvent (boolean background, SyncStatus status);
}
