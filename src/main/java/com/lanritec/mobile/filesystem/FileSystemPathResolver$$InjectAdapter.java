package com.lanritec.mobile.filesystem;

import android.content.Context;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code javax.inject.Provider} implementation that injects Dependencies and
 * returns new instances for the {@code FileSystemPathResolver} class.
 */
public final class FileSystemPathResolver$$InjectAdapter extends Binding<FileSystemPathResolver> {
    private Binding<Context> context;
    private Binding<AccountManagerService> accountManagerService;
    private Binding<FileSystemHashGenerator> hashGenerator;

    public FileSystemPathResolver$$InjectAdapter() {
        super("com.lanritec.mobile.filesystem.FileSystemPathResolver", "members/com.lanritec.mobile.filesystem.FileSystemPathResolver", true, FileSystemPathResolver.class);
    }

    /**
     * Links to objects required into this binding.
     * @param linker Configured link between a {@code Provider} and the
     * objects it needs.
     */
    @Override
    public void attach(final Linker linker) {
        // All three bindings are looked up by key, and get() passes them to the constructor in the
        // same order.
        context =
                (Binding<Context>) linker.requestBinding("android.content.Context", FileSystemPathResolver.class,
                                        getClass().getClassLoader());
        accountManagerService =
                (Binding<AccountManagerService>) linker.requestBinding("com.lanritec.mobile.accountmanager.AccountManagerService", FileSystemPathResolver.class,
                                                      getClass().getClassLoader());
        hashGenerator =
                (Binding<FileSystemHashGenerator>) linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemHashGenerator", FileSystemPathResolver.class,
                                                        getClass().getClassLoader());
    }

    /**
     * Provides a new instance of the {@code FileSystemPathResolver} class passing
     * the Dependencies required by its constructor.
     * @return A new instance of the{@code FileSystemPathResolver } class
     */
    @Override
    public FileSystemPathResolver get() {
        FileSystemPathResolver result =
                new FileSystemPathResolver(context.get(), accountManagerService.get(), hashGenerator.get());
        return result;
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        // Reports the constructor dependencies so the linker can check and resolve them before
        // get() is called.
        getBindings.add(context);
        getBindings.add(accountManagerService);
        getBindings.add(hashGenerator);
    }

}
