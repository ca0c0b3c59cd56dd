/*
 * Retained fragment that survives configuration changes and holds a Dagger object graph across
 * activity recreation.
 */
package com.lanritec.mobile.documentpicker.audiorecord;

import android.app.Fragment;
import android.os.Bundle;

import dagger.ObjectGraph;

public class WorkerFragment extends Fragment {

  public ObjectGraph graph;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }
}
