package com.lanritec.mobile.filesystem;

import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@link b_2} which injects the fields annotated with {@link Inject}.
 *
 */
public final class FileManager$$InjectAdapter extends b_2<FileManager> {
	private b_2<FileSystemPathResolver> fileSystemPathResolver;
	private b_2<FileSystemService> fileSystemService;
	private b_2<FileSystemFileBoxInterceptor> fileSystemInterceptor;

	private b_2<JavaScriptPlugin> supertype;
	public FileManager$$InjectAdapter() {
		super(null, "members/com.lanritec.mobile.filesystem.FileManager",  false, FileManager.class);
	}

	public void attach(Linker linker) {
		fileSystemPathResolver = (b_2<FileSystemPathResolver>)linker.a("com.lanritec.mobile.filesystem.FileSystemPathResolver", FileManager.class, getClass().getClassLoader());
		fileSystemService = (b_2<FileSystemService>)linker.a("com.lanritec.mobile.filesystem.FileSystemService", FileManager.class, getClass().getClassLoader());
		fileSystemInterceptor = (b_2<FileSystemFileBoxInterceptor>)linker.a("com.lanritec.mobile.filesystem.FileSystemFileBoxInterceptor", FileManager.class, getClass().getClassLoader());
		supertype = (b_2<JavaScriptPlugin>)linker.a("members/com.lanritec.mobile.plugin.JavaScriptPlugin",
				FileManager.class, getClass().getClassLoader(), false, true);
	}

	public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
		injectMembersBindings.add(fileSystemPathResolver);
		injectMembersBindings.add(fileSystemService);
		injectMembersBindings.add(fileSystemInterceptor);
		injectMembersBindings.add(supertype);
	}

	@Override
	public void injectMembers(FileManager object) {
		object.fileSystemPathResolver = fileSystemPathResolver.get();
		object.fileSystemService = fileSystemService.get();
		object.fileSystemInterceptor = fileSystemInterceptor.get();
		supertype.injectMembers(object);
	}

}
