/*
 * Renders search results as rows showing a user's name, ID and profile picture. Each row is
 * inflated fresh from the search layout and filled from the User at that position. Its picture is
 * drawn from the cached bitmap when one exists, or else requested from FirebaseController.
 */
package com.taltevo.profiler.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.profiler.R;
import com.taltevo.profiler.firebase.FirebaseController;
import com.taltevo.profiler.models.User;

import java.util.List;

public class UserAdapter extends ArrayAdapter<User> {

    public UserAdapter(Context context, List<User> users) {
        super(context, R.layout.user_list_row_contacts, users);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        User currentUser = getItem(position);
        View view = layoutInflater.inflate(R.layout.user_list_row_search, parent, false);
        TextView userName = view.findViewById(R.id.searchUsername);
        TextView userID = view.findViewById(R.id.searchUserID);
        ImageView photo = view.findViewById(R.id.searchProfilePicture);
        // A null item returns the row with its layout defaults.
        if (currentUser != null) {
            userName.setText(currentUser.getUsername());
            userID.setText(currentUser.getUserID());
            // With no cached bitmap, the image view is handed to FirebaseController to fill; a
            // cached one is rounded and shown at once.
            if (currentUser.getProfileBitmap() == null) {
                FirebaseController.getInstance().getProfilePicture(currentUser, getContext(), photo);
            } else {
                photo.setImageDrawable(FirebaseController.getInstance().roundImage(getContext(), currentUser.getProfileBitmap()));
            }
        }
        return view;
    }
}
