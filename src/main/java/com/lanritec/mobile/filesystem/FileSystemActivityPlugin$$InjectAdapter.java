/*
 * Dagger binding that injects the resolver and service fields of an existing
 * FileSystemActivityPlugin, then runs the ActivityPlugin members binding for inherited fields. It
 * has no provide key and never creates the plugin. attach must run before injectMembers, since it
 * fills the binding fields that injectMembers reads.
 */
package com.lanritec.mobile.filesystem;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@link Binding} which injects the fields annotated with
 * {@link Inject}.
 *
 */
public final class FileSystemActivityPlugin$$InjectAdapter extends Binding<FileSystemActivityPlugin> {
	private Binding<FileSystemPathResolver> fileSystemPathResolver;
	private Binding<FileSystemService> fileSystemService;

	private Binding<ActivityPlugin> supertype;
	public FileSystemActivityPlugin$$InjectAdapter() {
		super(null, "members/com.lanritec.mobile.filesystem.FileSystemActivityPlugin",  false, FileSystemActivityPlugin.class);
	}

	public void attach(Linker linker) {
		fileSystemPathResolver = (Binding<FileSystemPathResolver>)linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemPathResolver", FileSystemActivityPlugin.class, getClass().getClassLoader());
		fileSystemService = (Binding<FileSystemService>)linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemService", FileSystemActivityPlugin.class, getClass().getClassLoader());
		// mustHaveInjections is false, so linking succeeds even if ActivityPlugin declares no
		// injected fields.
		supertype = (Binding<ActivityPlugin>)linker.requestBinding("members/com.lanritec.mobile.activity.plugin.ActivityPlugin",
				FileSystemActivityPlugin.class, getClass().getClassLoader(), false, true);
	}

	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Reported only as members dependencies, since this binding never constructs the plugin.
		injectMembersBindings.add(fileSystemPathResolver);
		injectMembersBindings.add(fileSystemService);
		injectMembersBindings.add(supertype);
	}

	@Override
	public void injectMembers(FileSystemActivityPlugin object) {
		object.fileSystemPathResolver = fileSystemPathResolver.get();
		object.fileSystemService = fileSystemService.get();
		// Subclass fields are set before the inherited ones.
		supertype.injectMembers(object);
	}

}
