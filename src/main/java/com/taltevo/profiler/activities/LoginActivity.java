/*
 * Signs a user in by email and password or through Facebook, showing a progress bar while a
 * sign-in runs. The email path hands the checked input to FirebaseController, and the outcome
 * reaches this screen as a SignInEvent or ErrorEvent. Those events arrive only while the screen is
 * resumed, because it registers with the default EventBus in onResume and unregisters in onPause.
 * The Facebook path starts LoginManager, gets its result through onActivityResult and the callback
 * set up in onCreate, then signs into Firebase with the access token. A SignInEvent opens
 * StarterActivity and closes this screen.
 */
package com.taltevo.profiler.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.taltevo.profiler.R;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.events.ErrorEvent;
import com.taltevo.profiler.models.events.SignInEvent;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends Activity {

    @BindView(R.id.loginWithFacebook)
    Button facebookLoginButton;
    @BindView(R.id.loginButton)
    Button signInButton;
    @BindView(R.id.signInEmailInput)
    EditText emailInput;
    @BindView(R.id.signInPasswordInput)
    EditText passwordInput;
    @BindView(R.id.signInProgressBar)
    ProgressBar progressBar;

    /**
     * Created in onCreate before any result can arrive; onActivityResult passes every result to it
     * so the Facebook callback fires.
     */
    private CallbackManager callbackManager;

    /**
     * Runs on the main thread, so the views can be changed directly; it only hides the progress
     * bar and shows the message, leaving the input as typed for another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(LoginActivity.this, event.getError(), Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInEvent(SignInEvent event) {
        progressBar.setVisibility(View.GONE);
        startActivity(new Intent(getApplicationContext(), StarterActivity.class));
        // Finishing removes the login screen from the back stack, so going back from the starter
        // screen does not return here.
        finish();
    }

    @OnClick(R.id.loginWithFacebook)
    public void onFacebookLogIn() {
        progressBar.setVisibility(View.VISIBLE);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @OnClick(R.id.loginButton)
    public void onSignIn() {
        // The email is trimmed but the password is kept as typed, so spaces in a password count.
        final String email = emailInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();

        // When the check fails, nothing is shown as busy and no request is sent.
        if (!RegisterActivity.checkEmailAndPassword(email, password, emailInput, passwordInput)) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        FirebaseController.getInstance().signInUser(this, email, password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook login result never reaches the callback registered
        // in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView, because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                FirebaseAuth.getInstance()
                        .signInWithCredential(FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken()))
                        .addOnCompleteListener(LoginActivity.this, task -> {
                            if (!task.isSuccessful()) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_signin), Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onCancel() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_signin), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPause() {
        // Unregistering before the pause means events posted while the screen is in the background
        // are not delivered to it.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
