/*
 * Waits, while this screen is in the foreground, for a sticky NewViewersEvent on the default
 * EventBus; when one arrives, it consumes the event and opens MainActivity.
 */
package com.taltevo.profiler.activities;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevo.profiler.Utils.AppLog;
import com.taltevo.profiler.models.events.NewViewersEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StarterActivity extends AppCompatActivity {

    private static final String TAG = StarterActivity.class.getSimpleName();

    /**
     * Sticky delivery hands over an event posted before registration in onResume. Removing it
     * keeps the same event from starting MainActivity again on the next resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNewViewersEvent(NewViewersEvent event) {
        AppLog.d(TAG, "onNewViewersEvent", "NewViewersEvent");
        EventBus.getDefault().removeStickyEvent(event);
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Paired with unregister in onPause, so events are received only while this screen is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

}
