/*
 * Signs up a new email/password account with Firebase Authentication, then signs in with the same
 * credentials, records the user through FirebaseController and opens the first-start screen.
 * registerUser checks the username first, then the email and password via checkEmailAndPassword,
 * and stops at the first fault. Only when all checks pass does it show the progress bar and call
 * Firebase. initializeNewUser runs only from the successful creation callback, after auth has been
 * assigned.
 */
package com.taltevo.profiler.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.taltevo.profiler.R;
import com.taltevo.profiler.firebase.FirebaseController;

public class RegisterActivity extends Activity {

    EditText usernameInput, emailInput, passwordInput;
    ProgressBar progressBar;
    /**
     * Assigned in registerUser just before account creation; initializeNewUser reads it and is
     * reached only after that assignment.
     */
    FirebaseAuth auth;

    private void initializeNewUser(String username, String email, String password) {
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            FirebaseController
                                    .getInstance()
                                    .generateUserID(username, email);

                            Intent intent = new Intent(getApplicationContext(), FirstStartActivity.class);
                            // NO_HISTORY keeps the started screen out of the back stack once the
                            // user leaves it, and finish removes this screen as well.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            finish();
                        } else {
                            // Reached when sign-in fails even though the account was just created;
                            // the user stays on this screen.
                            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.error_signin), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** Shows the first fault of the email or password on its field; true when there is none. */
    static boolean checkEmailAndPassword(String email, String password, EditText emailInput, EditText passwordInput) {
        // Order matters: an empty email gets its own message before the pattern check, which would
        // also reject it. Only the first fault is shown.
        if (email.isEmpty()) {
            emailInput.setError(emailInput.getResources().getString(R.string.error_email));
            emailInput.requestFocus();
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError(emailInput.getResources().getString(R.string.error_address));
            emailInput.requestFocus();
            return false;
        }

        if (password.isEmpty()) {
            passwordInput.setError(passwordInput.getResources().getString(R.string.error_password));
            passwordInput.requestFocus();
            return false;
        }

        // Length counts characters exactly as typed: '12345' fails, while '12345 ' with a trailing
        // space passes, because the password is never trimmed.
        if (password.length() < 6) {
            passwordInput.setError(passwordInput.getResources().getString(R.string.error_password_lenght));
            passwordInput.requestFocus();
            return false;
        }
        return true;
    }

    private void registerUser() {
        final String username = usernameInput.getText().toString().trim();
        final String email = emailInput.getText().toString().trim();
        // Unlike the username and email, the password is not trimmed, so surrounding spaces stay
        // part of it.
        final String password = passwordInput.getText().toString();

        if (username.isEmpty()) {
            usernameInput.setError(getResources().getString(R.string.error_username));
            usernameInput.requestFocus();
            return;
        }

        if (!checkEmailAndPassword(email, password, emailInput, passwordInput)) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // Hidden for both outcomes, before the success or error branch runs.
                progressBar.setVisibility(View.GONE);
                if (task.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.success_register), Toast.LENGTH_SHORT).show();
                    // Passes on the same values that were checked and sent to account creation.
                    initializeNewUser(username, email, password);
                } else {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the enter and exit animations for this transition before the layout is set.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        setContentView(R.layout.activity_register);

        usernameInput = findViewById(R.id.regUsernameInput);
        emailInput = findViewById(R.id.regEmailInput);
        passwordInput = findViewById(R.id.regPasswordInput);
        progressBar = findViewById(R.id.regProgressbar);

        Button registerButton = findViewById(R.id.registerButton);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerUser();
            }
        });
    }

}
