package com.lanritec.mobile.filetransfer;

import com.lanritec.mobile.filetransfer.service.FileTransferService;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class FileTransfer$$InjectAdapter extends b_2<com.lanritec.mobile.filetransfer.FileTransfer> {
  private b_2<FileTransferService> service;
  private b_2<JavaScriptPlugin> supertype;

  public FileTransfer$$InjectAdapter() {
    super(null, "members/com.lanritec.mobile.filetransfer.FileTransfer", false, com.lanritec.mobile.filetransfer.FileTransfer.class);
  }
  @Override public void attach(Linker linker) {
    service = (b_2<FileTransferService>) linker.a("com.lanritec.mobile.filetransfer.service.FileTransferService", com.lanritec.mobile.filetransfer.FileTransfer.class, getClass().getClassLoader());
    supertype = (b_2<JavaScriptPlugin>) linker.a("members/com.lanritec.mobile.plugin.JavaScriptPlugin", com.lanritec.mobile.filetransfer.FileTransfer.class, getClass().getClassLoader(), false, true);
  }
  @Override public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }
  @Override public void injectMembers(com.lanritec.mobile.filetransfer.FileTransfer object) {
    object.service = service.get();
    supertype.injectMembers(object);
  }
}
