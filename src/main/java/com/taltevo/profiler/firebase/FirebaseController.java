/*
 * Acts as the app-wide singleton that owns the Firebase database handle, the signed-in user's
 * cached data and one instance of each per-feature helper for accounts, contacts, greetings,
 * users, images, viewers and IDs. init registers an auth-state listener. On every sign-in or
 * sign-out that listener rebuilds the helpers, and when a user is present it starts loading that
 * user's profile, contacts, accounts and viewers. Most public methods only forward to a helper.
 * The helpers report back either through the setters here or by posting EventBus events. The
 * Picasso methods also switch the overlay, empty-background and progress views registered through
 * setImageViews.
 */
package com.taltevo.profiler.firebase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.taltevo.profiler.Constants;
import com.taltevo.profiler.R;
import com.taltevo.profiler.models.Account;
import com.taltevo.profiler.models.Network;
import com.taltevo.profiler.models.User;
import com.taltevo.profiler.models.events.ErrorEvent;
import com.taltevo.profiler.models.events.NewContactsEvent;
import com.taltevo.profiler.models.events.NewViewersEvent;
import com.taltevo.profiler.models.events.SignInEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FirebaseController {
    /**
     * Created lazily by getInstance, and every helper reaches the controller through getInstance
     * instead of keeping its own reference.
     */
    private static FirebaseController firebaseController;
    
    /**
     * Root reference, set in init's listener before the helpers are built, because
     * FirebaseGreetings, FirebaseIDs and FirebaseUsers copy it in their constructors.
     */
    private DatabaseReference myRef;
    private FirebaseUser firebaseUser;
    
    /**
     * The helpers are assigned only inside the listener registered by init, so each forwarding
     * method needs that listener to have fired at least once. Every auth change replaces all of
     * them with fresh instances.
     */
    private FirebaseViewers firebaseViewers;
    private FirebaseAccounts firebaseAccounts;
    private FirebaseContacts firebaseContacts;
    private FirebaseGreetings firebaseGreetings;
    private FirebaseUsers firebaseUsers;
    private FirebaseImages firebaseImages;
    private FirebaseIDs firebaseIDs;
    
    /**
     * Set through setImageViews, and both Picasso background callbacks and the null-URI branch
     * dereference them, so setImageViews must run before setBackgroundImagePicasso.
     */
    private ImageView overlay, emptyBackground;
    private ProgressBar progressBar;
    
    public static boolean savedState;
    
    /**
     * Top-level node under which the helpers build every database path, for example
     * prod/users/<uid>.
     */
    private String ENV = "prod";
    
    /**
     * Helpers replace these lists wholesale through the setters instead of merging into them, and
     * the getters hand out the live list, not a copy.
     */
    private ArrayList<Network> mySuggestions = new ArrayList<>();
    private ArrayList<Account> myAccounts = new ArrayList<>();
    private ArrayList<Account> foreignAccounts = new ArrayList<>();
    private ArrayList<User> cachedContacts = new ArrayList<>();
    private ArrayList<User> myViewers = new ArrayList<>();
    
    /**
     * owningUser is reset to null on sign-out, so methods that dereference it need a signed-in,
     * loaded user.
     */
    private User owningUser, unregisteredSearchUser;
    
    private Account currentAccount;
    /**
     * Raised by compareViewers when the viewer count changes and lowered only by resetNewViewers.
     */
    private boolean newViewersFound = false;
    
    private FirebaseDatabase mDatabase;
    
    // CONSTRUCTOR
    private FirebaseController() {
        // Enabling persistence is only allowed before any other use of the database instance,
        // which the private constructor reached once through getInstance guarantees.
        mDatabase = FirebaseDatabase.getInstance();
        mDatabase.setPersistenceEnabled(true);
    }
    
    /**
     * Synchronized so two threads cannot both see null and build two controllers, which would call
     * setPersistenceEnabled twice.
     */
    public static synchronized FirebaseController getInstance() {
        if (firebaseController == null) {
            firebaseController = new FirebaseController();
        }
        
        return firebaseController;
    }
    
    // METHODS
    public void addAccount(Account account) {
        firebaseAccounts.addAccount(account);
    }
    
    public void addContact(User profileUser) {
        firebaseContacts.addContact(profileUser);
        refreshContacts();
    }
    
    public void addViewer(String owningUserUID) {
        firebaseViewers.addViewer(owningUserUID);
    }
    
    /**
     * Worked example: stored count 3 and new count 5 give true and store 5, and a second call with
     * 5 then gives false. owningUser must be non-null.
     */
    public void compareViewers(int newViewerCount) {
        newViewersFound = !(owningUser.getViewersCount() == newViewerCount);
        owningUser.setViewersCount(newViewerCount);
    }
    
    public void deleteAccount(String key) {
        firebaseAccounts.deleteAccount(key);
    }
    
    public void deleteAllUserAccounts() {
        firebaseAccounts.deleteAllUserAccounts();
    }
    
    public void deleteContact(String profileUserUID) {
        firebaseContacts.deleteContact(profileUserUID);
        
        // The event goes out before the reload is requested, so subscribers react to the deletion
        // without waiting for the contact list to load again.
        EventBus.getDefault().post(new NewContactsEvent());
        refreshContacts();
    }
    
    public void fetchAccounts(final String ownerUID) {
        // With no user loaded yet, any UID falls into the foreign branch.
        if (owningUser != null && ownerUID.equals(owningUser.getUserUID())) {
            firebaseAccounts.loadMyAccounts("public");
        } else {
            firebaseAccounts.loadForeignAccounts(ownerUID, "public");
        }
    }
    
    public void fetchSearchedUsers(String searchText, boolean searchIfExactID) {
        firebaseUsers.loadSearchedUsers(searchText, searchIfExactID);
    }
    
    public void generateUserID(String username, String email) {
        firebaseIDs.generateUserID(username, email);
    }
    
    public void getBackgroundPicture(final User user, final Context context, final ImageView background) {
        firebaseImages.getBackgroundPicture(user, context, background);
    }
    
    public User getCachedContact(String profileUserUID) {
        // Linear scan by UID that returns the first match, or null when the UID is absent or the
        // cache is empty.
        for (int i = 0; i < cachedContacts.size(); i++) {
            if (cachedContacts.get(i).getUserUID().equals(profileUserUID)) {
                return cachedContacts.get(i);
            }
        }
        
        return null;
    }
    
    public ArrayList<User> getCachedContacts() {
        return cachedContacts;
    }
    
    public Account getCurrentAccount() {
        return currentAccount;
    }
    
    public DatabaseReference getDatabaseReference() {
        return myRef;
    }
    
    public String getEnvironment() {
        return ENV;
    }
    
    public ArrayList<Account> getForeignAccounts() {
        return foreignAccounts;
    }
    
    public void getGreetingText() {
        firebaseGreetings.getGreetingText();
    }
    
    public ArrayList<Account> getMyAccounts() {
        return myAccounts;
    }
    
    public ArrayList<User> getMyViewers() {
        return myViewers;
    }
    
    public User getOwningUser() {
        return owningUser;
    }
    
    public void getProfilePicture(final User user, final Context context, final ImageView profilePicture) {
        firebaseImages.getProfilePicture(user, context, profilePicture);
    }
    
    public ArrayList<Network> getSuggestions() {
        return mySuggestions;
    }
    
    public User getUnregisteredSearchUser() {
        return unregisteredSearchUser;
    }
    
    public void init() {
        // Firebase invokes this listener once on registration with the current state and again on
        // each sign-in or sign-out, so calling init alone starts the loading for an already
        // signed-in user.
        FirebaseAuth.getInstance().addAuthStateListener(firebaseAuth -> {
            FirebaseController.getInstance().firebaseUser = firebaseAuth.getCurrentUser();
            // The old sticky viewer event and the running viewer load belong to the previous user,
            // so both are cleared before the helpers are replaced.
            EventBus.getDefault().removeStickyEvent(NewViewersEvent.class);
            if (firebaseViewers != null) firebaseViewers.stopLoadingViewers();
            
            // Must precede the helper constructors below, which read this reference and the
            // environment.
            myRef = mDatabase.getReference();
            firebaseAccounts = new FirebaseAccounts();
            firebaseContacts = new FirebaseContacts();
            firebaseGreetings = new FirebaseGreetings();
            firebaseImages = new FirebaseImages();
            firebaseUsers = new FirebaseUsers();
            firebaseViewers = new FirebaseViewers();
            firebaseIDs = new FirebaseIDs();
            
            // Signed-in path: the four loads run asynchronously and report through setters and
            // events, so SignInEvent can arrive before any of them has finished.
            if (firebaseUser != null) {
                firebaseUsers.loadUser(firebaseUser.getUid());
                refreshContacts();
                firebaseAccounts.loadMyAccounts("public");
                firebaseViewers.loadViewers(firebaseUser.getUid());
                EventBus.getDefault().post(new SignInEvent());
            } else {
                // Signed-out path: clears the cached owner and reports the missing user as an
                // ErrorEvent.
                owningUser = null;
                EventBus.getDefault().post(new ErrorEvent(Constants.USER_IS_NULL));
            }
        });
    }
    
    public boolean isInContacts(String profileUserUID) {
        return getCachedContact(profileUserUID) != null;
    }
    
    public boolean isItMyAccount(Account account) {
        // Relies on Account's equals, so matching depends on how Account defines equality.
        return myAccounts.contains(account);
    }
    
    public boolean newViewersFound() {
        return newViewersFound;
    }
    
    public void reauthenticateUser(String password) {
        // Requires a signed-in user with an email address, because the credential is built from
        // that email plus the given password.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        AuthCredential credential = EmailAuthProvider.getCredential(user.getEmail(), password);
        
        user.reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The user is captured before signOut, because getCurrentUser returns null
                // afterwards, and this local still holds the account that delete removes.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                FirebaseController.getInstance().deleteAllUserAccounts();
                FirebaseAuth.getInstance().signOut();
    
                user.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });
            }
        });
    }
    
    public void refreshContacts() {
        // Needs a signed-in user, since it dereferences firebaseUser.
        firebaseContacts.firebaseLoadContactUIDs(firebaseUser.getUid());
    }
    
    public void removeCurrentSuggestion() {
        // Removes the head of the list, and on an empty list it throws IndexOutOfBoundsException.
        mySuggestions.remove(0);
    }
    
    public void resetNewViewers() {
        newViewersFound = false;
    }
    
    public RoundedBitmapDrawable roundImage(Context context, Bitmap bitmap) {
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedBitmapDrawable.setCircular(true);
        // The radius is half the longer side, for example a 200×100 bitmap gives 200 / 2 = 100.
        roundedBitmapDrawable.setCornerRadius(
                Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
        return roundedBitmapDrawable;
    }
    
    public void saveNewUserName(String newUserName) {
        firebaseUsers.persistNewUsername(newUserName);
        owningUser.setUsername(newUserName);
    }
    
    public void setBackgroundImagePicasso(final User owner, final ImageView imageView, final Uri backgroundUri) {
        // A null URI, which FirebaseImages passes when no download URL is found, shows the empty
        // background instead of loading.
        if (backgroundUri != null) {
            Picasso.get()
                    .load(backgroundUri)
                    .fit()
                    .centerCrop()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The bitmap is read back from the view after Picasso has fit and
                            // centre-cropped it, so the copy cached on the owner has the view's
                            // dimensions.
                            Bitmap background = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                            if (owner != null) {
                                owner.setBackgroundBitmap(background);
                                owner.setBackgorundPictureUri(backgroundUri);
                            }
                            imageView.setImageBitmap(background);
                            overlay.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
            
                        @Override
                        public void onError(Exception e) {
                            overlay.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            emptyBackground.setVisibility(View.VISIBLE);
            overlay.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
    
    public void setCachedContacts(ArrayList<User> cachedContacts) {
        // The current list is emptied before the reference is swapped, so a caller still holding
        // it from getCachedContacts sees it empty.
        this.cachedContacts.clear();
        this.cachedContacts = cachedContacts;
    }
    
    public void setCurrentAccount(Account currentAccount) {
        this.currentAccount = currentAccount;
    }
    
    public void setForeignAccounts(ArrayList<Account> foreignAccounts) {
        this.foreignAccounts = foreignAccounts;
    }
    
    public void setImageViews(ImageView overlay, ImageView emptyBackground, ProgressBar progressBar) {
        this.overlay = overlay;
        this.emptyBackground = emptyBackground;
        this.progressBar = progressBar;
    }
    
    public void setMyAccounts(ArrayList<Account> myAccounts) {
        this.myAccounts = myAccounts;
    }
    
    public void setMyViewers(ArrayList<User> myViewers) {
        this.myViewers = myViewers;
    }
    
    public void setOwningUser(User owningUser) {
        this.owningUser = owningUser;
    }
    
    public void setProfileImagePicasso(final User user, final Context context, final ImageView imageView, final Uri profilePictureUri) {
        Picasso.get()
                .load(profilePictureUri)
                .fit()
                .centerCrop()
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Bitmap profileBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if (user != null) {
                            user.setProfileBitmap(profileBitmap);
                            user.setProfilePictureUri(profilePictureUri);
                        }
                        // The loaded bitmap is kept unrounded on the user, while the view receives
                        // a circular copy made by roundImage.
                        imageView.setImageDrawable(roundImage(context, profileBitmap));
                    }
        
                    @Override
                    public void onError(Exception e) {
                        // Any load error falls back to the bundled default profile icon.
                        imageView.setImageResource(R.mipmap.icon_profile_picture);
                    }
                });
    }
    
    public void setSuggestions(ArrayList<Network> suggestions) {
        mySuggestions = suggestions;
    }
    
    public void setUnregisteredSearchUser(User user) {
        unregisteredSearchUser = user;
    }
    
    public void signInUser(Activity activity, String email, String password) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, task -> {
                    // Only failure is handled here: a successful sign-in reaches the auth-state
                    // listener from init, which loads the user's data and posts SignInEvent.
                    if (!task.isSuccessful() || task.getResult() == null) {
                        EventBus.getDefault().post(new ErrorEvent(task.getException().getMessage()));
                    }
                });
    }
    
    public void signOutUser() {
        FirebaseAuth.getInstance().signOut();
    }
    
    public void uploadImage(final int resultCode, final User user, byte[] imageData, final Context context, final ImageView imageView) {
        firebaseImages.uploadImage(resultCode, user, imageData, context, imageView);
    }
    
    public boolean userIsLoggedIn() {
        // Asks FirebaseAuth directly instead of using firebaseUser, so it works even before init's
        // listener has fired.
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }
}
