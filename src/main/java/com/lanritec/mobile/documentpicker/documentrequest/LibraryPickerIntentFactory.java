/*
 * Does nothing when the source is capture. Otherwise it adds one ACTION_GET_CONTENT intent per
 * requested type, limited to openable documents of that type's MIME family. Each intent is
 * labelled with the requested type itself, so ANY keeps its own label.
 */
package com.lanritec.mobile.documentpicker.documentrequest;

import android.content.Intent;

import com.lanritec.mobile.documentpicker.DocumentPickerParams;
import com.lanritec.mobile.documentpicker.intent.IntentWithLabel;

import javax.inject.Inject;

/**
 * For the library, an intent getting an openable document of each type asked.
 */
public class LibraryPickerIntentFactory implements IntentFactory {

    @Inject
    public LibraryPickerIntentFactory() {
    }

    private static String mimeType(DocumentPickerParams.Type type) {
        switch (type) {
            case IMAGE:
                return "image/*";
            case VIDEO:
                return "video/*";
            case AUDIO:
                return "audio/*";
            default:
                return "*/*";
        }
    }

    @Override
    public void handleDocumentRequest(DocumentRequest documentRequest) {
        DocumentPickerParams params = documentRequest.getParams();
        if (params.getSource() == DocumentPickerParams.Source.CAPTURE) {
            return;
        }
        for (DocumentPickerParams.Type type : params.getTypes()) {
            // CATEGORY_OPENABLE limits the results to documents that can be opened as a stream.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(mimeType(type));
            documentRequest.addIntent(new IntentWithLabel(pick, type));
        }
    }
}
