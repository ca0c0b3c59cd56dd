package com.lanritec.mobile.filesystem;

import android.content.Context;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@code javax.inject.Provider} implementation that injects Dependencies and
 * returns new instances for the {@code FileSystemPathResolver} class.
 */
public final class FileSystemPathResolver$$InjectAdapter extends b_2<FileSystemPathResolver> {
    private b_2<Context> context;
    private b_2<AccountManagerService> accountManagerService;
    private b_2<FileSystemHashGenerator> hashGenerator;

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
                (b_2<Context>) linker.a("android.content.Context", FileSystemPathResolver.class,
                                        getClass().getClassLoader());
        accountManagerService =
                (b_2<AccountManagerService>) linker.a("com.lanritec.mobile.accountmanager.AccountManagerService", FileSystemPathResolver.class,
                                                      getClass().getClassLoader());
        hashGenerator =
                (b_2<FileSystemHashGenerator>) linker.a("com.lanritec.mobile.filesystem.FileSystemHashGenerator", FileSystemPathResolver.class,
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
    public void getDependencies(final Set<b_2<?>> getBindings, final Set<b_2<?>> injectMembersBindings) {
        // Reports the constructor dependencies so the linker can check and resolve them before
        // get() is called.
        getBindings.add(context);
        getBindings.add(accountManagerService);
        getBindings.add(hashGenerator);
    }

}
