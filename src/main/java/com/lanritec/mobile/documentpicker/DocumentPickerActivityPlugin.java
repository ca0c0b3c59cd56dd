package com.lanritec.mobile.documentpicker;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.ContainerInjector;

public class DocumentPickerActivityPlugin extends ActivityPlugin {

    /**
     * Create a new activity plugin
     * @param context The activity plugin context
     */
    public DocumentPickerActivityPlugin(final ActivityPluginContext context) {
        super(context);
        // Registers the bindings that DocumentPicker and its collaborators inject.
        ContainerInjector.getInstance().addModule(new DocumentPickerModule());
    }

}
