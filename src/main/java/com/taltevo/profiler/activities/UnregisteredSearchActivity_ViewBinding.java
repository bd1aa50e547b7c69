/*
 * Binds the search activity's view fields and its two click handlers, and undoes both in unbind.
 * For the search icon and the user card, it looks the view up once, casts it into the field and
 * keeps the raw view in a private field. It then attaches a DebouncingOnClickListener that
 * forwards to onExecuteSearchClick or onCardClick. The kept views let unbind detach those
 * listeners after the activity's fields are nulled.
 */
package com.taltevo.profiler.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltevo.profiler.R;

public class UnregisteredSearchActivity_ViewBinding implements Unbinder {
  private UnregisteredSearchActivity target;

  /**
   * Held only so unbind can remove the click listener set in the constructor; the same holds for
   * searchedUserCardView.
   */
  private View executeSearchView;

  private View searchedUserCardView;

  @UiThread
  public UnregisteredSearchActivity_ViewBinding(UnregisteredSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnregisteredSearchActivity_ViewBinding(final UnregisteredSearchActivity target,
      View source) {
    this.target = target;

    View view;
    target.unregisteredSearch = Utils.findRequiredViewAsType(source, R.id.unregisteredSearchInput, "field 'unregisteredSearch'", EditText.class);
    // The message names both the field and the method, so a missing view reports both of its uses.
    view = Utils.findRequiredView(source, R.id.executeUnregisteredSearch, "field 'executeUnregisteredSearch' and method 'onExecuteSearchClick'");
    target.executeUnregisteredSearch = Utils.castView(view, R.id.executeUnregisteredSearch, "field 'executeUnregisteredSearch'", ImageView.class);
    executeSearchView = view;
    // DebouncingOnClickListener ignores further clicks until a reset it posts to the main thread
    // runs, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExecuteSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchedUserCard, "field 'searchedUserCard' and method 'onCardClick'");
    target.searchedUserCard = Utils.castView(view, R.id.searchedUserCard, "field 'searchedUserCard'", CardView.class);
    searchedUserCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardClick();
      }
    });
    target.username = Utils.findRequiredViewAsType(source, R.id.unregSearchUsername, "field 'username'", TextView.class);
    target.userID = Utils.findRequiredViewAsType(source, R.id.unregSearchUserID, "field 'userID'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.unregEmptyView, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnregisteredSearchActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unregisteredSearch = null;
    target.executeUnregisteredSearch = null;
    target.searchedUserCard = null;
    target.username = null;
    target.userID = null;
    target.emptyView = null;

    // Removing the listeners releases the anonymous classes, which captured target as a final
    // variable.
    executeSearchView.setOnClickListener(null);
    executeSearchView = null;
    searchedUserCardView.setOnClickListener(null);
    searchedUserCardView = null;
  }
}
