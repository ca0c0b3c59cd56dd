package com.lanritec.mobile.documentpicker;

import android.app.Activity;

import com.lanritec.mobile.activity.runner.ActivityRunner;
import com.lanritec.mobile.documentpicker.documentrequest.IntentFactory;
import com.lanritec.mobile.permission.PermissionRequestor;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@code b_2} implementation which injects
 * members of {@link com.lanritec.mobile.documentpicker.DocumentPickerService}.
 */
public final class DocumentPickerService$$InjectAdapter extends b_2<DocumentPickerService> {
    private b_2<PermissionRequestor> permissionRequestor;
    private b_2<ActivityRunner> activityRunner;
    private b_2<Activity> activityContext;
    private b_2<IntentFactory> intentFactory;

    /** Creates a new adapter. */
    public DocumentPickerService$$InjectAdapter() {
        super("com.lanritec.mobile.documentpicker.DocumentPickerService", "members/com.lanritec.mobile.documentpicker.DocumentPickerService", true, DocumentPickerService.class);
    }

    @Override
    public void attach(Linker linker) {
        permissionRequestor = (b_2<PermissionRequestor>) linker.a("com.lanritec.mobile.permission.PermissionRequestor", DocumentPickerService.class, getClass().getClassLoader());
        activityRunner = (b_2<ActivityRunner>) linker.a("com.lanritec.mobile.activity.runner.ActivityRunner", DocumentPickerService.class, getClass().getClassLoader());
        activityContext = (b_2<Activity>) linker.a("android.app.Activity", DocumentPickerService.class, getClass().getClassLoader());
        // The key carries the @Named("Composite") qualifier, matching the constructor parameter;
        // an unqualified key would bind a different IntentFactory.
        intentFactory = (b_2<IntentFactory>) linker.a("@javax.inject.Named(value=Composite)/com.lanritec.mobile.documentpicker.documentrequest.IntentFactory", DocumentPickerService.class, getClass().getClassLoader());
    }

    @Override
    public DocumentPickerService get() {
        // Constructor injection: each dependency is fetched from its binding at creation time, so
        // attach must have run first.
        return new DocumentPickerService(permissionRequestor.get(), activityRunner.get(), activityContext.get(), intentFactory.get());
    }

    @Override
    public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectBindings) {
        // All four are constructor dependencies, so they go in getBindings and none in
        // injectBindings.
        getBindings.add(permissionRequestor);
        getBindings.add(activityRunner);
        getBindings.add(activityContext);
        getBindings.add(intentFactory);
    }
}
