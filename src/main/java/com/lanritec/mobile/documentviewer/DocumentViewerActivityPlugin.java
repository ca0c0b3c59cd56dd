/*
 * Constructing this plugin adds the document viewer's injection module to the shared injector, so
 * injections made after this point can use that module's bindings. It does nothing else.
 */
package com.lanritec.mobile.documentviewer;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.ContainerInjector;

public class DocumentViewerActivityPlugin extends ActivityPlugin {

    public DocumentViewerActivityPlugin(ActivityPluginContext context) {
        super(context);
        ContainerInjector.getInstance().addModule(new DocumentViewerModule());
    }
}
