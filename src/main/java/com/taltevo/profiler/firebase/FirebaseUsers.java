/*
 * Reads and writes user records under <environment>/users. loadSearchedUsers chooses a query from
 * the search text, maps each result to a User and posts one SearchResultEvent. loadUser reads the
 * signed-in user's record once, makes it the controller's owning user and posts UserLoadedEvent.
 * persistNewUsername writes under the UID of that loaded user, so a loadUser result must have
 * arrived first.
 */
package com.taltevo.profiler.firebase;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.taltevo.profiler.models.User;
import com.taltevo.profiler.models.events.ErrorEvent;
import com.taltevo.profiler.models.events.SearchResultEvent;
import com.taltevo.profiler.models.events.UserLoadedEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FirebaseUsers {
    DatabaseReference databaseReference;
    String environment;
    
    /**
     * Set by the first loadUser result, and init creates a new FirebaseUsers on each auth change,
     * so each sign-in starts with this null.
     */
    User loadedUser;
    
    public FirebaseUsers() {
        databaseReference = FirebaseController.getInstance().getDatabaseReference();
        environment = FirebaseController.getInstance().getEnvironment();
    }
    
    public void loadSearchedUsers(String searchText, boolean searchIfExactID) {
        Query query;
        
        // Empty text queries the whole users node without a limit.
        if (searchText.length() != 0) {
            // Digit-only text is treated as an ID and matched exactly, for example "500500".
            if (TextUtils.isDigitsOnly(searchText)) {
                query = databaseReference
                        .child(environment)
                        .child("users")
                        .orderByChild("userID")
                        .equalTo(searchText);
            } else {
                query = databaseReference
                        .child(environment)
                        .child("users")
                        .orderByChild("username")
                        .startAt(searchText)
                        .endAt(searchText + "\uf8ff")
                        .limitToFirst(7);
            }
        } else {
            query = databaseReference
                    .child(environment)
                    .child("users");
        }
        
        // Overrides whatever query was built above with an exact userID match that returns at most
        // one user.
        if (searchIfExactID) {
            query = databaseReference
                    .child(environment)
                    .child("users")
                    .orderByChild("userID")
                    .equalTo(searchText)
                    .limitToFirst(1);
        }
        
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<User> users = new ArrayList<>();
                for (DataSnapshot userData : dataSnapshot.getChildren()) {
                    User user = new User();
                    // The record's key is the UID, so it is copied from the key rather than from a
                    // field.
                    user.setUserUID(userData.getKey());
                    user.setUsername(userData.child("username").getValue(String.class));
                    user.setUserID(userData.child("userID").getValue(String.class));
                    user.setStatus(userData.child("status").getValue(String.class));
                    // A missing viewersCount is taken as 0.
                    user.setViewersCount(userData.child("viewersCount").getValue(Integer.class) != null ?
                            userData.child("viewersCount").getValue(Integer.class) : 0);
                    
                    users.add(user);
                }
                
                EventBus.getDefault().post(new SearchResultEvent(users));
            }
            
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                EventBus.getDefault().post(new ErrorEvent("firebaseLoadSearchedUsers: " + error.getMessage()));
            }
        });
    }
    
    public void loadUser(String uid) {
        final Query userQuery = databaseReference
                .child(environment)
                .child("users")
                .child(uid);
        
        userQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                User user = new User();
                user.setUsername(dataSnapshot.child("username").getValue(String.class));
                user.setUserID(dataSnapshot.child("userID").getValue(String.class));
                // The UID comes from FirebaseAuth, which matches the record's key when uid is the
                // signed-in user's UID, as init passes.
                user.setUserUID(FirebaseAuth.getInstance().getUid());
                user.setStatus(dataSnapshot.child("status").getValue(String.class));
                user.setViewersCount(dataSnapshot.child("viewersCount").getValue(Integer.class) != null ?
                        dataSnapshot.child("viewersCount").getValue(Integer.class) : 0);
                
                // Only the first result for this instance becomes the owning user, while
                // UserLoadedEvent is posted on every load.
                if (loadedUser == null) {
                    FirebaseController.getInstance().setOwningUser(user);
                    loadedUser = user;
                }
                
                EventBus.getDefault().post(new UserLoadedEvent());
                userQuery.removeEventListener(this);
            }
            
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                EventBus.getDefault().post(new ErrorEvent("firebaseLoadUser: " + error.getMessage()));
            }
        });
    }
    
    public void persistNewUsername(String username) {
        databaseReference
                .child(environment)
                .child("users")
                .child(loadedUser.getUserUID())
                .child("username")
                .setValue(username);
    }
}
