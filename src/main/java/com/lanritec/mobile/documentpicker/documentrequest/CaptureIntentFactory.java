/*
 * Does nothing when the source is the library. Otherwise each requested type adds its capture
 * intents to the request, each labelled with the type of document it yields. IMAGE adds the photo
 * intent, VIDEO the video intent, AUDIO the app's recorder, and ANY adds all three. The recorder
 * intent carries the removal flag as the inverse of the audio params' saveToLibrary.
 */
package com.lanritec.mobile.documentpicker.documentrequest;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.lanritec.mobile.documentpicker.DocumentPickerParams;
import com.lanritec.mobile.documentpicker.audiorecord.AudioRecordActivity;
import com.lanritec.mobile.documentpicker.intent.IntentWithLabel;

import javax.inject.Inject;

/**
 * For capture, the camera's photo and video intents and the app's own recorder, for each type
 * asked (all three for any type).
 */
public class CaptureIntentFactory implements IntentFactory {

    private final Context context;

    @Inject
    public CaptureIntentFactory(Context context) {
        this.context = context;
    }

    @Override
    public void handleDocumentRequest(DocumentRequest documentRequest) {
        DocumentPickerParams params = documentRequest.getParams();
        // Only LIBRARY stops here. LibraryPickerIntentFactory returns early only for CAPTURE, so
        // any other source gets intents from both factories.
        if (params.getSource() == DocumentPickerParams.Source.LIBRARY) {
            return;
        }
        // Types are not deduplicated. Asking for IMAGE and ANY adds the photo intent twice, and
        // each copy later resolves to its own entries.
        for (DocumentPickerParams.Type type : params.getTypes()) {
            if (type == DocumentPickerParams.Type.IMAGE || type == DocumentPickerParams.Type.ANY) {
                documentRequest.addIntent(new IntentWithLabel(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), DocumentPickerParams.Type.IMAGE));
            }
            if (type == DocumentPickerParams.Type.VIDEO || type == DocumentPickerParams.Type.ANY) {
                documentRequest.addIntent(new IntentWithLabel(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), DocumentPickerParams.Type.VIDEO));
            }
            if (type == DocumentPickerParams.Type.AUDIO || type == DocumentPickerParams.Type.ANY) {
                Intent record = new Intent(context, AudioRecordActivity.class)
                        .putExtra("SHOULD_REMOVE_FROM_EXTERNAL", !params.getAudioCaptureParams().saveToLibrary);
                documentRequest.addIntent(new IntentWithLabel(record, DocumentPickerParams.Type.AUDIO));
            }
        }
    }
}
