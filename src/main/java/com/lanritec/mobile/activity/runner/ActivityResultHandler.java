/*
 * Callback that receives the outcome of an activity started for a request code.
 */
package com.lanritec.mobile.activity.runner;

import android.content.Intent;

public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
