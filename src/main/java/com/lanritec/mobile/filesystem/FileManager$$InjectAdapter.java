/*
 * Dagger binding that fills the injected fields of an existing FileManager. Because it has no
 * provide key it never constructs one, so FileManager calls inject on itself. attach resolves one
 * binding per dependency through the Linker, and getDependencies reports them. injectMembers then
 * reads each binding's instance into the matching package-private field before running the
 * JavaScriptPlugin members binding.
 */
package com.lanritec.mobile.filesystem;

import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@link Binding} which injects the fields annotated with {@link Inject}.
 *
 */
public final class FileManager$$InjectAdapter extends Binding<FileManager> {
	private Binding<FileSystemPathResolver> fileSystemPathResolver;
	private Binding<FileSystemService> fileSystemService;
	private Binding<FileSystemFileBoxInterceptor> fileSystemInterceptor;

	private Binding<JavaScriptPlugin> supertype;
	public FileManager$$InjectAdapter() {
		super(null, "members/com.lanritec.mobile.filesystem.FileManager",  false, FileManager.class);
	}

	public void attach(Linker linker) {
		fileSystemPathResolver = (Binding<FileSystemPathResolver>)linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemPathResolver", FileManager.class, getClass().getClassLoader());
		fileSystemService = (Binding<FileSystemService>)linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemService", FileManager.class, getClass().getClassLoader());
		fileSystemInterceptor = (Binding<FileSystemFileBoxInterceptor>)linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemFileBoxInterceptor", FileManager.class, getClass().getClassLoader());
		// Requests the superclass's members binding with mustHaveInjections false, so linking
		// succeeds even when JavaScriptPlugin declares no injected fields.
		supertype = (Binding<JavaScriptPlugin>)linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin",
				FileManager.class, getClass().getClassLoader(), false, true);
	}

	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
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
		// Inherited fields are filled only after this class's own fields are set.
		supertype.injectMembers(object);
	}

}
