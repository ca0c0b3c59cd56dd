package com.lanritec.mobile.documentpicker.intentchooser;

import com.lanritec.mobile.documentpicker.intent.ResolvedIntent;

/**
 * Receives the chooser's outcome: either the resolved intent the user tapped, or a cancel notice.
 */
public interface OnIntentPickedListener {
    void onIntentPicked(ResolvedIntent intent);

    void onCancel();
}
