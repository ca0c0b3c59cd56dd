package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

/**
 * Base class for replicator commands.
 */
public abstract class Command extends ResponsePart {
}
