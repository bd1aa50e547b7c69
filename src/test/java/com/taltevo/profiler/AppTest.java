package com.taltevo.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.taltevo.profiler.activities.FirstStartActivity;
import com.taltevo.profiler.activities.LoginActivity;
import com.taltevo.profiler.activities.MainActivity;
import com.taltevo.profiler.activities.RegisterActivity;
import com.taltevo.profiler.activities.StarterActivity;
import com.taltevo.profiler.activities.WelcomeActivity;
import com.taltevo.profiler.firebase.FirebaseController;


import androidx.fragment.app.Fragment;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app as Android does here: Robolectric has made ProfilerApplication; the provider the
 * manifest declares is made before a screen starts. Each started screen is built in turn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The screens shown and not yet left, with what drives their lifecycle. */
    private static final Map<Activity, ActivityController<?>> SHOWN = new HashMap<>();

    /** Android makes the providers that the manifest declares before the app's screens run. */
    @Before
    @SuppressWarnings("unchecked")
    public void createProviders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }

    /** The process ends after each test: the singletons of the app and the stand-ins go with it. */
    @After
    public void endProcess() throws Exception {
        SHOWN.clear();
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        for (String name : new String[] {"com.taltevo.profiler.firebase.FirebaseController#firebaseController",
                "com.taltevo.profiler.Utils.PreferenceUtils#mInstance", "org.greenrobot.eventbus.EventBus#defaultInstance",
                "com.google.firebase.auth.FirebaseAuth#instance",
                "com.squareup.picasso.Picasso#singleton", "com.google.firebase.database.FirebaseDatabase#instance",
                "com.google.firebase.storage.FirebaseStorage#instance", "com.facebook.login.LoginManager#instance"}) {
            Field field = Class.forName(name.split("#")[0]).getDeclaredField(name.split("#")[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Answers the dialog on screen with its positive or negative button. */
    protected static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Reads a node of the app's database as the app does: one single-value listener. */
    protected static DataSnapshot read(String path) {
        DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                throw new AssertionError(error.getMessage());
            }
        });
        idle();
        return result[0];
    }

    /** Signs up through the register screen; the new user is signed in. */
    protected static void signUp(String username, String email, String password) {
        idle();
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.regUsernameInput, username);
        type(register, R.id.regEmailInput, email);
        type(register, R.id.regPasswordInput, password);
        click(register, R.id.registerButton);
        next(register, FirstStartActivity.class);
        idle();
    }

    /** Signs in on the login screen and waits on the starter screen for the data, as a user does. */
    protected static MainActivity signIn(String email, String password) {
        return starter(login(email, password));
    }

    /** Fills in the login screen and taps sign in; the answer is still to come. */
    protected static LoginActivity login(String email, String password) {
        idle();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.signInEmailInput, email);
        type(login, R.id.signInPasswordInput, password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /** Lets the app run, then shows the starter screen the login opened and the main screen it opened. */
    protected static MainActivity starter(LoginActivity login) {
        idle();
        StarterActivity starter = next(login, StarterActivity.class);
        idle();
        MainActivity main = next(starter, MainActivity.class);
        idle();
        return main;
    }

    /** Selects an item of the main screen's bottom navigation. */
    protected static MainActivity tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(item);
        idle();
        return main;
    }

    protected static Fragment top(MainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** The rows of a list: their texts joined, each row one entry. */
    protected static List<String> rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)).trim());
        }
        return rows;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    protected static void signOut() {
        FirebaseController.getInstance().signOutUser();
        idle();
    }

    /** Starts the app as its launcher does; signed in, it opens the main screen. */
    protected static MainActivity main() {
        idle();
        MainActivity main = next(start(WelcomeActivity.class), MainActivity.class);
        idle();
        return main;
    }

    /** The screen goes to the background and comes back. */
    protected static void pauseAndResume(Activity screen) {
        SHOWN.get(screen).pause().resume();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen afresh, as the user does from outside the app. */
    protected static <T extends Activity> T start(Class<T> type) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before are left behind
        }
        return show(Robolectric.buildActivity(type));
    }

    private static <T extends Activity> T show(ActivityController<T> controller) {
        controller.setup();
        SHOWN.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Builds the one screen that {@code from} started, which must be of the given type; as on
     * Android, {@code from} is paused before and stopped (destroyed when it finished) after.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertNull("more than one screen started", shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<?> previous = SHOWN.remove(from);
        if (previous != null) {
            previous.pause();
        }
        T shown = show(Robolectric.buildActivity(type, intent));
        if (previous != null) {
            previous.stop();
            if (from.isFinishing()) {
                previous.destroy();
            }
        }
        return shown;
    }
}
