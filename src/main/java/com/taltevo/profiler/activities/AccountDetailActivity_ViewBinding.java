/*
 * Attaches the views of an AccountDetailActivity layout to the activity's fields, wires five of
 * them to its handlers, and can later undo all of it once. The constructor finds each view by id
 * under the given root and stores it on the target. For each view that gets a listener, it also
 * keeps its own reference so unbind can detach that listener after the activity's fields are
 * cleared. Four image and button views send clicks through debouncing listeners to onDeleteClick,
 * onCheckAccountClick, onSaveClick and onCancelClick. The account-link switch forwards its new
 * checked state to onAccountLinkChecked.
 */
package com.taltevo.profiler.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.taltevo.profiler.R;

public class AccountDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private AccountDetailActivity target;

  /**
   * These view references exist only so unbind can remove listeners after the activity's own
   * fields have already been nulled.
   */
  private View deleteAccountView;

  private View checkAccountView;

  private View saveButtonView;

  private View cancelButtonView;

  private View accountLinkSliderView;

  @UiThread
  public AccountDetailActivity_ViewBinding(AccountDetailActivity target) {
    // Uses the window's decor view as the root, so every id in the content layout can be found;
    // the content must already be set, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountDetailActivity_ViewBinding(final AccountDetailActivity target, View source) {
    this.target = target;

    View view;
    target.networkLogo = Utils.findRequiredViewAsType(source, R.id.detailNetworkLogo, "field 'networkLogo'", ImageView.class);
    // findRequiredView throws with a message naming the field and method when the id is not in the
    // layout, so a missing view fails at bind time rather than as a null later.
    view = Utils.findRequiredView(source, R.id.detailDeleteAccount, "field 'deleteAccount' and method 'onDeleteClick'");
    // castView throws if the found view is not an ImageView, even though the view itself was
    // found.
    target.deleteAccount = Utils.castView(view, R.id.detailDeleteAccount, "field 'deleteAccount'", ImageView.class);
    deleteAccountView = view;
    // Butter Knife's debouncing listener drops a click that follows one it has just dispatched, so
    // a double tap does not run onDeleteClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.detailCheckAccount, "field 'checkAccount' and method 'onCheckAccountClick'");
    target.checkAccount = Utils.castView(view, R.id.detailCheckAccount, "field 'checkAccount'", ImageView.class);
    checkAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckAccountClick();
      }
    });
    target.networkName = Utils.findRequiredViewAsType(source, R.id.detailNetworkName, "field 'networkName'", TextView.class);
    target.accountLinkLabel = Utils.findRequiredViewAsType(source, R.id.detailAccountLinkLabel, "field 'accountLinkLabel'", TextView.class);
    target.accountInNetwork = Utils.findRequiredViewAsType(source, R.id.detailAccountInput, "field 'accountInNetwork'", EditText.class);
    target.customNetwork = Utils.findRequiredViewAsType(source, R.id.detailNetworkNameInput, "field 'customNetwork'", EditText.class);
    target.accountLink = Utils.findRequiredViewAsType(source, R.id.detailAccountLinkInput, "field 'accountLink'", EditText.class);
    view = Utils.findRequiredView(source, R.id.detailReadyButton, "field 'saveButton' and method 'onSaveClick'");
    target.saveButton = Utils.castView(view, R.id.detailReadyButton, "field 'saveButton'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.detailCancelButton, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = Utils.castView(view, R.id.detailCancelButton, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    target.chipPublic = Utils.findRequiredViewAsType(source, R.id.detailChipPublic, "field 'chipPublic'", Button.class);
    target.chipBusiness = Utils.findRequiredViewAsType(source, R.id.detailChipBusiness, "field 'chipBusiness'", Button.class);
    target.chipFriends = Utils.findRequiredViewAsType(source, R.id.detailChipFriends, "field 'chipFriends'", Button.class);
    target.chipPrivate = Utils.findRequiredViewAsType(source, R.id.detailChipPrivate, "field 'chipPrivate'", Button.class);
    // favoriteSlider is bound here but gets no listener, unlike accountLinkSlider below.
    target.favoriteSlider = Utils.findRequiredViewAsType(source, R.id.switchFavorite, "field 'favoriteSlider'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.switchAccountLink, "field 'accountLinkSlider' and method 'onAccountLinkChecked'");
    target.accountLinkSlider = Utils.castView(view, R.id.switchAccountLink, "field 'accountLinkSlider'", SwitchCompat.class);
    accountLinkSliderView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAccountLinkChecked(p1);
      }
    });
    target.accountInNetworkLayout = Utils.findRequiredViewAsType(source, R.id.detailAccountInputLayout, "field 'accountInNetworkLayout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountDetailActivity target = this.target;
    // unbind may run only once per binding; a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.networkLogo = null;
    target.deleteAccount = null;
    target.checkAccount = null;
    target.networkName = null;
    target.accountLinkLabel = null;
    target.accountInNetwork = null;
    target.customNetwork = null;
    target.accountLink = null;
    target.saveButton = null;
    target.cancelButton = null;
    target.chipPublic = null;
    target.chipBusiness = null;
    target.chipFriends = null;
    target.chipPrivate = null;
    target.favoriteSlider = null;
    target.accountLinkSlider = null;
    target.accountInNetworkLayout = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners that capture the activity.
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
    checkAccountView.setOnClickListener(null);
    checkAccountView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    ((CompoundButton) accountLinkSliderView).setOnCheckedChangeListener(null);
    accountLinkSliderView = null;
  }
}
