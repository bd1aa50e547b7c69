/*
 * Stand-in for the Facebook SDK's login manager (stubs/); Facebook login is a sign-in service that
 * is not rebuilt. The Facebook user signed in on the device comes from the system properties
 * facebook.user.id, facebook.user.first_name, facebook.user.last_name and facebook.user.email:
 * logging in answers onSuccess with a token for that user, or onError when no email is set.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> answer = callback;
        final String email = System.getProperty("facebook.user.email");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (email == null || email.isEmpty()) {
                answer.onError(new FacebookException("No Facebook user is signed in on this device"));
            } else {
                answer.onSuccess(new LoginResult(new AccessToken(System.getProperty("facebook.user.id"),
                        System.getProperty("facebook.user.first_name"),
                        System.getProperty("facebook.user.last_name"), email)));
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
