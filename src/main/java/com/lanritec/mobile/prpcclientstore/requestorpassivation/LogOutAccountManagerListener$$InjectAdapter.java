package com.lanritec.mobile.prpcclientstore.requestorpassivation;

import com.lanritec.mobile.prpcclientstore.control.FileRequesterHelper;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code javax.inject.Provider}-binding for {@link com.lanritec.mobile.prpcclientstore.requestorpassivation.LogOutAccountManagerListener} with support for creating
 * instances via {@code @Inject} annotated constructors and members injection.
 */
public final class LogOutAccountManagerListener$$InjectAdapter extends Binding<LogOutAccountManagerListener> {
  /**
   * Filled in attach; get and injectMembers depend on attach having run first.
   */
  private Binding<FileRequesterHelper> fileRequester;

  public LogOutAccountManagerListener$$InjectAdapter() {
    // The first key provides instances, the second injects members only. The false flag marks the
    // binding as not a singleton, so each get builds a new listener.
    super("com.lanritec.mobile.prpcclientstore.requestorpassivation.LogOutAccountManagerListener", "members/com.lanritec.mobile.prpcclientstore.requestorpassivation.LogOutAccountManagerListener", false, LogOutAccountManagerListener.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Resolves FileRequesterHelper through the linker by its fully qualified name, so the key must
    // match that class's binding key exactly.
    fileRequester = (Binding<FileRequesterHelper>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.control.FileRequesterHelper", LogOutAccountManagerListener.class, getClass().getClassLoader());
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code javax.inject.Provider<com.lanritec.mobile.prpcclientstore.requestorpassivation.LogOutAccountManagerListener>}.
   */
  @Override public LogOutAccountManagerListener get() {
    // The no-argument constructor is used, then the @Inject field is set. The instance has no URL
    // or service until init is called.
    LogOutAccountManagerListener result = new LogOutAccountManagerListener();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reports the field dependency as a members-injection dependency, because the constructor
    // takes no arguments.
    injectMembersBindings.add(fileRequester);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Provider<com.lanritec.mobile.prpcclientstore.requestorpassivation.LogOutAccountManagerListener>}.
   */
  @Override public void injectMembers(LogOutAccountManagerListener object) {
    object.fileRequester = fileRequester.get();
  }

}
