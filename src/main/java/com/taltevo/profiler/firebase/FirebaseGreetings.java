/*
 * Subscribes to the greeting node under the current environment and republishes each greeting
 * string as a GreetingEvent on EventBus, or posts an ErrorEvent if the read is cancelled.
 */
package com.taltevo.profiler.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.taltevo.profiler.models.events.ErrorEvent;
import com.taltevo.profiler.models.events.GreetingEvent;

import org.greenrobot.eventbus.EventBus;

public class FirebaseGreetings {
    /**
     * Copied from the controller at construction, so an instance must be created after the
     * controller's root reference is set.
     */
    DatabaseReference databaseReference;
    String environment;
    
    public FirebaseGreetings() {
        databaseReference = FirebaseController.getInstance().getDatabaseReference();
        environment = FirebaseController.getInstance().getEnvironment();
    }
    
    public void getGreetingText() {
        databaseReference
                .child(environment)
                .child("greeting")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // One event per child, in the snapshot's key order.
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            EventBus.getDefault().post(new GreetingEvent(child.getValue(String.class)));
                        }
                    }
            
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        EventBus.getDefault().post(new ErrorEvent("getGreetingText: " + error.getMessage()));
                    }
                });
    }
}
