package com.lanritec.mobile.container;

/**
 * Container lifecycle events used by ContainerPlugin.
 */
public class ContainerLifecycleEvent
{
    /**
     * Private so only the nested event subclasses and the static factories can create instances;
     * subscribers dispatch on the concrete subclass type.
     */
    private ContainerLifecycleEvent()
    {
        // factory class
    }

    /**
     * Creates an OnHide event.
     */
    public static OnHide createOnHideEvent()
    {
        // Each call returns a new instance; events carry no state, so callers may post it straight
        // to the default EventBus.
        return new OnHide();
    }

    /**
     * Creates an OnPause event.
     */
    public static OnPause createOnPauseEvent()
    {
        return new OnPause();
    }

    /**
     * Creates an OnResume event.
     */
    public static OnResume createOnResumeEvent()
    {
        return new OnResume();
    }

    /**
     * Creates an OnShow event.
     */
    public static OnShow createOnShowEvent()
    {
        return new OnShow();
    }

    /**
     * Marks when the container receives the onHide lifecycle event.
     */
    public static class OnHide extends ContainerLifecycleEvent
    {
    }

    /**
     * Marks when the container receives the onShow lifecycle event.
     */
    public static class OnShow extends ContainerLifecycleEvent
    {
    }

    /**
     * Marks when the container receives the OnResume lifecycle event.
     */
    public static class OnResume extends ContainerLifecycleEvent
    {
    }

    /**
     * Marks when the container receives the onPause lifecycle event.
     */
    public static class OnPause extends ContainerLifecycleEvent
    {
    }
}
