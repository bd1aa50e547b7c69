/*
 * Entry screen offering Facebook sign-in, email registration, a terms popup and a search that
 * needs no account; sign-in and registration go ahead only when the terms checkbox is checked. The
 * Facebook login result comes back through onActivityResult into callbackManager, whose success
 * callback requests the first name, last name and email from the Graph API. Those three values go
 * into result in that order, and only then is the access token exchanged for a Firebase
 * credential. On success the user is recorded as 'first last' with the email, and the first-start
 * screen opens.
 */
package com.taltevo.profiler.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.taltevo.profiler.R;
import com.taltevo.profiler.firebase.FirebaseController;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectorActivity extends Activity {

    private CheckBox checkBox;
    private ProgressBar progressBar;
    private TextView terms;
    private CallbackManager callbackManager;
    /**
     * Filled by the Graph callback with first name, last name and email at indexes 0, 1 and 2.
     * handleFacebookAccessToken reads those indexes, so it must run only after all three are
     * added.
     */
    private ArrayList<String> result;
    private FirebaseAuth mAuth;

    private boolean checkCheckboxIsChecked() {
        // Shows a toast and moves focus to the checkbox, then returns false so the caller skips
        // its action.
        if (checkBox.isChecked() != true) {
            Toast.makeText(SelectorActivity.this, getResources().getString(R.string.attention_terms), Toast.LENGTH_SHORT).show();
            checkBox.setError("");
            checkBox.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    private void getFacebookData(final AccessToken accessToken) {

        // A new list for each request, so values from an earlier login attempt are not mixed in.
        result = new ArrayList<>();

        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // getString throws JSONException when a field is absent, for example
                            // when no email is returned. The catch only prints it, so Firebase
                            // sign-in is not attempted.
                            String firstName = object.getString("first_name");
                            String lastName = object.getString("last_name");
                            String email = object.getString("email");

                            result.add(firstName);
                            result.add(lastName);
                            result.add(email);
                            // Called after all three adds, so the indexes read in the Firebase
                            // callback exist.
                            handleFacebookAccessToken(accessToken);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Limits the response to the listed fields; the callback reads first_name, last_name and
        // email from it.
        parameters.putString("fields", "id,first_name,last_name,email");
        request.setParameters(parameters);
        // Runs asynchronously; the callback above fires when the response arrives.
        request.executeAsync();
    }

    private void handleFacebookAccessToken(AccessToken token) {
        // Turns the Facebook access token into a Firebase credential, so the same user is signed
        // in to Firebase.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            progressBar.setVisibility(View.GONE);

                            FirebaseController
                                    .getInstance()
                                    .generateUserID(result.get(0) + " " + result.get(1), result.get(2));

                            Intent intent = new Intent(getApplicationContext(), FirstStartActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            // NO_HISTORY keeps the started screen out of the back stack after it
                            // is left, and this screen stays open beneath it.
                            startActivity(intent);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(SelectorActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showPopup(View v) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_privacy, null);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            boolean focusable = true;
            // Fills the parent in both directions. Being focusable lets the popup take key input
            // such as Back, which dismisses it.
            final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
            // Anchored to v's window and centered with no offset.
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is required: the Facebook login result reaches the registered callback
        // only through callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        setContentView(R.layout.activity_selector);

        Button searchInput = findViewById(R.id.unregisteredSearchInput);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search for users without an account opens without the terms check.
                startActivity(new Intent(getApplicationContext(), UnregisteredSearchActivity.class));
            }
        });

        Button facebookButton = findViewById(R.id.selectRegisterFacebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCheckboxIsChecked() == true) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Requests the public profile and email read permissions; the outcome returns
                    // through onActivityResult.
                    LoginManager.getInstance().logInWithReadPermissions(
                            SelectorActivity.this, Arrays.asList("public_profile", "email"));
                }
            }
        });

        // Created before any login result can return, since onActivityResult uses it.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getFacebookData(loginResult.getAccessToken());
            }

            // Cancel and error do nothing, so the progress bar shown on click is left as it is.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        Button createAccount = findViewById(R.id.selectCreateAccount);
        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCheckboxIsChecked() == true) {
                    startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
                }
            }
        });

        terms = findViewById(R.id.termsAndConditions);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);

            }
        });

        // Assigned last, but the click handlers that read these fields run only after onCreate
        // returns.
        checkBox = findViewById(R.id.selectCheckbox);
        progressBar = findViewById(R.id.selectorProgressBar);
    }
}
