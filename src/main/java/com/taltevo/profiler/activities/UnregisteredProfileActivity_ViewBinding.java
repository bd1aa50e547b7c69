/*
 * Connects the profile activity's view fields to views in its layout, and clears them again in
 * unbind. The one-argument constructor searches under the activity window's decor view, while the
 * two-argument form takes any root view. Every lookup is required, so a missing id or a view of
 * the wrong type throws during construction, with the quoted field name in the message.
 */
package com.taltevo.profiler.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltevo.profiler.R;

public class UnregisteredProfileActivity_ViewBinding implements Unbinder {
  private UnregisteredProfileActivity target;

  @UiThread
  public UnregisteredProfileActivity_ViewBinding(UnregisteredProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnregisteredProfileActivity_ViewBinding(UnregisteredProfileActivity target, View source) {
    this.target = target;

    target.accountList = Utils.findRequiredViewAsType(source, R.id.accountListView, "field 'accountList'", ListView.class);
    target.emptyAccounts = Utils.findRequiredViewAsType(source, R.id.emptyAccounts, "field 'emptyAccounts'", TextView.class);
    target.userIDLabel = Utils.findRequiredViewAsType(source, R.id.userID, "field 'userIDLabel'", TextView.class);
    target.usernameLabel = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameLabel'", TextView.class);
    target.overlay = Utils.findRequiredViewAsType(source, R.id.backgroundOverlay, "field 'overlay'", ImageView.class);
    target.emptyBackground = Utils.findRequiredViewAsType(source, R.id.emptyBackground, "field 'emptyBackground'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.imageLoadingProgress, "field 'progressBar'", ProgressBar.class);
    // layout is bound as a plain View, so no type cast is applied.
    target.layout = Utils.findRequiredView(source, R.id.unregisteredProfileLayout, "field 'layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UnregisteredProfileActivity target = this.target;
    // Unbinding works once: target is nulled before the fields are cleared, so a second call
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views. Any code touching them
    // after unbind sees null.
    target.accountList = null;
    target.emptyAccounts = null;
    target.userIDLabel = null;
    target.usernameLabel = null;
    target.overlay = null;
    target.emptyBackground = null;
    target.progressBar = null;
    target.layout = null;
  }
}
