/*
 * Holds one account on a network under a short random id. It stores the account's value and link,
 * category flags for private, friends, business and public, a favorite flag and a public flag.
 */
package com.taltevo.profiler.models;

import android.text.TextUtils;

import java.util.UUID;

public class Account {

    private String id;

    /**
     * All flags start false.
     */
    private boolean isFavorite, catPrivate, catFriends, catBusiness, catPublic, isPublic;

    private Network network;
    private String accountValue;
    private String accountLink;


    /**
     * The id is the first six characters of a random UUID string, which are hex digits, so there
     * are 16^6, about 16.7 million, possible ids. Network and value stay null until set.
     */
    public Account(){
        id = UUID.randomUUID().toString();

        id = TextUtils.substring(id, 0, 6);

        // The link starts empty rather than null in both constructors.
        accountLink = "";
    }

    /**
     * The second argument becomes accountValue; the id is made as in the no-arg constructor.
     */
    public Account(Network network, String accountValue){

        id = UUID.randomUUID().toString();
        id = TextUtils.substring(id, 0, 6);

        this.network = network;
        this.accountValue = accountValue;

        accountLink = "";
    }

    public String getAccountLink() {
        return accountLink;
    }

    public String getAccountValue() {
        return accountValue;
    }

    public String getID() { return id; }

    public Network getNetwork() {
        return network;
    }

    public boolean isCatBusiness() {
        return catBusiness;
    }

    public boolean isCatFriends() {
        return catFriends;
    }

    public boolean isCatPrivate() {
        return catPrivate;
    }

    public boolean isCatPublic() {
        return catPublic;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setAccountLink(String accountLink) {
        this.accountLink = accountLink;
    }

    public void setAccountValue(String accountValue) {
        this.accountValue = accountValue;
    }
    public void setCatBusiness(boolean catBusiness) {
        this.catBusiness = catBusiness;
    }

    public void setCatFriends(boolean catFriends) {
        this.catFriends = catFriends;
    }

    public void setCatPrivate(boolean catPrivate) {
        this.catPrivate = catPrivate;
    }

    public void setCatPublic(boolean catPublic) {
        this.catPublic = catPublic;
    }


    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * Replaces the random id given by the constructor with any value the caller passes; nothing
     * checks its length.
     */
    public void setID(String ID){ id = ID; }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }
}
