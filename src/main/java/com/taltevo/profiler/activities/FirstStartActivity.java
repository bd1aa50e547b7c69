/*
 * Shows a first-start choice screen, then sends the user either to the intro or straight to the
 * import screen. A question is revealed after 800 ms and two answer buttons after 2500 ms, each
 * with a scale-in animation. Both reveals are posted to one Handler created in onCreate, so they
 * run on the main thread and may touch the views. Back presses are ignored, and each button starts
 * its next screen before finishing this one.
 */
package com.taltevo.profiler.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.profiler.R;

public class FirstStartActivity extends Activity {

    //pressing the back button in this window does nothing
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the slide-in transition to this activity's entrance before its content is set.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        setContentView(R.layout.activity_first_start);

        final TextView firstStartOption = findViewById(R.id.firstStartOption);
        final Button firstStartYesButton = findViewById(R.id.firstStartYesButton);
        final Button firstStartNoButton = findViewById(R.id.firstStartNoButton);

        final Animation scaleUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.input_show);
        final Animation scaleUpProlonged = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.input_show_prolonged);

        // The Handler is created on the main thread in onCreate, so the posted runnables also run
        // there.
        Handler delayedDisplayHandler = new Handler();
        delayedDisplayHandler.postDelayed(new Runnable() {
            public void run() {
                firstStartOption.setVisibility(View.VISIBLE);
                firstStartOption.startAnimation(scaleUpProlonged);
            }
        }, 800);

        delayedDisplayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                firstStartYesButton.setVisibility(View.VISIBLE);
                // Both buttons share one Animation instance, so they scale in together.
                firstStartYesButton.startAnimation(scaleUp);
                firstStartNoButton.setVisibility(View.VISIBLE);
                firstStartNoButton.startAnimation(scaleUp);
            }
        }, 2500);

        firstStartYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //user is willing to take the intro
                Intent introIntent = new Intent(getApplicationContext(), IntroActivity.class);
                startActivity(introIntent);
                // Finishing here means pressing back in the intro cannot return to this choice
                // screen.
                finish();
            }
        });

        firstStartNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //user wants to import accounts immediately
                Intent importIntent = new Intent(getApplicationContext(), ImportActivity.class);
                startActivity(importIntent);
                // Finished for the same reason, so the choice screen is not left on the stack
                // behind the import screen.
                finish();
            }
        });
    }
}
