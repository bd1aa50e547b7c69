/*
 * Holds a user's profile: name, two separate identifiers userID and UID, status, access flags, a
 * viewer count, linked accounts, and profile and background pictures as both Uris and Bitmaps.
 * Every member is a plain getter or setter with no checks, so values stay null or default until
 * set.
 */
package com.taltevo.profiler.models;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

public class User {

    /**
     * UID is read and written through getUserUID and setUserUID, not through the userID methods.
     */
    private String username, userID, UID, status;
    private boolean friendsAccess, businessAccess;

    /**
     * Starts at 0.
     */
    private long viewersCount;

    /**
     * Null until setAccounts is called; getAccounts returns this same list, so changes made
     * through it reach the user.
     */
    private List<Account> accounts;

    /**
     * Each picture has a Uri and a Bitmap, set independently; nothing keeps them in step.
     */
    private Uri profilePictureUri;
    private Bitmap profileBitmap;
    private Uri backgorundPictureUri;
    private Bitmap backgroundBitmap;

    public User(){

    }

    /**
     * Sets only username and userID; UID stays null, which matters to code that looks users up by
     * getUserUID.
     */
    public User(String username, String userID){
        this.username = username;
        this.userID = userID;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public Uri getBackgorundPictureUri() {
        return backgorundPictureUri;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public Bitmap getProfileBitmap() {
        return profileBitmap;
    }

    public String getStatus() { return status; }

    public String getUserID() {
        return userID;
    }

    public String getUserUID() {
        return UID;
    }

    public String getUsername() {
        return username;
    }

    public long getViewersCount() { return viewersCount; }

    public Uri getProfilePictureUri() {
        return profilePictureUri;
    }

    public boolean hasBusinessAccess() {
        return businessAccess;
    }

    public boolean hasFriendsAccess() {
        return friendsAccess;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    public void setBackgorundPictureUri(Uri backgorundPictureUri) {
        this.backgorundPictureUri = backgorundPictureUri;
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }


    public void setBusinessAccess(boolean businessAccess) {
        this.businessAccess = businessAccess;
    }

    public void setFriendsAccess(boolean friendsAccess) {
        this.friendsAccess = friendsAccess;
    }

    public void setProfileBitmap(Bitmap profilePictureBitmap) {
        this.profileBitmap = profilePictureBitmap;
    }

    public void setProfilePictureUri(Uri profilePictureUri) {
        this.profilePictureUri = profilePictureUri;
    }

    public void setStatus(String status) { this.status = status; }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserUID(String userUID) {
        this.UID = userUID;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setViewersCount(long viewersCount) { this.viewersCount = viewersCount; }
}
