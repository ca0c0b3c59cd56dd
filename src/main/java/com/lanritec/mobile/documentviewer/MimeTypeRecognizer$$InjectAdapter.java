package com.lanritec.mobile.documentviewer;

import com.lanritec.mobile.utils.net.HttpClient;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Builds MimeTypeRecognizer through the no-argument constructor and then injects httpClient;
 * instances are not kept as singletons.
 */
public final class MimeTypeRecognizer$$InjectAdapter extends b_2<MimeTypeRecognizer> {
  private b_2<HttpClient> httpClient;

  public MimeTypeRecognizer$$InjectAdapter() {
    super("com.lanritec.mobile.documentviewer.MimeTypeRecognizer", "members/com.lanritec.mobile.documentviewer.MimeTypeRecognizer", false, com.lanritec.mobile.documentviewer.MimeTypeRecognizer.class);
  }

  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Resolves the HttpClient binding during linking; get() and injectMembers() depend on this
    // having run first.
    httpClient = (b_2<HttpClient>) linker.a("com.lanritec.mobile.utils.net.HttpClient", com.lanritec.mobile.documentviewer.MimeTypeRecognizer.class, getClass().getClassLoader());
  }

  @Override 
  public MimeTypeRecognizer get() {
    // The constructor already injects through ContainerInjector, so httpClient is assigned a
    // second time here.
    MimeTypeRecognizer result = new MimeTypeRecognizer();
    injectMembers(result);
    return result;
  }

  @Override 
  public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    // HttpClient is a member dependency, not a constructor dependency.
    injectMembersBindings.add(httpClient);
  }

  @Override 
  public void injectMembers(MimeTypeRecognizer object) {
    object.httpClient = httpClient.get();
  }

}
