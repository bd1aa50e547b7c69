/*
 * Exercises how one user sees others: searching by ID or name prefix, opening profiles, adding,
 * changing and removing contacts with access categories, counting and listing profile viewers,
 * opening another user's accounts, and searching without an account. Each test signs up its users
 * through the register screen, so the last one signed up is the signed-in user, and helpers switch
 * users by signing out and in again. Other devices are imitated by writing straight to the
 * database under prod and letting the main looper run. Results may be read only after idle has
 * run.
 */
package com.taltevo.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.taltevo.profiler.activities.MainActivity;
import com.taltevo.profiler.activities.UnregisteredProfileActivity;
import com.taltevo.profiler.activities.UnregisteredSearchActivity;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.Account;
import com.taltevo.profiler.models.Network;
import com.taltevo.profiler.models.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class OtherUsersTest extends AppTest {

    /** Signs up a user through the app, who stays signed in. */
    private static User user(String name) {
        // The email is built from the name and the password is fixed, which login(User) relies on
        // to sign this user in again; a user signed up with another email cannot be switched to
        // that way.
        signUp(name, name + "@example.org", "secret1");
        // Read straight after signUp, this is the user just created, since signUp leaves them
        // signed in.
        return FirebaseController.getInstance().getOwningUser();
    }

    /** Stores an account of the signed-in user as the detail screen does. */
    private static void account(String network, String value, String link, String... categories) {
        Account account = new Account(new Network(network), value);
        account.setAccountLink(link);
        // Only the four listed names set a flag; any other name is ignored, and with none given
        // the account has no category.
        List<String> chosen = List.of(categories);
        account.setCatPublic(chosen.contains("public"));
        account.setCatBusiness(chosen.contains("business"));
        account.setCatFriends(chosen.contains("friends"));
        account.setCatPrivate(chosen.contains("private"));
        // The account is stored for whoever is signed in, so call this right after user() for the
        // owner.
        FirebaseController.getInstance().addAccount(account);
        idle();
    }

    private static MainActivity login(User user) {
        // Signing out first ends the current session before the login screen is shown.
        signOut();
        return signIn(user.getUsername() + "@example.org", "secret1");
    }

    private static void search(MainActivity main, String text) {
        // No button is pressed: the search reacts to the typed text, and idle lets its reply fill
        // the list.
        type(main, R.id.searchUserInput, text);
        idle();
    }

    /** Searches a user by ID on the contacts tab and opens their profile. */
    private static MainActivity visit(MainActivity main, User user) {
        tab(main, R.id.nav_contacts);
        // A search by full ID lists exactly that user, so the row 0 clicked next is them.
        search(main, user.getUserID());
        ((ListView) main.findViewById(R.id.contactsList)).performItemClick(null, 0, 0);
        idle();
        return main;
    }

    /** On another user's profile: adds or changes them as a contact with the chosen access. */
    private static void grant(MainActivity main, int button, int... chips) {
        // The add icon shows while the visited user is not yet a contact and the in-contacts icon
        // once they are, so the same helper serves adding and changing.
        View icon = main.findViewById(R.id.addContact).getVisibility() == View.VISIBLE
                ? main.findViewById(R.id.addContact) : main.findViewById(R.id.userInContacts);
        icon.performClick();
        idle();
        View popup = popup();
        // Chips are toggled before the button; with no chip the contact still gets public access,
        // as the Public row in the contacts test shows.
        for (int chip : chips) {
            popup.findViewById(chip).performClick();
        }
        popup.findViewById(button).performClick();
        idle();
    }

    @Test
    public void searchByIdOrNamePrefixThenBackToContacts() {
        User ada = user("ada");
        User adam = null;
        // Counting down signs up adam8 first and adam1 last, so creation order runs opposite to
        // name order and adam ends as adam1.
        for (int i = 8; i >= 1; i--) {
            adam = user("adam" + i);
        }
        user("bob");
        MainActivity main = tab(main(), R.id.nav_contacts);
        search(main, ada.getUserID());
        assertEquals(List.of("ada " + ada.getUserID()), rows(main, R.id.contactsList));
        // Three characters of the ID find nothing, so an ID only matches in whole.
        search(main, ada.getUserID().substring(0, 3));
        assertEquals(List.of(), rows(main, R.id.contactsList));
        search(main, "adam");
        List<String> found = rows(main, R.id.contactsList);
        // Eight users start with adam but seven rows come back, adam1 to adam7 in name order, so
        // adam8, signed up first, is the one left out.
        assertEquals(7, found.size());
        for (int i = 0; i < 7; i++) {
            assertTrue(found.get(i), found.get(i).startsWith("adam" + (i + 1) + " "));
        }
        search(main, "zed");
        assertEquals(List.of(), rows(main, R.id.contactsList));
        // a change to a user an earlier search found leaves this search's result
        FirebaseDatabase.getInstance().getReference().child("prod/users/" + adam.getUserUID() + "/viewersCount").setValue(3);
        idle();
        // The changed user is adam1, whom the adam search found; the later zed result must stay
        // empty.
        assertEquals(List.of(), rows(main, R.id.contactsList));
        assertEquals(main.findViewById(R.id.emptySearch), ((ListView) main.findViewById(R.id.contactsList)).getEmptyView());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptySearch).getVisibility());
        // Clearing the box shows the signed-in user's contacts, and bob, signed up last, has none,
        // so the empty view still applies.
        search(main, "");
        assertEquals(main.findViewById(R.id.emptySearch), ((ListView) main.findViewById(R.id.contactsList)).getEmptyView());
        assertTrue(rows(main, R.id.contactsList).isEmpty());
    }

    @Test
    public void profileOfAnotherUserShowsOnlyWhatTheyGranted() {
        User bob = user("bob");
        User ada = user("ada");
        account("Email", "ada@example.org", "", "public");
        account("LinkedIn", "ada-l", "", "business");
        account("Instagram", "ada.i", "", "friends");
        account("Phone number", "555 0100", "", "private");

        // Bob is not ada's contact, so only her public account shows after the Others row; her
        // business, friends and private accounts stay hidden.
        MainActivity asBob = visit(login(bob), ada);
        assertEquals("ada", text(asBob, R.id.username));
        assertEquals(ada.getUserID(), text(asBob, R.id.userID));
        assertEquals(View.VISIBLE, asBob.findViewById(R.id.addContact).getVisibility());
        assertFalse(asBob.findViewById(R.id.addNewAccount).isShown());
        assertEquals(List.of("Others", "ada@example.org Email"), rows(asBob, R.id.accountListView));
        // Opening the profile records bob as a viewer under ada's UID.
        assertNotNull(read("prod/viewers/" + ada.getUserUID() + "/" + bob.getUserUID()).getValue(String.class));
        click(asBob, R.id.profilePic);
        assertNotNull(popup().findViewById(R.id.bigProfilePicture));

        MainActivity asAda = visit(login(ada), bob);
        // Ada grants bob business access, so on his next visit her business account joins the
        // public one while friends and private stay hidden.
        grant(asAda, R.id.popupAddButton, R.id.popupChipBusiness);
        assertEquals(View.VISIBLE, asAda.findViewById(R.id.userInContacts).getVisibility());

        asBob = visit(login(bob), ada);
        assertEquals(List.of("Others", "ada@example.org Email", "ada-l LinkedIn"), rows(asBob, R.id.accountListView));
    }

    @Test
    public void contactsListAccessAndCanBeChangedAndRemoved() {
        User carl = user("carl");
        User bob = user("bob");
        user("ada");
        MainActivity main = visit(main(), carl);
        // No chip is chosen, so carl's row reads Public, while bob, added with the friends chip,
        // reads +Friends.
        grant(main, R.id.popupAddButton);
        main = visit(main, bob);
        grant(main, R.id.popupAddButton, R.id.popupChipFriends);
        tab(main, R.id.nav_contacts);
        List<String> contacts = List.of("bob " + bob.getUserID() + " +Friends", "carl " + carl.getUserID() + " Public");
        assertEquals(contacts, rows(main, R.id.contactsList));
        // the reply to a search comes after the box was emptied again
        type(main, R.id.searchUserInput, "carl");
        type(main, R.id.searchUserInput, "");
        idle();
        // The contact rows are still shown, so a late reply for an older text is dropped.
        assertEquals(contacts, rows(main, R.id.contactsList));
        search(main, "carl");
        // Pausing and resuming keeps the search result rather than falling back to the contact
        // list.
        pauseAndResume(main);
        assertEquals(List.of("carl " + carl.getUserID()), rows(main, R.id.contactsList));
        search(main, "");

        ((ListView) main.findViewById(R.id.contactsList)).performItemClick(null, 0, 0);
        idle();
        View popup;
        main.findViewById(R.id.userInContacts).performClick();
        idle();
        popup = popup();
        // With public and friends granted, adding business makes the hint name all three, which
        // the list then shows as All.
        assertEquals("Sees your public and friends accounts", ((TextView) popup.findViewById(R.id.popupHint)).getText().toString());
        popup.findViewById(R.id.popupChipBusiness).performClick();
        assertEquals("Sees your public, business and friends accounts", ((TextView) popup.findViewById(R.id.popupHint)).getText().toString());
        popup.findViewById(R.id.popupContactSaveButton).performClick();
        idle();
        tab(main, R.id.nav_contacts);
        assertEquals("bob " + bob.getUserID() + " All", rows(main, R.id.contactsList).get(0));

        visit(main, carl);
        // Delete asks for confirmation, and the positive answer removes carl, leaving bob alone.
        grant(main, R.id.popupContactDeleteButton);
        answer(DialogInterface.BUTTON_POSITIVE);
        tab(main, R.id.nav_contacts);
        assertEquals(List.of("bob " + bob.getUserID() + " All"), rows(main, R.id.contactsList));
    }

    @Test
    public void contactsOfTheSameNameStayApart() {
        User bob = user("bob");
        // A second user named bob, told apart from the first only by ID.
        signUp("bob", "bob2@example.org", "secret1");
        User otherBob = FirebaseController.getInstance().getOwningUser();
        user("ada");
        MainActivity main = visit(main(), bob);
        grant(main, R.id.popupAddButton, R.id.popupChipBusiness);
        visit(main, otherBob);
        grant(main, R.id.popupAddButton, R.id.popupChipBusiness);
        tab(main, R.id.nav_contacts);
        List<String> expected = new ArrayList<>(List.of("bob " + bob.getUserID() + " +Business", "bob " + otherBob.getUserID() + " +Business"));
        List<String> shown = new ArrayList<>(rows(main, R.id.contactsList));
        // Both lists are sorted, so only which rows appear is checked, not their order.
        expected.sort(null);
        shown.sort(null);
        assertEquals(expected, shown);
    }

    @Test
    public void aProfileFollowsTheChangesOfItsOwnerOnly() {
        User carl = user("carl");
        User ada = user("ada");
        account("Email", "ada@example.org", "", "public");
        account("LinkedIn", "ada-l", "", "public");
        user("bob");
        MainActivity main = visit(main(), ada);
        assertEquals(List.of("Others", "ada@example.org Email", "ada-l LinkedIn"), rows(main, R.id.accountListView));
        // ada deletes an account on her device while bob looks at her profile
        for (DataSnapshot account : read("prod/accounts/" + ada.getUserUID() + "/public").getChildren()) {
            // Finds the key of the account whose value matches, then removes that node as another
            // device would.
            if ("ada-l".equals(account.child("accountValue").getValue(String.class))) {
                FirebaseDatabase.getInstance().getReference().child("prod/accounts/" + ada.getUserUID() + "/public/" + account.getKey()).setValue(null);
            }
        }
        idle();
        // The profile on screen follows the owner's deletion without being reopened.
        assertEquals(List.of("Others", "ada@example.org Email"), rows(main, R.id.accountListView));

        visit(main, carl);
        assertEquals(List.of(), rows(main, R.id.accountListView));
        Account twitter = new Account(new Network("Twitter"), "ada");
        twitter.setCatPublic(true);
        // This is written to ada's public accounts after carl's profile replaced hers; the screen,
        // now showing carl with no accounts, must not show it.
        FirebaseDatabase.getInstance().getReference().child("prod/accounts/" + ada.getUserUID() + "/public/" + twitter.getID()).setValue(twitter);
        idle();
        assertEquals(List.of(), rows(main, R.id.accountListView));
    }

    @Test
    public void aContactFoundBySearchKeepsItsAccess() {
        User bob = user("bob");
        user("ada");
        MainActivity main = visit(main(), bob);
        // With both chips plus public, which is always granted, bob gets all three categories.
        grant(main, R.id.popupAddButton, R.id.popupChipBusiness, R.id.popupChipFriends);
        visit(main, bob);
        click(main, R.id.userInContacts);
        // Found again by search, bob's popup still reflects the access granted before; saving it
        // unchanged keeps All.
        assertEquals("Sees your public, business and friends accounts", ((TextView) popup().findViewById(R.id.popupHint)).getText().toString());
        popup().findViewById(R.id.popupContactSaveButton).performClick();
        idle();
        tab(main, R.id.nav_contacts);
        assertEquals(List.of("bob " + bob.getUserID() + " All"), rows(main, R.id.contactsList));
    }

    @Test
    public void viewersOfTheUserBeforeDoNotCountForTheNext() {
        User carl = user("carl");
        User bob = user("bob");
        User ada = user("ada");
        // carl visits ada from his own device while she is signed in
        FirebaseDatabase.getInstance().getReference().child("prod/viewers/" + ada.getUserUID() + "/" + carl.getUserUID())
                .setValue("2026-12-18 10:00:00.0");
        idle();
        // Bob signs in after carl's visit to ada and then opens ada's profile himself, which
        // counts for ada, not for him.
        MainActivity asBob = tab(visit(login(bob), ada), R.id.nav_account);
        // Bob's own count, star, stored viewersCount and list show nothing of ada's viewers.
        assertEquals("0", text(asBob, R.id.numberOfViewers));
        assertEquals(View.GONE, asBob.findViewById(R.id.newViewerStar).getVisibility());
        assertEquals(Integer.valueOf(0), read("prod/users/" + bob.getUserUID() + "/viewersCount").getValue(Integer.class));
        click(asBob, R.id.numberOfViewers);
        assertEquals(List.of(), rows(asBob, R.id.viewersList));
    }

    @Test
    public void viewersAreCountedListedAndOpenTheirProfile() {
        User bob = user("bob");
        User ada = user("ada");
        // Ada, signed up last, is signed in, and main() opens on a screen showing her viewer
        // count.
        MainActivity main = main();
        assertEquals("0", text(main, R.id.numberOfViewers));
        // bob visits ada from his own device while her profile is on screen
        FirebaseDatabase.getInstance().getReference().child("prod/viewers/" + ada.getUserUID() + "/" + bob.getUserUID())
                .setValue("2026-12-18 10:00:00.0");
        idle();
        assertEquals("1", text(main, R.id.numberOfViewers));
        assertEquals(View.VISIBLE, main.findViewById(R.id.newViewerStar).getVisibility());
        // One new viewer entry raises the shown count, the new-viewer star and the stored
        // viewersCount to 1.
        assertEquals(Integer.valueOf(1), read("prod/users/" + ada.getUserUID() + "/viewersCount").getValue(Integer.class));

        click(main, R.id.numberOfViewers);
        assertEquals(List.of("bob " + bob.getUserID()), rows(main, R.id.viewersList));
        FirebaseDatabase.getInstance().getReference().child("prod/users/" + bob.getUserUID() + "/status").setValue("Pro");
        idle();
        // A change to the viewer's own user node leaves the row as it was.
        assertEquals(List.of("bob " + bob.getUserID()), rows(main, R.id.viewersList));
        ((ListView) main.findViewById(R.id.viewersList)).performItemClick(null, 0, 0);
        idle();
        // Tapping the row opens the viewer's profile in place.
        assertEquals("bob", text(main, R.id.username));
    }

    @Test
    public void tappingAnAccountOfAnotherUserOpensIt() {
        User bob = user("bob");
        account("WhatsApp", "555 0101", "", "public");
        account("Phone number", "555 0100", "", "public");
        account("Email", "bob@example.org", "", "public");
        account("Twitter", "bob", "", "public");
        account("Facebook", "bob.b", "https://facebook.com/bob.b", "public");
        user("ada");
        MainActivity main = visit(main(), bob);
        ListView list = main.findViewById(R.id.accountListView);
        List<String> opened = new ArrayList<>();
        // Index 0 is the Others row, so clicks start at 1; each click starts one intent, unwrapped
        // from a chooser when needed.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(null, i, i);
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            opened.add(intent.getAction() + " " + intent.getData() + (intent.getPackage() == null ? "" : " " + intent.getPackage()));
        }
        // The expected order differs from the order the accounts were added, so the list orders
        // them itself. The space in the phone number is encoded as %20 only in the tel URI, and
        // the messaging account goes to a set package.
        assertEquals(List.of(
                Intent.ACTION_SENDTO + " mailto:bob@example.org?subject=&body=",
                Intent.ACTION_VIEW + " https://facebook.com/bob.b",
                Intent.ACTION_DIAL + " tel:555%200100",
                Intent.ACTION_VIEW + " https://twitter.com/bob",
                Intent.ACTION_SENDTO + " smsto:555 0101 com.whatsapp"), opened);
    }

    @Test
    public void searchAndProfileWithoutAnAccount() {
        user("bob");
        User ada = user("ada");
        account("Email", "ada@example.org", "", "public");
        account("LinkedIn", "ada-l", "", "business");
        signOut();
        // Signed out, the search screen still works without an account.
        UnregisteredSearchActivity search = start(UnregisteredSearchActivity.class);
        type(search, R.id.unregisteredSearchInput, "nobody");
        click(search, R.id.executeUnregisteredSearch);
        assertEquals(View.VISIBLE, search.findViewById(R.id.unregEmptyView).getVisibility());
        // An unknown name shows the empty view and hides the result card.
        assertEquals(View.GONE, search.findViewById(R.id.searchedUserCard).getVisibility());
        type(search, R.id.unregisteredSearchInput, ada.getUserID());
        click(search, R.id.executeUnregisteredSearch);
        assertEquals("ada", text(search, R.id.unregSearchUsername));
        click(search, R.id.searchedUserCard);
        UnregisteredProfileActivity profile = next(search, UnregisteredProfileActivity.class);
        idle();
        assertEquals("ada", text(profile, R.id.username));
        assertEquals(ada.getUserID(), text(profile, R.id.userID));
        // Without an account, only ada's public account is shown, as for a user who is not her
        // contact.
        assertEquals(List.of("Others", "ada@example.org Email"), rows(profile, R.id.accountListView));
    }
}
