package com.lanritec.mobile.prpclocationrecorder.background;

import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageSender;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Dagger binding that builds the singleton TrackerMessenger from its MessageSender.
 */
public final class TrackerMessenger$$InjectAdapter extends b_2<TrackerMessenger> {
  private b_2<MessageSender> sender;

  public TrackerMessenger$$InjectAdapter() {
    // The true flag marks the binding as a singleton.
    super("com.lanritec.mobile.prpclocationrecorder.background.TrackerMessenger", "members/com.lanritec.mobile.prpclocationrecorder.background.TrackerMessenger", true, TrackerMessenger.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    sender = (b_2<MessageSender>) linker.a("com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageSender", TrackerMessenger.class, getClass().getClassLoader());
  }

  @Override
  public TrackerMessenger get() {
    // The sender is supplied by the graph, so every messenger built here shares that binding.
    return new TrackerMessenger(sender.get());
  }

  @Override
  public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    getBindings.add(sender);
  }
}
