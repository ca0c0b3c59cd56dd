package com.lanritec.mobile.filesystem;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@link b_2} which injects the fields annotated with
 * {@link javax.inject.Inject} and creates new instances of the provider.
 *
 */
public final class FileSystemContentProvider$$InjectAdapter extends b_2<FileSystemContentProvider> {
	private b_2<FileSystemPathResolver> fileSystemPathResolver;

	public FileSystemContentProvider$$InjectAdapter() {
		super("com.lanritec.mobile.filesystem.FileSystemContentProvider", "members/com.lanritec.mobile.filesystem.FileSystemContentProvider",  false, FileSystemContentProvider.class);
	}

	public void attach(Linker linker) {
		fileSystemPathResolver = (b_2<FileSystemPathResolver>)linker.a("com.lanritec.mobile.filesystem.FileSystemPathResolver", FileSystemContentProvider.class, getClass().getClassLoader());
	}

	public FileSystemContentProvider get() {
		FileSystemContentProvider result = new FileSystemContentProvider();
		injectMembers(result);
		return result;
	}
	public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
		injectMembersBindings.add(fileSystemPathResolver);
	}

	public void injectMembers(FileSystemContentProvider object) {
		object.fileSystemPathResolver = fileSystemPathResolver.get();
	}

}
