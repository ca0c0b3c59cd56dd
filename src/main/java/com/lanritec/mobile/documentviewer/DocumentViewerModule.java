/*
 * Makes the document viewer's classes injectable in a graph that extends the activity module's
 * graph.
 */
package com.lanritec.mobile.documentviewer;

import com.lanritec.mobile.di.BaseActivityModule;

@dagger.Module(addsTo = BaseActivityModule.class,
               injects = { DocumentViewer.class, MimeTypeRecognizer.class, OpenHelper.class },
               library = true)
public class DocumentViewerModule {
}
