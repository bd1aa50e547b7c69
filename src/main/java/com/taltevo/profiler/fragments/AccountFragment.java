/*
 * Shows a user profile header and that user's list of linked accounts, either for the signed-in
 * owner (editable) or for another user handed in through setDisplayedUser before the view is
 * created. populateUserViews compares the shown user's UID with the owner's and sets isReadonly,
 * and that flag then decides what picture taps, list taps and AccountsEvent refreshes do. Own
 * profiles pick and upload new images and open the account detail screen, while foreign profiles
 * show enlarged images, launch each account's external action and offer an add-to-contacts popup.
 * Account data and images come from the FirebaseController singleton, and EventBus updates arrive
 * only between onResume and onPause.
 */
package com.taltevo.profiler.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taltevo.profiler.R;
import com.taltevo.profiler.Utils.UiUtils;
import com.taltevo.profiler.activities.AccountDetailActivity;
import com.taltevo.profiler.activities.MainActivity;
import com.taltevo.profiler.activities.NetworkFactoryActivity;
import com.taltevo.profiler.adapters.AccountAdapter;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.Account;
import com.taltevo.profiler.models.User;
import com.taltevo.profiler.models.events.AccountsEvent;
import com.taltevo.profiler.models.events.NewViewersAmountEvent;
import com.taltevo.profiler.models.events.UserLoadedEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountFragment extends Fragment {

    /**
     * Cast from getActivity() in onCreateView; supplies the layout inflater service and content
     * resolver for the popups and image picking.
     */
    private MainActivity activity;
    /**
     * Backing list shared with the adapter: onCreateView builds the adapter on this exact
     * instance, and later refreshes clear and refill it in place instead of replacing it.
     */
    private ArrayList<Account> myAccountsWithCategories = new ArrayList<>();
    private AccountAdapter accountAdapter;
    /**
     * Signed-in user from FirebaseController, refreshed on UserLoadedEvent; it is the target
     * passed to uploadImage.
     */
    private User owningUser;
    /**
     * ListView scroll state saved in onPause and reapplied in onViewCreated when the view is
     * rebuilt; null until the first pause.
     */
    private Parcelable state;
    /**
     * When non-null, onCreateView shows this user instead of the owner; the contact popup's chips
     * change its access flags directly.
     */
    private User displayedUser;

    @BindView(R.id.accountListView)
    ListView accountList;
    @BindView(R.id.addNewAccount)
    FloatingActionButton addAccountButton;
    @BindView(R.id.profilePic)
    ImageView profilePicture;
    @BindView(R.id.backgroundPic)
    ImageView backgroundPicture;
    @BindView(R.id.userID)
    TextView userIDLabel;
    @BindView(R.id.username)
    TextView usernameLabel;
    @BindView(R.id.numberOfViewers)
    TextView guestsAmountLabel;
    @BindView(R.id.emptyAccounts)
    TextView emptyAccounts;
    @BindView(R.id.backgroundOverlay)
    ImageView overlay;
    @BindView(R.id.emptyBackground)
    ImageView emptyBackground;
    @BindView(R.id.newViewerStar)
    ImageView newViewerStar;
    @BindView(R.id.userInContacts)
    ImageView userInContacts;
    @BindView(R.id.addContact)
    ImageView addContact;
    @BindView(R.id.imageLoadingProgress)
    ProgressBar progressBar;
    /**
     * Set only in populateUserViews; it stays false until a user has been populated, so picture
     * and list taps behave as for an own profile before then.
     */
    private boolean isReadonly;
    /**
     * Root view inflated in onCreateView; anchor for the image and what's-new popups and source
     * context for the add-account intent.
     */
    private View view;

    /**
     * Keeps exactly one of the add-contact and in-contacts icons visible.
     */
    private void changeLayoutForAddedContact(boolean isContact) {
        if (isContact) {
            addContact.setVisibility(View.GONE);
            userInContacts.setVisibility(View.VISIBLE);
        } else {
            addContact.setVisibility(View.VISIBLE);
            userInContacts.setVisibility(View.GONE);
        }
    }

    /**
     * Confirmation dialog before removing a contact; the passed view is the popup root, hidden
     * only after Yes. Both buttons share the listener, but only BUTTON_POSITIVE is handled, so No
     * just closes the dialog.
     */
    private void deleteContact(final View view) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Removes the contact in the backend, hides the popup, then swaps the
                        // icons back to the add state.
                        FirebaseController.getInstance().deleteContact(displayedUser.getUserUID());
                        view.setVisibility(View.GONE);
                        changeLayoutForAddedContact(false);
                        Toast.makeText(getContext(), getResources().getString(R.string.contact_deleted), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        builder.setMessage("Remove from contacts?").setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
    }

    /**
     * Multiplying by white leaves every colour channel unchanged, so this restores the chip's own
     * background and sets dark text; selectChip does the reverse with the dark colour and white
     * text.
     */
    private void deselectChip(Button button) {
        button.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
        button.setTextColor(Color.parseColor("#19325a"));
    }

    /**
     * Picks the action from the network name; each branch that launches an activity sets
     * FirebaseController.savedState to true first.
     */
    private void performAccountLinkedAction(Account account) {
        String work;
        Intent intent;
        switch (account.getNetwork().getNetworkName()) {
            case "WhatsApp":
                // Builds an smsto URI with the account value as recipient; setPackage limits the
                // intent to one app, and the chooser gets an empty title.
                work = "smsto:" + account.getAccountValue();
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(work));
                intent.setPackage("com.whatsapp");
                FirebaseController.savedState = true;
                startActivity(Intent.createChooser(intent, ""));
                break;
            case "Phone number":
                // fromParts treats the value as the scheme-specific part, so it is encoded for the
                // tel URI; ACTION_DIAL only fills in the dialer and places no call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", account.getAccountValue(), null));
                FirebaseController.savedState = true;
                startActivity(intent);
                break;
            case "Email":
                work = "mailto:" + account.getAccountValue()
                        + "?subject=" + Uri.encode("")
                        + "&body=" + Uri.encode("");
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(work));
                FirebaseController.savedState = true;
                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email)));
                break;
            case "":
                // no network name: nothing to open
                break;
            default:
                try {
                    String link = "";
                    // The stored link is used only when it is non-empty and NetworkFactoryActivity
                    // does not mark the network as link-free; otherwise the network's hint string
                    // is placed directly in front of the value with no separator.
                    if (!account.getAccountLink().equals("") && !NetworkFactoryActivity.linkNotNeeded(account.getNetwork().getNetworkName())) {
                        link = account.getAccountLink();
                    } else {
                        link = NetworkFactoryActivity.getHintForNetwork(account.getNetwork().getNetworkName()) + account.getAccountValue();
                    }
                    Intent webBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    FirebaseController.savedState = true;
                    startActivity(webBrowserIntent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), getResources().getString(R.string.error_open_link), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * A cached bitmap is drawn at once; otherwise FirebaseController loads the picture into the
     * view. The progress bar is hidden and the overlay shown only in the cached branches, so in
     * the loading branches they keep the state onCreateView set.
     */
    private void populateUserViews(User user) {

        if (user.getProfileBitmap() == null) {
            FirebaseController.getInstance().getProfilePicture(user, activity, profilePicture);
        } else {
            profilePicture.setImageDrawable(FirebaseController.getInstance().roundImage(activity, user.getProfileBitmap()));
            progressBar.setVisibility(View.GONE);
        }
        if (user.getBackgroundBitmap() == null) {
            FirebaseController.getInstance().getBackgroundPicture(user, activity, backgroundPicture);
        } else {
            backgroundPicture.setImageBitmap(user.getBackgroundBitmap());
            overlay.setVisibility(View.VISIBLE);
        }

        userIDLabel.setText(user.getUserID());
        usernameLabel.setText(user.getUsername());
        // Concatenating with "" turns the count into a String; an int passed to setText would be
        // taken as a string resource ID.
        guestsAmountLabel.setText("" + user.getViewersCount());
        // Needs FirebaseController's owning user to be non-null; any UID other than the owner's
        // makes the profile read-only and hides the add-account button.
        if (!FirebaseController.getInstance().getOwningUser().getUserUID().equals(user.getUserUID())) {
            //not own profile
            isReadonly = true;
            addAccountButton.hide();
            addContact.setVisibility(View.VISIBLE);
        } else {
            //own profile
            isReadonly = false;
            addAccountButton.show();
            addContact.setVisibility(View.GONE);
        }


        // The preference is written right after the popup is posted, so the popup appears once,
        // and not again while the stored flag reads "true".
        if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString("v5.1", "").equals("true")) {
            // shown once the view is attached to the window, which the popup needs
            view.post(() -> showWhatsNewPopup(view));
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            editor.putString("v5.1", "true");
            editor.apply();
        }
    }

    /**
     * The four conditions cover each combination of the two access flags exactly once, so exactly
     * one hint is set; it reads the flags after a chip has toggled them.
     */
    private void refreshHint(TextView hint) {
        if (!displayedUser.hasBusinessAccess() && !displayedUser.hasFriendsAccess()) {
            hint.setText(getResources().getString(R.string.access_public_only));
        }
        if (displayedUser.hasBusinessAccess() && displayedUser.hasFriendsAccess()) {
            hint.setText(getResources().getString(R.string.access_all));
        }
        if (displayedUser.hasBusinessAccess() && !displayedUser.hasFriendsAccess()) {
            hint.setText(getResources().getString(R.string.access_public_and_business));
        }
        if (!displayedUser.hasBusinessAccess() && displayedUser.hasFriendsAccess()) {
            hint.setText(getResources().getString(R.string.access_public_and_friends));
        }
    }

    private void selectChip(Button button) {
        button.getBackground().setColorFilter(Color.parseColor("#19325a"), PorterDuff.Mode.MULTIPLY);
        button.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Full-screen focusable popup for adding or editing a contact; the flags at opening are
     * captured so closing without saving can put them back.
     */
    private void showAddContactPopup(View view) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_add_contact, null);
            PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            layout.setVisibility(View.VISIBLE);
            ((ImageView) layout.findViewById(R.id.popupPic)).setImageDrawable(profilePicture.getDrawable());
            ((TextView) layout.findViewById(R.id.popupName)).setText(displayedUser.getUsername());
            final TextView hintLabel = layout.findViewById(R.id.popupHint);
            final Button addButton = layout.findViewById(R.id.popupAddButton);
            final Button deleteButton = layout.findViewById(R.id.popupContactDeleteButton);
            final Button saveButton = layout.findViewById(R.id.popupContactSaveButton);
            final Button businessChip = layout.findViewById(R.id.popupChipBusiness);
            final Button friendsChip = layout.findViewById(R.id.popupChipFriends);
            final boolean hadBusinessAccess = displayedUser.hasBusinessAccess();
            final boolean hadFriendsAccess = displayedUser.hasFriendsAccess();

            // For an existing contact the hint is set by successive ifs, each overriding the last:
            // with both flags the business hint, then the friends hint, and finally the all-access
            // hint wins.
            if (FirebaseController.getInstance().isInContacts(displayedUser.getUserUID())) {
                addButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                if (displayedUser.hasBusinessAccess()) {
                    selectChip(businessChip);
                    hintLabel.setText(getResources().getString(R.string.access_public_and_business));
                }
                if (displayedUser.hasFriendsAccess()) {
                    selectChip(friendsChip);
                    hintLabel.setText(getResources().getString(R.string.access_public_and_friends));
                }
                if (displayedUser.hasBusinessAccess() && displayedUser.hasFriendsAccess()) {
                    hintLabel.setText(getResources().getString(R.string.access_all));
                }
                if (!displayedUser.hasBusinessAccess() && !displayedUser.hasFriendsAccess()) {
                    deselectChip(businessChip);
                    deselectChip(friendsChip);
                    hintLabel.setText(getResources().getString(R.string.access_public_only));
                }
            } else {
                // A non-contact always starts with both chips off and the public-only hint,
                // whatever flags displayedUser carries.
                deselectChip(businessChip);
                deselectChip(friendsChip);
                hintLabel.setText(getResources().getString(R.string.access_public_only));
                addButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
            }

            // Each chip flips one flag on displayedUser right away; the change is stored only when
            // Add or Save passes displayedUser to addContact.
            businessChip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!displayedUser.hasBusinessAccess()) {
                        selectChip(businessChip);
                        displayedUser.setBusinessAccess(true);
                    } else {
                        deselectChip(businessChip);
                        displayedUser.setBusinessAccess(false);
                    }
                    refreshHint(hintLabel);
                }
            });
            friendsChip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!displayedUser.hasFriendsAccess()) {
                        selectChip(friendsChip);
                        displayedUser.setFriendsAccess(true);
                    } else {
                        deselectChip(friendsChip);
                        displayedUser.setFriendsAccess(false);
                    }
                    refreshHint(hintLabel);
                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseController.getInstance().addContact(displayedUser);
                    // Each close path here hides the popup by making the root view of the tapped
                    // button's window gone.
                    v.getRootView().setVisibility(View.GONE);
                    // Only Add swaps the header icons; Save is shown only for users already in
                    // contacts, so the icons are already right.
                    changeLayoutForAddedContact(true);
                    Toast.makeText(getContext(), getResources().getString(R.string.contact_added), Toast.LENGTH_SHORT).show();
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the popup root so deleteContact can hide it after confirmation.
                    deleteContact(v.getRootView());
                }
            });
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseController.getInstance().addContact(displayedUser);
                    v.getRootView().setVisibility(View.GONE);
                    Toast.makeText(getContext(), getResources().getString(R.string.contact_changed), Toast.LENGTH_SHORT).show();
                }
            });
            final ImageView closeButton = layout.findViewById(R.id.popupAddContactClose);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // closing without saving drops the access changes
                    displayedUser.setBusinessAccess(hadBusinessAccess);
                    displayedUser.setFriendsAccess(hadFriendsAccess);
                    v.getRootView().setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // If inflating or showing fails, the stack trace is printed and no popup appears.
            e.printStackTrace();
        }

    }

    /**
     * The request code comes back unchanged in onActivityResult, where it picks which image view
     * and upload kind to use.
     */
    private void showFileChooser(int code) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, code);
    }

    /**
     * Code 7707 shows the profile picture URI; any other code shows the background URI.
     */
    private void showPopup(int code) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup, null);
            final ImageView popupImage = layout.findViewById(R.id.bigProfilePicture);
            Uri imageUri;
            if (code == 7707) {
                imageUri = displayedUser.getProfilePictureUri();
            } else {
                imageUri = displayedUser.getBackgorundPictureUri();
            }
            // Picasso loads asynchronously into the popup image; both callbacks are empty, so a
            // failed load just leaves the image blank.
            Picasso.get().load(imageUri)
                    .into(popupImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
            Animation imageAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.picture_show);
            PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // The animation is attached before the popup is shown, so it plays as the layout first
            // appears.
            layout.setAnimation(imageAnimation);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same full-screen popup pattern as the contact popup, with only a close button that hides its
     * window.
     */
    private void showWhatsNewPopup(View view) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_whatsnew, null);
            PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            layout.setVisibility(View.VISIBLE);
            final ImageView closeButton = layout.findViewById(R.id.popupWhatsNewClose);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getRootView().setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, and only while registered between onResume and onPause, so
     * events sent while paused are not received here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountsEvent event) {
        myAccountsWithCategories.clear();
        // isReadonly chooses the source so a foreign profile refreshes with foreign accounts and
        // the owner's profile with their own.
        if (isReadonly) {
            myAccountsWithCategories.addAll(FirebaseController.getInstance().getForeignAccounts());
        } else {
            myAccountsWithCategories.addAll(FirebaseController.getInstance().getMyAccounts());
        }
        accountAdapter.updateList(myAccountsWithCategories);
        // Once set, the ListView toggles the empty view itself whenever the adapter is empty.
        if (myAccountsWithCategories.size() == 0) {
            accountList.setEmptyView(emptyAccounts);
        }
    }

    /**
     * Entries without a network are ignored; the owner opens the detail screen with the account
     * stored as current, and others run the account's external action.
     */
    @OnItemClick(R.id.accountListView)
    void onAccountItemClick(final int position) {
        if (myAccountsWithCategories.get(position).getNetwork() == null) {
            return;
        }
        final Account account = myAccountsWithCategories.get(position);
        if (!isReadonly) {
            if (account.getNetwork() == null) {
                return;
            }
            // The account is set in FirebaseController before the activity starts, alongside its
            // ID in the "accountID" extra.
            Intent intent = new Intent(getActivity(), AccountDetailActivity.class);
            intent.putExtra("accountID", account.getID());
            FirebaseController.getInstance().setCurrentAccount(account);
            startActivity(intent);
        } else {
            performAccountLinkedAction(account);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles both picture request codes, and only for a successful pick that carries a
        // content URI.
        if ((requestCode == 7707 || requestCode == 7799) && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = null;
            // try-with-resources closes the stream; if the data can't be decoded, decodeStream
            // returns null, getWidth throws, the catch runs and bitmap stays null, which leads to
            // the error toast.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
                // Scales to 30% per side with rounding and no filtering, for example 4000x3000
                // becomes 1200x900.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.3f), Math.round(bitmap.getHeight() * 0.3f), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compresses to JPEG at quality 60 and uploads the bytes, with the request code
                // telling FirebaseController which picture this is.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                byte[] byteArray = stream.toByteArray();
                ImageView pictureViewer;
                // 7707 updates the profile picture view; 7799 updates the background view.
                if (requestCode == 7707) {
                    pictureViewer = profilePicture;
                } else {
                    pictureViewer = backgroundPicture;
                }
                FirebaseController.getInstance().uploadImage(requestCode, owningUser, byteArray, getContext(), pictureViewer);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.error_select_picture), Toast.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.addNewAccount)
    void onAddAccountClick() {
        Intent intent = new Intent(view.getContext(), NetworkFactoryActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.addContact)
    void onAddContactClick() {
        // getView() returns the root built by onCreateView, which the popup uses as its anchor.
        showAddContactPopup(getView());
    }

    @OnClick(R.id.backgroundPic)
    void onBackgorundPictureClick() {
        // Others' backgrounds open enlarged; the owner's opens the image picker.
        if (isReadonly) {
            showPopup(7799);
            return;
        }
        showFileChooser(7799);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife must bind before any bound view is touched, and a fresh list and adapter are
        // made each time the view is recreated.
        activity = (MainActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_account, container, false);
        ButterKnife.bind(this, view);
        owningUser = FirebaseController.getInstance().getOwningUser();
        myAccountsWithCategories = new ArrayList<>();
        accountAdapter = new AccountAdapter(activity, myAccountsWithCategories);
        accountList.setAdapter(accountAdapter);
        overlay.setVisibility(View.GONE);
        emptyBackground.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // A displayed user takes priority over the owner. The contact check runs after
        // populateUserViews because that method always makes the add-contact icon visible for a
        // foreign profile.
        if (displayedUser != null) {
            populateUserViews(displayedUser);
            //possibly already contact
            changeLayoutForAddedContact(FirebaseController.getInstance().isInContacts(displayedUser.getUserUID()));
            myAccountsWithCategories.addAll(FirebaseController.getInstance().getForeignAccounts());
            accountAdapter.updateList(myAccountsWithCategories);
            newViewerStar.setVisibility(View.GONE);

        } else if (owningUser != null) {
            populateUserViews(owningUser);
            myAccountsWithCategories.addAll(FirebaseController.getInstance().getMyAccounts());
            accountAdapter.updateList(myAccountsWithCategories);
            if (FirebaseController.getInstance().newViewersFound()) {
                newViewerStar.setVisibility(View.VISIBLE);
            }
        }
        // Called after the views are set up so FirebaseController receives the bound overlay,
        // empty-background and progress views.
        FirebaseController.getInstance().setImageViews(overlay, emptyBackground, progressBar);
        return view;
    }

    @OnClick(R.id.numberOfViewers)
    void onNumberOfViewersClick() {
        // Clears the star and resets the new-viewer state before opening the viewers screen in the
        // main frame layout.
        newViewerStar.setVisibility(View.GONE);
        FirebaseController.getInstance().resetNewViewers();
        ViewersFragment viewersFragment = new ViewersFragment();
        UiUtils.startFragment(activity, R.id.frameLayout, viewersFragment, true);
    }

    @Override
    public void onPause() {
        // Unregistering here balances the registration in onResume; EventBus rejects registering
        // an object that is already registered.
        EventBus.getDefault().unregister(this);
        // Saves the list's scroll position so onViewCreated can restore it when the view is
        // rebuilt.
        state = accountList.onSaveInstanceState();
        super.onPause();
    }

    @OnClick(R.id.profilePic)
    void onProfilePictureClick() {
        // Same split as the background picture, with the profile picture code.
        if (isReadonly) {
            showPopup(7707);
            return;
        }
        showFileChooser(7707);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers each time the fragment resumes; the empty view is set if the list is still
        // empty, since no AccountsEvent may have arrived.
        EventBus.getDefault().register(this);
        if (myAccountsWithCategories.size() == 0) {
            accountList.setEmptyView(emptyAccounts);
        }
    }

    @OnClick(R.id.userInContacts)
    void onUserInContactsClick() {
        showAddContactPopup(getView());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoadedEvent(UserLoadedEvent userLoadedEvent) {
        owningUser = FirebaseController.getInstance().getOwningUser();
        populateUserViews(owningUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set the adapter, so the saved scroll state applies to the
        // new list; it is skipped on first creation.
        if (state != null) accountList.onRestoreInstanceState(state);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewersAmountEvent(NewViewersAmountEvent newViewersAmountEvent) {
        // The star is only ever shown here, never hidden, while the label always shows the amount
        // the event carries.
        if (FirebaseController.getInstance().newViewersFound()) {
            newViewerStar.setVisibility(View.VISIBLE);
        }
        guestsAmountLabel.setText("" + newViewersAmountEvent.getAmount());

    }

    /**
     * Must be called with a non-null user before the fragment's view is created for onCreateView
     * to show that profile.
     */
    public void setDisplayedUser(User displayedUser) {
        // A contact is shown with the access granted to it, wherever its profile was opened from
        User contact = FirebaseController.getInstance().getCachedContact(displayedUser.getUserUID());
        this.displayedUser = contact != null ? contact : displayedUser;
    }
}
