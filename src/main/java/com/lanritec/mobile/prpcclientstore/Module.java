/*
 * Supplies the client store's shared services to a Dagger 1 graph that extends the one built from
 * BaseActivityModule. Each @Provides method builds one instance, which @Singleton keeps for the
 * graph's lifetime. Most services are built with no arguments; the file path resolver and the
 * inactivity timeout take their inputs from the graph, and the timeout's type depends on a
 * configuration property. The annotation also lists the classes that may receive members injection
 * and the class whose statics are injected.
 */
package com.lanritec.mobile.prpcclientstore;

import android.content.Context;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.di.BaseActivityModule;
import com.lanritec.mobile.filesystem.FileSystemHashGenerator;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import com.lanritec.mobile.prpcanalytics.PRPCAnalytics;
import com.lanritec.mobile.prpcclientstore.control.CommunicationHandler;
import com.lanritec.mobile.prpcclientstore.control.SynchronizationController;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.BatchCUDResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.CreateTableResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.DeltaSyncCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.FullSyncCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.ResetCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.ScheduleCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.SynchronizationItem;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2.BatchCUDV2ResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2.DeltaSyncV2Command;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2.FullSyncV2Command;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v4.SynchronizationItemReceiverV4;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ContinueSynchronizationRequestData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout;
import com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeoutPreferences;
import com.lanritec.mobile.prpcclientstore.inactivitytimeout.PersistentInactivityTimeout;
import com.lanritec.mobile.prpcclientstore.storage.BaseStorageService;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.storage.StorageConnector;
import com.lanritec.mobile.prpcclientstore.upload.FileRequestBody;
import com.lanritec.mobile.utils.SystemTimeProvider;
import dagger.Provides;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Singleton;

/**
 * Setting library = true stops the graph from flagging these providers as unused. The classes in
 * injects are the entry points this module's graph may inject.
 */
@dagger.Module(staticInjections = {PRPCClientStoreAnalytics.class}, addsTo = BaseActivityModule.class, includes = {}, injects = {BaseStorageService.class, DeltaSyncCommand.class, DeltaSyncV2Command.class, FullSyncCommand.class, FullSyncV2Command.class, ResetCommand.class, CreateTableResponsePart.class, BatchCUDResponsePart.class, BatchCUDV2ResponsePart.class, SynchronizationItem.class, SynchronizationItemReceiverV4.class, ContinueSynchronizationRequestData.class, ScheduleCommand.class, StorageConnector.class,
        SynchronizationController.class, PRPCClientStoreManagerService.class, PRPCClientStore.class, FileSystemPathResolver.class, FileStorageManager.class, FileRequestBody.class,
        BatchOperationNonDatabaseActionRunner.class, BatchRunner.class, AccountStorageManager.class, CommunicationHandler.class, PRPCAnalytics.class}, library = true)
public class Module {

    private final Context appContext;

    public Module(Context context) {

        this.appContext = context;
    }

    @Provides
    @Singleton
    StorageConnector provideStorageConnector() {
        // One StorageConnector per graph, shared by every class that injects it.
        return new StorageConnector();
    }

    @Provides
    @Singleton
    IStorageService provideStorageService() {
        // Injection points typed IStorageService receive this BaseStorageService; with @Singleton
        // they all share one instance.
        return new BaseStorageService();
    }

    @Provides
    @Singleton
    BatchRunner provideBatchRunner() {
        return new BatchRunner();
    }

    @Provides
    @Singleton
    BatchOperationNonDatabaseActionRunner provideBatchOperationNonDatabaseActionRunner() {
        return new BatchOperationNonDatabaseActionRunner();
    }

    @Provides
    @Singleton
    FileSystemPathResolver provideFileSystemPathResolver(Context context, AccountManagerService accountManagerService, FileSystemHashGenerator fileSystemHashGenerator) {
        // Context, AccountManagerService and FileSystemHashGenerator are not provided here; they
        // are resolved from the graph this module adds to.
        return new FileSystemPathResolver(context, accountManagerService, fileSystemHashGenerator);
    }

    @Provides
    @Singleton
    FileStorageManager provideFileStorageManager() {
        return new FileStorageManager();
    }

    @Provides
    @Singleton
    AccountStorageManager provideAccoutStorageManager() {
        return new AccountStorageManager();
    }

    @Provides
    @Singleton
    InactivityTimeout provideInactivityTimeout(ContainerConfiguration containerConfiguration, SystemTimeProvider systemTimeProvider, InactivityTimeoutPreferences preferences) {
        // Only the exact string "true" selects the persistent timeout, which becomes
        // PersistentInactivityTimeout(systemTimeProvider, preferences). A value of "false" or
        // "TRUE", or a missing property (a null that equals handles without throwing), gives a
        // plain InactivityTimeout that never sees preferences. Because of @Singleton, the property
        // is read once per graph, when the timeout is first needed.
        return "true".equals(containerConfiguration.getProperty("container.keepSessionCookies"))
                ?
                new PersistentInactivityTimeout(systemTimeProvider, preferences)
                :
                new InactivityTimeout(systemTimeProvider);
    }

    // The analytics sender's schedule.
    @Provides
    @Singleton
    ScheduledExecutorService provideScheduledExecutorService() {
        // With one worker thread, scheduled tasks run one after another and never overlap;
        // @Singleton makes every injection share this executor.
        return Executors.newSingleThreadScheduledExecutor();
    }
}
