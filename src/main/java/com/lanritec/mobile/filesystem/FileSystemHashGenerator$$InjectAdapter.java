package com.lanritec.mobile.filesystem;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code javax.inject.Provider} implementation that injects Dependencies and
 * returns new instances for the {@code FileSystemHashGenerator} class.
 */
public final class FileSystemHashGenerator$$InjectAdapter extends Binding<FileSystemHashGenerator> {
    private Binding<Context> context;

    public FileSystemHashGenerator$$InjectAdapter() {
        super("com.lanritec.mobile.filesystem.FileSystemHashGenerator", "members/com.lanritec.mobile.filesystem.FileSystemHashGenerator", true, FileSystemHashGenerator.class);
    }

    /**
     * Links to objects required into this binding.
     * @param linker Configured link between a {@code Provider} and the
     * objects it needs.
     */
    @Override
    public void attach(final Linker linker) {
        // Resolves the Context binding for this class once linking starts; get() must not be
        // called before attach().
        context =
                (Binding<Context>) linker.requestBinding("android.content.Context", FileSystemHashGenerator.class,
                                        getClass().getClassLoader());
    }

    /**
     * Provides a new instance of the {@code FileSystemHashGenerator} class passing
     * the Dependencies required by its constructor.
     * @return A new instance of the{@code FileSystemHashGenerator } class
     */
    @Override
    public FileSystemHashGenerator get() {
        // A new generator is built on every call; the constructor's registration check stops it
        // from joining the event bus twice.
        FileSystemHashGenerator result =
                new FileSystemHashGenerator(context.get());
        return result;
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        // Only the constructor dependency is reported, because there are no member injections.
        getBindings.add(context);
    }

}
