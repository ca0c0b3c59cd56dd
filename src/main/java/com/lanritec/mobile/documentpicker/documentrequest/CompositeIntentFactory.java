/*
 * Passes one request through each factory in the order given, so their intents are added in that
 * order. The first exception stops the loop, and the later factories never run. With no factories,
 * nothing is added.
 */
package com.lanritec.mobile.documentpicker.documentrequest;

import com.lanritec.mobile.documentpicker.DocumentPickerException;

/**
 * Runs its factories in order.
 */
public class CompositeIntentFactory implements IntentFactory {

    private final IntentFactory[] factories;

    public CompositeIntentFactory(IntentFactory... factories) {
        this.factories = factories;
    }

    @Override
    public void handleDocumentRequest(DocumentRequest documentRequest) throws DocumentPickerException {
        for (IntentFactory factory : factories) {
            factory.handleDocumentRequest(documentRequest);
        }
    }
}
