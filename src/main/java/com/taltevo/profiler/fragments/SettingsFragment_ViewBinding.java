/*
 * Connects a SettingsFragment to its inflated layout. The constructor finds each required view by
 * id and stores the input, label and spinner views in the fragment's fields. It also attaches
 * listeners that forward spinner selection and clicks to fragment methods. Views that carry
 * listeners are kept here too, so unbind can detach those listeners and null every reference it
 * set. Binding must come first, and unbind may run only once; a second call throws.
 */
package com.taltevo.profiler.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltevo.profiler.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * Views held only so unbind can remove the listeners attached to them; the fragment keeps no
   * field for the clickable items.
   */
  private View settingsLanguageValueView;

  private View tutorialView;

  private View termsView;

  private View privacyView;

  private View licenseView;

  private View deleteAccountView;

  private View logoutView;

  private View saveView;

  /**
   * Must run on the main thread with the layout root as source. Any id missing from that layout
   * makes the lookup throw, so the layout must contain every view named here.
   */
  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.usernameInput = Utils.findRequiredViewAsType(source, R.id.settingsUsernameInput, "field 'usernameInput'", EditText.class);
    target.userIDValue = Utils.findRequiredViewAsType(source, R.id.settingsUserIDValue, "field 'userIDValue'", TextView.class);
    target.statusValue = Utils.findRequiredViewAsType(source, R.id.settingsStatusValue, "field 'statusValue'", TextView.class);
    // One lookup serves both the spinner field and its selection listener, so the same view is
    // cast, stored and kept for unbind.
    view = Utils.findRequiredView(source, R.id.settingsLanguageValue, "field 'settingsLanguageSpinner' and method 'onLanguageSpinnerItemSelected'");
    target.settingsLanguageSpinner = Utils.castView(view, R.id.settingsLanguageValue, "field 'settingsLanguageSpinner'", Spinner.class);
    settingsLanguageValueView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Passes the parent, cast to Spinner, and the selected position; the item view and row id
        // are dropped.
        target.onLanguageSpinnerItemSelected(Utils.castParam(parent, "onItemSelected", 0, "onLanguageSpinnerItemSelected", 0, Spinner.class), position);
      }

      // Clearing the selection is ignored.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsTutorial, "method 'showTutorial'");
    tutorialView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous click has been
    // dispatched, so a quick double tap runs an action such as save or logout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTutorial();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsTermsOfService, "method 'showTerms'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsPrivacyPolicy, "method 'showPrivacy'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsLicense, "method 'showLicence'");
    licenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showLicence();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsDeleteAccountLink, "method 'deleteAccount'");
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsLogoutLink, "method 'logout'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsSaveButton, "method 'save'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching views already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields stops it from holding the old view tree after the view is torn
    // down.
    target.usernameInput = null;
    target.userIDValue = null;
    target.statusValue = null;
    target.settingsLanguageSpinner = null;

    ((AdapterView<?>) settingsLanguageValueView).setOnItemSelectedListener(null);
    settingsLanguageValueView = null;
    tutorialView.setOnClickListener(null);
    tutorialView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    licenseView.setOnClickListener(null);
    licenseView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
