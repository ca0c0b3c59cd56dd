package com.lanritec.mobile.prpcclientstore.control;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Binding that injects the dependencies of CommunicationHandler and
 * provides the injector with information about the dependency graph.
 */
public final class CommunicationHandler$$InjectAdapter extends b_2<CommunicationHandler>
{
    /**
     * Set in attach and used to fill the fileRequester field on every injectMembers call.
     */
    private b_2<FileRequesterHelper> fileRequester;

    public CommunicationHandler$$InjectAdapter() {
        // The false flag marks the binding as not singleton, so every get() builds a new
        // CommunicationHandler.
        super("com.lanritec.mobile.prpcclientstore.control.CommunicationHandler", "members/com.lanritec.mobile.prpcclientstore.control.CommunicationHandler", false, com.lanritec.mobile.prpcclientstore.control.CommunicationHandler.class);
    }

    @Override
    public void attach(Linker linker) {
        fileRequester = (b_2<FileRequesterHelper>)linker.a("com.lanritec.mobile.prpcclientstore.control.FileRequesterHelper", com.lanritec.mobile.prpcclientstore.control.CommunicationHandler.class, getClass().getClassLoader());
    }

    @Override
    public CommunicationHandler get() {
        // The constructor also injects through ContainerInjector, so fields are set by that call
        // and again here.
        CommunicationHandler result = new CommunicationHandler();
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
        injectMembersBindings.add(fileRequester);
    }

    @Override
    public void injectMembers(CommunicationHandler object) {
        object.fileRequester = fileRequester.get();
    }

}
