package com.lanritec.mobile.filesystem;

import com.lanritec.mobile.permission.PermissionRequestor;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@code javax.inject.Provider} implementation that injects Dependencies and
 * returns new instances for the {@code FileSystemService} class.
 */
public final class FileSystemService$$InjectAdapter extends b_2<FileSystemService> {
    private b_2<FileSystemPathResolver> fileSystemPathResolver;
    private b_2<PermissionRequestor> permissionRequestor;

    public FileSystemService$$InjectAdapter() {
        super("com.lanritec.mobile.filesystem.FileSystemService", "members/com.lanritec.mobile.filesystem.FileSystemService", true, FileSystemService.class);
    }

    /**
     * Links to objects required into this binding.
     * @param linker Configured link between a {@code Provider} and the
     * objects it needs.
     */
    @Override
    public void attach(final Linker linker) {
        // Both bindings must be attached before get(), which passes them to the constructor in
        // this order.
        fileSystemPathResolver =
                (b_2<FileSystemPathResolver>) linker.a("com.lanritec.mobile.filesystem.FileSystemPathResolver", FileSystemService.class,
                                                       getClass().getClassLoader());
        permissionRequestor =
                (b_2<PermissionRequestor>) linker.a("com.lanritec.mobile.permission.PermissionRequestor", FileSystemService.class,
                                                    getClass().getClassLoader());
    }

    /**
     * Provides a new instance of the {@code FileSystemService} class passing
     * the Dependencies required by its constructor.
     * @return A new instance of the{@code FileSystemService } class
     */
    @Override
    public FileSystemService get() {
        FileSystemService result =
                new FileSystemService(fileSystemPathResolver.get(), permissionRequestor.get());
        return result;
    }

    @Override
    public void getDependencies(final Set<b_2<?>> getBindings, final Set<b_2<?>> injectMembersBindings) {
        // Constructor dependencies only; no member-injection bindings are added.
        getBindings.add(fileSystemPathResolver);
        getBindings.add(permissionRequestor);
    }

}
