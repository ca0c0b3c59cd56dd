/*
 * Dagger 1 singleton binding for TrackerMessenger. attach resolves the MessageSender binding by
 * its type key, get passes that instance to the constructor, and getDependencies reports it as the
 * only constructor dependency. attach must run before get, or the sender binding is still null.
 */
package com.lanritec.mobile.prpclocationrecorder.background;

import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageSender;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class TrackerMessenger$$InjectAdapter extends Binding<TrackerMessenger> {
  private Binding<MessageSender> sender;

  public TrackerMessenger$$InjectAdapter() {
    super("com.lanritec.mobile.prpclocationrecorder.background.TrackerMessenger", "members/com.lanritec.mobile.prpclocationrecorder.background.TrackerMessenger", true, TrackerMessenger.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    sender = (Binding<MessageSender>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageSender", TrackerMessenger.class, getClass().getClassLoader());
  }

  @Override
  public TrackerMessenger get() {
    return new TrackerMessenger(sender.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(sender);
  }
}
