/*
 * Binds the account screen's views to the fields of an AccountFragment and routes their clicks to
 * its handler methods. The constructor runs once per inflated view tree. It looks up each required
 * view in the given source, stores it in the fragment, and attaches the listeners. Views that
 * carry a listener are also kept here, so unbind can detach those listeners later. Calling unbind
 * clears the fragment's fields and the listeners, and it may be called only once.
 */
package com.taltevo.profiler.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taltevo.profiler.R;

public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. Setting it to null is what marks the bindings as cleared, so a
   * second unbind call fails.
   */
  private AccountFragment target;

  /**
   * This field and the ones below hold only the views that got a listener, because unbind must
   * reach them again to remove it.
   */
  private View backgroundPicView;

  private View accountListView;

  private View numberOfViewersView;

  private View profilePicView;

  private View addNewAccountView;

  private View addContactView;

  private View userInContactsView;

  /**
   * Must run on the UI thread. Each lookup passes a description naming the field and the method,
   * and Butter Knife uses it in the error it throws when the id is missing from the source tree.
   */
  @UiThread
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    // Each clickable view follows the same four steps: find it once, cast it into the fragment
    // field, keep it for unbinding, then attach the click handler.
    view = Utils.findRequiredView(source, R.id.backgroundPic, "field 'backgroundPicture' and method 'onBackgorundPictureClick'");
    target.backgroundPicture = Utils.castView(view, R.id.backgroundPic, "field 'backgroundPicture'", ImageView.class);
    backgroundPicView = view;
    // A debouncing listener drops rapid repeated clicks, so a quick double tap calls the
    // fragment's handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackgorundPictureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.accountListView, "field 'accountList' and method 'onAccountItemClick'");
    target.accountList = Utils.castView(view, R.id.accountListView, "field 'accountList'", ListView.class);
    accountListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onAccountItemClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.numberOfViewers, "field 'guestsAmountLabel' and method 'onNumberOfViewersClick'");
    target.guestsAmountLabel = Utils.castView(view, R.id.numberOfViewers, "field 'guestsAmountLabel'", TextView.class);
    numberOfViewersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberOfViewersClick();
      }
    });
    // Views that have no handler are looked up and cast in one call, and they are not kept here
    // because there is nothing to detach from them.
    target.emptyAccounts = Utils.findRequiredViewAsType(source, R.id.emptyAccounts, "field 'emptyAccounts'", TextView.class);
    target.userIDLabel = Utils.findRequiredViewAsType(source, R.id.userID, "field 'userIDLabel'", TextView.class);
    target.usernameLabel = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profilePic, "field 'profilePicture' and method 'onProfilePictureClick'");
    target.profilePicture = Utils.castView(view, R.id.profilePic, "field 'profilePicture'", ImageView.class);
    profilePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfilePictureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addNewAccount, "field 'addAccountButton' and method 'onAddAccountClick'");
    target.addAccountButton = Utils.castView(view, R.id.addNewAccount, "field 'addAccountButton'", FloatingActionButton.class);
    addNewAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addContact, "field 'addContact' and method 'onAddContactClick'");
    target.addContact = Utils.castView(view, R.id.addContact, "field 'addContact'", ImageView.class);
    addContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddContactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.userInContacts, "field 'userInContacts' and method 'onUserInContactsClick'");
    target.userInContacts = Utils.castView(view, R.id.userInContacts, "field 'userInContacts'", ImageView.class);
    userInContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserInContactsClick();
      }
    });
    target.overlay = Utils.findRequiredViewAsType(source, R.id.backgroundOverlay, "field 'overlay'", ImageView.class);
    target.emptyBackground = Utils.findRequiredViewAsType(source, R.id.emptyBackground, "field 'emptyBackground'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.imageLoadingProgress, "field 'progressBar'", ProgressBar.class);
    target.newViewerStar = Utils.findRequiredViewAsType(source, R.id.newViewerStar, "field 'newViewerStar'", ImageView.class);
  }

  /**
   * Unbinding happens in two phases. It first nulls every view field on the fragment, and then
   * removes each listener and drops the kept view.
   */
  @Override
  @CallSuper
  public void unbind() {
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other step, so that calling unbind again throws
    // IllegalStateException instead of running a second time.
    this.target = null;

    target.backgroundPicture = null;
    target.accountList = null;
    target.guestsAmountLabel = null;
    target.emptyAccounts = null;
    target.userIDLabel = null;
    target.usernameLabel = null;
    target.profilePicture = null;
    target.addAccountButton = null;
    target.addContact = null;
    target.userInContacts = null;
    target.overlay = null;
    target.emptyBackground = null;
    target.progressBar = null;
    target.newViewerStar = null;

    // The anonymous listeners hold the fragment. Setting them to null breaks the link from views
    // that may outlive the fragment's view tree.
    backgroundPicView.setOnClickListener(null);
    backgroundPicView = null;
    ((AdapterView<?>) accountListView).setOnItemClickListener(null);
    accountListView = null;
    numberOfViewersView.setOnClickListener(null);
    numberOfViewersView = null;
    profilePicView.setOnClickListener(null);
    profilePicView = null;
    addNewAccountView.setOnClickListener(null);
    addNewAccountView = null;
    addContactView.setOnClickListener(null);
    addContactView = null;
    userInContactsView.setOnClickListener(null);
    userInContactsView = null;
  }
}
