/*
 * Opens WelcomeActivity through AppTest's start helper, runs idle(), then checks the text of the
 * sign-in prompt and that the screen started no further activity.
 */
package com.taltevo.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.taltevo.profiler.activities.WelcomeActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheWelcomeScreen() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        idle();
        TextView alreadyRegistered = welcome.findViewById(R.id.alreadyRegistered);
        assertEquals("Already registered? Sign in", alreadyRegistered.getText().toString());
        // Robolectric gives null here only when no startActivity call was recorded, so the welcome
        // screen has not moved on to another screen by itself.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
