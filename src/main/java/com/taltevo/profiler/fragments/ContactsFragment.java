/*
 * Shows the owner's cached contacts in one ListView and switches that same list to user search
 * results while the search box holds text. While the fragment is resumed, it is registered on the
 * default EventBus. Contact updates arrive through NewContactsEvent and search replies through
 * SearchResultEvent, and both are handled on the main thread. The currentlySearching flag decides
 * which backing list a tapped row position indexes into. The list's scroll state is saved on pause
 * and restored on resume, after the adapter is set.
 */
package com.taltevo.profiler.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.taltevo.profiler.R;
import com.taltevo.profiler.activities.MainActivity;
import com.taltevo.profiler.adapters.ContactAdapter;
import com.taltevo.profiler.adapters.UserAdapter;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.User;
import com.taltevo.profiler.models.events.NewContactsEvent;
import com.taltevo.profiler.models.events.SearchResultEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsFragment extends Fragment {

  private MainActivity activity;
  private Unbinder unbinder;
  /**
   * myContacts is replaced wholesale from the cache. mySearchResults stays the same list object
   * and is refilled in place.
   */
  private ArrayList<User> myContacts = new ArrayList<>();
  private ArrayList<User> mySearchResults = new ArrayList<>();
  private ContactAdapter contactAdapter;
  private UserAdapter searchAdapter;
  @BindView(R.id.contactsList) ListView contactsList;
  @BindView(R.id.emptyContacts) TextView emptyContacts;
  /**
   * Holds the list's saved state, captured in onPause and restored in onResume. It stays null
   * until the first pause.
   */
  private Parcelable state;
  /**
   * Set to true when a query is sent and set to false when the search box is emptied. onItemClick
   * uses it to choose which list a row position belongs to.
   */
  private boolean currentlySearching = false;
  private View view;

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    view = inflater.inflate(R.layout.fragment_contacts, container, false);
    unbinder = ButterKnife.bind(this, view);
    activity = (MainActivity) getActivity();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Closes the soft keyboard when any view has focus, then opens details for the tapped user. The
   * position is valid only for the adapter that is currently set, which is why the flag must match
   * the list being shown.
   */
  @OnItemClick(R.id.contactsList)
  public void onItemClick(int position) {
    if (activity.getCurrentFocus() != null) {
      InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
          Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(contactsList.getWindowToken(), 0);
    }
    if (currentlySearching) {
      activity.showUserDetails(mySearchResults.get(position));
    } else
      activity.showUserDetails(myContacts.get(position));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNewContactsEvent(NewContactsEvent event) {
    // The contacts adapter is updated even while search results are on screen. The new contacts
    // then appear once the search box is emptied again.
    myContacts = FirebaseController.getInstance().getCachedContacts();
    contactAdapter.updateList(myContacts);
    if (myContacts.size() == 0)
      contactsList.setEmptyView(emptyContacts);
  }

  @Override
  public void onPause() {
    // The fragment unregisters before saving state. Events posted while it is paused are lost, so
    // onResume reads the cache again instead of relying on them.
    EventBus.getDefault().unregister(this);
    state = contactsList.onSaveInstanceState();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // contactAdapter is first created here. onNewContactsEvent depends on that, because it updates
    // the adapter without any null check.
    EventBus.getDefault().register(this);
    myContacts = FirebaseController.getInstance().getCachedContacts();
    contactAdapter = new ContactAdapter(activity, myContacts);
    // While the search box holds text, the list keeps showing the search results.
    if (!currentlySearching) {
      contactsList.setAdapter(contactAdapter);
      if (myContacts.size() == 0)
        contactsList.setEmptyView(emptyContacts);
    }
    // The state is null until the first pause, and no restore happens then.
    if (state != null) {
      contactsList.onRestoreInstanceState(state);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSearchResultEvent(SearchResultEvent event) {
    // A reply that arrives after the search box was emptied is dropped.
    if (!currentlySearching)
      return;
    // The search empty view is set only when zero results come back. It is looked up from the
    // stored root view because it is not a bound field.
    if (event.getSearchResults().size() == 0) {
      TextView emptyTextView = view.findViewById(R.id.emptySearch);
      contactsList.setEmptyView(emptyTextView);
    }
    // The new adapter is given mySearchResults while it still holds the old results. The list is
    // then cleared, refilled from the event and redrawn through notifyDataSetChanged.
    searchAdapter = new UserAdapter(activity, mySearchResults);
    contactsList.setAdapter(searchAdapter);
    mySearchResults.clear();
    mySearchResults.addAll(event.getSearchResults());
    searchAdapter.notifyDataSetChanged();
  }

  @OnTextChanged(R.id.searchUserInput)
  void onTextChanged(CharSequence text) {
    // Any text longer than zero characters starts a search with the trimmed text. For example,
    // typing "  " sends "" as the query. The results come back later as a SearchResultEvent.
    if (text.length() > 0) {
      FirebaseController.getInstance().fetchSearchedUsers(text.toString().trim(), false);
      currentlySearching = true;
    } else {
      // An empty box puts back a fresh contacts adapter, so row positions again index into
      // myContacts.
      contactAdapter = new ContactAdapter(activity, myContacts);
      contactsList.setAdapter(contactAdapter);
      contactAdapter.notifyDataSetChanged();
      currentlySearching = false;
    }
  }
}
