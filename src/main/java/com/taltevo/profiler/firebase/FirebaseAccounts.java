/*
 * Keeps the signed-in user's accounts and one other user's accounts in sync with the Realtime
 * Database under <env>/accounts/<uid>/<category>, and writes or deletes the user's own accounts
 * there. Loading runs as a chain through the categories public, business, friends and private.
 * Each category's listener, once it delivers data or is cancelled, registers the next one through
 * loadNextCategory. Every delivery rebuilds the combined list from per-category lists held in
 * fields and passes it through sortAccountsToFavoritesAndOthers. The result goes to
 * FirebaseController, and an AccountsEvent is posted with the owner's UID. Listeners are tracked
 * by key, so registering again replaces the old listener instead of adding one.
 */
package com.taltevo.profiler.firebase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.taltevo.profiler.activities.NetworkFactoryActivity;
import com.taltevo.profiler.models.Account;
import com.taltevo.profiler.models.Network;
import com.taltevo.profiler.models.User;
import com.taltevo.profiler.models.events.AccountsEvent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FirebaseAccounts {

    private ArrayList<Account> allAccounts, foreignAccounts;
    /**
     * Per-category snapshots of the user's own accounts. Each is null until its category has
     * delivered once, and the business, friends and private handlers read the lists of the
     * categories before them.
     */
    private ArrayList<Account> myPrivateAccounts, myPublicAccounts, myFriendsAccounts, myBusinessAccounts;
    private DatabaseReference myRef;
    private String env, myUID;
    /**
     * Latest list for each category of the foreign user, kept in insertion order. It is cleared
     * when a new chain starts at public, so another user's entries don't mix in.
     */
    private final Map<String, ArrayList<Account>> foreignParts = new LinkedHashMap<>();
    /**
     * Maps a listener key such as "my public" or "foreign friends" to the action that detaches it.
     * Keys don't contain the UID, so loading a second foreign user replaces the first user's
     * listeners.
     */
    private final Map<String, Runnable> stopListening = new HashMap<>();

    /**
     * Markers passed to the header entries that sortAccountsToFavoritesAndOthers puts before each
     * group.
     */
    private final String FAVORITES = "0x00";
    private final String OTHERS = "0x01";

    //======================================================

    public FirebaseAccounts() {
        // The database root, environment name and signed-in UID are read once here, and myUID
        // keeps the value it had at construction.
        myRef = FirebaseController.getInstance().getDatabaseReference();
        env = FirebaseController.getInstance().getEnvironment();
        myUID = FirebaseAuth.getInstance().getUid();
    }

    //======================================================

    private boolean accountIsInList(String accountID, ArrayList<Account> list) {
        // Linear scan by ID. It goes on scanning after a match, so the cost is always the list's
        // length.
        boolean result = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getID().equals(accountID))
                result = true;
        }
        return result;
    }

    /**
     * Advances the load chain: public leads to business, business to friends and friends to
     * private. Private, or any other category, ends it. Comparing uid with myUID keeps the own and
     * foreign chains apart.
     */
    private void loadNextCategory(String uid, String category) {
        switch (category) {
            case "public": {
                if (uid.equals(myUID))
                    loadMyAccounts("business");
                else loadForeignAccounts(uid, "business");
                break;
            }
            case "business": {
                if (uid.equals(myUID))
                    loadMyAccounts("friends");
                else loadForeignAccounts(uid, "friends");
                break;
            }
            case "friends": {
                if (uid.equals(myUID))
                    loadMyAccounts("private");
                else loadForeignAccounts(uid, "private");
                break;
            }
        }
    }

    /** Listens to ref in place of the listener that was last registered under the same key. */
    private void listen(String key, DatabaseReference ref, ValueEventListener listener) {
        // Detach the earlier listener first. A persistent listener fires again on every change and
        // re-runs the chain, so without this each run would stack another listener that posts its
        // own events.
        Runnable stop = stopListening.remove(key);
        if (stop != null)
            stop.run();
        ref.addValueEventListener(listener);
        // The stop action captures this exact ref and listener, so removal targets what was added.
        stopListening.put(key, () -> ref.removeEventListener(listener));
    }

    /**
     * Copies the stored fields into a fresh Account. The network is replaced by one holding only
     * its name plus the logo that NetworkFactoryActivity.getLogoForNetwork gives for that name.
     * Every stored account is expected to have a network child.
     */
    private Account processAccount(DataSnapshot da) {

        Network network = new Network();
        network.setNetworkName(da.child("network").getValue(Network.class).getNetworkName());
        network.setNetworkLogo(NetworkFactoryActivity.getLogoForNetwork(network.getNetworkName()));

        Account account = new Account();
        account.setNetwork(network);
        account.setID(da.getValue(Account.class).getID());
        account.setAccountValue(da.getValue(Account.class).getAccountValue());
        account.setAccountLink(da.getValue(Account.class).getAccountLink());
        account.setFavorite(da.getValue(Account.class).isFavorite());
        account.setCatPublic(da.getValue(Account.class).isCatPublic());
        account.setCatBusiness(da.getValue(Account.class).isCatBusiness());
        account.setCatFriends(da.getValue(Account.class).isCatFriends());
        account.setCatPrivate(da.getValue(Account.class).isCatPrivate());

        return account;
    }

    private void sortAccountList(List<Account> list) {
        // Network names are compared with US-locale collation rather than raw character codes. An
        // account without a network ties with every other account.
        final Collator instance = Collator.getInstance(Locale.US);
        if (!list.isEmpty())
            Collections.sort(list, new Comparator<Account>() {
                public int compare(Account o1, Account o2) {
                    if (o1.getNetwork() != null && o2.getNetwork() != null)
                        return instance.compare(o1.getNetwork().getNetworkName(), o2.getNetwork().getNetworkName());
                    else return 0;
                }
            });
    }

    //======================================================

    public void addAccount(Account account) {
        // Removing the account from all four categories first means that a category whose flag is
        // now off loses its old copy. An account with no flags set ends up deleted.
        deleteAccount(account.getID()); /* delete the previous version of this account */

        User myUser = FirebaseController.getInstance().getOwningUser();

        // The same account is written under each flagged category, so one ID can live in several
        // categories. sortAccountsToFavoritesAndOthers drops the repeats when the lists are
        // combined.
        if (account.isCatPublic())
            myRef.child(env).child("accounts").child(myUser.getUserUID()).child("public").child(account.getID()).setValue(account);
        if (account.isCatBusiness())
            myRef.child(env).child("accounts").child(myUser.getUserUID()).child("business").child(account.getID()).setValue(account);
        if (account.isCatFriends())
            myRef.child(env).child("accounts").child(myUser.getUserUID()).child("friends").child(account.getID()).setValue(account);
        if (account.isCatPrivate())
            myRef.child(env).child("accounts").child(myUser.getUserUID()).child("private").child(account.getID()).setValue(account);
    }

    public void deleteAccount(String accountID) {
        User myUser = FirebaseController.getInstance().getOwningUser();

        // Writing null removes the child. All four categories are cleared, so the caller need not
        // know where the account was stored.
        myRef.child(env).child("accounts").child(myUser.getUserUID()).child("public").child(accountID).setValue(null);
        myRef.child(env).child("accounts").child(myUser.getUserUID()).child("business").child(accountID).setValue(null);
        myRef.child(env).child("accounts").child(myUser.getUserUID()).child("friends").child(accountID).setValue(null);
        myRef.child(env).child("accounts").child(myUser.getUserUID()).child("private").child(accountID).setValue(null);
    }

    //======================================================

    public void deleteAllUserAccounts() {
        User myUser = FirebaseController.getInstance().getOwningUser();

        /* delete the user values in the database */
        myRef.child(env).child("users").child(myUser.getUserUID()).setValue(null);
        // The user's nodes under users, accounts, viewers and contacts are removed, then the
        // profile and background pictures in Storage. The storage listeners are empty, so a failed
        // delete goes unreported.
        myRef.child(env).child("accounts").child(myUser.getUserUID()).setValue(null);
        myRef.child(env).child("viewers").child(myUser.getUserUID()).setValue(null);
        myRef.child(env).child("contacts").child(myUser.getUserUID()).setValue(null);
        /* delete the profile pictures in the storage */
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        StorageReference profilePictureRef = firebaseStorage.getReference("users/" + myUser.getUserUID() + ".jpg");
        profilePictureRef.delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() { @Override public void onSuccess(Void aVoid) { } })
                .addOnFailureListener(new OnFailureListener() { @Override public void onFailure(@NonNull Exception exception) { } });
        StorageReference backgroundPictureRef = firebaseStorage.getReference("users/back/" + myUser.getUserUID() + ".jpg");
        backgroundPictureRef.delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() { @Override public void onSuccess(Void aVoid) { } })
                .addOnFailureListener(new OnFailureListener() { @Override public void onFailure(@NonNull Exception exception) { } });
    }

    public void loadForeignAccounts(final String uid, final String category) {

        // Starting at public begins a fresh chain for uid, so the parts of a previously viewed
        // user are dropped.
        if (category.equals("public"))
            foreignParts.clear();

        listen("foreign " + category, myRef.child(env).child("accounts").child(uid).child(category), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                ArrayList<Account> foreignAccountsTemp = new ArrayList<>();
                for (DataSnapshot da : dataSnapshot.getChildren())
                    foreignAccountsTemp.add(processAccount(da));
                // Only this category's part is replaced, then the whole foreign list is rebuilt
                // from all parts. A later change in one category thus refreshes the list without
                // reloading the others.
                foreignParts.put(category, foreignAccountsTemp);
                foreignAccounts = new ArrayList<>();
                for (ArrayList<Account> part : foreignParts.values())
                    foreignAccounts.addAll(part);
                foreignAccounts = sortAccountsToFavoritesAndOthers(foreignAccounts);

                FirebaseController.getInstance().setForeignAccounts(foreignAccounts);
                EventBus.getDefault().post(new AccountsEvent(uid));
                // This runs on every delivery, not just the first. A change in one category
                // therefore re-registers the listeners of all later categories.
                loadNextCategory(uid, category);
            }

            // A cancelled category is skipped rather than fatal: the chain still moves on, and the
            // lists keep their last contents.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { loadNextCategory(uid, category); }
        });
    }

    public void loadMyAccounts(final String category) {

        listen("my " + category, myRef.child(env).child("accounts").child(myUID).child(category), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // allAccounts is rebuilt in the fixed order public, business, friends, private,
                // and holds only the categories up to the one that just arrived. The chain must
                // start at public, because the later branches read the earlier lists. After public
                // changes, the list briefly holds only public accounts until the chain reaches
                // private again.
                allAccounts = new ArrayList<>();
                ArrayList<Account> partList = new ArrayList<>(); // temporary list

                for (DataSnapshot da : dataSnapshot.getChildren())
                    partList.add(processAccount(da));

                if (category.equals("public")) {
                    myPublicAccounts = new ArrayList<>();
                    myPublicAccounts.addAll(partList);
                    allAccounts.addAll(myPublicAccounts);
                }
                if (category.equals("business")) {
                    myBusinessAccounts = new ArrayList<>();
                    myBusinessAccounts.addAll(partList);
                    allAccounts.addAll(myPublicAccounts);
                    allAccounts.addAll(myBusinessAccounts);
                }
                if (category.equals("friends")) {
                    myFriendsAccounts = new ArrayList<>();
                    myFriendsAccounts.addAll(partList);
                    allAccounts.addAll(myPublicAccounts);
                    allAccounts.addAll(myBusinessAccounts);
                    allAccounts.addAll(myFriendsAccounts);
                }
                if (category.equals("private")) {
                    myPrivateAccounts = new ArrayList<>();
                    myPrivateAccounts.addAll(partList);
                    allAccounts.addAll(myPublicAccounts);
                    allAccounts.addAll(myBusinessAccounts);
                    allAccounts.addAll(myFriendsAccounts);
                    allAccounts.addAll(myPrivateAccounts);
                }
                // Repeats caused by one account sitting in several categories are removed here.
                allAccounts = sortAccountsToFavoritesAndOthers(allAccounts);

                FirebaseController.getInstance().setMyAccounts(allAccounts);
                EventBus.getDefault().post(new AccountsEvent(myUID));
                loadNextCategory(myUID, category);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { loadNextCategory(myUID, category); }
        });
    }

    /**
     * Sorts list in place by network name, then returns a new list: a FAVORITES header followed by
     * the favorite accounts, then an OTHERS header followed by the rest. A header appears only if
     * its group is non-empty. Accounts without a network are left out, and an ID already placed is
     * skipped. Example: sorted input [A non-favorite, B favorite, B favorite with the same ID]
     * gives [FAVORITES header, B, OTHERS header, A]. Empty input gives an empty list.
     */
    public ArrayList<Account> sortAccountsToFavoritesAndOthers(List<Account> list) {

        ArrayList<Account> resultList = new ArrayList<>();
        sortAccountList(list);
        boolean addFavorites, addOthers;

        if (list.size() > 0) {

            addFavorites = false;
            addOthers = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isFavorite() && list.get(i).getNetwork() != null)
                    addFavorites = true;
                if (!list.get(i).isFavorite() && list.get(i).getNetwork() != null)
                    addOthers = true;
            }

            if (addFavorites) {
                Account ac = new Account(null, FAVORITES);
                resultList.add(ac);

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isFavorite() && list.get(i).getNetwork() != null)
                        if (!accountIsInList(list.get(i).getID(), resultList))
                            resultList.add(list.get(i));
                }
            }
            if (addOthers) {
                Account ac = new Account(null, OTHERS);
                resultList.add(ac);

                // accountIsInList searches the whole resultList, so an ID already kept among the
                // favorites is also kept out of the others group.
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).isFavorite() && list.get(i).getNetwork() != null)
                        if (!accountIsInList(list.get(i).getID(), resultList))
                            resultList.add(list.get(i));
                }
            }

        }

        return resultList;
    }

    //======================================================

}
