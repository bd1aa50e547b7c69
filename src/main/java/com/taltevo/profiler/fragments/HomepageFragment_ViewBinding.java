/*
 * Binds the home screen's greeting TextView into HomepageFragment. unbind clears it and may be
 * called only once.
 */
package com.taltevo.profiler.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltevo.profiler.R;

public class HomepageFragment_ViewBinding implements Unbinder {
  private HomepageFragment target;

  @UiThread
  public HomepageFragment_ViewBinding(HomepageFragment target, View source) {
    this.target = target;

    target.greetingText = Utils.findRequiredViewAsType(source, R.id.homeGreeting, "field 'greetingText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means the bindings were already cleared, so a repeated call throws instead of
    // doing nothing.
    HomepageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.greetingText = null;
  }
}
