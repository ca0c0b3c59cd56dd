/*
 * Dagger binding that creates the FileSystemFileBoxInterceptor through its @Inject constructor and
 * then sets its resolver field. The singleton flag makes the graph hand out one shared
 * interceptor, so every FileManager receives the same instance.
 */
package com.lanritec.mobile.filesystem;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@link Binding} which invokes the constructors annotated with {@link Inject}.
 *
 */
public final class FileSystemFileBoxInterceptor$$InjectAdapter extends Binding<FileSystemFileBoxInterceptor> {
	private Binding<FileSystemPathResolver> fileSystemPathResolver;

	public FileSystemFileBoxInterceptor$$InjectAdapter() {
		// The provide key allows construction, and the true flag marks the binding as a singleton.
		super("com.lanritec.mobile.filesystem.FileSystemFileBoxInterceptor", "members/com.lanritec.mobile.filesystem.FileSystemFileBoxInterceptor",  true, FileSystemFileBoxInterceptor.class);
	}

	public void attach(Linker linker) {
		fileSystemPathResolver = (Binding<FileSystemPathResolver>)linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemPathResolver", FileSystemFileBoxInterceptor.class, getClass().getClassLoader());
	}

	public FileSystemFileBoxInterceptor get() {
		// Construction and field injection happen together, so the resolver is set before the
		// interceptor is returned.
		FileSystemFileBoxInterceptor result = new FileSystemFileBoxInterceptor();
		injectMembers(result);
		return result;
	}

	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(fileSystemPathResolver);
	}

	public void injectMembers(FileSystemFileBoxInterceptor object) {
		object.fileSystemPathResolver = fileSystemPathResolver.get();
	}
}
