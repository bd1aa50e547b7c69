/*
 * Entry screen that opens MainActivity at once if FirebaseController reports a logged-in user.
 * Otherwise it offers two ways on: the arrow opens SelectorActivity and the already-registered
 * label opens LoginActivity, each with the slide_left_in animation.
 */
package com.taltevo.profiler.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.profiler.R;
import com.taltevo.profiler.firebase.FirebaseController;

public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Starting MainActivity does not end onCreate, so the click listeners below are still
        // attached to this activity.
        if (FirebaseController.getInstance().userIsLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
        }

        findViewById(R.id.arrowNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SelectorActivity.class));
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_in);
            }
        });

        TextView registeredLabel = findViewById(R.id.alreadyRegistered);
        registeredLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_in);
            }
        });

    }

    @Override
    public void onBackPressed(){
        // Back ends only this activity, returning to whatever screen started it.
        finish();
    }
}
