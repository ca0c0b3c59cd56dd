package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

/**
 * Base class for synchronization commands.
 */
public abstract class SyncCommand extends Command {

}
