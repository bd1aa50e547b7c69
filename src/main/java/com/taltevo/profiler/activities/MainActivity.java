/*
 * Runs the main screen: a bottom navigation bar swaps fragments into one frame, and the homepage
 * fragment is shown first. Selecting a tab creates a new fragment and starts it through UiUtils
 * with true as its last argument. A back-stack listener moves the tab highlight to match the
 * fragment that ends up on top. resetView removes every current fragment and reloads the homepage
 * with false as that argument. showUserDetails loads a user's accounts, records a view when that
 * user is not the signed-in one, and opens an AccountFragment for them.
 */
package com.taltevo.profiler.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.taltevo.profiler.R;
import com.taltevo.profiler.Utils.UiUtils;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.fragments.AccountFragment;
import com.taltevo.profiler.fragments.ContactsFragment;
import com.taltevo.profiler.fragments.HomepageFragment;
import com.taltevo.profiler.fragments.SettingsFragment;
import com.taltevo.profiler.models.User;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    @BindView(R.id.bottomNavigation)
    BottomNavigationView bottomNavigationView;

    /**
     * Scans from the end of the manager's fragment list and returns the last non-null entry. It
     * returns null when the list is empty or holds only nulls.
     */
    private Fragment getTopFragment() {
        final List<Fragment> listOfFragments = getSupportFragmentManager().getFragments();
        for (int i = listOfFragments.size() - 1; i >= 0; i--) {
            Fragment aListOfFragment = listOfFragments.get(i);
            if (aListOfFragment != null ) {
                return aListOfFragment;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only while some fragment is present; with none, the activity
        // just finishes.
        if (getTopFragment() != null) {
            super.onBackPressed();
        }
        else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run after setContentView so bottomNavigationView can be found before the listener
        // is set on it.
        ButterKnife.bind(this);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragmentToLoad = null;
                // An item id other than these three leaves fragmentToLoad null, and that null is
                // passed on to UiUtils as is.
                switch (item.getItemId()) {
                    case R.id.nav_account:
                        fragmentToLoad = new AccountFragment();
                        break;
                    case R.id.nav_contacts:
                        fragmentToLoad = new ContactsFragment();
                        break;
                    case R.id.nav_settings:
                        fragmentToLoad = new SettingsFragment();
                        break;
                }

                UiUtils.startFragment(MainActivity.this, R.id.frameLayout, fragmentToLoad, true);
                // Returning true lets the navigation bar mark the tapped item as selected.
                return true;
            }
        });

        //keep the selected navigation item in sync with the fragment on top of the back stack
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // Fragments are matched by simple class name. The numbers 0, 1 and 2 are menu
            // positions, so reordering the menu means changing them here. Any other fragment on
            // top, such as the homepage, leaves the highlight as it is.
            if (getTopFragment() != null) {
                String fragmentName = getTopFragment().getClass().getSimpleName();
                if (fragmentName.equals(AccountFragment.class.getSimpleName()))
                    bottomNavigationView.getMenu().getItem(0).setChecked(true);
                else if (fragmentName.equals(ContactsFragment.class.getSimpleName()))
                    bottomNavigationView.getMenu().getItem(1).setChecked(true);
                else if (fragmentName.equals(SettingsFragment.class.getSimpleName()))
                    bottomNavigationView.getMenu().getItem(2).setChecked(true);
            }
        });

        // Runs after both listeners are registered, so the first fragment change is handled by
        // them.
        resetView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void resetView() {
        // Each removal is committed in its own transaction. Commits run asynchronously, in the
        // order queued, so all removals are queued before the homepage start below.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            if (fragment != null)
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        UiUtils.startFragment(this, R.id.frameLayout, new HomepageFragment(), false);
        bottomNavigationView.setSelectedItemId(R.id.nav_account);
    }

    public void showUserDetails(User user) {
        // The account fetch is started before the fragment is shown; it is not awaited here.
        FirebaseController.getInstance().fetchAccounts(user.getUserUID());
        // A view is recorded only when someone is signed in and the shown user's UID differs from
        // the signed-in user's UID.
        if (FirebaseController.getInstance().getOwningUser() != null)
            if (!FirebaseController.getInstance().getOwningUser().getUserUID().equals(user.getUserUID()))
                FirebaseController.getInstance().addViewer(user.getUserUID());
        AccountFragment accountFragment = new AccountFragment();
        // The user is set before the fragment is started, so it already has the user when it
        // appears.
        accountFragment.setDisplayedUser(user);
        UiUtils.startFragment(this, R.id.frameLayout, accountFragment, true);
    }
}
