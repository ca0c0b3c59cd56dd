/*
 * Dagger module adapter for FileTransferModule. It lists the member-injection keys the module
 * serves, includes PegaAuthenticatorModule, and contributes one provides binding for
 * IFileTransferDelegate. The nested adapter resolves the OAuth2 and basic delegate bindings in
 * attach. Its get then obtains both delegates and lets the module method pick one, so attach must
 * run before get.
 */
package com.lanritec.mobile.filetransfer;

import com.lanritec.mobile.authentication.pega.PegaAuthenticatorModule;
import com.lanritec.mobile.filetransfer.service.delegates.BasicFileTransferDelegate;
import com.lanritec.mobile.filetransfer.service.delegates.IFileTransferDelegate;
import com.lanritec.mobile.filetransfer.service.delegates.OAuth2FileTransferDelegate;
import dagger.internal.Linker;
import dagger.internal.ProvidesBinding;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

import java.util.Set;

public final class FileTransferModule$$ModuleAdapter extends ModuleAdapter<FileTransferModule> {
  /**
   * These "members/" keys mirror the injects list on the module annotation, one per injectable
   * class.
   */
  private static final String[] INJECTS = { "members/com.lanritec.mobile.filetransfer.FileTransfer", "members/com.lanritec.mobile.filetransfer.service.FileTransferService", "members/com.lanritec.mobile.filetransfer.service.delegates.FileTransferUploadTask", "members/com.lanritec.mobile.filetransfer.service.FileTransferExtension", "members/com.lanritec.mobile.filetransfer.service.delegates.BasicFileTransferDelegate", "members/com.lanritec.mobile.filetransfer.service.delegates.OAuth2FileTransferDelegate", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { PegaAuthenticatorModule.class, };

  public FileTransferModule$$ModuleAdapter() {
    // complete=true asks Dagger to check that every dependency resolves within this module and its
    // includes. library=true keeps unused bindings from being reported.
    super(FileTransferModule.class, INJECTS, STATIC_INJECTIONS, /*overrides=*/false, INCLUDES, /*complete=*/true, /*library=*/true);
  }

  @Override public void getBindings(BindingsGroup map, FileTransferModule module) {
    // The key is the interface name, so every request for IFileTransferDelegate is answered by
    // this adapter.
    map.contributeProvidesBinding("com.lanritec.mobile.filetransfer.service.delegates.IFileTransferDelegate", new ProvideFileTransferDelegateProvidesAdapter(module));
  }

  @Override public FileTransferModule newModule() {
    return new FileTransferModule();
  }
  public static final class ProvideFileTransferDelegateProvidesAdapter extends ProvidesBinding<IFileTransferDelegate> {
    private final FileTransferModule module;
    private Binding<OAuth2FileTransferDelegate> oAuth2FileTransferDelegate;
    private Binding<BasicFileTransferDelegate> basicFileTransferDelegate;

    public ProvideFileTransferDelegateProvidesAdapter(FileTransferModule module) {
      // The false singleton flag means each get calls the module method again rather than caching.
      // The module class and method names identify the binding in Dagger messages.
      super("com.lanritec.mobile.filetransfer.service.delegates.IFileTransferDelegate", false, "com.lanritec.mobile.filetransfer.FileTransferModule", "provideFileTransferDelegate");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      oAuth2FileTransferDelegate = (Binding<OAuth2FileTransferDelegate>) linker.requestBinding("com.lanritec.mobile.filetransfer.service.delegates.OAuth2FileTransferDelegate", FileTransferModule.class, getClass().getClassLoader());
      basicFileTransferDelegate = (Binding<BasicFileTransferDelegate>) linker.requestBinding("com.lanritec.mobile.filetransfer.service.delegates.BasicFileTransferDelegate", FileTransferModule.class, getClass().getClassLoader());
    }
    @Override public IFileTransferDelegate get() {
      // Both delegates are obtained on every call before the module picks one, so constructing the
      // one not chosen still happens.
      return module.provideFileTransferDelegate(oAuth2FileTransferDelegate.get(), basicFileTransferDelegate.get());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The delegates are listed as get-bindings because they are passed as provider arguments,
      // not injected into members.
      getBindings.add(oAuth2FileTransferDelegate);
      getBindings.add(basicFileTransferDelegate);
    }
  }
}
