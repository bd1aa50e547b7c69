/*
 * Screen for creating, editing or importing one account and saving it through the
 * FirebaseController singleton. onCreate picks a mode: suggestion mode while the controller holds
 * pending suggested networks (save or skip relaunches this screen for the next), edit mode when
 * the intent carries accountID, or new mode built from network extras. onChipClick keeps the four
 * category chips and the Account's category flags in step. onSaveClick validates the inputs,
 * copies them into the account and passes it to the controller, then moves on to MainActivity or
 * the next suggestion.
 */
package com.taltevo.profiler.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.taltevo.profiler.R;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.Account;
import com.taltevo.profiler.models.Network;

public class AccountDetailActivity extends Activity {

    @BindView(R.id.detailNetworkLogo)
    ImageView networkLogo;
    @BindView(R.id.detailNetworkName)
    TextView networkName;
    @BindView(R.id.detailAccountInputLayout)
    TextInputLayout accountInNetworkLayout;
    @BindView(R.id.detailAccountInput)
    EditText accountInNetwork;
    @BindView(R.id.detailAccountLinkInput)
    EditText accountLink;
    @BindView(R.id.detailAccountLinkLabel)
    TextView accountLinkLabel;
    @BindView(R.id.switchAccountLink)
    SwitchCompat accountLinkSlider;
    @BindView(R.id.detailCheckAccount)
    ImageView checkAccount;
    @BindView(R.id.detailDeleteAccount)
    ImageView deleteAccount;
    @BindView(R.id.detailChipPublic)
    Button chipPublic;
    @BindView(R.id.detailChipFriends)
    Button chipFriends;
    @BindView(R.id.detailChipBusiness)
    Button chipBusiness;
    @BindView(R.id.detailChipPrivate)
    Button chipPrivate;
    @BindView(R.id.switchFavorite)
    SwitchCompat favoriteSlider;
    @BindView(R.id.detailReadyButton)
    Button saveButton;
    @BindView(R.id.detailNetworkNameInput)
    EditText customNetwork;
    @BindView(R.id.detailCancelButton)
    Button cancelButton;

    /**
     * In suggestion and new modes this is a fresh Account; in edit mode it is the controller's
     * current account. The chip handlers write its category flags directly.
     */
    Account account;
    Network network;

    /**
     * Link template for the network, taken from NetworkFactoryActivity. The link toggle fills it
     * in when the account has no link, and onSaveClick treats text equal to it as no link.
     */
    String defaultLinkHint;

    /**
     * While true, Back becomes a confirm dialog, Cancel becomes skip, and the save and cancel
     * buttons are relabelled.
     */
    boolean suggestionMode = false;

    @OnCheckedChanged(R.id.switchAccountLink)
    public void onAccountLinkChecked(boolean isChecked) {
        // The show animation starts after the views become visible, while the hide animation
        // starts before they become INVISIBLE, so each one runs on views that are still drawn.
        Animation anim_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.input_show);
        Animation anim_hide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.input_hide);
        if (isChecked) {
            accountLink.setVisibility(View.VISIBLE);
            checkAccount.setVisibility(View.VISIBLE);
            accountLink.startAnimation(anim_show);
            checkAccount.startAnimation(anim_show);
            // The account's saved link is preferred; otherwise the field is reset to the network
            // template, which discards any text typed earlier.
            if(account != null && !account.getAccountLink().equals("")) accountLink.setText(account.getAccountLink());
            else accountLink.setText(defaultLinkHint);
        } else {
            accountLink.startAnimation(anim_hide);
            checkAccount.startAnimation(anim_hide);
            // INVISIBLE rather than GONE keeps the link row's space, so the layout does not shift
            // when it hides.
            accountLink.setVisibility(View.INVISIBLE);
            checkAccount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A white tint with MULTIPLY leaves the background drawable's own colours unchanged, and the
     * text takes the #19325a colour; selectChip swaps the two colours.
     */
    private void deselectChip(Button btn) {
        btn.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
        btn.setTextColor(Color.parseColor("#19325a"));
    }

    private void selectChip(Button btn) {
        btn.getBackground().setColorFilter(Color.parseColor("#19325a"), PorterDuff.Mode.MULTIPLY);
        btn.setTextColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void onBackPressed() {
        // In suggestion mode Back asks for confirmation. Yes finishes without calling
        // removeCurrentSuggestion, so the suggestion stays pending in the controller.
        if(suggestionMode) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            finish();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setMessage(getResources().getString(R.string.question_cancel_import)).setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
        }
        else {
            // Outside suggestion mode, Back starts MainActivity explicitly and finishes, instead
            // of calling super.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }  }

    @OnClick(R.id.detailCancelButton)
    public void onCancelClick() {
        Intent intent;
        if(suggestionMode) {
            // Skipping drops the shown suggestion. If more remain, a new instance of this activity
            // shows the next one, because onCreate always reads index 0.
            FirebaseController.getInstance().removeCurrentSuggestion();
            if(FirebaseController.getInstance().getSuggestions().size()>0) {
                intent = new Intent(getApplicationContext(), AccountDetailActivity.class);
                startActivity(intent);
            } else startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        else {
            intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
        // Every branch finishes, so only the newly started screen remains above it.
        finish();
    }

    @OnClick(R.id.detailCheckAccount)
    public void onCheckAccountClick() {
        if(accountLink.getText().toString().trim().contains("https://") || accountLink.getText().toString().trim().contains("http://") || accountLink.getText().toString().trim().contains("www")) {
            try {
                String out = accountLink.getText().toString();
                // A scheme is added when missing so that Uri.parse gives an absolute URI the
                // browser intent can resolve. The prefixed text is written back only after the
                // launch succeeds, so a later save stores it.
                if(!out.contains("http")) {
                    out = "http://"+out;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(out));
                startActivity(browserIntent);
                accountLink.setText(out);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_link), Toast.LENGTH_SHORT).show();
            }
        } else {
            accountLink.setError("URL not valid");
            accountLink.requestFocus();
        }
    }

    /**
     * Public and Private each exclude every other category, while Business and Friends may be on
     * together. Turning off the last of Business and Friends, or turning off Private, falls back
     * to Public, so one chip always stays selected.
     */
    public void onChipClick(View v) {
        switch (v.getId()) {
            case R.id.detailChipBusiness:
                if(!account.isCatBusiness()) {
                    selectChip(chipBusiness);
                    account.setCatBusiness(true);
                    deselectChip(chipPublic);
                    account.setCatPublic(false);
                }  else {
                    // If Friends is still on it remains the selection, so the handler returns
                    // without restoring Public.
                    if(account.isCatFriends()) {
                        deselectChip(chipBusiness);
                        account.setCatBusiness(false);
                        return;
                    }
                    deselectChip(chipBusiness);
                    account.setCatBusiness(false);
                    selectChip(chipPublic);
                    account.setCatPublic(true);
                }
                deselectChip(chipPrivate);
                account.setCatPrivate(false);
                break;
            case R.id.detailChipFriends:
                if(!account.isCatFriends()) {
                    selectChip(chipFriends);
                    account.setCatFriends(true);
                    deselectChip(chipPublic);
                    account.setCatPublic(false);
                } else {
                    if(account.isCatBusiness()) {
                        deselectChip(chipFriends);
                        account.setCatFriends(false);
                        return;
                    }
                    deselectChip(chipFriends);
                    account.setCatFriends(false);
                    selectChip(chipPublic);
                    account.setCatPublic(true);
                }
                deselectChip(chipPrivate);
                account.setCatPrivate(false);
                break;
            case R.id.detailChipPrivate:
                if(!account.isCatPrivate()) {
                    selectChip(chipPrivate);
                    account.setCatPrivate(true);
                    deselectChip(chipPublic);
                    account.setCatPublic(false);
                    deselectChip(chipBusiness);
                    account.setCatBusiness(false);
                    deselectChip(chipFriends);
                    account.setCatFriends(false);
                } else {
                    deselectChip(chipPrivate);
                    account.setCatPrivate(false);
                    selectChip(chipPublic);
                    account.setCatPublic(true);
                }
                break;
            // Public is exclusive and always ends up selected, even when it is clicked while
            // already on.
            case R.id.detailChipPublic:
                selectChip(chipPublic);
                account.setCatPublic(true);
                deselectChip(chipPrivate);
                account.setCatPrivate(false);
                deselectChip(chipBusiness);
                account.setCatBusiness(false);
                deselectChip(chipFriends);
                account.setCatFriends(false);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the slide animation used for this activity's entrance.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        setContentView(R.layout.activity_account_details);
        // Binds the @BindView fields and the click and check handlers; it must follow
        // setContentView so that the views exist.
        ButterKnife.bind(this);
        // Suggestions take priority over intent extras: while any remain, the screen imports the
        // first one even if an accountID was passed.
        if(FirebaseController.getInstance().getSuggestions().size()>0) {
            account = new Account();
            network = FirebaseController.getInstance().getSuggestions().get(0);
            suggestionMode = true;
            deleteAccount.setVisibility(View.GONE);
        }
        else if (getIntent().hasExtra("accountID")) {
            // Edit mode uses whatever account the controller currently holds; only the presence of
            // accountID is checked, not its value.
            account = FirebaseController.getInstance().getCurrentAccount();
            network = account.getNetwork();
            deleteAccount.setVisibility(View.VISIBLE);
        } else {
            account = new Account();
            // New mode builds the network from the intent extras; a missing networkLogo falls back
            // to resource id 0.
            network = new Network(getIntent().getStringExtra("networkName"),getIntent().getIntExtra("networkLogo",0),getIntent().getStringExtra("networkHint"));
            deleteAccount.setVisibility(View.GONE);
        }
        networkLogo.setImageResource(network.getNetworkLogo());
        // The add-new-network entry is recognized by its localized label, and for it the static
        // name is swapped for an editable name field.
        if(network.getNetworkName().equals(getResources().getString(R.string.add_new_network))) {
            customNetwork.setVisibility(View.VISIBLE);
            networkName.setVisibility(View.GONE);
        } else {
            customNetwork.setVisibility(View.GONE);
            networkName.setVisibility(View.VISIBLE);
            networkName.setText(network.getNetworkName());
        }

        // Initial highlighting comes from the stored flags: Business and Friends can both show,
        // otherwise the first true flag wins, and Public is the fallback when none of the three
        // are set.
        if(account.isCatBusiness() && account.isCatFriends()) {
            selectChip(chipBusiness);
            selectChip(chipFriends);
        }
        else if(account.isCatBusiness()) selectChip(chipBusiness);
        else if(account.isCatFriends()) selectChip(chipFriends);
        else if(account.isCatPrivate()) selectChip(chipPrivate);
        else selectChip(chipPublic);

        favoriteSlider.setChecked(account.isFavorite());
        accountInNetwork.setText(account.getAccountValue());
        // The input hint is chosen by exact network name; the custom-network case puts the generic
        // network string into the your_sn_name format.
        if(network.getNetworkName().equals("WhatsApp")) accountInNetworkLayout.setHint(getResources().getString(R.string.your_whatsapp_number));
        else if(network.getNetworkName().equals("Email")) accountInNetworkLayout.setHint(getResources().getString(R.string.your_email));
        else if(network.getNetworkName().equals("Phone number")) accountInNetworkLayout.setHint(getResources().getString(R.string.your_phone));
        else if (network.getNetworkName().equals(getResources().getString(R.string.add_new_network))) {
            accountInNetworkLayout.setHint(getResources().getString(R.string.your_sn_name,getResources().getString(R.string.network)));
        }
        else accountInNetworkLayout.setHint(getResources().getString(R.string.your_sn_name,network.getNetworkName()));

        // For networks that need no link, only the label and the toggle are hidden; the block
        // below still controls the link field and the check icon.
        if(NetworkFactoryActivity.linkNotNeeded(network.getNetworkName())) {
            accountLinkLabel.setVisibility(View.INVISIBLE);
            accountLinkSlider.setVisibility(View.INVISIBLE);
        }

        // With a saved link, setChecked turns the toggle on and fires onAccountLinkChecked through
        // the bound listener, which also fills in the saved link.
        if(!account.getAccountLink().equals("")) {
            accountLinkSlider.setChecked(true);
            accountLink.setVisibility(View.VISIBLE);
            checkAccount.setVisibility(View.VISIBLE);
            accountLink.setText(account.getAccountLink());
        } else {
            // With no saved link, the field is pre-filled with the network's own hint but stays
            // hidden. Turning the toggle on later replaces that text with defaultLinkHint.
            accountLink.setText(network.getNetworkHint());
            accountLink.setVisibility(View.INVISIBLE);
            checkAccount.setVisibility(View.INVISIBLE);
        }
        // Assigned after the toggle setup; onAccountLinkChecked and onSaveClick read it on later
        // user actions.
        defaultLinkHint = NetworkFactoryActivity.getHintForNetwork(network.getNetworkName());

        if(suggestionMode) {
            saveButton.setText(getResources().getString(R.string.save_n_next));
            cancelButton.setText(getString(R.string.skip));
        }
    }

    @OnClick(R.id.detailDeleteAccount)
    public void onDeleteClick() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // The delete is handed to the controller, and the screen leaves at once
                        // without waiting for any result.
                        FirebaseController.getInstance().deleteAccount(account.getID());
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setMessage(getText(R.string.question_delete_account)).setPositiveButton(getText(R.string.yes), dialogClickListener)
                .setNegativeButton(getText(R.string.no), dialogClickListener).show();
    }

    @OnClick(R.id.detailReadyButton)
    public void onSaveClick() {
        // Validation stops at the first problem: an empty custom network name is checked before an
        // empty account value, and text made only of spaces passes both checks.
        if(customNetwork.getVisibility()==View.VISIBLE && customNetwork.getText().toString().equals("")) {
            customNetwork.setError("Empty network");
            customNetwork.requestFocus();
        } else if(accountInNetwork.getText().toString().equals("")) {
            accountInNetwork.setError("Empty account");
            accountInNetwork.requestFocus();
        } else {
            // The typed name is written onto the network only in custom-network mode, before the
            // network is attached to the account.
            if(customNetwork.getVisibility()==View.VISIBLE) network.setNetworkName(customNetwork.getText().toString());
            account.setNetwork(network);
            account.setAccountValue(accountInNetwork.getText().toString());
            // A link is kept only when the toggle is on and the text is neither empty nor the
            // untouched template. For example, turning the toggle on and saving without editing
            // stores an empty link.
            if(accountLinkSlider.isChecked() && !accountLink.getText().toString().equals("")
                    && !accountLink.getText().toString().equals(defaultLinkHint)) {
                account.setAccountLink(accountLink.getText().toString());
            } else {
                account.setAccountLink("");
            }
            account.setFavorite(favoriteSlider.isChecked());
            Intent intent;
            // This guarantees at least one category: with Business, Friends and Private all off,
            // Public is set even if no chip was touched.
            if(!account.isCatBusiness() && !account.isCatFriends() && !account.isCatPrivate()) account.setCatPublic(true);
            // Both branches pass the account to addAccount. Suggestion mode also consumes the
            // shown suggestion and chains to this screen again while more remain.
            if(suggestionMode) {
                FirebaseController.getInstance().addAccount(account);
                FirebaseController.getInstance().removeCurrentSuggestion();
                if(FirebaseController.getInstance().getSuggestions().size()>0) intent = new Intent(getApplicationContext(), AccountDetailActivity.class);
                else intent = new Intent(getApplicationContext(), MainActivity.class);
            } else {
                FirebaseController.getInstance().addAccount(account);
                intent = new Intent(getApplicationContext(), MainActivity.class);
            }
            // Finishing here leaves the newly started screen in place of this one.
            startActivity(intent);
            finish();
        }
    }
}
