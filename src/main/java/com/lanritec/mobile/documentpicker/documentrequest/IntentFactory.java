package com.lanritec.mobile.documentpicker.documentrequest;

import com.lanritec.mobile.documentpicker.DocumentPickerException;

/**
 * Adds to a document request the intents that can bring its documents.
 */
public interface IntentFactory {

    /**
     * May add nothing; each factory only appends to the request.
     */
    void handleDocumentRequest(DocumentRequest documentRequest) throws DocumentPickerException;
}
