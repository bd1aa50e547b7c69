/*
 * Robolectric tests walk through the welcome, selector, register, login, first-start and intro
 * screens, and check the user records that sign-up writes. Facebook sign-in is driven by the
 * facebook.user.* system properties, which facebookUser sets and the @After method clears.
 * userRecord always reads the node of whoever currently owns the session, so its result changes
 * after each signUp or signOut.
 */
package com.taltevo.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.taltevo.profiler.Utils.PreferenceUtils;
import com.taltevo.profiler.activities.FirstStartActivity;
import com.taltevo.profiler.activities.ImportActivity;
import com.taltevo.profiler.activities.IntroActivity;
import com.taltevo.profiler.activities.LoginActivity;
import com.taltevo.profiler.activities.MainActivity;
import com.taltevo.profiler.activities.RegisterActivity;
import com.taltevo.profiler.activities.SelectorActivity;
import com.taltevo.profiler.activities.UnregisteredSearchActivity;
import com.taltevo.profiler.activities.WelcomeActivity;
import com.taltevo.profiler.firebase.FirebaseController;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SignUpAndSignInTest extends AppTest {

    @After
    public void signOutOfFacebook() {
        for (String field : new String[] {"id", "first_name", "last_name", "email"}) {
            System.clearProperty("facebook.user." + field);
        }
    }

    private static void facebookUser(String id, String firstName, String lastName, String email) {
        System.setProperty("facebook.user.id", id);
        System.setProperty("facebook.user.first_name", firstName);
        System.setProperty("facebook.user.last_name", lastName);
        System.setProperty("facebook.user.email", email);
    }

    private static DataSnapshot userRecord() {
        return read("prod/users/" + FirebaseController.getInstance().getOwningUser().getUserUID());
    }

    @Test
    public void welcomeLeadsToSelectorAndLogin() {
        idle();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        click(welcome, R.id.arrowNext);
        next(welcome, SelectorActivity.class);
        click(welcome, R.id.alreadyRegistered);
        next(welcome, LoginActivity.class);
    }

    @Test
    public void selectorNeedsTheTermsBeforeSigningUp() {
        SelectorActivity selector = start(SelectorActivity.class);
        click(selector, R.id.termsAndConditions);
        assertEquals(selector.getString(R.string.privacy_text), ((TextView) popup()).getText().toString());

        click(selector, R.id.selectCreateAccount);
        assertEquals("Please accept the terms first", ShadowToast.getTextOfLatestToast());
        assertNotNull(error(selector, R.id.selectCheckbox));
        click(selector, R.id.selectRegisterFacebook);
        assertNull(shadowOf(selector).getNextStartedActivity());

        click(selector, R.id.selectCheckbox);
        click(selector, R.id.selectCreateAccount);
        next(selector, RegisterActivity.class);
        click(selector, R.id.unregisteredSearchInput);
        next(selector, UnregisteredSearchActivity.class);
    }

    @Test
    public void registerChecksEachField() {
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.registerButton);
        assertEquals("Please enter a username", error(register, R.id.regUsernameInput));
        type(register, R.id.regUsernameInput, "ada");
        click(register, R.id.registerButton);
        assertEquals("Please enter an email", error(register, R.id.regEmailInput));
        type(register, R.id.regEmailInput, "ada.example.org");
        click(register, R.id.registerButton);
        assertEquals("Please enter a valid email address", error(register, R.id.regEmailInput));
        type(register, R.id.regEmailInput, "ada@example.org");
        click(register, R.id.registerButton);
        assertEquals("Please enter a password", error(register, R.id.regPasswordInput));
        type(register, R.id.regPasswordInput, "12345");
        click(register, R.id.registerButton);
        assertEquals("The password needs at least 6 characters", error(register, R.id.regPasswordInput));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void signUpWithEmailCreatesTheUser() {
        signUp("ada", "ada@example.org", "secret1");

        DataSnapshot user = userRecord();
        assertEquals("ada", user.child("username").getValue(String.class));
        assertEquals("Basic", user.child("status").getValue(String.class));
        assertEquals("ada@example.org", user.child("email").getValue(String.class));
        assertEquals(Integer.valueOf(0), user.child("viewersCount").getValue(Integer.class));
        assertNotNull(user.child("created").getValue(String.class));
        String userID = user.child("userID").getValue(String.class);
        // The userID must be 4 to 6 digits and at least 1000, so it falls between 1000 and 999999.
        // The failing value is passed as the message.
        assertTrue(userID, userID.matches("[0-9]{4,6}") && Integer.parseInt(userID) >= 1000);

        signOut();
        RegisterActivity again = start(RegisterActivity.class);
        type(again, R.id.regUsernameInput, "other");
        type(again, R.id.regEmailInput, "ada@example.org");
        type(again, R.id.regPasswordInput, "secret2");
        click(again, R.id.registerButton);
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void facebookSignUpThenFacebookSignIn() {
        facebookUser("4711", "Grace", "Hopper", "grace@example.org");
        idle();
        SelectorActivity selector = start(SelectorActivity.class);
        click(selector, R.id.selectCheckbox);
        click(selector, R.id.selectRegisterFacebook);
        next(selector, FirstStartActivity.class);
        idle();
        assertEquals("Grace Hopper", userRecord().child("username").getValue(String.class));
        assertEquals("grace@example.org", userRecord().child("email").getValue(String.class));
        String userID = userRecord().child("userID").getValue(String.class);

        signOut();
        idle();
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.loginWithFacebook).performClick();
        MainActivity main = starter(login);
        assertEquals("Grace Hopper", text(main, R.id.username));
        assertEquals(userID, text(main, R.id.userID));
    }

    @Test
    public void facebookSignInWithoutAFacebookUserFails() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.loginWithFacebook);
        assertEquals("Sign in failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void eachSignInWaitsForThatUsersDataThenShowsTheirProfile() {
        signUp("ada", "ada@example.org", "secret1");
        String adaUid = FirebaseController.getInstance().getOwningUser().getUserUID();
        String adaID = userRecord().child("userID").getValue(String.class);
        signOut();
        signUp("bob", "bob@example.org", "secret1");
        String bobID = userRecord().child("userID").getValue(String.class);
        // bob visits ada while she is signed out
        FirebaseDatabase.getInstance().getReference().child("prod/viewers/" + adaUid + "/"
                + FirebaseController.getInstance().getOwningUser().getUserUID()).setValue("2026-12-18 10:00:00.0");
        signOut();

        MainActivity main = signIn("ada@example.org", "secret1");
        assertEquals("ada", text(main, R.id.username));
        assertEquals(adaID, text(main, R.id.userID));
        assertEquals(View.VISIBLE, main.findViewById(R.id.newViewerStar).getVisibility());
        signOut();
        main = signIn("bob@example.org", "secret1");
        assertEquals("bob", text(main, R.id.username));
        assertEquals(bobID, text(main, R.id.userID));
        assertEquals(View.GONE, main.findViewById(R.id.newViewerStar).getVisibility());
    }

    @Test
    public void signInShowsWhyItFailed() {
        signUp("ada", "ada@example.org", "secret1");
        signOut();

        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.loginButton);
        assertEquals("Please enter an email", error(login, R.id.signInEmailInput));
        type(login, R.id.signInEmailInput, "ada@example.org");
        type(login, R.id.signInPasswordInput, "wrong12");
        click(login, R.id.loginButton);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The password is invalid"));
        assertEquals(View.GONE, login.findViewById(R.id.signInProgressBar).getVisibility());

        type(login, R.id.signInEmailInput, "nobody@example.org");
        click(login, R.id.loginButton);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There is no user record"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void firstStartOffersTheIntroOrTheImport() {
        FirstStartActivity firstStart = start(FirstStartActivity.class);
        assertEquals(View.INVISIBLE, firstStart.findViewById(R.id.firstStartYesButton).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, firstStart.findViewById(R.id.firstStartOption).getVisibility());
        assertEquals(View.VISIBLE, firstStart.findViewById(R.id.firstStartYesButton).getVisibility());
        click(firstStart, R.id.firstStartYesButton);
        next(firstStart, IntroActivity.class);

        FirstStartActivity again = start(FirstStartActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        click(again, R.id.firstStartNoButton);
        next(again, ImportActivity.class);
    }

    @Test
    public void introDotsFollowThePagesUntilFinish() {
        IntroActivity intro = start(IntroActivity.class);
        LinearLayout dots = intro.findViewById(R.id.pageIndicator);
        assertEquals(5, dots.getChildCount());
        ViewPager pager = intro.findViewById(R.id.viewPager);
        for (int page = 1; page < 5; page++) {
            assertEquals(View.INVISIBLE, intro.findViewById(R.id.introFinishButton).getVisibility());
            pager.setCurrentItem(page);
            idle();
            for (int dot = 0; dot < 5; dot++) {
                int expected = dot == page ? R.drawable.dot_active : R.drawable.dot_inactive;
                assertEquals(expected, shadowOf(((ImageView) dots.getChildAt(dot)).getDrawable()).getCreatedFromResId());
            }
        }
        click(intro, R.id.introFinishButton);
        next(intro, MainActivity.class);
    }

    @Test
    public void startAppliesTheStoredLanguage() {
        ProfilerApplication application = (ProfilerApplication) RuntimeEnvironment.getApplication();
        PreferenceUtils preferences = PreferenceUtils.getInstance(application);
        assertEquals("en", preferences.getString(PreferenceUtils.PREF_LANGUAGE));

        preferences.storeString(PreferenceUtils.PREF_LANGUAGE, "de");
        application.loadLocalePreferences();
        assertEquals("Weiter", application.getString(R.string.next));
    }
}
