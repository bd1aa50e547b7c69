/*
 * Keeps track of who has viewed a given user's profile in Firebase Realtime Database and publishes
 * those viewers through EventBus. addViewer records a visit. loadViewers listens to the viewer
 * list, writes the total to the owning user's record, and fetches each viewer not already cached.
 * The viewersCount field counts fetches still pending, and the last one to finish triggers
 * publishViewers.
 */
package com.taltevo.profiler.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.taltevo.profiler.models.User;
import com.taltevo.profiler.models.events.ErrorEvent;
import com.taltevo.profiler.models.events.NewViewersAmountEvent;
import com.taltevo.profiler.models.events.NewViewersEvent;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FirebaseViewers {
    private DatabaseReference myRef = FirebaseController.getInstance().getDatabaseReference();
    private String env = FirebaseController.getInstance().getEnvironment();
    /**
     * Cache of loaded viewers, kept across listener callbacks; this class only adds to it, never
     * removes.
     */
    private ArrayList<User> myViewers = new ArrayList<>();
    /**
     * Number of single-value fetches still outstanding, not the total viewer count; set by
     * getNewViewersUids and decremented by each fetch.
     */
    private int viewersCount;
    private User owningUser;
    /**
     * Held so stopLoadingViewers can detach the same listener later.
     */
    private Query viewersQuery;
    private ValueEventListener viewersListener;

    /**
     * Reads one user record once and builds a User; when the pending counter reaches zero,
     * publishes the whole cache.
     */
    private void firebaseLoadViewer(String uid) {
        myRef.child(env).child("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                User viewer = new User();
                viewer.setUsername(snapshot.child("username").getValue(String.class));
                viewer.setUserID(snapshot.child("userID").getValue(String.class));
                viewer.setUserUID(uid);
                viewer.setStatus(snapshot.child("status").getValue(String.class));
                // A record without viewersCount falls back to 0.
                viewer.setViewersCount(snapshot.child("viewersCount").getValue(Integer.class) != null ? snapshot.child("viewersCount").getValue(Integer.class) : 0L);
                // Records missing username or userID are skipped, but the counter below still
                // drops so publishing is not blocked.
                if (viewer.getUsername() != null && viewer.getUserID() != null)
                    myViewers.add(viewer);
                viewersCount--;
                // Publish once the last pending viewer has been loaded
                if (viewersCount == 0) {
                    publishViewers();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                EventBus.getDefault().post(new ErrorEvent("firebaseLoadViewer: " + error.getMessage()));
            }
        });
    }

    /**
     * Filters out uids already cached. For example, with cached [a] and list [a, b, c], it returns
     * [b, c] and sets viewersCount to 2.
     */
    private List<String> getNewViewersUids(ArrayList<String> list) {
        ArrayList<String> resultList = new ArrayList<>();
        for (String uid : list) {
            boolean isViewerExist = false;
            for (User myViewer : myViewers) {
                if (myViewer.getUserUID().equals(uid)) {
                    isViewerExist = true;
                    break;
                }
            }
            if (!isViewerExist)
                resultList.add(uid);
        }
        // Side effect: each call resets the pending counter to the number of new uids.
        viewersCount = resultList.size();
        return resultList;
    }

    public void addViewer(String searchedUserKey) {
        User user = FirebaseController.getInstance().getOwningUser();
        // The value is Timestamp.toString(), a date-time string, so sorting by value roughly
        // follows visit time.
        myRef.child(env).child("viewers").child(searchedUserKey).child(user.getUserUID()).setValue("" + new Timestamp(System.currentTimeMillis()));
    }

    public void loadViewers(String searchedUserKey) {
        viewersCount = 0;
        viewersQuery = myRef.child(env).child("viewers").child(searchedUserKey).orderByValue();
        viewersListener = viewersQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<String> list = new ArrayList<>();
                // The child count is the total number of viewers; it is compared, broadcast and
                // written to the owning user's record before any fetching.
                int viewerCount = (int) snapshot.getChildrenCount();
                FirebaseController.getInstance().compareViewers(viewerCount);
                EventBus.getDefault().post(new NewViewersAmountEvent(viewerCount));
                updateViewersCount(viewerCount);
                for (DataSnapshot snap : snapshot.getChildren()) {
                    String mKey = snap.getKey();
                    list.add(mKey);
                }
                // If nothing is new, publish straight away, because no fetch would ever bring the
                // counter to zero.
                if (getNewViewersUids(list).size() == 0) {
                    publishViewers();
                } else {
                    for (String uid : getNewViewersUids(list)) {
                        firebaseLoadViewer(uid);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                EventBus.getDefault().post(new ErrorEvent("firebaseLoadViewers: " + error.getMessage()));
            }
        });
    }

    /**
     * Hands the cache to FirebaseController; the event is sticky, so subscribers that register
     * later still receive it.
     */
    private void publishViewers() {
        FirebaseController.getInstance().setMyViewers(myViewers);
        EventBus.getDefault().postSticky(new NewViewersEvent());
    }

    public void stopLoadingViewers() {
        // Does nothing if loadViewers was never called.
        if (viewersQuery != null) viewersQuery.removeEventListener(viewersListener);
    }

    /**
     * Always writes to the owning user's record, whatever profile is being loaded.
     */
    public void updateViewersCount(int count) {
        User user = FirebaseController.getInstance().getOwningUser();
        myRef.child(env).child("users").child(user.getUserUID()).child("viewersCount").setValue(count);
    }
}
