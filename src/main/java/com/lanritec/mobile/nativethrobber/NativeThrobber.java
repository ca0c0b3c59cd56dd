package com.lanritec.mobile.nativethrobber;

import android.app.Activity;
import android.widget.ProgressBar;

/**
 * The native spinner shown while a page's content is not ready.
 */
public class NativeThrobber extends ProgressBar {

    public NativeThrobber(Activity activity) {
        super(activity);
        // Indeterminate: it spins with no progress value to set.
        setIndeterminate(true);
    }
}
