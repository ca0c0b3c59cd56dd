/*
 * Dagger binding that creates CommunicationHandler objects and fills their fileRequester field.
 * The linker calls attach first to resolve the FileRequesterHelper binding. get then constructs a
 * handler and passes it to injectMembers, which copies in the helper. getDependencies reports that
 * one binding as a members dependency.
 */
package com.lanritec.mobile.prpcclientstore.control;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Binding that injects the dependencies of CommunicationHandler and
 * provides the injector with information about the dependency graph.
 */
public final class CommunicationHandler$$InjectAdapter extends Binding<CommunicationHandler>
{
    private Binding<FileRequesterHelper> fileRequester;

    public CommunicationHandler$$InjectAdapter() {
        // The false singleton flag makes every get call build a new handler instead of reusing
        // one.
        super("com.lanritec.mobile.prpcclientstore.control.CommunicationHandler", "members/com.lanritec.mobile.prpcclientstore.control.CommunicationHandler", false, com.lanritec.mobile.prpcclientstore.control.CommunicationHandler.class);
    }

    @Override
    public void attach(Linker linker) {
        fileRequester = (Binding<FileRequesterHelper>)linker.requestBinding("com.lanritec.mobile.prpcclientstore.control.FileRequesterHelper", com.lanritec.mobile.prpcclientstore.control.CommunicationHandler.class, getClass().getClassLoader());
    }

    @Override
    public CommunicationHandler get() {
        CommunicationHandler result = new CommunicationHandler();
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(fileRequester);
    }

    @Override
    public void injectMembers(CommunicationHandler object) {
        // Relies on attach having run; before that the binding field is still null.
        object.fileRequester = fileRequester.get();
    }

}
