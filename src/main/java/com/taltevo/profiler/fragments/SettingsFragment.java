package com.taltevo.profiler.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.Unbinder;

import com.taltevo.profiler.R;
import com.taltevo.profiler.Utils.PreferenceUtils;
import com.taltevo.profiler.activities.IntroActivity;
import com.taltevo.profiler.activities.MainActivity;
import com.taltevo.profiler.activities.WelcomeActivity;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.User;

import java.util.Locale;

/**
 * Settings screen for the signed-in user. It shows the owner's ID, status and username, and it
 * saves an edited username. It confirms logout and account deletion in dialogs. It switches the
 * app language through a spinner of NamedLocale values. It also opens full-screen popups for the
 * terms, privacy and licence texts, and can start the tutorial. Choosing a language updates the
 * resources' locale, stores the language code under "pref_language" and asks the activity to reset
 * its view. A skip flag keeps the spinner's first selection callback from doing any of this.
 */
public class SettingsFragment extends Fragment {

  /**
   * The spinner's ArrayAdapter shows each entry through toString, so users see the display name.
   * The declaration order gives the positions: DE is 0 and EN is 1.
   */
  public enum NamedLocale {
    DE("Deutsch", Locale.GERMAN), EN("English", Locale.ENGLISH);
    private final String mName;
    private final Locale mLocale;

    NamedLocale(String name, Locale locale) {
      mName = name;
      mLocale = locale;
    }

    public Locale getLocale() {
      return mLocale;
    }

    @Override
    @NonNull
    public String toString() {
      return mName;
    }
  }

  private MainActivity activity;
  private Unbinder unbinder;
  private PreferenceUtils preferenceUtils;
  /**
   * Kept from onCreateView so popup layouts can be inflated with the right parent for their layout
   * params.
   */
  private ViewGroup container;
  @BindView(R.id.settingsUserIDValue) TextView userIDValue;
  @BindView(R.id.settingsStatusValue) TextView statusValue;
  @BindView(R.id.settingsUsernameInput) EditText usernameInput;
  /**
   * Set to true before the spinner is first filled and selected, so the selection callback that
   * follows is ignored. Every callback clears it again.
   */
  private boolean mSkipLanguageChangeEvent;
  @BindView(R.id.settingsLanguageValue) Spinner settingsLanguageSpinner;
  private View view;

  /**
   * currentToShow 0 inflates the terms layout, 1 the privacy layout, and any other value the
   * licence layout. The popup is focusable, fills the screen and is centred on the window of v.
   * Any exception is printed and the popup is not shown.
   */
  private void showPopup(View v, int currentToShow) {
    try {
      LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View layout;
      switch (currentToShow) {
        case 0:
          layout = inflater.inflate(R.layout.popup_terms, container, false);
          break;
        case 1:
          layout = inflater.inflate(R.layout.popup_privacy, container, false);
          break;
        default:
          layout = inflater.inflate(R.layout.popup_license, container, false);
          break;
      }
      PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT, true);
      popup.showAtLocation(v, Gravity.CENTER, 0, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * <p>Selects the given language.</p>
   *
   * <p>Call this method with an langauge parameter to switch the spinner selection to the specified locale.</p>
   *
   * @param locale Locale
   * @return Returns true if the given language could be switched, false otherwise.
   */
  protected boolean selectLanguage(Locale locale) {
    // The unchecked cast depends on onCreateView having set an ArrayAdapter of NamedLocale on this
    // spinner.
    ArrayAdapter<NamedLocale> arrayAdapter = (ArrayAdapter<NamedLocale>) settingsLanguageSpinner.getAdapter();
    int numberOfObjects = arrayAdapter.getCount();
    //go through every item in spinner to compare the languages
    for (int i = 0; i < numberOfObjects; i++) {
      NamedLocale namedLocale = arrayAdapter.getItem(i);
      // Only language codes are compared, so a locale such as de_AT matches DE and selects
      // position 0.
      if ((namedLocale.getLocale().getLanguage()).equals(locale.getLanguage())) {
        settingsLanguageSpinner.setSelection(i);
        return true;
      }
    }
    // When nothing matches, the spinner's current selection is left unchanged.
    return false;
  }

  @OnClick(R.id.settingsDeleteAccountLink)
  void deleteAccount() {

    final EditText passwordInput = new EditText(getContext());
    passwordInput.setHint(getResources().getString(R.string.password));
    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    // One listener serves both buttons. Only the positive button acts, and the negative one just
    // closes the dialog. The toast is shown right after reauthenticateUser returns.
    DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
      if (which == AlertDialog.BUTTON_POSITIVE) {
        FirebaseController.getInstance().reauthenticateUser(passwordInput.getText().toString());
        Toast.makeText(getContext(), getResources().getString(R.string.account_deleted),
            Toast.LENGTH_LONG).show();
      }
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
    builder.setMessage(getResources().getString(R.string.warning_info_lost)).setView(passwordInput)
        .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
        .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
  }

  @OnClick(R.id.settingsLogoutLink)
  void logout() {
    DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
      if (which == AlertDialog.BUTTON_POSITIVE) { //user wants to log out
        FirebaseController.getInstance().signOutUser();
        // NO_HISTORY together with finishing the main activity means Back cannot return to the
        // signed-in screens after logout.
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        activity.finish();
      }
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
    builder.setMessage(getResources().getString(R.string.warning_logout))
        .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
        .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
  }

  /**
   * The activity and the preferences are fetched before binding, because the spinner callback
   * needs both. The skip flag is set before selectLanguage so the resulting selection event is
   * absorbed.
   */
  @SuppressWarnings("unchecked")
  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    activity = (MainActivity) getActivity();
    this.container = container;
    preferenceUtils = PreferenceUtils.getInstance(activity);
    view = inflater.inflate(R.layout.fragment_settings, container, false);
    unbinder = ButterKnife.bind(this, view);
    //set up the locale so it can be changed
    ArrayAdapter<NamedLocale> arrayAdapter = new ArrayAdapter<>(
        activity, android.R.layout.simple_spinner_item, NamedLocale.values());
    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    settingsLanguageSpinner.setAdapter(arrayAdapter);
    mSkipLanguageChangeEvent = true;
    // This selects the spinner entry matching the current resource locale. For example, en_US
    // selects position 1, and the selection event it triggers is skipped.
    selectLanguage(getResources().getConfiguration().locale);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Runs for each spinner selection after the first. It copies the current configuration instead
   * of changing it in place, swaps in the chosen locale, pushes it into the resources, stores the
   * language code and resets the activity.
   */
  @OnItemSelected(R.id.settingsLanguageValue)
  protected void onLanguageSpinnerItemSelected(Spinner spinner, int position) {
    //don't take ininitializing event
    if (!mSkipLanguageChangeEvent) {
      Configuration configuration = new Configuration(getResources().getConfiguration());
      NamedLocale locale = (NamedLocale) settingsLanguageSpinner.getItemAtPosition(position);
      configuration.locale = locale.getLocale();
      getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
      // The stored value is the language code only. Choosing EN, for example, stores "en".
      final String language = configuration.locale.getLanguage();
      preferenceUtils.storeString(PreferenceUtils.PREF_LANGUAGE, language);
      activity.resetView();
    }
    // The flag is cleared on every call, so only the single callback right after setup is skipped.
    mSkipLanguageChangeEvent = false;
  }

  /**
   * Fills the fields from the owning user, which must already be loaded, since its getters are
   * called without a null check.
   */
  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    activity.setTitle(getText(R.string.settings));
    User owningUser = FirebaseController.getInstance().getOwningUser();
    userIDValue.setText(owningUser.getUserID());
    statusValue.setText(owningUser.getStatus());
    usernameInput.setText(owningUser.getUsername());
  }

  @OnClick(R.id.settingsSaveButton)
  void save() {
    // Only an empty string is rejected, and the error is shown on the input. A name made only of
    // spaces is saved exactly as typed.
    if (usernameInput.getText().toString().isEmpty()) {
      usernameInput.setError(getResources().getString(R.string.user_cannot_be_empty));
      usernameInput.requestFocus();
    } else {
      String username = usernameInput.getText().toString();
      FirebaseController.getInstance().saveNewUserName(username);
      Toast.makeText(
          getContext(),
          getResources().getString(R.string.changes_saved),
          Toast.LENGTH_LONG).show();
    }
  }

  @OnClick(R.id.settingsLicense)
  void showLicence() {
    // Index 2 selects the licence layout, and the settings root view anchors the popup window.
    showPopup(view.findViewById(R.id.rootSettingsView), 2);
  }

  @OnClick(R.id.settingsPrivacyPolicy)
  void showPrivacy() {
    showPopup(view.findViewById(R.id.rootSettingsView), 1);
  }

  @OnClick(R.id.settingsTermsOfService)
  void showTerms() {
    showPopup(view.findViewById(R.id.rootSettingsView), 0);
  }

  @OnClick(R.id.settingsTutorial)
  void showTutorial() {
    // Starts the intro activity on top of this screen without finishing anything.
    startActivity(new Intent(getContext(), IntroActivity.class));
  }
}
