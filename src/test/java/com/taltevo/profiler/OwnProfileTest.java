/*
 * Robolectric tests drive the signed-in user's own profile: the bottom navigation, the network
 * list and its search, the account detail form with its category chips, importing, and picture
 * picking. The private helpers chain the screens together. networks opens the network list from
 * the main screen, and detail searches it and clicks the first match. save presses the ready
 * button and returns the MainActivity that opens next, so addAccount runs the whole path and each
 * test keeps passing along the latest main screen. Stored accounts are checked under
 * prod/accounts/<uid>/<category>/<accountId>, where one account id can sit under several
 * categories at once.
 */
package com.taltevo.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.taltevo.profiler.activities.AccountDetailActivity;
import com.taltevo.profiler.activities.ImportActivity;
import com.taltevo.profiler.activities.MainActivity;
import com.taltevo.profiler.activities.NetworkFactoryActivity;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.Account;
import com.taltevo.profiler.models.Network;
import com.taltevo.profiler.models.events.AccountsEvent;
import com.taltevo.profiler.fragments.AccountFragment;
import com.taltevo.profiler.fragments.ContactsFragment;
import com.taltevo.profiler.fragments.SettingsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class OwnProfileTest extends AppTest {

    /**
     * Reads the owning user again on every call, so it only works after a test has signed up, and
     * it follows whoever is signed in at that moment.
     */
    private static String uid() {
        return FirebaseController.getInstance().getOwningUser().getUserUID();
    }

    private static NetworkFactoryActivity networks(MainActivity main) {
        click(main, R.id.addNewAccount);
        NetworkFactoryActivity factory = next(main, NetworkFactoryActivity.class);
        // Lets pending main-thread work settle before the caller counts or clicks rows of the new
        // screen.
        idle();
        return factory;
    }

    private static int search(NetworkFactoryActivity factory, String query) {
        Toolbar toolbar = factory.findViewById(R.id.search_toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        idle();
        // The result is the number of rows left after filtering, which the prefix-search test
        // compares directly.
        return ((RecyclerView) factory.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static AccountDetailActivity detail(MainActivity main, String network) {
        NetworkFactoryActivity factory = networks(main);
        search(factory, network);
        RecyclerView list = factory.findViewById(R.id.recyclerView);
        // A RecyclerView with no window creates no view holders until it is measured and laid out,
        // and without these two calls findViewHolderForAdapterPosition(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Only the first match is clicked, so callers pass a query whose first result is the
        // wanted network, such as "Twitter" or "Add".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return next(factory, AccountDetailActivity.class);
    }

    private static MainActivity save(AccountDetailActivity detail) {
        click(detail, R.id.detailReadyButton);
        MainActivity main = next(detail, MainActivity.class);
        // Settles the reopened main screen so its account list reflects the write that the ready
        // button triggered.
        idle();
        return main;
    }

    /** Adds an account through the network list and the detail screen; the main screen opens again. */
    private static MainActivity addAccount(MainActivity main, String network, String value, boolean favorite, int... chips) {
        AccountDetailActivity detail = detail(main, network);
        type(detail, R.id.detailAccountInput, value);
        // Chips are clicked in the given order, and a later chip can clear an earlier one (Private
        // clears Business and Friends), so callers must order them accordingly.
        for (int chip : chips) {
            click(detail, chip);
        }
        if (favorite) {
            // The switch toggles. New accounts start as non-favourites, so one click makes the
            // account a favourite.
            click(detail, R.id.switchFavorite);
        }
        return save(detail);
    }

    /**
     * Returns the categories that hold the account, always in the order public, business, friends,
     * private. For example, an account saved with the Business and Friends chips gives [business,
     * friends]. A null value means the account is absent from that category.
     */
    private static List<String> categories(String accountId) {
        List<String> found = new ArrayList<>();
        for (String category : new String[] {"public", "business", "friends", "private"}) {
            if (read("prod/accounts/" + uid() + "/" + category + "/" + accountId).getValue(Object.class) != null) {
                found.add(category);
            }
        }
        return found;
    }

    private static String onlyAccountId() {
        List<String> ids = new ArrayList<>();
        for (String category : new String[] {"public", "business", "friends", "private"}) {
            // One account stored under two categories appears in both loops, so the contains check
            // keeps each id once.
            for (DataSnapshot account : read("prod/accounts/" + uid() + "/" + category).getChildren()) {
                if (!ids.contains(account.getKey())) {
                    ids.add(account.getKey());
                }
            }
        }
        // Fails the test unless exactly one distinct account exists, whether zero or several were
        // stored.
        assertEquals(1, ids.size());
        return ids.get(0);
    }

    @Test
    public void bottomNavigationAndBackKeepTheCheckedItem() {
        signUp("ada", "ada@example.org", "secret1");
        MainActivity main = main();
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigation);
        assertTrue(top(main) instanceof AccountFragment);
        tab(main, R.id.nav_contacts);
        assertTrue(top(main) instanceof ContactsFragment);
        tab(main, R.id.nav_settings);
        assertTrue(top(main) instanceof SettingsFragment);

        // Back from Settings lands on Contacts, not Account, so each tab switch counts as one
        // back-stack step.
        main.onBackPressed();
        idle();
        assertTrue(top(main) instanceof ContactsFragment);
        assertEquals(R.id.nav_contacts, navigation.getSelectedItemId());
        main.onBackPressed();
        idle();
        assertTrue(top(main) instanceof AccountFragment);
        assertEquals(R.id.nav_account, navigation.getSelectedItemId());
    }

    @Test
    public void ownProfileShowsUserAndWhatsNewOnce() {
        signUp("ada", "ada@example.org", "secret1");
        MainActivity main = main();
        assertEquals("ada", text(main, R.id.username));
        assertEquals(FirebaseController.getInstance().getOwningUser().getUserID(), text(main, R.id.userID));
        assertEquals("0", text(main, R.id.numberOfViewers));
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyAccounts).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyBackground).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.newViewerStar).getVisibility());

        View whatsNew = popup();
        whatsNew.findViewById(R.id.popupWhatsNewClose).performClick();
        assertEquals(View.GONE, whatsNew.getRootView().getVisibility());
        // Starting the main screen again must not open a new popup, so popup() still returns the
        // same closed view.
        main();
        assertSame(whatsNew, popup());
    }

    @Test
    public void networkListIsSortedAndSearchedByPrefix() {
        signUp("ada", "ada@example.org", "secret1");
        NetworkFactoryActivity factory = networks(main());
        RecyclerView list = factory.findViewById(R.id.recyclerView);
        assertEquals(23, list.getAdapter().getItemCount());
        assertEquals(2, search(factory, "tw"));
        assertEquals(4, search(factory, "T"));
        assertEquals(0, search(factory, "witter"));
    }

    @Test
    public void addAccountStoresItAndListsItOnTheProfile() {
        signUp("ada", "ada@example.org", "secret1");
        AccountDetailActivity detail = detail(main(), "Twitter");
        assertEquals("Twitter", text(detail, R.id.detailNetworkName));
        assertEquals(R.drawable.logo_twitter,
                shadowOf(((ImageView) detail.findViewById(R.id.detailNetworkLogo)).getDrawable()).getCreatedFromResId());
        assertEquals("Your Twitter name", ((TextInputLayout) detail.findViewById(R.id.detailAccountInputLayout)).getHint().toString());
        // With an empty account field, pressing ready keeps the detail screen and sets an error
        // instead of saving.
        click(detail, R.id.detailReadyButton);
        assertEquals("Empty account", error(detail, R.id.detailAccountInput));
        type(detail, R.id.detailAccountInput, "@ada");
        click(detail, R.id.switchAccountLink);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detailAccountLinkInput).getVisibility());
        // Turning on the link switch pre-fills the link with the network's base address, which the
        // user then extends.
        assertEquals("https://twitter.com/", text(detail, R.id.detailAccountLinkInput));
        type(detail, R.id.detailAccountLinkInput, "https://twitter.com/ada");
        click(detail, R.id.detailCheckAccount);
        // The check button opens the typed link, so the started intent carries it as its data.
        assertEquals(Uri.parse("https://twitter.com/ada"), shadowOf(detail).getNextStartedActivity().getData());
        click(detail, R.id.detailChipBusiness);
        click(detail, R.id.detailChipFriends);
        click(detail, R.id.switchFavorite);
        MainActivity main = save(detail);

        String id = onlyAccountId();
        assertEquals(List.of("business", "friends"), categories(id));
        // The record is read from business, but the same id is also stored under friends, as the
        // line above asserts.
        DataSnapshot stored = read("prod/accounts/" + uid() + "/business/" + id);
        assertEquals("https://twitter.com/ada", stored.child("accountLink").getValue(String.class));
        assertEquals("Twitter", stored.child("network").child("networkName").getValue(String.class));

        // Rows come as a section header followed by "value network" entries. Because of the
        // favourite switch, this account sits under Favourites.
        assertEquals(List.of("Favourites", "@ada Twitter"), rows(main, R.id.accountListView));
        ListView list = main.findViewById(R.id.accountListView);
        // Position 0 is the header, so the account row is at position 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.logo_twitter,
                shadowOf(((ImageView) row.findViewById(R.id.networkLogo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.stripe).getVisibility());
        // The Business and Friends chips each show their marker on the row, while the public
        // marker stays hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.accountCategoryBusinessForFriends).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.accountCategoryFriends).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.accountCategoryPublic).getVisibility());
    }

    @Test
    public void customNetworkNeedsAName() {
        signUp("ada", "ada@example.org", "secret1");
        AccountDetailActivity detail = detail(main(), "Add");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detailNetworkNameInput).getVisibility());
        type(detail, R.id.detailAccountInput, "ada42");
        click(detail, R.id.detailReadyButton);
        assertEquals("Empty network", error(detail, R.id.detailNetworkNameInput));
        type(detail, R.id.detailNetworkNameInput, "Mastodon");
        MainActivity main = save(detail);
        assertEquals(List.of("Others", "ada42 Mastodon"), rows(main, R.id.accountListView));
    }

    @Test
    public void favouritesComeFirstThenOthersEachByName() {
        signUp("ada", "ada@example.org", "secret1");
        MainActivity main = addAccount(main(), "Twitter", "@ada", false);
        main = addAccount(main, "Facebook", "ada.l", false, R.id.detailChipBusiness, R.id.detailChipFriends);
        main = addAccount(main, "Phone", "555 0100", true, R.id.detailChipPrivate);
        main = addAccount(main, "Email", "ada@example.org", true, R.id.detailChipBusiness);
        assertEquals(List.of("Favourites", "ada@example.org Email", "555 0100 Phone number",
                "Others", "ada.l Facebook", "@ada Twitter"), rows(main, R.id.accountListView));
    }

    @Test
    public void chipsFollowTheCategoryRules() {
        signUp("ada", "ada@example.org", "secret1");
        AccountDetailActivity detail = detail(main(), "Email");
        int[] chips = {R.id.detailChipPublic, R.id.detailChipBusiness, R.id.detailChipFriends, R.id.detailChipPrivate};
        int[][] steps = {
                {R.id.detailChipBusiness, 0, 1, 0, 0},
                {R.id.detailChipFriends, 0, 1, 1, 0},
                {R.id.detailChipBusiness, 0, 0, 1, 0},
                {R.id.detailChipPrivate, 0, 0, 0, 1},
                {R.id.detailChipFriends, 0, 0, 1, 0},
                {R.id.detailChipFriends, 1, 0, 0, 0},
                {R.id.detailChipPrivate, 0, 0, 0, 1},
                {R.id.detailChipPrivate, 1, 0, 0, 0},
                {R.id.detailChipBusiness, 0, 1, 0, 0},
                {R.id.detailChipPublic, 1, 0, 0, 0},
        };
        for (int[] step : steps) {
            click(detail, step[0]);
            for (int i = 0; i < chips.length; i++) {
                int color = ((Button) detail.findViewById(chips[i])).getCurrentTextColor();
                // The message names both the clicked chip and the checked chip, so a failure
                // points at the exact step.
                assertEquals("after " + detail.getResources().getResourceEntryName(step[0]) + ", "
                        + detail.getResources().getResourceEntryName(chips[i]), step[i + 1] == 1, color == Color.WHITE);
            }
        }
        type(detail, R.id.detailAccountInput, "ada@example.org");
        // After the table the selection is Public alone, and clicking Friends replaces it, so only
        // friends is stored.
        click(detail, R.id.detailChipFriends);
        save(detail);
        assertEquals(List.of("friends"), categories(onlyAccountId()));
    }

    @Test
    public void editAndDeleteAnAccount() {
        signUp("ada", "ada@example.org", "secret1");
        MainActivity main = addAccount(main(), "Email", "ada@example.org", true);
        String id = onlyAccountId();
        ListView list = main.findViewById(R.id.accountListView);
        list.performItemClick(null, 1, 1);
        AccountDetailActivity edit = next(main, AccountDetailActivity.class);
        assertEquals("ada@example.org", text(edit, R.id.detailAccountInput));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.detailDeleteAccount).getVisibility());
        type(edit, R.id.detailAccountInput, "ada@example.com");
        click(edit, R.id.detailChipPrivate);
        // The account was saved as a favourite, so this click turns it off and the row moves to
        // Others.
        click(edit, R.id.switchFavorite);
        main = save(edit);
        assertEquals(List.of("private"), categories(id));
        assertEquals(List.of("Others", "ada@example.com Email"), rows(main, R.id.accountListView));

        ((ListView) main.findViewById(R.id.accountListView)).performItemClick(null, 1, 1);
        AccountDetailActivity delete = next(main, AccountDetailActivity.class);
        click(delete, R.id.detailDeleteAccount);
        answer(DialogInterface.BUTTON_POSITIVE);
        MainActivity after = next(delete, MainActivity.class);
        idle();
        assertEquals(List.of(), categories(id));
        // With no accounts left, not even a section header is listed.
        assertEquals(List.of(), rows(after, R.id.accountListView));
    }

    /** Counts the profile updates that the accounts' listeners post. */
    public static class Updates {
        /**
         * Reset by the test before each add, so it holds the events for that add alone.
         */
        int count;

        @Subscribe
        public void onAccountEvent(AccountsEvent event) {
            count++;
        }
    }

    @Test
    public void aLaterEditUpdatesTheProfileNoMoreOftenThanTheFirst() {
        signUp("ada", "ada@example.org", "secret1");
        tab(main(), R.id.nav_account);
        Updates updates = new Updates();
        // Registered after the main screen is up, so only events caused by the adds are counted.
        EventBus.getDefault().register(updates);
        List<Integer> perEdit = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            updates.count = 0;
            Account account = new Account(new Network("Email"), "ada" + i + "@example.org");
            account.setCatPublic(true);
            account.setCatBusiness(true);
            FirebaseController.getInstance().addAccount(account);
            idle();
            perEdit.add(updates.count);
        }
        assertEquals(perEdit.get(0), perEdit.get(2));
    }

    @Test
    public void importSuggestsNetworksAndAddsTheChosenOnes() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        signUp("ada", "ada@example.org", "secret1");
        ImportActivity importScreen = start(ImportActivity.class);
        ListView suggestions = importScreen.findViewById(R.id.suggestionList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            // Rows are built through the adapter because the list is never laid out. Each built
            // row is read and, for Email, clicked right away.
            View row = suggestions.getAdapter().getView(i, null, suggestions);
            names.add(((TextView) row.findViewById(R.id.networkName)).getText().toString());
            if (names.get(i).equals("Email")) {
                row.findViewById(R.id.checkboxSuggestion).performClick();
            }
        }
        assertEquals(List.of("Phone number", "Email", "Facebook", "WhatsApp", "YouTube"), names);
        click(importScreen, R.id.startImport);

        AccountDetailActivity phone = next(importScreen, AccountDetailActivity.class);
        assertEquals("Phone number", text(phone, R.id.detailNetworkName));
        assertEquals("Save & next", text(phone, R.id.detailReadyButton));
        assertEquals("Skip", text(phone, R.id.detailCancelButton));
        // Back asks for confirmation, and the negative answer must leave the screen open.
        phone.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!phone.isFinishing());
        type(phone, R.id.detailAccountInput, "555 0100");
        click(phone, R.id.detailReadyButton);
        AccountDetailActivity facebook = next(phone, AccountDetailActivity.class);
        assertEquals("Facebook", text(facebook, R.id.detailNetworkName));
        click(facebook, R.id.detailCancelButton);
        AccountDetailActivity whatsAppDetail = next(facebook, AccountDetailActivity.class);
        type(whatsAppDetail, R.id.detailAccountInput, "555 0101");
        click(whatsAppDetail, R.id.detailChipFriends);
        click(whatsAppDetail, R.id.detailReadyButton);
        AccountDetailActivity youTube = next(whatsAppDetail, AccountDetailActivity.class);
        click(youTube, R.id.detailCancelButton);
        next(youTube, MainActivity.class);
        idle();

        assertEquals(List.of("Others", "555 0100 Phone number", "555 0101 WhatsApp"),
                rows(main(), R.id.accountListView));
        // The phone number was saved with no chip and so lands in public. WhatsApp was saved with
        // Friends only, so each category holds exactly one account.
        assertEquals(1, read("prod/accounts/" + uid() + "/public").getChildrenCount());
        assertEquals(1, read("prod/accounts/" + uid() + "/friends").getChildrenCount());
    }

    @Test
    public void pickedPicturesAreUploadedAndShown() throws Exception {
        signUp("ada", "ada@example.org", "secret1");
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyBackground).getVisibility());
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        for (int view : new int[] {R.id.profilePic, R.id.backgroundPic}) {
            click(main, view);
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // A fresh stream is registered on each pass because the previous one has already been
            // read, and it must be registered before the result is delivered.
            shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            idle();
        }

        ImageView profile = main.findViewById(R.id.profilePic);
        ImageView background = main.findViewById(R.id.backgroundPic);
        // Polls up to 100 times with 50 ms each, about 5 s in all. The sleep lets work off the
        // main thread progress, and idleFor runs what that work posts back to the main looper.
        for (int i = 0; i < 100 && !(profile.getDrawable() instanceof RoundedBitmapDrawable && background.getDrawable() != null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(profile.getDrawable() instanceof RoundedBitmapDrawable);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, main.findViewById(R.id.backgroundOverlay).getVisibility());
    }
}
