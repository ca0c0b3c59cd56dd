package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

/**
 * Reset command from the server.
 */
public class ResetCommand extends Command {
}
