/*
 * Robolectric tests cover the settings tab of a signed-in user: saving the username, switching the
 * language, the text popups, the tutorial, logout and deleting the account. One test also covers
 * the home greeting reached by Back from the account tab. Each test signs up first, and the
 * database is checked under prod/users/<uid> and the related prod paths.
 */
package com.taltevo.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;


import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.taltevo.profiler.Utils.PreferenceUtils;
import com.taltevo.profiler.activities.IntroActivity;
import com.taltevo.profiler.activities.MainActivity;
import com.taltevo.profiler.activities.WelcomeActivity;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.fragments.AccountFragment;
import com.taltevo.profiler.fragments.HomepageFragment;
import com.taltevo.profiler.models.Account;
import com.taltevo.profiler.models.Network;
import com.taltevo.profiler.models.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class SettingsAndHomeTest extends AppTest {

    @Test
    public void settingsShowTheUserAndSaveTheUsername() {
        signUp("ada", "ada@example.org", "secret1");
        User ada = FirebaseController.getInstance().getOwningUser();
        MainActivity main = tab(main(), R.id.nav_settings);
        assertEquals(ada.getUserID(), text(main, R.id.settingsUserIDValue));
        assertEquals("Basic", text(main, R.id.settingsStatusValue));
        assertEquals("ada", text(main, R.id.settingsUsernameInput));

        type(main, R.id.settingsUsernameInput, "");
        click(main, R.id.settingsSaveButton);
        assertEquals("The username cannot be empty", error(main, R.id.settingsUsernameInput));
        type(main, R.id.settingsUsernameInput, "Ada L.");
        click(main, R.id.settingsSaveButton);
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Ada L.", read("prod/users/" + ada.getUserUID() + "/username").getValue(String.class));
        tab(main, R.id.nav_account);
        assertEquals("Ada L.", text(main, R.id.username));
    }

    @Test
    public void languageSwitchesToGermanAndResetsTheMainView() {
        signUp("ada", "ada@example.org", "secret1");
        MainActivity main = tab(main(), R.id.nav_settings);
        Spinner language = main.findViewById(R.id.settingsLanguageValue);
        assertEquals("English", language.getSelectedItem().toString());
        // Choosing entry 0 stores "de" as the language, resets the main view to the account
        // fragment and shows German text.
        language.setSelection(0);
        idle();
        assertEquals("de", PreferenceUtils.getInstance(main).getString(PreferenceUtils.PREF_LANGUAGE));
        assertTrue(top(main) instanceof AccountFragment);
        assertEquals("Noch keine Konten", text(main, R.id.emptyAccounts));
    }

    @Test
    public void popupsTutorialAndLogout() {
        signUp("ada", "ada@example.org", "secret1");
        MainActivity main = tab(main(), R.id.nav_settings);
        // Each pair is a settings link and the string resource that its popup must show.
        int[][] popups = {{R.id.settingsTermsOfService, R.string.terms_text}, {R.id.settingsPrivacyPolicy, R.string.privacy_text},
                {R.id.settingsLicense, R.string.license_text}};
        for (int[] popup : popups) {
            click(main, popup[0]);
            assertEquals(main.getString(popup[1]), ((TextView) popup()).getText().toString());
        }
        click(main, R.id.settingsTutorial);
        next(main, IntroActivity.class);

        click(main, R.id.settingsLogoutLink);
        // Declining the logout dialog keeps the user logged in, while confirming it logs out and
        // opens the welcome screen.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(FirebaseController.getInstance().userIsLoggedIn());
        click(main, R.id.settingsLogoutLink);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(FirebaseController.getInstance().userIsLoggedIn());
        next(main, WelcomeActivity.class);
    }

    @Test
    public void deleteAccountRemovesTheUsersData() {
        signUp("bob", "bob@example.org", "secret1");
        signUp("ada", "ada@example.org", "secret1");
        User ada = FirebaseController.getInstance().getOwningUser();
        String uid = ada.getUserUID();
        Account account = new Account(new Network("Email"), "ada@example.org");
        account.setCatPublic(true);
        FirebaseController.getInstance().addAccount(account);
        FirebaseStorage.getInstance().getReference("users/" + uid + ".jpg").putBytes(new byte[] {1, 2, 3});
        FirebaseStorage.getInstance().getReference("users/back/" + uid + ".jpg").putBytes(new byte[] {4, 5, 6});
        MainActivity main = tab(main(), R.id.nav_settings);

        click(main, R.id.settingsDeleteAccountLink);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("secret1");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Account deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(FirebaseController.getInstance().userIsLoggedIn());
        assertNull(read("prod/users/" + uid + "/username").getValue(String.class));
        assertNull(read("prod/users/" + uid + "/userID").getValue(String.class));
        assertNull(read("prod/accounts/" + uid + "/public").getValue(Object.class));
        assertEquals(0, read("prod/contacts/" + uid).getChildrenCount());
        Task<?> picture = FirebaseStorage.getInstance().getReference("users/" + uid + ".jpg").getDownloadUrl();
        Task<?> background = FirebaseStorage.getInstance().getReference("users/back/" + uid + ".jpg").getDownloadUrl();
        // Lets the download-URL lookups finish. Both must fail, which shows that the pictures were
        // removed.
        idle();
        assertFalse(picture.isSuccessful());
        assertFalse(background.isSuccessful());
        // Logging in again is refused with "There is no user record", so the sign-in user was
        // deleted as well as the data.
        login("ada@example.org", "secret1");
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There is no user record"));
    }

    @Test
    public void homeGreetingIsTheBaseScreen() {
        FirebaseDatabase.getInstance().getReference().child("prod/greeting/today").setValue("Hello from Profiler");
        signUp("ada", "ada@example.org", "secret1");
        MainActivity main = main();
        assertTrue(top(main) instanceof AccountFragment);
        main.onBackPressed();
        idle();
        assertTrue(top(main) instanceof HomepageFragment);
        assertEquals("Hello from Profiler", text(main, R.id.homeGreeting));
    }
}
