/*
 * Dagger binding that supplies FileRequesterHelper objects and injects their FileRequester. attach
 * looks up the FileRequester binding through the linker. get creates a helper with its no-argument
 * constructor and hands it to injectMembers, which assigns the resolved requester. getDependencies
 * lists that binding as needed for member injection.
 */
package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.mobile.utils.filerequester.FileRequester;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Binding that injects the dependencies of FileRequesterHelper and
 * provides the injector with information about the dependency graph.
 */
public final class FileRequesterHelper$$InjectAdapter extends Binding<FileRequesterHelper>
{
    private Binding<FileRequester> fileRequester;

    public FileRequesterHelper$$InjectAdapter() {
        // The true singleton flag matches the @Singleton annotation on the helper, so the graph
        // keeps one shared instance.
        super("com.lanritec.mobile.prpcclientstore.control.FileRequesterHelper", "members/com.lanritec.mobile.prpcclientstore.control.FileRequesterHelper", true, com.lanritec.mobile.prpcclientstore.control.FileRequesterHelper.class);
    }

    @Override
    public void attach(Linker linker) {
        fileRequester = (Binding<FileRequester>)linker.requestBinding("com.lanritec.mobile.utils.filerequester.FileRequester", com.lanritec.mobile.prpcclientstore.control.FileRequesterHelper.class, getClass().getClassLoader());
    }

    @Override
    public FileRequesterHelper get() {
        FileRequesterHelper result = new FileRequesterHelper();
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(fileRequester);
    }

    @Override
    public void injectMembers(FileRequesterHelper object) {
        // Requires attach to have run first, otherwise the binding field is null.
        object.fileRequester = fileRequester.get();
    }

}
