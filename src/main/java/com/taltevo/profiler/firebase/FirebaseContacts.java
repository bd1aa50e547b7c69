/*
 * Loads the signed-in user's contacts from the Realtime Database and merges them into one list of
 * users with access flags, and adds or removes contacts. firebaseLoadContactUIDs reads the contact
 * UIDs from the public, business and friends lists under contacts/<uid>.
 * loadContactsForContactUIDs then fetches each UID's user node once. The replies share
 * retrievedContacts and the countdown contactsCount. The last reply sorts the users, folds a user
 * who appears in several lists into one entry, caches the result in FirebaseController and posts a
 * NewContactsEvent.
 */
package com.taltevo.profiler.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.taltevo.profiler.models.Contact;
import com.taltevo.profiler.models.User;
import com.taltevo.profiler.models.events.ErrorEvent;
import com.taltevo.profiler.models.events.NewContactsEvent;

import java.sql.Timestamp;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class FirebaseContacts {

    /**
     * Holds one entry per appearance in a list, so a UID on all three lists yields three entries.
     */
    private ArrayList<Contact> contactUIDs = new ArrayList<>();
    /**
     * Users gathered in the current round. Replacing this list marks the start of a new round,
     * which firebaseLoadContact relies on.
     */
    private ArrayList<User> retrievedContacts = new ArrayList<>();
    private DatabaseReference myRef;
    private String env;

    /**
     * Replies still awaited in the current round. The round finishes when this reaches zero.
     */
    private int contactsCount;

    //======================================================

    public FirebaseContacts() {
        myRef = FirebaseController.getInstance().getDatabaseReference();
        env = FirebaseController.getInstance().getEnvironment();
    }

    //======================================================

    private void firebaseLoadContact(final Contact contact) {
        // Remembers which round this request belongs to; the reply compares it with the field by
        // identity.
        final ArrayList<User> loading = retrievedContacts;

        myRef.child(env).child("users").child(contact.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot ds) {
                if (loading != retrievedContacts)
                    return; // a later refresh has started over

                User user = new User();
                user.setUsername(ds.child("username").getValue(String.class));
                user.setUserID(ds.child("userID").getValue(String.class));
                user.setUserUID(contact.getKey());

                /* grant access according to the visibility list the contact came from */
                if (contact.getValue().equals("business"))
                    user.setBusinessAccess(true);
                if (contact.getValue().equals("friends"))
                    user.setFriendsAccess(true);

                user.setStatus(ds.child("status").getValue(String.class));
                // A missing viewersCount becomes 0.
                user.setViewersCount(ds.child("viewersCount").getValue(Integer.class) != null ?
                        ds.child("viewersCount").getValue(Integer.class) : 0);
                // Users without a username or userID are left out. They still count down below, so
                // the round can still finish.
                if (user.getUsername() != null && user.getUserID() != null)
                    retrievedContacts.add(user);

                contactsCount--;
                if (contactsCount == 0) {
                    // Sorting must come first, because mergeContacts expects all entries of one
                    // UID to sit next to each other. Caching then reads the field, which
                    // mergeContacts has already replaced with the merged list.
                    sortContactList(retrievedContacts);
                    mergeContacts(retrievedContacts);
                    FirebaseController.getInstance().setCachedContacts(retrievedContacts);
                    EventBus.getDefault().post(new NewContactsEvent());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                EventBus.getDefault().post(new ErrorEvent("firebaseLoadContact: " + databaseError.getMessage()));
            }
        });
    }

    private void loadContactsForContactUIDs(ArrayList<Contact> contactUIDs) {

        retrievedContacts = new ArrayList<>();

        // With no UIDs, no reply would ever arrive, so subscribers are told at once with an empty
        // cache.
        if (contactUIDs.size() == 0) {
            // notify subscribers that there are no contacts
            FirebaseController.getInstance().setCachedContacts(new ArrayList<User>());
            EventBus.getDefault().post(new NewContactsEvent());
        } else {
            // The countdown is set before any request goes out.
            contactsCount = contactUIDs.size();
            for (int i = 0; i < contactUIDs.size(); i++)
                firebaseLoadContact(contactUIDs.get(i));
        }
    }

    /**
     * Counts how often uid occurs, not just whether it does; findMergers uses the count to tell
     * one, two or three appearances apart.
     */
    private int userIsInList(String uid, ArrayList<User> list) {
        int result = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUserUID().equals(uid))
                result++;
        }
        return result;
    }

    /**
     * Walks the sorted list recursively, one distinct user per call. myUser has already been taken
     * off the list, and the count of its UID in the rest decides how many front entries belong to
     * it. Example: [Ann public, Ann business, Bob public] takes Ann and finds one more Ann, so the
     * flags are ORed, Ann gains business access and the second entry is dropped. Bob has no
     * repeats and is added as he is.
     */
    private void findMergers(User myUser, ArrayList<User> list) {

        switch (userIsInList(myUser.getUserUID(), list)) {

            // A UID occurs at most once per list, so two repeats mean it is on the public,
            // business and friends lists, and both flags are set directly.
            case 2:
                myUser.setBusinessAccess(true);
                myUser.setFriendsAccess(true);
                retrievedContacts.add(myUser);
                list.remove(0);
                list.remove(0);
                break;
            case 1:
                myUser.setBusinessAccess(myUser.hasBusinessAccess() || list.get(0).hasBusinessAccess());
                myUser.setFriendsAccess(myUser.hasFriendsAccess() || list.get(0).hasFriendsAccess());
                retrievedContacts.add(myUser);
                list.remove(0);
                break;
            case 0:
                retrievedContacts.add(myUser);
                break;
        }
        if (list.size() > 0) {
            User nextUser = list.get(0);
            list.remove(0);
            findMergers(nextUser, list);
        }
    }

    //======================================================

    public void addContact(User friend) {
        // Clearing all three lists first drops any category the friend no longer has.
        deleteContact(friend.getUserUID()); /* just in case this contact was already here */

        User myUser = FirebaseController.getInstance().getOwningUser();

        // Every contact goes on the public list. The stored value is the current time as Timestamp
        // text, while loading reads only the keys.
        myRef.child(env).child("contacts").child(myUser.getUserUID()).child("public").child(friend.getUserUID())
                .setValue(new Timestamp(System.currentTimeMillis()) + "");

        if (friend.hasBusinessAccess())
            myRef.child(env).child("contacts").child(myUser.getUserUID()).child("business").child(friend.getUserUID())
                    .setValue(new Timestamp(System.currentTimeMillis()) + "");

        if (friend.hasFriendsAccess())
            myRef.child(env).child("contacts").child(myUser.getUserUID()).child("friends").child(friend.getUserUID())
                    .setValue(new Timestamp(System.currentTimeMillis()) + "");

        /* now add me to his "addedBy" list */
        myRef.child(env).child("addedBy").child(friend.getUserUID()).child(myUser.getUserUID())
                .setValue(new Timestamp(System.currentTimeMillis()) + "");
    }

    /**
     * Removes uid from the three lists; writing null deletes each child.
     */
    public void deleteContact(String uid) {
        User myUser = FirebaseController.getInstance().getOwningUser();

        myRef.child(env).child("contacts").child(myUser.getUserUID()).child("public").child(uid).setValue(null);
        myRef.child(env).child("contacts").child(myUser.getUserUID()).child("business").child(uid).setValue(null);
        myRef.child(env).child("contacts").child(myUser.getUserUID()).child("friends").child(uid).setValue(null);
    }

    public void firebaseLoadContactUIDs(String myUserUID) {

        contactUIDs = new ArrayList<>();

        final Query savedRef = myRef.child(env).child("contacts").child(myUserUID);
        savedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot ds) {

                contactUIDs = new ArrayList<>();

                /* get the public contacts */
                for (DataSnapshot da: ds.child("public").getChildren()) {
                    Contact contactUid = new Contact(da.getKey(), "public");
                    contactUIDs.add(contactUid);
                }
                /* get the business contacts */
                for (DataSnapshot da: ds.child("business").getChildren()) {
                    Contact contactUid = new Contact(da.getKey(), "business");
                    contactUIDs.add(contactUid);
                }
                /* get the friends contacts */
                for (DataSnapshot da: ds.child("friends").getChildren()) {
                    Contact contactUid = new Contact(da.getKey(), "friends");
                    contactUIDs.add(contactUid);
                }

                loadContactsForContactUIDs(contactUIDs);
                // Detaching here makes this a one-shot read, so later changes to contacts don't
                // trigger a reload.
                savedRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                EventBus.getDefault().post(new ErrorEvent("firebaseLoadContactUIDs: " + databaseError.getMessage()));
            }
        });
    }

    /**
     * Starts a new merged retrievedContacts and consumes contacts, which leaves the list passed in
     * empty.
     */
    public void mergeContacts(ArrayList<User> contacts) {
        retrievedContacts = new ArrayList<>();
        if (contacts.isEmpty())
            return;
        User myUser = contacts.get(0);
        contacts.remove(0);
        findMergers(myUser, contacts);
    }

    public void sortContactList(List<User> list) {
        final Collator instance = Collator.getInstance(Locale.US);
        if (!list.isEmpty())
            Collections.sort(list, new Comparator<User>() {
                public int compare(User o1, User o2) {
                    // A user without a username ties with every other user.
                    if (o1.getUsername() != null && o2.getUsername() != null) {
                        int byName = instance.compare(o1.getUsername(), o2.getUsername());
                        // users of the same name stay apart, so that mergeContacts finds each user's entries together
                        return byName != 0 ? byName : o1.getUserUID().compareTo(o2.getUserUID());
                    } else return 0;
                }
            });
    }

    //======================================================

}
