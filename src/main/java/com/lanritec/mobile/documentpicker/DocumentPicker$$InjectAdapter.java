/*
 * Injects the two @Inject fields of DocumentPicker through dagger's object graph, then hands the
 * same object to the members binding for JavaScriptPlugin so that inherited fields are filled as
 * well. attach must run before injectMembers, because attach fills the three binding fields that
 * injectMembers reads.
 */
package com.lanritec.mobile.documentpicker;

import com.lanritec.mobile.documentpicker.documentrequest.IntentFactory;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DocumentPicker$$InjectAdapter extends Binding<DocumentPicker> {
  private Binding<DocumentPickerService> documentPickerService;
  private Binding<IntentFactory> intentFactory;
  private Binding<JavaScriptPlugin> supertype;

  public DocumentPicker$$InjectAdapter() {
    super(null, "members/com.lanritec.mobile.documentpicker.DocumentPicker", false, com.lanritec.mobile.documentpicker.DocumentPicker.class);
  }

  @Override public void attach(Linker linker) {
    documentPickerService = (Binding<DocumentPickerService>) linker.requestBinding("com.lanritec.mobile.documentpicker.DocumentPickerService", com.lanritec.mobile.documentpicker.DocumentPicker.class, getClass().getClassLoader());
    // The @Named(Composite) prefix must match the key that DocumentPickerModule$$ModuleAdapter
    // registers for its provides binding, or this request finds no provider for the field.
    intentFactory = (Binding<IntentFactory>) linker.requestBinding("@javax.inject.Named(value=Composite)/com.lanritec.mobile.documentpicker.documentrequest.IntentFactory", com.lanritec.mobile.documentpicker.DocumentPicker.class, getClass().getClassLoader());
    supertype = (Binding<JavaScriptPlugin>) linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin", com.lanritec.mobile.documentpicker.DocumentPicker.class, getClass().getClassLoader(), false, true);
  }

  /**
   * All three bindings are reported as members-injection dependencies, since injectMembers is the
   * only place their values are used.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(documentPickerService);
    injectMembersBindings.add(intentFactory);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(com.lanritec.mobile.documentpicker.DocumentPicker object) {
    object.documentPickerService = documentPickerService.get();
    object.intentFactory = intentFactory.get();
    // Runs after the subclass fields are set, so JavaScriptPlugin's members binding injects any
    // inherited fields into the same object.
    supertype.injectMembers(object);
  }

}
