/*
 * Gives the object graph this module's data without reflection: the keys of the three classes it
 * may inject, with no static injections or included modules, and a factory for the module itself.
 */
package com.lanritec.mobile.documentviewer;

import dagger.internal.ModuleAdapter;

/**
 * The module adapter for {@link DocumentViewerModule}; INJECTS follows its injects list.
 */
public final class DocumentViewerModule$$ModuleAdapter extends ModuleAdapter<DocumentViewerModule> {
    /**
     * Each key is the "members/" prefix and a class's full name, one for each class in the
     * module's injects list.
     */
    private static final String[] INJECTS = { "members/com.lanritec.mobile.documentviewer.DocumentViewer", "members/com.lanritec.mobile.documentviewer.MimeTypeRecognizer", "members/com.lanritec.mobile.documentviewer.OpenHelper" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public DocumentViewerModule$$ModuleAdapter() {
        super(DocumentViewerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public DocumentViewerModule newModule() {
        return new DocumentViewerModule();
    }
}
