/*
 * Dagger binding that can both create a FileSystemContentProvider through its no-argument
 * constructor and fill its resolver field. It is not a singleton, so each get call returns a new
 * provider. attach must have run first, since get and injectMembers read the linked resolver
 * binding.
 */
package com.lanritec.mobile.filesystem;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@link Binding} which injects the fields annotated with
 * {@link javax.inject.Inject} and creates new instances of the provider.
 *
 */
public final class FileSystemContentProvider$$InjectAdapter extends Binding<FileSystemContentProvider> {
	private Binding<FileSystemPathResolver> fileSystemPathResolver;

	public FileSystemContentProvider$$InjectAdapter() {
		// A non-null provide key lets the graph build instances with get, unlike the members-only
		// plugin bindings.
		super("com.lanritec.mobile.filesystem.FileSystemContentProvider", "members/com.lanritec.mobile.filesystem.FileSystemContentProvider",  false, FileSystemContentProvider.class);
	}

	public void attach(Linker linker) {
		fileSystemPathResolver = (Binding<FileSystemPathResolver>)linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemPathResolver", FileSystemContentProvider.class, getClass().getClassLoader());
	}

	public FileSystemContentProvider get() {
		FileSystemContentProvider result = new FileSystemContentProvider();
		injectMembers(result);
		return result;
	}
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(fileSystemPathResolver);
	}

	public void injectMembers(FileSystemContentProvider object) {
		object.fileSystemPathResolver = fileSystemPathResolver.get();
	}

}
