package com.lanritec.mobile.documentpicker.intent;

import android.content.Intent;

import com.lanritec.mobile.documentpicker.DocumentPickerParams;

/**
 * Pairs an intent with a bracketed label that names the kind of file it produces.
 */
public class IntentWithLabel {
    public final Intent    intent;
    public final String    intentLabel;

    /**
     * Use this constructor to instantiate a new labeled intent. The label will indicate the type of file.
     * @param intent The original unlabeled intent.
     * @param type The type of file to be produced by the intent.
     */
    public IntentWithLabel(final Intent intent, final DocumentPickerParams.Type type) {
        this.intent = intent;
        this.intentLabel = getLabel(type);
    }

    /**
     * @return A label in brackets to indicate the intent's file type.
     */
    private static String getLabel(final DocumentPickerParams.Type type) {
        // Any type other than VIDEO, IMAGE or AUDIO falls to the " (ANY FILE) " label; the spaces
        // around each label are part of the text.
        String label;
        switch (type) {
            case VIDEO:
                label = " (VIDEO) ";
                break;
            case IMAGE:
                label = " (IMAGE) ";
                break;
            case AUDIO:
                label = " (AUDIO) ";
                break;
            default:
                label = " (ANY FILE) ";
                break;
        }
        return label;
    }
}
