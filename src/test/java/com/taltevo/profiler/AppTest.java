package com.taltevo.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Runs the app as Android does here: Robolectric has made ProfilerApplication; the provider the
 * manifest declares is made before a screen starts. Each started screen is built in turn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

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
        for (String name : new String[] {"com.taltevo.profiler.firebase.FirebaseController#firebaseController",
                "com.taltevo.profiler.Utils.PreferenceUtils#mInstance", "org.greenrobot.eventbus.EventBus#defaultInstance",
                "com.google.firebase.auth.FirebaseAuth#instance", "com.google.firebase.database.FirebaseDatabase#instance",
                "com.google.firebase.storage.FirebaseStorage#instance", "com.facebook.login.LoginManager#instance"}) {
            Field field = Class.forName(name.split("#")[0]).getDeclaredField(name.split("#")[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Builds the screen that {@code from} started last, which must be of the given type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
