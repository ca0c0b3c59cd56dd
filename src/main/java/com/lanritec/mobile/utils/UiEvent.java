package com.lanritec.mobile.utils;

import android.graphics.Bitmap;

/**
 * Helper class for creation of UiEvents. Notice,
 * that these are sub-classed events.
 */
public abstract class UiEvent {

    /////
    // FACTORY METHODS
    /////

    /**
     * Method for creation of {@link com.lanritec.mobile.utils.UiEvent.SizeChangedEvent}
     */
    public static SizeChangedEvent createSizeChangedEvent() {
        return new SizeChangedEvent();
    }

    /**
     * Method for creation of {@link com.lanritec.mobile.utils.UiEvent.SizeChangedForKeyboardEvent}
     */
    public static SizeChangedForKeyboardEvent createSizeChangedForKeyboardEvent() {
        return new SizeChangedForKeyboardEvent();
    }

    /**
     * Method for creation of {@link UiBusyEvent}
     */
    public static UiBusyEvent createUiBusyEvent(Bitmap bitmap, Object sender) {
        // Fields are filled in after construction because the event constructors are private and
        // take no arguments.
        UiBusyEvent event = new UiBusyEvent();

        // The screenshot may be null; it is stored without any check.
        event.screenshot = bitmap;
        event.sender = sender;

        return event;
    }

    /**
     * Method for creation of {@link UiNotBusyEvent}
     */
    public static UiNotBusyEvent createUiNotBusyEvent(Object sender) {
        UiNotBusyEvent event = new UiNotBusyEvent();
        event.sender = sender;
        return event;
    }

    //////
    // EVENT CLASSES
    //////

    private UiEvent() {
    }

    /**
     * Posted when the UI becomes busy, carrying an optional screenshot and the object that raised
     * it.
     */
    public static class UiBusyEvent extends UiEvent {

        private Bitmap screenshot;

        private Object sender;

        private UiBusyEvent() {
        }

        public Bitmap getScreenshot() {
            return screenshot;
        }

        public Object getSender() {
            return sender;
        }

    }

    /**
     * Counterpart of UiBusyEvent; the sender lets a receiver pair it with the busy event that came
     * from the same source.
     */
    public static class UiNotBusyEvent extends UiEvent {

        private Object sender;

        private UiNotBusyEvent() {
        }

        public Object getSender() {
            return sender;
        }

    }

    /**
     * Carries no data; its type alone is the signal.
     */
    public static class SizeChangedEvent extends UiEvent {
        private SizeChangedEvent() {
        }
    }

    /**
     * Subclasses SizeChangedEvent, so a handler registered for size changes by type also sees
     * keyboard-driven changes.
     */
    public static class SizeChangedForKeyboardEvent extends SizeChangedEvent {
        private SizeChangedForKeyboardEvent() {
        }
    }
}
