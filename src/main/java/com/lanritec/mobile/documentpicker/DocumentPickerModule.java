/*
 * Defines the dagger module that extends BaseActivityModule's graph for the document picker. It
 * names the classes whose members it may inject and supplies the @Named("Composite") IntentFactory
 * that DocumentPicker's intentFactory field requires.
 */
package com.lanritec.mobile.documentpicker;

import com.lanritec.mobile.di.BaseActivityModule;
import com.lanritec.mobile.documentpicker.documentrequest.CaptureIntentFactory;
import com.lanritec.mobile.documentpicker.documentrequest.CompositeIntentFactory;
import com.lanritec.mobile.documentpicker.documentrequest.IntentFactory;
import com.lanritec.mobile.documentpicker.documentrequest.LibraryPickerIntentFactory;
import com.lanritec.mobile.documentpicker.result.DocumentPickerResultHandler;
import dagger.Provides;

import javax.inject.Named;

@dagger.Module(
        injects = {
                DocumentPicker.class,
                DocumentPickerService.class,
                LibraryPickerIntentFactory.class,
                DocumentPickerResultHandler.class,
                CaptureIntentFactory.class
        },
        addsTo = BaseActivityModule.class,
        library = true
)
public class DocumentPickerModule {
    @Provides
    @Named("Composite")
    public IntentFactory provideCompositeIntentFactory(CaptureIntentFactory captureFactory, LibraryPickerIntentFactory pickerFactory) {
        return new CompositeIntentFactory(captureFactory, pickerFactory);
    }
}
