/*
 * Creates the database record of a newly registered user with a random numeric ID that no other
 * user holds. It picks a number, queries users by userID, and retries with a fresh number until
 * the query comes back empty. It then writes the profile fields under the signed-in UID and sets
 * the controller's owning user to a matching in-memory User.
 */
package com.taltevo.profiler.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.taltevo.profiler.models.User;
import com.taltevo.profiler.models.events.ErrorEvent;

import java.sql.Timestamp;

import org.greenrobot.eventbus.EventBus;

public class FirebaseIDs {
    DatabaseReference databaseReference;
    String environment;
    
    public FirebaseIDs() {
        databaseReference = FirebaseController.getInstance().getDatabaseReference();
        environment = FirebaseController.getInstance().getEnvironment();
    }
    
    public void generateUserID(final String username, final String email) {
        // Math.random() lies in [0, 1), so the product truncates to 0..998999 and adding 1000
        // gives 1000..999999. For example, 0.5 gives 499500 + 1000 = 500500.
        final int randomID = (int) (Math.random() * 999000) + 1000;
        
        final Query searchQuery = databaseReference
                .child(environment)
                .child("users")
                .orderByChild("userID")
                .equalTo("" + randomID);
        
        searchQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // No user holds this ID, so it is taken for the signed-in user. This branch
                // requires FirebaseAuth to have a current user for getUid and getEmail.
                if (dataSnapshot.getChildrenCount() == 0) {
                    String usernameID = "" + randomID;
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    
                    // The created field holds Timestamp.toString output in the form yyyy-mm-dd
                    // hh:mm:ss.fffffffff, and each field is written as a separate setValue.
                    databaseReference.child(environment).child("users").child(auth.getUid()).child("created")
                            .setValue("" + new Timestamp(System.currentTimeMillis()));
                    databaseReference.child(environment).child("users").child(auth.getUid()).child("userID")
                            .setValue(usernameID);
                    databaseReference.child(environment).child("users").child(auth.getUid()).child("username")
                            .setValue(username);
                    databaseReference.child(environment).child("users").child(auth.getUid()).child("status")
                            .setValue("Basic");
                    databaseReference.child(environment).child("users").child(auth.getUid()).child("email")
                            .setValue(auth.getCurrentUser().getEmail());
                    databaseReference.child(environment).child("users").child(auth.getUid()).child("viewersCount")
                            .setValue(0);
                    
                    // Mirrors the written fields so the controller has its owner without reading
                    // the record back.
                    User owningUser = new User(username, usernameID);
                    owningUser.setUserUID(auth.getUid());
                    owningUser.setStatus("Basic");
                    owningUser.setViewersCount(0);
                    FirebaseController.getInstance().setOwningUser(owningUser);
                } else {
                    // The ID is taken, so the method runs again with a new random number, each
                    // attempt being its own asynchronous query.
                    generateUserID(username, email);
                }
            }
            
            @Override
            public void onCancelled(DatabaseError firebaseError) {
                EventBus.getDefault().post(new ErrorEvent("generateUserID: " + firebaseError.getMessage()));
            }
            
        });
    }
}
