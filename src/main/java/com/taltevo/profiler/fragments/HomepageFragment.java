/*
 * Shows a greeting in the home screen's text view. The text comes from GreetingEvent objects that
 * the default EventBus delivers on the main thread. The fragment leaves the bus in onPause.
 */
package com.taltevo.profiler.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltevo.profiler.R;
import com.taltevo.profiler.activities.MainActivity;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.events.GreetingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomepageFragment extends Fragment {

  private View view;
  private MainActivity activity;
  @BindView(R.id.homeGreeting) TextView greetingText;

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_homepage, container, false);
    // Binds greetingText from the inflated layout. The Unbinder that the call returns is not kept.
    ButterKnife.bind(this, view);
    activity = (MainActivity) getActivity();
    return view;
  }

  /**
   * This is delivered on the main thread, which setText requires, and it writes the event's
   * greeting as it arrives.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGreetingEvent(GreetingEvent event) {
    greetingText.setText(event.getGreeting());
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
    FirebaseController.getInstance().getGreetingText();
  }

  /**
   * Unregisters after the superclass pause, so no greeting events reach this fragment while it is
   * paused.
   */
  @Override
  public void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
  }
}
