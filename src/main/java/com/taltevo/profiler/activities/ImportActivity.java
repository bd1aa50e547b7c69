/*
 * Builds a list of account-type suggestions and hands the entries the user keeps to the shared
 * FirebaseController. The list starts with a fixed set, then adds an entry for each of several
 * known apps found installed on the device. onCreate attaches the adapter to the networks list
 * before filling it, so setSuggestions only appends to that same list and then notifies the
 * adapter. The import button passes the kept entries on and opens AccountDetailActivity. If every
 * entry was deselected, it opens MainActivity instead, and either way this screen finishes.
 */
package com.taltevo.profiler.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.taltevo.profiler.R;
import com.taltevo.profiler.adapters.SuggestionAdapter;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.Network;

import java.util.ArrayList;

public class ImportActivity extends Activity {
    //the list of suggested networks
    ListView suggestionList;
    //the adapter of the list
    SuggestionAdapter suggestionAdapter;
    //the button to start the import process
    Button startImportButton;

    //the list of networks
    ArrayList<Network> networks=new ArrayList<>();

    //fill the list with network suggestions
    private void getDeviceAccounts() {
        // Only delegates; the list comes from the fixed names and installed-app checks in
        // setSuggestions.
        setSuggestions();
    }

    /**
     * The order of the calls fixes the order of the list. For example, a device with only WhatsApp
     * and Spotify installed gets six rows: Phone number, Email, Facebook, WhatsApp, Spotify,
     * YouTube.
     */
    private void setSuggestions() {
        //add the common networks, then each network whose app is installed, as a suggestion to the list
        addNetworkAsSuggestion("Phone number");
        addNetworkAsSuggestion("Email");
        addNetworkAsSuggestion("Facebook");

        PackageManager pm = getPackageManager();
        if (isAppInstalled(pm, "com.whatsapp")) {
            addNetworkAsSuggestion("WhatsApp");
        }
        if (isAppInstalled(pm, "com.instagram.android")) {
            addNetworkAsSuggestion("Instagram");
        }
        if (isAppInstalled(pm, "com.snapchat.android")) {
            addNetworkAsSuggestion("Snapchat");
        }
        if (isAppInstalled(pm, "com.twitter.android")) {
            addNetworkAsSuggestion("Twitter");
        }
        if (isAppInstalled(pm, "org.telegram.messenger")) {
            addNetworkAsSuggestion("Telegram");
        }
        if (isAppInstalled(pm, "com.vkontakte.android")) {
            addNetworkAsSuggestion("VK");
        }
        if (isAppInstalled(pm, "com.xing.android")) {
            addNetworkAsSuggestion("XING");
        }
        if (isAppInstalled(pm, "tv.periscope.android")) {
            addNetworkAsSuggestion("Periscope");
        }
        if (isAppInstalled(pm, "com.viber.voip")) {
            addNetworkAsSuggestion("Viber");
        }
        if (isAppInstalled(pm, "com.google.android.apps.plus")) {
            addNetworkAsSuggestion("Google+");
        }
        if (isAppInstalled(pm, "jp.naver.line.android")) {
            addNetworkAsSuggestion("Line");
        }
        if (isAppInstalled(pm, "com.linkedin.android")) {
            addNetworkAsSuggestion("LinkedIn");
        }
        if (isAppInstalled(pm, "ru.ok.android")) {
            addNetworkAsSuggestion("Odnoklassniki");
        }
        if (isAppInstalled(pm, "com.pinterest")) {
            addNetworkAsSuggestion("Pinterest");
        }
        if (isAppInstalled(pm, "com.skype.raider")) {
            addNetworkAsSuggestion("Skype");
        }
        if (isAppInstalled(pm, "com.spotify.music")) {
            addNetworkAsSuggestion("Spotify");
        }
        if (isAppInstalled(pm, "com.valvesoftware.android.steam.community")) {
            addNetworkAsSuggestion("Steam");
        }
        if (isAppInstalled(pm, "com.tumblr")) {
            addNetworkAsSuggestion("Tumblr");
        }
        if (isAppInstalled(pm, "tv.twitch.android.app")) {
            addNetworkAsSuggestion("Twitch");
        }

        addNetworkAsSuggestion("YouTube");

        // The adapter was attached to this list before any entries were added, so it must be told
        // that the list has grown.
        suggestionAdapter.notifyDataSetChanged();
    }

    /**
     * The logo and hint come from static lookups on NetworkFactoryActivity, keyed by the same
     * display name. Calling this twice with one name adds two entries, since nothing checks for
     * duplicates.
     */
    public void addNetworkAsSuggestion(String networkName) {
        networks.add(new Network(networkName, NetworkFactoryActivity.getLogoForNetwork(networkName),
                NetworkFactoryActivity.getHintForNetwork(networkName)));
    }

    /**
     * getApplicationInfo with flags 0 throws NameNotFoundException for an unknown package, and
     * that becomes false. Any other exception propagates to the caller.
     */
    public boolean isAppInstalled(PackageManager packageManager, String packageName) {
        //method to check if an app is installed on the device
        try {
            packageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        setContentView(R.layout.activity_import);

        View topPanel = findViewById(R.id.topPanel);
        // setElevation exists only from API 21 (Lollipop), so older devices get no shadow. The
        // value is in pixels, not dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            topPanel.setElevation(15);

        suggestionList = findViewById(R.id.suggestionList);
        // The adapter is given the networks list itself, which is why later additions appear after
        // notifyDataSetChanged.
        suggestionAdapter = new SuggestionAdapter(this, networks);
        suggestionList.setAdapter(suggestionAdapter);
        // Must run after the adapter exists, because setSuggestions calls notifyDataSetChanged on
        // it.
        getDeviceAccounts();

        startImportButton = findViewById(R.id.startImport);
        startImportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //skip all networks that have been deselected and pass the rest on as suggestions
                ArrayList<Network> input = new ArrayList<>();
                // Loops to the list view's item count but reads networks by the same index, so
                // this relies on the adapter showing exactly one row per entry of networks.
                for (int i = 0; i < suggestionList.getCount(); ++i) {
                    // The deselection state is read from each Network object, not from the list
                    // view.
                    if (!networks.get(i).isDeselected())
                        input.add(networks.get(i));
                }

                // An empty result skips both the suggestions and the account detail screen and
                // goes straight to the main screen.
                if (input.size() > 0) {
                    FirebaseController.getInstance().setSuggestions(input);
                    Intent accountDetailsIntent = new Intent(getApplicationContext(), AccountDetailActivity.class);
                    startActivity(accountDetailsIntent);
                }
                else {
                    Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(mainIntent);
                }
                finish();
            }
        });
    }
}
