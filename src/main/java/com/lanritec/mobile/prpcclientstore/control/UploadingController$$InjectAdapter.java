package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.upload.FileUploader;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Dagger InjectAdapter for {@link UploadingController}
 * 
 */
public final class UploadingController$$InjectAdapter extends b_2<UploadingController> {

    /** The storage service. */
    private b_2<IStorageService> storageService;

    /** The uploader. */
    private b_2<FileUploader> uploader;

    /** The file storage manager. */
    private b_2<FileStorageManager> fileStorageManager;

    /**
     * Instantiates a new uploading controller$$inject adapter.
     */
    public UploadingController$$InjectAdapter() {
        // Binds UploadingController by its class name and a "members/" key; the false flag marks
        // it as not a singleton.
        super("com.lanritec.mobile.prpcclientstore.control.UploadingController", "members/com.lanritec.mobile.prpcclientstore.control.UploadingController", false, UploadingController.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.squareup.dagger.internal.b_2#attach(com.squareup.dagger.internal.Linker)
     */
    @Override
    public void attach(Linker linker) {
        // All three dependencies are resolved by type name through the linker, scoped to
        // UploadingController's class loader.
        storageService = (b_2<IStorageService>) linker.a("com.lanritec.mobile.prpcclientstore.storage.IStorageService", UploadingController.class, getClass().getClassLoader());
        uploader = (b_2<FileUploader>) linker.a("com.lanritec.mobile.prpcclientstore.upload.FileUploader", UploadingController.class, getClass().getClassLoader());
        fileStorageManager = (b_2<FileStorageManager>) linker.a("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager", UploadingController.class, getClass().getClassLoader());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.squareup.dagger.internal.b_2#get()
     */
    @Override
    public UploadingController get() {
        UploadingController result = new UploadingController();
        // The controller is built with the no-arg constructor and filled in afterwards, because
        // its dependencies are fields and not constructor arguments.
        injectMembers(result);
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.squareup.dagger.internal.b_2#getDependencies(java.util.Set, java.util.Set)
     */
    @Override
    public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
        // All three dependencies are listed only as member-injection bindings, since none are
        // needed for construction.
        injectMembersBindings.add(storageService);
        injectMembersBindings.add(uploader);
        injectMembersBindings.add(fileStorageManager);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.squareup.dagger.internal.b_2#injectMembers(java.lang.Object)
     */
    @Override
    public void injectMembers(UploadingController object) {
        object.storageService = storageService.get();
        object.uploader = uploader.get();
        object.fileStorageManager = fileStorageManager.get();
    }
}
