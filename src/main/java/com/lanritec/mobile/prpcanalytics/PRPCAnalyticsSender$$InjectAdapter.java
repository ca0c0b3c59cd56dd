/*
 * Builds a PRPCAnalyticsSender with its no-argument constructor and then sets its three
 * package-visible fields from the object graph. attach must run before get or injectMembers,
 * because it fetches the Context, HttpClient and ScheduledExecutorService bindings from the Linker
 * that those methods later read. getDependencies reports the same three bindings so the graph can
 * link them.
 */
package com.lanritec.mobile.prpcanalytics;

import android.content.Context;

import com.lanritec.mobile.utils.net.HttpClient;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class PRPCAnalyticsSender$$InjectAdapter extends Binding<PRPCAnalyticsSender> {
  private Binding<Context> context;
  private Binding<HttpClient> httpClient;
  private Binding<ScheduledExecutorService> senderSchedulerService;

  public PRPCAnalyticsSender$$InjectAdapter() {
    // Both the provide key and the members key are given, so the sender can be requested as a new
    // instance or have its fields filled into an existing object.
    super("com.lanritec.mobile.prpcanalytics.PRPCAnalyticsSender", "members/com.lanritec.mobile.prpcanalytics.PRPCAnalyticsSender", true, PRPCAnalyticsSender.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is a fully qualified type name, and PRPCAnalyticsSender.class is passed as the
    // class that asked for it.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", PRPCAnalyticsSender.class, getClass().getClassLoader());
    httpClient = (Binding<HttpClient>) linker.requestBinding("com.lanritec.mobile.utils.net.HttpClient", PRPCAnalyticsSender.class, getClass().getClassLoader());
    senderSchedulerService = (Binding<ScheduledExecutorService>) linker.requestBinding("java.util.concurrent.ScheduledExecutorService", PRPCAnalyticsSender.class, getClass().getClassLoader());
  }

  @Override
  public PRPCAnalyticsSender get() {
    PRPCAnalyticsSender result = new PRPCAnalyticsSender();
    // The fields are set only after the constructor returns, so the constructor cannot use
    // context, httpClient or senderSchedulerService.
    injectMembers(result);
    return result;
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectBindings, Set<Binding<?>> dependencies) {
    dependencies.add(context);
    dependencies.add(httpClient);
    dependencies.add(senderSchedulerService);
  }

  @Override
  public void injectMembers(PRPCAnalyticsSender object) {
    // Each value comes from the binding resolved in attach, so these fields are null-safe to read
    // only after attach has linked them.
    object.context = context.get();
    object.httpClient = httpClient.get();
    object.senderSchedulerService = senderSchedulerService.get();
  }
}
