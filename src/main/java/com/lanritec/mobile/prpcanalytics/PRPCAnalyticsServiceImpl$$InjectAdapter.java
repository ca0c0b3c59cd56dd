/*
 * Creates a PRPCAnalyticsServiceImpl through its no-argument constructor and then sets its four
 * injected fields. attach fetches the AnalyticsService, FileSystemPathResolver,
 * AccountManagerService and PRPCAnalyticsSender bindings from the Linker. get and injectMembers
 * read those bindings, so attach has to run first. getDependencies hands the same four bindings to
 * the graph for linking.
 */
package com.lanritec.mobile.prpcanalytics;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.analytics.AnalyticsService;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class PRPCAnalyticsServiceImpl$$InjectAdapter extends Binding<PRPCAnalyticsServiceImpl> {
  private Binding<AccountManagerService> accountManagerService;
  private Binding<AnalyticsService> analyticsService;
  private Binding<FileSystemPathResolver> fileSystemPathResolver;
  private Binding<PRPCAnalyticsSender> prpcAnalyticsSender;

  public PRPCAnalyticsServiceImpl$$InjectAdapter() {
    super("com.lanritec.mobile.prpcanalytics.PRPCAnalyticsServiceImpl", "members/com.lanritec.mobile.prpcanalytics.PRPCAnalyticsServiceImpl", true, PRPCAnalyticsServiceImpl.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    analyticsService = (Binding<AnalyticsService>) linker.requestBinding("com.lanritec.mobile.analytics.AnalyticsService", PRPCAnalyticsServiceImpl.class, getClass().getClassLoader());
    fileSystemPathResolver = (Binding<FileSystemPathResolver>) linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemPathResolver", PRPCAnalyticsServiceImpl.class, getClass().getClassLoader());
    accountManagerService = (Binding<AccountManagerService>) linker.requestBinding("com.lanritec.mobile.accountmanager.AccountManagerService", PRPCAnalyticsServiceImpl.class, getClass().getClassLoader());
    // PRPCAnalyticsSender is marked @Singleton, so this binding gives the service the same sender
    // instance that every other consumer of that key receives.
    prpcAnalyticsSender = (Binding<PRPCAnalyticsSender>) linker.requestBinding("com.lanritec.mobile.prpcanalytics.PRPCAnalyticsSender", PRPCAnalyticsServiceImpl.class, getClass().getClassLoader());
  }

  @Override
  public PRPCAnalyticsServiceImpl get() {
    // The object is built empty and filled by injectMembers, so its constructor sees none of the
    // dependencies.
    PRPCAnalyticsServiceImpl result = new PRPCAnalyticsServiceImpl();
    injectMembers(result);
    return result;
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectBindings, Set<Binding<?>> dependencies) {
    dependencies.add(analyticsService);
    dependencies.add(fileSystemPathResolver);
    dependencies.add(accountManagerService);
    dependencies.add(prpcAnalyticsSender);
  }

  @Override
  public void injectMembers(PRPCAnalyticsServiceImpl object) {
    // The fields are set after construction, so the service can use them only in later calls such
    // as configure and the account listener callbacks.
    object.analyticsService = analyticsService.get();
    object.fileSystemPathResolver = fileSystemPathResolver.get();
    object.accountManagerService = accountManagerService.get();
    object.prpcAnalyticsSender = prpcAnalyticsSender.get();
  }
}
