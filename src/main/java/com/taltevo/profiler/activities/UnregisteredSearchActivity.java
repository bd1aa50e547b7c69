/*
 * Lets a visitor search for one user by text and open that user's profile. A tap on the search
 * icon sends the trimmed input to fetchSearchedUsers and hides the keyboard. The answer comes back
 * as a SearchResultEvent while the activity is registered on the EventBus, between onResume and
 * onPause. The handler shows only the first result in a card and stores it in the controller.
 * Tapping the card opens UnregisteredProfileActivity, which reads that stored user.
 */
package com.taltevo.profiler.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltevo.profiler.R;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.User;
import com.taltevo.profiler.models.events.SearchResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnregisteredSearchActivity extends Activity {

    @BindView(R.id.unregisteredSearchInput)
    EditText unregisteredSearch;
    @BindView(R.id.executeUnregisteredSearch)
    ImageView executeUnregisteredSearch;
    @BindView(R.id.searchedUserCard)
    CardView searchedUserCard;
    @BindView(R.id.unregSearchUsername)
    TextView username;
    @BindView(R.id.unregSearchUserID)
    TextView userID;
    @BindView(R.id.unregEmptyView)
    TextView emptyView;

    private User user;
    /**
     * Root view saved in onCreate. Its window token is what hideSoftInputFromWindow needs to close
     * the keyboard after a search.
     */
    private View view;

    /**
     * The Intent carries no data; the profile screen depends on the user stored by
     * onSearchResultEvent.
     */
    @OnClick(R.id.searchedUserCard)
    public void onCardClick(){
        startActivity(new Intent(getApplicationContext(), UnregisteredProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        setContentView(R.layout.activity_unregistered_search);
        ButterKnife.bind(this);
        view = this.findViewById(android.R.id.content).getRootView();
    }

    @OnClick(R.id.executeUnregisteredSearch)
    public void onExecuteSearchClick() {

        String userToSearch = unregisteredSearch.getText().toString();

        // The empty check runs on the untrimmed text, so input made only of spaces is still sent,
        // as an empty string after trim. The keyboard is hidden whether or not a search was sent.
        if (!userToSearch.equals("")) {
            FirebaseController.getInstance().fetchSearchedUsers(userToSearch.trim(), false);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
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
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResultEvent(SearchResultEvent searchResultEvent){

        // Zero results hides the card and shows the empty message; any other count does the
        // reverse.
        if(searchResultEvent.getSearchResults().size() == 0){
            searchedUserCard.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
            searchedUserCard.setVisibility(View.VISIBLE);
            // Only the first result is used; with three matches the card shows element 0 and the
            // other two are ignored.
            user = searchResultEvent.getSearchResults().get(0);
            username.setText(user.getUsername());
            userID.setText(user.getUserID());
            // Stored so UnregisteredProfileActivity can read it back with
            // getUnregisteredSearchUser.
            FirebaseController.getInstance().setUnregisteredSearchUser(user);
        }
    }
}
