/*
 * Shows the list of viewers held by FirebaseController and opens an account screen for the one
 * tapped. onCreateView inflates and binds the layout. onResume registers for events and builds a
 * fresh ViewerAdapter over the current viewer list. A NewViewersEvent refreshes that list, but
 * only while the fragment is resumed. onPause unregisters and saves the list's scroll state, which
 * onResume restores after setting the adapter.
 */
package com.taltevo.profiler.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.taltevo.profiler.R;
import com.taltevo.profiler.Utils.UiUtils;
import com.taltevo.profiler.activities.MainActivity;
import com.taltevo.profiler.adapters.ViewerAdapter;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.User;
import com.taltevo.profiler.models.events.NewViewersEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewersFragment extends Fragment {

    @BindView(R.id.emptyViewers)
    TextView emptyViewers;
    @BindView(R.id.viewersList)
    ListView viewersList;

    /**
     * Cached in onCreateView and passed to the adapter and the fragment switch; the cast throws if
     * the host activity is not a MainActivity.
     */
    private MainActivity activity;
    private View view;
    private ArrayList<User> myViewers = new ArrayList<>();
    private ViewerAdapter viewerAdapter;
    /**
     * Scroll state of the list saved in onPause; null until the first pause.
     */
    private Parcelable state;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity)getActivity();

        view = inflater.inflate(R.layout.fragment_viewers,container,false);
        ButterKnife.bind(this, view);

        return view;
    }

    @OnItemClick(R.id.viewersList)
    public void onItemClick(int position){
        // The position indexes myViewers, so this must be the list the adapter displays.
        User user = myViewers.get(position);

        // Both calls take the tapped user's UID before the account screen opens with that user
        // set.
        FirebaseController.getInstance().fetchAccounts(user.getUserUID());
        FirebaseController.getInstance().addViewer(user.getUserUID());

        AccountFragment accountFragment = new AccountFragment();
        accountFragment.setDisplayedUser(user);

        UiUtils.startFragment(activity, R.id.frameLayout, accountFragment, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewViewersEvent(NewViewersEvent event) {
        myViewers = FirebaseController.getInstance().getMyViewers();
        // When the list is empty, the emptyViewers label becomes the list's empty view, so it
        // shows in place of rows.
        if(myViewers.size() == 0){
            TextView tvEmpty = view.findViewById(R.id.emptyViewers);
            viewersList.setEmptyView(tvEmpty);
        }

        viewerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Unregistering before saving state means no event updates the list once the fragment
        // stops being resumed.
        EventBus.getDefault().unregister(this);

        state = viewersList.onSaveInstanceState();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        EventBus.getDefault().register(this);

        // A new adapter is made on every resume, over whatever list FirebaseController returns at
        // that moment.
        myViewers = FirebaseController.getInstance().getMyViewers();

        viewerAdapter = new ViewerAdapter(activity, myViewers);
        viewersList.setAdapter(viewerAdapter);
        // restored after the new adapter, which would reset the scroll position
        if(state != null)
            viewersList.onRestoreInstanceState(state);
    }
}
