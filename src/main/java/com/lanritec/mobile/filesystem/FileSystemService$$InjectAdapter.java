package com.lanritec.mobile.filesystem;

import com.lanritec.mobile.permission.PermissionRequestor;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code javax.inject.Provider} implementation that injects Dependencies and
 * returns new instances for the {@code FileSystemService} class.
 */
public final class FileSystemService$$InjectAdapter extends Binding<FileSystemService> {
    private Binding<FileSystemPathResolver> fileSystemPathResolver;
    private Binding<PermissionRequestor> permissionRequestor;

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
                (Binding<FileSystemPathResolver>) linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemPathResolver", FileSystemService.class,
                                                       getClass().getClassLoader());
        permissionRequestor =
                (Binding<PermissionRequestor>) linker.requestBinding("com.lanritec.mobile.permission.PermissionRequestor", FileSystemService.class,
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
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        // Constructor dependencies only; no member-injection bindings are added.
        getBindings.add(fileSystemPathResolver);
        getBindings.add(permissionRequestor);
    }

}
