package com.lanritec.mobile.filesystem;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@link b_2} which invokes the constructors annotated with {@link Inject}.
 *
 */
public final class FileSystemFileBoxInterceptor$$InjectAdapter extends b_2<FileSystemFileBoxInterceptor> {
	private b_2<FileSystemPathResolver> fileSystemPathResolver;

	public FileSystemFileBoxInterceptor$$InjectAdapter() {
		super("com.lanritec.mobile.filesystem.FileSystemFileBoxInterceptor", "members/com.lanritec.mobile.filesystem.FileSystemFileBoxInterceptor",  true, FileSystemFileBoxInterceptor.class);
	}

	public void attach(Linker linker) {
		fileSystemPathResolver = (b_2<FileSystemPathResolver>)linker.a("com.lanritec.mobile.filesystem.FileSystemPathResolver", FileSystemFileBoxInterceptor.class, getClass().getClassLoader());
	}

	public FileSystemFileBoxInterceptor get() {
		FileSystemFileBoxInterceptor result = new FileSystemFileBoxInterceptor();
		injectMembers(result);
		return result;
	}

	public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
		injectMembersBindings.add(fileSystemPathResolver);
	}

	public void injectMembers(FileSystemFileBoxInterceptor object) {
		object.fileSystemPathResolver = fileSystemPathResolver.get();
	}
}
