package com.lanritec.mobile.applicationmanager.impl.sqlite;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A binding implementation which injects the {@code @Inject}-annotated
 * fields in {@code DataSource}.
 */
public final class DataSource$$InjectAdapter extends Binding<DataSource> {
  /**
   * Binding for the helper, resolved in attach and used to fill the injected field.
   */
  private Binding<SQLiteHelper> sqliteHelper;

  /**
   * Creates a binding for {@code DataSource}.
   */
  public DataSource$$InjectAdapter() {
    // Registered as a singleton under the DataSource key, matching the @Singleton annotation.
    super("com.lanritec.mobile.applicationmanager.impl.sqlite.DataSource",
        "members/com.lanritec.mobile.applicationmanager.impl.sqlite.DataSource",
        true /* singleton */, DataSource.class);
  }

  @Override public void attach(Linker linker) {
    sqliteHelper = (Binding<SQLiteHelper>) linker.requestBinding("com.lanritec.mobile.applicationmanager.impl.sqlite.SQLiteHelper", DataSource.class, getClass().getClassLoader());
  }

  /**
   * Returns a fully-injected instance of {@code DataSource}.
   */
  @Override
  public DataSource get() {
    DataSource result = new DataSource();
    // DataSource has only field injection, so the instance is created with its default constructor
    // and the helper is set afterwards.
    injectMembers(result);
    return result;
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Listed as a members binding because the helper is injected into a field, not passed to a
    // constructor.
    injectMembersBindings.add(sqliteHelper);
  }

  @Override
  public void injectMembers(DataSource object) {
    object.sqliteHelper = sqliteHelper.get();
  }
}
