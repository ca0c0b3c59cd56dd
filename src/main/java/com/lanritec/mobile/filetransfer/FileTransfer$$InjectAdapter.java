/*
 * Dagger members-injection binding for FileTransfer. attach resolves a binding for
 * FileTransferService and the members binding of JavaScriptPlugin. getDependencies reports both as
 * members-injection dependencies. injectMembers sets the service field and then delegates to the
 * superclass binding, so attach must run before injectMembers or both fields are still null.
 */
package com.lanritec.mobile.filetransfer;

import com.lanritec.mobile.filetransfer.service.FileTransferService;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class FileTransfer$$InjectAdapter extends Binding<com.lanritec.mobile.filetransfer.FileTransfer> {
  private Binding<FileTransferService> service;
  private Binding<JavaScriptPlugin> supertype;

  public FileTransfer$$InjectAdapter() {
    // The null provider key means this binding can only inject members into an existing
    // FileTransfer, not construct one.
    super(null, "members/com.lanritec.mobile.filetransfer.FileTransfer", false, com.lanritec.mobile.filetransfer.FileTransfer.class);
  }
  @Override public void attach(Linker linker) {
    service = (Binding<FileTransferService>) linker.requestBinding("com.lanritec.mobile.filetransfer.service.FileTransferService", com.lanritec.mobile.filetransfer.FileTransfer.class, getClass().getClassLoader());
    // The trailing false lets a JavaScriptPlugin with no injectable members still link instead of
    // failing.
    supertype = (Binding<JavaScriptPlugin>) linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin", com.lanritec.mobile.filetransfer.FileTransfer.class, getClass().getClassLoader(), false, true);
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }
  @Override public void injectMembers(com.lanritec.mobile.filetransfer.FileTransfer object) {
    object.service = service.get();
    // The subclass field is set first, then the superclass members are injected on the same
    // object.
    supertype.injectMembers(object);
  }
}
