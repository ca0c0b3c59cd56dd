package com.lanritec.mobile.backaction;

/**
 * Posted on the main thread when the back key is pressed; a subscriber that handles it cancels its
 * delivery.
 */
public class BackActionEvent {
}
