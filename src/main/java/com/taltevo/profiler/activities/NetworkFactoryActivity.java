/*
 * Builds a fixed, sorted list of network entries, each pairing a display name with a logo resource
 * and a URL prefix hint, and shows it in a RecyclerView with a toolbar search box. Three public
 * static lookups map an exact, case-sensitive name to a logo, a hint and a flag telling whether a
 * link must be entered, so they need no instance. onCreate fills and sorts the master list before
 * wrapping it in an adapter. Each search keystroke builds a fresh filtered list and a new adapter,
 * and the master list stays unchanged.
 */
package com.taltevo.profiler.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.profiler.R;
import com.taltevo.profiler.adapters.NetworkAdapter;
import com.taltevo.profiler.models.Network;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * NetworkFactoryActivity works like a network factory,
 * it supports adding all the networks you like to see
 * and it sets an specific logo and hint for each one.
 *
 */

public class NetworkFactoryActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on every query change, so this field always holds the adapter
     * currently attached to recyclerView.
     */
    NetworkAdapter adapter;
    /**
     * Master list, filled once in onCreate. Filtering copies matching entries into new lists and
     * never removes from this one, so clearing the search can show every entry again.
     */
    ArrayList<Network> networks = new ArrayList<>();

    /* gets hint with the link when you need to paste an URL */
    public static String getHintForNetwork(String value) {
        // Keys match exactly and case-sensitively, and a null value throws NullPointerException
        // from equals. The add-new sentinel key is checked first and gets an empty hint.
        if (value.equals("#Add new network")) {
            return "";
        } else if (value.equals("Facebook")) {
            return "https://www.facebook.com/";
        } else if (value.equals("Instagram")) {
            return "https://www.instagram.com/";
        } else if (value.equals("Twitter")) {
            return "https://twitter.com/";
        } else if (value.equals("Snapchat")) {
            return "https://www.snapchat.com/add/";
        } else if (value.equals("Skype")) {
            return "";
        } else if (value.equals("VK")) {
            return "https://vk.com/";
        } else if (value.equals("WhatsApp")) {
            return "";
        } else if (value.equals("Spotify")) {
            return "https://open.spotify.com/user/";
        } else if (value.equals("XING")) {
            return "https://www.xing.com/profile/";
        } else if (value.equals("LinkedIn")) {
            return "https://www.linkedin.com/in/";
        } else if (value.equals("Steam")) {
            return "http://steamcommunity.com/id/";
        } else if (value.equals("Odnoklassniki")) {
            return "https://www.ok.ru/";
        } else if (value.equals("Tumblr")) {
            return "";
        } else if (value.equals("Pinterest")) {
            return "https://www.pinterest.com/";
        } else if (value.equals("Viber")) {
            return "";
        } else if (value.equals("Line")) {
            return "";
        } else if (value.equals("Telegram")) {
            return "https://telegram.me/";
        } else if (value.equals("Coub")) {
            return "https://coub.com/";
        } else if (value.equals("Twitch")) {
            return "https://www.twitch.tv/";
        } else if (value.equals("Periscope")) {
            return "https://www.pscp.tv/";
        } else {
            return "";
        }
    }

    /* gets logo for each social network and email, phone number*/
    public static int getLogoForNetwork(String value) {
        // Unlike the hint lookup, this one also has entries for Email and Phone number.
        if (value.equals("#Add new network")) {
            return R.mipmap.icon_profile_picture;
        } else if (value.equals("Facebook")) {
            return R.drawable.logo_facebook;
        } else if (value.equals("Email")) {
            return R.drawable.logo_email;
        } else if (value.equals("Phone number")) {
            return R.drawable.logo_phone;
        } else if (value.equals("Instagram")) {
            return R.drawable.logo_instagram;
        } else if (value.equals("Twitter")) {
            return R.drawable.logo_twitter;
        } else if (value.equals("Snapchat")) {
            return R.drawable.logo_snapchat;
        } else if (value.equals("Skype")) {
            return R.drawable.logo_skype;
        } else if (value.equals("VK")) {
            return R.drawable.logo_vk;
        } else if (value.equals("WhatsApp")) {
            return R.drawable.logo_whatsapp;
        } else if (value.equals("Spotify")) {
            return R.drawable.logo_spotify;
        } else if (value.equals("XING")) {
            return R.drawable.logo_xing;
        } else if (value.equals("LinkedIn")) {
            return R.drawable.logo_linkedin;
        } else if (value.equals("Steam")) {
            return R.drawable.logo_steam;
        } else if (value.equals("Odnoklassniki")) {
            return R.drawable.logo_odnoklassniki;
        } else if (value.equals("Tumblr")) {
            return R.drawable.logo_tumblr;
        } else if (value.equals("Pinterest")) {
            return R.drawable.logo_pinterest;
        } else if (value.equals("Viber")) {
            return R.drawable.logo_viber;
        } else if (value.equals("Line")) {
            return R.drawable.logo_line;
        } else if (value.equals("Telegram")) {
            return R.drawable.logo_telegram;
        } else if (value.equals("Coub")) {
            return R.drawable.logo_coub;
        } else if (value.equals("Twitch")) {
            return R.drawable.logo_twitch;
        } else if (value.equals("Periscope")) {
            return R.drawable.logo_periscope;
        } else {
            // Unknown names fall back to the same profile icon as the add-new sentinel, so a
            // misspelled key still yields a usable resource id.
            return R.mipmap.icon_profile_picture;
        }
    }

    /* it allows users to hide soft keyboard */
    private void hideKeyboard() {
        // Returns null when no view in the window has focus; then there is no keyboard to hide and
        // the method does nothing.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags of 0 hide the keyboard whether it was shown implicitly or explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /* it returns 'true' if user doesn't need to enter an url
       to create link for a network on the profile */
    public static boolean linkNotNeeded(String value) {
        // Exactly eight names return true. Every other name, including unknown ones and the
        // sentinel, returns false.
        if (value.equals("Phone number")) {
            return true;
        } else if (value.equals("Email")) {
            return true;
        } else if (value.equals("WhatsApp")) {
            return true;
        } else if (value.equals("Periscope")) {
            return true;
        } else if (value.equals("Instagram")) {
            return true;
        } else if (value.equals("Snapchat")) {
            return true;
        } else if (value.equals("Twitter")) {
            return true;
        } else if (value.equals("Telegram")) {
            return true;
        } else {
            return false;
        }
    }

    /* adds all networks like Facebook, Twitter, Instagram */
    private void setNetworksAsAccounts() {
        // The first entry's display name comes from a string resource, while its logo and hint use
        // the literal sentinel key, so the lookups do not depend on the translated label.
        networks.add(new Network(getResources().getString(R.string.add_new_network), getLogoForNetwork("#Add new network"), getHintForNetwork("#Add new network")));
        networks.add(new Network("Facebook", getLogoForNetwork("Facebook"), getHintForNetwork("Facebook")));
        networks.add(new Network("Email", getLogoForNetwork("Email"), getHintForNetwork("Email")));
        networks.add(new Network("Phone number", getLogoForNetwork("Phone number"), getHintForNetwork("Phone number")));
        networks.add(new Network("Instagram", getLogoForNetwork("Instagram"), getHintForNetwork("Instagram")));
        networks.add(new Network("Twitter", getLogoForNetwork("Twitter"), getHintForNetwork("Twitter")));
        networks.add(new Network("Snapchat", getLogoForNetwork("Snapchat"), getHintForNetwork("Snapchat")));
        networks.add(new Network("Skype", getLogoForNetwork("Skype"), getHintForNetwork("Skype")));
        networks.add(new Network("VK", getLogoForNetwork("VK"), getHintForNetwork("VK")));
        networks.add(new Network("WhatsApp", getLogoForNetwork("WhatsApp"), getHintForNetwork("WhatsApp")));
        networks.add(new Network("Spotify", getLogoForNetwork("Spotify"), getHintForNetwork("Spotify")));
        networks.add(new Network("XING", getLogoForNetwork("XING"), getHintForNetwork("XING")));
        networks.add(new Network("LinkedIn", getLogoForNetwork("LinkedIn"), getHintForNetwork("LinkedIn")));
        networks.add(new Network("Steam", getLogoForNetwork("Steam"), getHintForNetwork("Steam")));
        networks.add(new Network("Odnoklassniki", getLogoForNetwork("Odnoklassniki"), getHintForNetwork("Odnoklassniki")));
        networks.add(new Network("Tumblr", getLogoForNetwork("Tumblr"), getHintForNetwork("Tumblr")));
        networks.add(new Network("Pinterest", getLogoForNetwork("Pinterest"), getHintForNetwork("Pinterest")));
        networks.add(new Network("Viber", getLogoForNetwork("Viber"), getHintForNetwork("Viber")));
        networks.add(new Network("Line", getLogoForNetwork("Line"), getHintForNetwork("Line")));
        networks.add(new Network("Telegram", getLogoForNetwork("Telegram"), getHintForNetwork("Telegram")));
        networks.add(new Network("Coub", getLogoForNetwork("Coub"), getHintForNetwork("Coub")));
        networks.add(new Network("Twitch", getLogoForNetwork("Twitch"), getHintForNetwork("Twitch")));
        networks.add(new Network("Periscope", getLogoForNetwork("Periscope"), getHintForNetwork("Periscope")));
        // Sorting after all adds means the order of the add calls above does not matter; the
        // sentinel row moves to wherever its localized label sorts.
        sortNetworkList();
    }

    /* sort network list by name in ascending order */
    private void sortNetworkList() {
        // Collator compares by US locale rules rather than raw char codes, so an all-capitals name
        // is placed by its letters instead of ahead of every mixed-case name sharing its first
        // letter, as String.compareTo would place it.
        final Collator collator = Collator.getInstance(Locale.US);
        if (networks.isEmpty() != true) {
            Collections.sort(networks, new Comparator<Network>() {
                @Override
                public int compare(Network o1, Network o2) {
                    return collator.compare(o1.getNetworkName(), o2.getNetworkName());
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard while the search view may still hold focus, then closes the screen.
        hideKeyboard();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_selector);

        Toolbar toolbar = findViewById(R.id.search_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line above.
        getSupportActionBar().setTitle(getResources().getString(R.string.networks));

        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that item changes never resize it, so it can skip measuring its
        // own bounds again.
        recyclerView.setHasFixedSize(true);

        // Must run before the adapter is built, because the adapter is created with this
        // already-sorted list.
        setNetworksAsAccounts();

        adapter = new NetworkAdapter(networks, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The menu item must carry a SearchView action view; if it is null, the next line throws.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);

        // An empty query that is not submitted, cleared focus and a collapsed action view make the
        // search start closed over the full list.
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchView.onActionViewCollapsed();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Query and names are both lowercased with Locale.ROOT, so matching ignores case without
        // device locale rules. For example, 'PH' becomes 'ph' and keeps 'Phone number' but not
        // 'Email'.
        newText = newText.toLowerCase(Locale.ROOT);
        ArrayList<Network> newList = new ArrayList<>();
        for (Network n : networks) {
            String name = n.getNetworkName().toLowerCase(Locale.ROOT);
            // Prefix match only. An empty query matches every name and restores the full list.
            if (name.startsWith(newText) == true) {
                newList.add(n);
            }
        }
        // A new adapter per keystroke rebuilds the whole list; returning true marks the change as
        // handled.
        adapter = new NetworkAdapter(newList, this);
        recyclerView.setAdapter(adapter);
        return true;
    }
}
