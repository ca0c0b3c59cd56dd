/*
 * Dagger binding that creates an UploadingController and fills its three @Inject fields. attach()
 * resolves the storage service, uploader and file storage manager bindings through the linker, and
 * getDependencies() reports them as members-injection dependencies. get() builds a controller with
 * its no-argument constructor and passes it to injectMembers(), which copies each binding's get()
 * result into the matching package-private field. attach() must run before get() or
 * injectMembers(), because the binding fields stay null until then.
 */
package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.upload.FileUploader;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Dagger InjectAdapter for {@link UploadingController}
 * 
 */
public final class UploadingController$$InjectAdapter extends Binding<UploadingController> {

    /** The storage service. */
    private Binding<IStorageService> storageService;

    /** The uploader. */
    private Binding<FileUploader> uploader;

    /** The file storage manager. */
    private Binding<FileStorageManager> fileStorageManager;

    /**
     * Instantiates a new uploading controller$$inject adapter.
     */
    public UploadingController$$InjectAdapter() {
        // The first key provides the object and the second injects members only; false marks the
        // binding as not singleton, so each get() builds a new controller.
        super("com.lanritec.mobile.prpcclientstore.control.UploadingController", "members/com.lanritec.mobile.prpcclientstore.control.UploadingController", false, UploadingController.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see dagger.internal.Binding#attach(dagger.internal.Linker)
     */
    @Override
    public void attach(Linker linker) {
        // Keys are the fully qualified type names, and UploadingController is passed as the type
        // that needs each binding.
        storageService = (Binding<IStorageService>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.storage.IStorageService", UploadingController.class, getClass().getClassLoader());
        uploader = (Binding<FileUploader>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.upload.FileUploader", UploadingController.class, getClass().getClassLoader());
        fileStorageManager = (Binding<FileStorageManager>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager", UploadingController.class, getClass().getClassLoader());
    }

    /*
     * (non-Javadoc)
     * 
     * @see dagger.internal.Binding#get()
     */
    @Override
    public UploadingController get() {
        UploadingController result = new UploadingController();
        // The controller has no constructor of its own that sets these fields, so they are filled
        // here before it is returned.
        injectMembers(result);
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three go into the members set, not getBindings, because they reach the controller
        // through fields rather than constructor arguments.
        injectMembersBindings.add(storageService);
        injectMembersBindings.add(uploader);
        injectMembersBindings.add(fileStorageManager);
    }

    /*
     * (non-Javadoc)
     * 
     * @see dagger.internal.Binding#injectMembers(java.lang.Object)
     */
    @Override
    public void injectMembers(UploadingController object) {
        object.storageService = storageService.get();
        object.uploader = uploader.get();
        object.fileStorageManager = fileStorageManager.get();
    }
}
