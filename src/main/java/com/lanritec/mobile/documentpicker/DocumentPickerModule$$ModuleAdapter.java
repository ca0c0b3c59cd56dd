/*
 * Registers DocumentPickerModule with dagger's object graph. It lists the member-injection keys
 * the module declares, contributes the single provides binding and creates the module instance.
 * The nested binding links the capture and library picker factory bindings in attach. On each
 * get() it passes their values to provideCompositeIntentFactory, so the Composite IntentFactory is
 * assembled from those two factories.
 */
package com.lanritec.mobile.documentpicker;

import com.lanritec.mobile.documentpicker.documentrequest.CaptureIntentFactory;
import com.lanritec.mobile.documentpicker.documentrequest.IntentFactory;
import com.lanritec.mobile.documentpicker.documentrequest.LibraryPickerIntentFactory;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

public final class DocumentPickerModule$$ModuleAdapter extends ModuleAdapter<DocumentPickerModule> {
  /**
   * These keys mirror the injects list on DocumentPickerModule and must stay in step with it.
   */
  private static final String[] INJECTS = { "members/com.lanritec.mobile.documentpicker.DocumentPicker", "members/com.lanritec.mobile.documentpicker.DocumentPickerService", "members/com.lanritec.mobile.documentpicker.documentrequest.LibraryPickerIntentFactory", "members/com.lanritec.mobile.documentpicker.result.DocumentPickerResultHandler", "members/com.lanritec.mobile.documentpicker.documentrequest.CaptureIntentFactory", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  @Override public void getBindings(BindingsGroup map, DocumentPickerModule module) {
    // This key string is the same one DocumentPicker$$InjectAdapter requests for its intentFactory
    // field, which is how that field receives the composite factory.
    map.contributeProvidesBinding("@javax.inject.Named(value=Composite)/com.lanritec.mobile.documentpicker.documentrequest.IntentFactory", new ProvideCompositeIntentFactoryProvidesAdapter(module));
  }

  public DocumentPickerModule$$ModuleAdapter() {
    // The flags repeat the module's settings: no overrides, complete, and library as declared on
    // DocumentPickerModule.
    super(DocumentPickerModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override public DocumentPickerModule newModule() {
    return new DocumentPickerModule();
  }

  /**
   * Binding for the {@code @Named("Composite") IntentFactory} provided by
   * {@link DocumentPickerModule#provideCompositeIntentFactory}.
   */
  public static final class ProvideCompositeIntentFactoryProvidesAdapter extends ProvidesBinding<IntentFactory>  {
    private final DocumentPickerModule module;
    private Binding<CaptureIntentFactory> captureIntentFactory;
    private Binding<LibraryPickerIntentFactory> pickerIntentFactory;

    public ProvideCompositeIntentFactoryProvidesAdapter(DocumentPickerModule module) {
      super("@javax.inject.Named(value=Composite)/com.lanritec.mobile.documentpicker.documentrequest.IntentFactory", false, "com.lanritec.mobile.documentpicker.DocumentPickerModule", "provideCompositeIntentFactory");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Both factory bindings are looked up by their plain type keys, so get() cannot be used before
     * the linker has attached this binding.
     */
    @Override public void attach(Linker linker) {
      captureIntentFactory = (Binding<CaptureIntentFactory>) linker.requestBinding("com.lanritec.mobile.documentpicker.documentrequest.CaptureIntentFactory", DocumentPickerModule.class, getClass().getClassLoader());
      pickerIntentFactory = (Binding<LibraryPickerIntentFactory>) linker.requestBinding("com.lanritec.mobile.documentpicker.documentrequest.LibraryPickerIntentFactory", DocumentPickerModule.class, getClass().getClassLoader());
    }

    @Override public IntentFactory get() {
      // Both factories are resolved at call time, and the module method constructs a new
      // CompositeIntentFactory on every call.
      return module.provideCompositeIntentFactory(captureIntentFactory.get(), pickerIntentFactory.get());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Both are added as get bindings because get() needs their values, not member injection into
      // them.
      getBindings.add(captureIntentFactory);
      getBindings.add(pickerIntentFactory);
    }
  }
}
