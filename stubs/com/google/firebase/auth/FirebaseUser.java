/*
 * Stand-in for Firebase's signed-in user (stubs/): an account of the FirebaseAuth stand-in with a
 * new unique id.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.MainThread;

import java.util.UUID;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    private final String email;
    final String password;

    FirebaseUser(FirebaseAuth auth, String email, String password) {
        this.auth = auth;
        this.email = email;
        this.password = password;
    }

    /**
     * This always succeeds, whereas the real delete can fail with
     * FirebaseAuthRecentLoginRequiredException when the sign-in is not recent.
     */
    public Task<Void> delete() {
        auth.remove(this);
        return MainThread.succeed(null);
    }

    public String getEmail() {
        return email;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    public Task<Void> reauthenticate(@NonNull AuthCredential credential) {
        try {
            if (auth.userFor(credential) != this) {
                throw new Exception("The supplied credentials do not correspond to the previously signed in user.");
            }
            return MainThread.succeed(null);
        } catch (Exception e) {
            return MainThread.fail(e);
        }
    }
}
