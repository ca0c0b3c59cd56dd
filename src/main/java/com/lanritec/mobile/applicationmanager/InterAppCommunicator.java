package com.lanritec.mobile.applicationmanager;

/**
 * Named among ActivityModule's injection targets; it has no members of its own.
 */
public class InterAppCommunicator {
}
