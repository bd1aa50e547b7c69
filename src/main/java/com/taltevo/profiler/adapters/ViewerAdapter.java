/*
 * Lists viewers as rows with name, ID and profile picture, reusing the contacts row layout. The
 * layout's access label is hidden because this list shows no access level. The picture comes from
 * the cached bitmap when present, otherwise from FirebaseController.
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

public class ViewerAdapter extends ArrayAdapter<User> {

    public ViewerAdapter(Context context, List<User> userList) {
        super(context, R.layout.user_list_row_contacts, userList);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final User currentUser = getItem(position);
        View view = layoutInflater.inflate(R.layout.user_list_row_contacts, parent, false);
        final TextView userName = view.findViewById(R.id.searchUsername);
        final TextView userID = view.findViewById(R.id.searchUserID);
        final ImageView photo = view.findViewById(R.id.searchProfilePicture);
        final TextView access = view.findViewById(R.id.access);
        // A null item returns the row untouched, including a still-visible access label.
        if (currentUser != null) {
            userName.setText(currentUser.getUsername());
            userID.setText(currentUser.getUserID());
            // GONE rather than INVISIBLE, so the label takes no space in the row.
            access.setVisibility(View.GONE);
            // Without a cached bitmap, the view is passed to FirebaseController to fill; a cached
            // one is rounded and shown now.
            if (currentUser.getProfileBitmap() == null) {
                FirebaseController.getInstance().getProfilePicture(currentUser, getContext(), photo);
            } else {
                photo.setImageDrawable(FirebaseController.getInstance().roundImage(getContext(), currentUser.getProfileBitmap()));
            }
        }
        return view;
    }
}
