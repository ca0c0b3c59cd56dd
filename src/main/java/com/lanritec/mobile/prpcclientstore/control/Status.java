/*
 * Lifecycle states of a synchronization, declared from IDLE to FINALIZING.
 */
package com.lanritec.mobile.prpcclientstore.control;

public enum Status {
	IDLE,

	SCHEDULED,
	PREPARING,
	REPLICATING,
	FINALIZING
}
