/*
 * Dagger binding that creates MimeTypeRecognizer instances and fills their httpClient field.
 * attach resolves the HttpClient binding by key, and get builds an instance with the no-argument
 * constructor and then calls injectMembers. That field is read from the resolved binding, so
 * attach must run before get or injectMembers.
 */
package com.lanritec.mobile.documentviewer;

import com.lanritec.mobile.utils.net.HttpClient;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class MimeTypeRecognizer$$InjectAdapter extends Binding<MimeTypeRecognizer> {
  private Binding<HttpClient> httpClient;

  public MimeTypeRecognizer$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get call builds a new
    // recognizer.
    super("com.lanritec.mobile.documentviewer.MimeTypeRecognizer", "members/com.lanritec.mobile.documentviewer.MimeTypeRecognizer", false, com.lanritec.mobile.documentviewer.MimeTypeRecognizer.class);
  }

  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    httpClient = (Binding<HttpClient>) linker.requestBinding("com.lanritec.mobile.utils.net.HttpClient", com.lanritec.mobile.documentviewer.MimeTypeRecognizer.class, getClass().getClassLoader());
  }

  @Override 
  public MimeTypeRecognizer get() {
    MimeTypeRecognizer result = new MimeTypeRecognizer();
    injectMembers(result);
    return result;
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The HttpClient goes into the members-injection set rather than the get set because it is
    // assigned to a field, not passed to the constructor.
    injectMembersBindings.add(httpClient);
  }

  @Override 
  public void injectMembers(MimeTypeRecognizer object) {
    object.httpClient = httpClient.get();
  }

}
