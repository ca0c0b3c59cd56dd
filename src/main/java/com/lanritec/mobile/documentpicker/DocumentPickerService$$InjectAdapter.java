/*
 * Wires DocumentPickerService into the Dagger 1 object graph. attach looks up four dependency
 * bindings from the linker by key. get then builds the service through its constructor from their
 * values, and getDependencies reports them so the graph can link them first. attach must run
 * before get, or the binding fields are still null.
 */
package com.lanritec.mobile.documentpicker;

import android.app.Activity;

import com.lanritec.mobile.activity.runner.ActivityRunner;
import com.lanritec.mobile.documentpicker.documentrequest.IntentFactory;
import com.lanritec.mobile.permission.PermissionRequestor;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code Binding} implementation which injects
 * members of {@link com.lanritec.mobile.documentpicker.DocumentPickerService}.
 */
public final class DocumentPickerService$$InjectAdapter extends Binding<DocumentPickerService> {
    private Binding<PermissionRequestor> permissionRequestor;
    private Binding<ActivityRunner> activityRunner;
    private Binding<Activity> activityContext;
    private Binding<IntentFactory> intentFactory;

    /** Creates a new adapter. */
    public DocumentPickerService$$InjectAdapter() {
        // The true flag marks this binding as a singleton, matching the @Singleton annotation on
        // the service.
        super("com.lanritec.mobile.documentpicker.DocumentPickerService", "members/com.lanritec.mobile.documentpicker.DocumentPickerService", true, DocumentPickerService.class);
    }

    @Override
    public void attach(Linker linker) {
        permissionRequestor = (Binding<PermissionRequestor>) linker.requestBinding("com.lanritec.mobile.permission.PermissionRequestor", DocumentPickerService.class, getClass().getClassLoader());
        activityRunner = (Binding<ActivityRunner>) linker.requestBinding("com.lanritec.mobile.activity.runner.ActivityRunner", DocumentPickerService.class, getClass().getClassLoader());
        activityContext = (Binding<Activity>) linker.requestBinding("android.app.Activity", DocumentPickerService.class, getClass().getClassLoader());
        // The key carries the @Named prefix, so only the factory bound under the name Composite
        // satisfies it, matching the constructor parameter's qualifier.
        intentFactory = (Binding<IntentFactory>) linker.requestBinding("@javax.inject.Named(value=Composite)/com.lanritec.mobile.documentpicker.documentrequest.IntentFactory", DocumentPickerService.class, getClass().getClassLoader());
    }

    @Override
    public DocumentPickerService get() {
        // Arguments follow the constructor's order: requestor, runner, activity, factory.
        return new DocumentPickerService(permissionRequestor.get(), activityRunner.get(), activityContext.get(), intentFactory.get());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
        // All four go into getBindings, not injectBindings, because they are constructor arguments
        // rather than injected fields.
        getBindings.add(permissionRequestor);
        getBindings.add(activityRunner);
        getBindings.add(activityContext);
        getBindings.add(intentFactory);
    }
}
