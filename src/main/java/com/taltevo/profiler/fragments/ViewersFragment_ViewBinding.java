/*
 * Binds ViewersFragment's list and empty-label fields to their views and forwards list item taps
 * to onItemClick with only the position. unbind clears both fields and the click listener, and
 * throws if called twice.
 */
package com.taltevo.profiler.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltevo.profiler.R;

public class ViewersFragment_ViewBinding implements Unbinder {
  private ViewersFragment target;

  private View viewersListView;

  @UiThread
  public ViewersFragment_ViewBinding(final ViewersFragment target, View source) {
    this.target = target;

    View view;
    // One lookup gives both the list field and the view that gets the tap listener; a missing id
    // throws.
    view = Utils.findRequiredView(source, R.id.viewersList, "field 'viewersList' and method 'onItemClick'");
    target.viewersList = Utils.castView(view, R.id.viewersList, "field 'viewersList'", ListView.class);
    viewersListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(position);
      }
    });
    target.emptyViewers = Utils.findRequiredViewAsType(source, R.id.emptyViewers, "field 'emptyViewers'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewersFragment target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewersList = null;
    target.emptyViewers = null;

    ((AdapterView<?>) viewersListView).setOnItemClickListener(null);
    viewersListView = null;
  }
}
