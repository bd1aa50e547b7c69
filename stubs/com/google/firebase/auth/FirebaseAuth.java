/*
 * Stand-in for Firebase Authentication (stubs/), whose SDK and servers can't be had here: accounts
 * live in memory for the process. Email accounts need a free email and a password of 6 or more
 * characters; a Facebook credential signs in (or first creates) the account under the email of the
 * Facebook stand-in's user. Answers and auth state changes reach the app on the main thread.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.Task;
import com.google.firebase.MainThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        MainThread.post(() -> listener.onAuthStateChanged(this));
    }

    /**
     * No check is made on the email's format, unlike the real service, which rejects a badly
     * formatted address.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        if (password.length() < 6) {
            // The failure is a plain Exception that carries the server's message, whereas the real
            // SDK fails with FirebaseAuthException subclasses such as
            // FirebaseAuthWeakPasswordException, so instanceof checks on the error behave
            // differently here.
            return MainThread.fail(new Exception("The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        if (usersByEmail.containsKey(email)) {
            return MainThread.fail(new Exception("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(this, email, password);
        usersByEmail.put(email, user);
        return signIn(user);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        try {
            return signIn(userFor(credential));
        } catch (Exception e) {
            return MainThread.fail(e);
        }
    }

    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            notifyListeners();
        }
    }

    /** The account a credential proves, or an exception that says why it proves none. */
    FirebaseUser userFor(AuthCredential credential) throws Exception {
        if (credential.facebookToken != null) {
            AccessToken token = AccessToken.forToken(credential.facebookToken);
            if (token == null) {
                throw new Exception("The supplied auth credential is malformed or has expired.");
            }
            FirebaseUser user = usersByEmail.get(token.getEmail());
            if (user == null) {
                user = new FirebaseUser(this, token.getEmail(), null);
                usersByEmail.put(token.getEmail(), user);
            }
            return user;
        }
        FirebaseUser user = usersByEmail.get(credential.email);
        if (user == null) {
            throw new Exception("There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        if (user.password == null || !user.password.equals(credential.password)) {
            throw new Exception("The password is invalid or the user does not have a password.");
        }
        return user;
    }

    void remove(FirebaseUser user) {
        usersByEmail.remove(user.getEmail());
        if (user == currentUser) {
            signOut();
        }
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            MainThread.post(() -> listener.onAuthStateChanged(this));
        }
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        notifyListeners();
        return MainThread.succeed(new AuthResult());
    }
}
