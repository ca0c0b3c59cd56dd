/*
 * Dagger binding that builds SynchronizationController objects and injects four fields: storage
 * service, communication handler, uploading controller and account storage manager. attach
 * resolves each through the linker by fully qualified type name, naming the controller as
 * requester. get constructs the controller with its no-argument constructor and runs
 * injectMembers. getDependencies lists all four as member-injection dependencies.
 */
package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Binding that injects the dependencies of SynchronizationController and
 * provides the injector with information about the dependency graph.
 */
public final class SynchronizationController$$InjectAdapter extends Binding<SynchronizationController>
{
    private Binding<IStorageService> storageService;
    private Binding<CommunicationHandler> communicationHandler;
    private Binding<UploadingController> uploadingController;
    private Binding<AccountStorageManager> accountStorageManager;

    public SynchronizationController$$InjectAdapter() {
        // The false singleton flag means each get builds a new controller.
        super("com.lanritec.mobile.prpcclientstore.control.SynchronizationController", "members/com.lanritec.mobile.prpcclientstore.control.SynchronizationController", false, com.lanritec.mobile.prpcclientstore.control.SynchronizationController.class);
    }

    @Override
    public void attach(Linker linker) {
        // Must run before get or injectMembers, which dereference these binding fields.
        storageService = (Binding<IStorageService>)linker.requestBinding("com.lanritec.mobile.prpcclientstore.storage.IStorageService", com.lanritec.mobile.prpcclientstore.control.SynchronizationController.class, getClass().getClassLoader());
        communicationHandler = (Binding<CommunicationHandler>)linker.requestBinding("com.lanritec.mobile.prpcclientstore.control.CommunicationHandler", com.lanritec.mobile.prpcclientstore.control.SynchronizationController.class, getClass().getClassLoader());
        uploadingController = (Binding<UploadingController>)linker.requestBinding("com.lanritec.mobile.prpcclientstore.control.UploadingController", com.lanritec.mobile.prpcclientstore.control.SynchronizationController.class, getClass().getClassLoader());
        accountStorageManager = (Binding<AccountStorageManager>)linker.requestBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager", com.lanritec.mobile.prpcclientstore.control.SynchronizationController.class, getClass().getClassLoader());
    }

    @Override
    public SynchronizationController get() {
        SynchronizationController result = new SynchronizationController();
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Nothing goes into getBindings because the controller takes no constructor arguments; all
        // its needs are fields.
        injectMembersBindings.add(storageService);
        injectMembersBindings.add(communicationHandler);
        injectMembersBindings.add(uploadingController);
        injectMembersBindings.add(accountStorageManager);
    }

    @Override
    public void injectMembers(SynchronizationController object) {
        object.storageService = storageService.get();
        object.communicationHandler = communicationHandler.get();
        object.uploadingController = uploadingController.get();
        object.accountStorageManager = accountStorageManager.get();
    }

}
