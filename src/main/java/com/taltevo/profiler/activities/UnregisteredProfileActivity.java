/*
 * Shows the accounts of the user picked on the unregistered search screen. onCreate reads that
 * user from the FirebaseController singleton and starts an account fetch for its UID. It then
 * fills the name and ID labels, attaches an empty adapter and shows a progress bar over the list.
 * The result arrives as an AccountsEvent, which the default EventBus delivers only while this
 * activity is registered, between onResume and onPause. The handler then copies the controller's
 * foreign accounts into the adapter's list.
 */
package com.taltevo.profiler.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltevo.profiler.R;
import com.taltevo.profiler.adapters.AccountAdapter;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.Account;
import com.taltevo.profiler.models.User;
import com.taltevo.profiler.models.events.AccountsEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnregisteredProfileActivity extends Activity {

    @BindView(R.id.accountListView)
    ListView accountList;
    @BindView(R.id.emptyAccounts)
    TextView emptyAccounts;
    @BindView(R.id.userID)
    TextView userIDLabel;
    @BindView(R.id.username)
    TextView usernameLabel;
    @BindView(R.id.backgroundOverlay)
    ImageView overlay;
    @BindView(R.id.emptyBackground)
    ImageView emptyBackground;
    @BindView(R.id.imageLoadingProgress)
    ProgressBar progressBar;
    @BindView(R.id.unregisteredProfileLayout)
    View layout;

    /**
     * Replaced by a new list in onCreate, then cleared and refilled in place on each event, so it
     * stays the instance handed to the adapter.
     */
    private ArrayList<Account> myAccountsWithCategories = new ArrayList<>();
    private AccountAdapter accountAdapter;
    private User user;

    /**
     * Runs on the main thread because it touches views. The event object itself is never read: the
     * accounts come from getForeignAccounts, so any AccountsEvent causes a full reload.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onAccountEvent(AccountsEvent accountEvent){

        progressBar.setVisibility(View.GONE);

        myAccountsWithCategories.clear();

        myAccountsWithCategories.addAll(FirebaseController.getInstance().getForeignAccounts());
        accountAdapter.updateList(myAccountsWithCategories);

        // With zero accounts the list shows the emptyAccounts text in place of rows.
        if(myAccountsWithCategories.size() == 0){
            accountList.setEmptyView(emptyAccounts);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        setContentView(R.layout.activity_unregistered_profile);
        ButterKnife.bind(this);

        // Relies on UnregisteredSearchActivity having stored a user with setUnregisteredSearchUser
        // before this screen was opened.
        user = FirebaseController.getInstance().getUnregisteredSearchUser();

        FirebaseController.getInstance().fetchAccounts(user.getUserUID());

        usernameLabel.setText(user.getUsername());
        userIDLabel.setText(user.getUserID());

        myAccountsWithCategories = new ArrayList<>();
        accountAdapter = new AccountAdapter(getApplicationContext(), myAccountsWithCategories);
        accountList.setAdapter(accountAdapter);

        overlay.setVisibility(View.VISIBLE);
        emptyBackground.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause(){
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        EventBus.getDefault().register(this);
        // Applies the empty view on each resume while no accounts have been loaded yet.
        if(myAccountsWithCategories.size() == 0){
            accountList.setEmptyView(emptyAccounts);
        }
    }
}
