/*
 * Backs a list of a user's accounts, turning each Account into a row view. A copy of the given
 * accounts is held here, and updateList replaces it wholesale before asking the list to redraw.
 * getItem returns the row's account and also refreshes the shared isItMyAccount flag. getView
 * calls getItem first, so the category icons it draws use that fresh flag. Accounts whose value is
 * "0x00" or "0x01" get their own layouts instead of an account row.
 */
package com.taltevo.profiler.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.profiler.R;
import com.taltevo.profiler.activities.NetworkFactoryActivity;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.Account;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Filled by copying the caller's list, so later changes to that list are not seen until
     * updateList is called.
     */
    private List<Account> accounts = new ArrayList<>();
    /**
     * Set by getItem from the first account in the list, not the requested one, and read by
     * getView to decide whether category icons are shown.
     */
    private boolean isItMyAccount;

    public AccountAdapter(Context mContext, List<Account> accounts) {
        this.accounts.addAll(accounts);
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return this.accounts != null ? this.accounts.size() : 0;
    }

    @Override
    public Account getItem(int position) {
        // An index past the end yields null instead of throwing.
        if (position < accounts.size()) {
            isItMyAccount = FirebaseController.getInstance().isItMyAccount(accounts.get(0));
            return this.accounts.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(this.mContext);
        // Must run before the isItMyAccount check below, since this call is what sets that flag.
        final Account currentAccount = getItem(position);

        // These two account values skip every account field and return only their own layout.
        if (currentAccount.getAccountValue().equals("0x00")) {
            view = layoutInflater.inflate(R.layout.category_favorite, parent, false);
            return view;
        } else if (currentAccount.getAccountValue().equals("0x01")) {
            view = layoutInflater.inflate(R.layout.category_other, parent, false);
            return view;
        } else {
            // A new row is inflated on every call and convertView is not used, so each row starts
            // from the layout's own visibility and only needs views switched on.
            view = layoutInflater.inflate(R.layout.account_list_row, parent, false);
            final TextView networkName = view.findViewById(R.id.networkNameDown);
            final TextView accountName = view.findViewById(R.id.accountInNetwork);
            final ImageView networkLogo = view.findViewById(R.id.networkLogo);
            final View stripe = view.findViewById(R.id.stripe);
            final ImageView catPublic = view.findViewById(R.id.accountCategoryPublic);
            final ImageView catFriends = view.findViewById(R.id.accountCategoryFriends);
            final ImageView catBusiness = view.findViewById(R.id.accountCategoryBusiness);
            final ImageView catPrivate = view.findViewById(R.id.accountCategoryPrivate);
            final ImageView catBusinessForFriends = view.findViewById(R.id.accountCategoryBusinessForFriends);

            accountName.setText(currentAccount.getAccountValue());
            networkName.setText(currentAccount.getNetwork().getNetworkName());
            networkLogo.setImageResource(currentAccount.getNetwork().getNetworkLogo());
            // The stripe shows when the network needs no link or a non-empty link is stored; a
            // network that needs a link but has link "" leaves it hidden.
            if (NetworkFactoryActivity.linkNotNeeded(currentAccount.getNetwork().getNetworkName()) || !currentAccount.getAccountLink().equals("")) {
                stripe.setVisibility(View.VISIBLE);
            }

            if (isItMyAccount) {
                // Only the first matching branch applies, so an account that is both business and
                // friends shows the combined and friends icons. One that is business and private
                // shows only the business icon, and with no flags set the public icon shows.
                if (currentAccount.isCatBusiness() && currentAccount.isCatFriends()) {
                    catBusinessForFriends.setVisibility(View.VISIBLE);
                    catFriends.setVisibility(View.VISIBLE);
                } else if (currentAccount.isCatBusiness()) {
                    catBusiness.setVisibility(View.VISIBLE);
                } else if (currentAccount.isCatFriends()) {
                    catFriends.setVisibility(View.VISIBLE);
                } else if (currentAccount.isCatPrivate()) {
                    catPrivate.setVisibility(View.VISIBLE);
                } else {
                    catPublic.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Replaces the held copy in place and notifies, so the list view calls getCount and getView
     * again.
     */
    public void updateList(List<Account> updatedAccounts) {
        accounts.clear();
        accounts.addAll(updatedAccounts);
        notifyDataSetChanged();
    }
}
