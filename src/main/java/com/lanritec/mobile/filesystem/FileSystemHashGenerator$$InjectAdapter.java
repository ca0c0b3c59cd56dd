package com.lanritec.mobile.filesystem;

import android.content.Context;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@code javax.inject.Provider} implementation that injects Dependencies and
 * returns new instances for the {@code FileSystemHashGenerator} class.
 */
public final class FileSystemHashGenerator$$InjectAdapter extends b_2<FileSystemHashGenerator> {
    private b_2<Context> context;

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
                (b_2<Context>) linker.a("android.content.Context", FileSystemHashGenerator.class,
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
    public void getDependencies(final Set<b_2<?>> getBindings, final Set<b_2<?>> injectMembersBindings) {
        // Only the constructor dependency is reported, because there are no member injections.
        getBindings.add(context);
    }

}
