/*
 * Renders contacts as rows with name, ID, an access label and a round profile picture. The list
 * given to the constructor is both kept here and handed to ArrayAdapter. updateList therefore
 * changes what getItem returns by editing that one list and then notifying the view.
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

public class ContactAdapter extends ArrayAdapter<User> {

    /**
     * Same instance that was passed to super, so edits made through this field are what the
     * adapter displays.
     */
    private List<User> contacts;

    public ContactAdapter(Context context, List<User> contacts) {
        super(context, R.layout.user_list_row_contacts, contacts);
        this.contacts = contacts;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final User currentContact = getItem(position);
        View view = layoutInflater.inflate(R.layout.user_list_row_contacts, parent, false);
        final TextView userName = view.findViewById(R.id.searchUsername);
        final TextView userID = view.findViewById(R.id.searchUserID);
        final ImageView photo = view.findViewById(R.id.searchProfilePicture);
        final TextView access = view.findViewById(R.id.access);
        // A null item leaves the inflated row with its layout's default text and image.
        if (currentContact != null) {
            userName.setText(currentContact.getUsername());
            userID.setText(currentContact.getUserID());
            // The four checks cover every combination of the two access flags and never overlap,
            // so exactly one label is set: business only gives "+Business", friends only
            // "+Friends", both "All", neither "Public".
            if (currentContact.hasBusinessAccess() && !currentContact.hasFriendsAccess()) {
                access.setText("+Business");
            }
            if (!currentContact.hasBusinessAccess() && currentContact.hasFriendsAccess()) {
                access.setText("+Friends");
            }
            if (currentContact.hasBusinessAccess() && currentContact.hasFriendsAccess()) {
                access.setText("All");
            }
            if (!currentContact.hasBusinessAccess() && !currentContact.hasFriendsAccess()) {
                access.setText("Public");
            }
            // Without a cached bitmap, the user, context and target view are passed to
            // FirebaseController to fill the image; otherwise the cached bitmap is rounded and
            // shown directly.
            if (currentContact.getProfileBitmap() == null) {
                FirebaseController.getInstance().getProfilePicture(currentContact, getContext(), photo);
            } else {
                photo.setImageDrawable(FirebaseController.getInstance().roundImage(getContext(), currentContact.getProfileBitmap()));
            }
        }
        return view;
    }

    /**
     * Clears before copying, so passing the adapter's own list here would leave it empty.
     */
    public void updateList(List<User> updatedContacts) {
        contacts.clear();
        contacts.addAll(updatedContacts);
        notifyDataSetChanged();
    }
}
