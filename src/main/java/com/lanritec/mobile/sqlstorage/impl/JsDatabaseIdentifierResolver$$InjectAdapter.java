package com.lanritec.mobile.sqlstorage.impl;

import dagger.internal.Binding;

/**
 * A {@code Binding<JsDatabaseIdentifierResolver>} implementation which injects the constructor and does
 * not use members injection. Instances of this class cannot be used to inject injectable
 * super classes but must only be used for the class specified in the binding's key.
 */
public final class JsDatabaseIdentifierResolver$$InjectAdapter extends Binding<JsDatabaseIdentifierResolver> {

  /**
   * The binding takes no dependencies, so there is nothing to attach or report.
   */
  public JsDatabaseIdentifierResolver$$InjectAdapter() {
    super("com.lanritec.mobile.sqlstorage.impl.JsDatabaseIdentifierResolver", "members/com.lanritec.mobile.sqlstorage.impl.JsDatabaseIdentifierResolver", true, JsDatabaseIdentifierResolver.class);
  }

  /**
   * Each call builds a new instance, and each instance registers itself on the default event bus.
   */
  @Override public JsDatabaseIdentifierResolver get() {
    return new JsDatabaseIdentifierResolver();
  }
}
