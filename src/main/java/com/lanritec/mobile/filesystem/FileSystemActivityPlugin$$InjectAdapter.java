package com.lanritec.mobile.filesystem;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@link b_2} which injects the fields annotated with
 * {@link Inject}.
 *
 */
public final class FileSystemActivityPlugin$$InjectAdapter extends b_2<FileSystemActivityPlugin> {
	private b_2<FileSystemPathResolver> fileSystemPathResolver;
	private b_2<FileSystemService> fileSystemService;

	private b_2<ActivityPlugin> supertype;
	public FileSystemActivityPlugin$$InjectAdapter() {
		super(null, "members/com.lanritec.mobile.filesystem.FileSystemActivityPlugin",  false, FileSystemActivityPlugin.class);
	}

	public void attach(Linker linker) {
		fileSystemPathResolver = (b_2<FileSystemPathResolver>)linker.a("com.lanritec.mobile.filesystem.FileSystemPathResolver", FileSystemActivityPlugin.class, getClass().getClassLoader());
		fileSystemService = (b_2<FileSystemService>)linker.a("com.lanritec.mobile.filesystem.FileSystemService", FileSystemActivityPlugin.class, getClass().getClassLoader());
		supertype = (b_2<ActivityPlugin>)linker.a("members/com.lanritec.mobile.activity.plugin.ActivityPlugin",
				FileSystemActivityPlugin.class, getClass().getClassLoader(), false, true);
	}

	public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
		injectMembersBindings.add(fileSystemPathResolver);
		injectMembersBindings.add(fileSystemService);
		injectMembersBindings.add(supertype);
	}

	@Override
	public void injectMembers(FileSystemActivityPlugin object) {
		object.fileSystemPathResolver = fileSystemPathResolver.get();
		object.fileSystemService = fileSystemService.get();
		supertype.injectMembers(object);
	}

}
