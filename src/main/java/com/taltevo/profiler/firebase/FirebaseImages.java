/*
 * Moves user pictures between Firebase Storage and ImageViews, keeping the profile picture at
 * users/<uid>.jpg and the background at users/back/<uid>.jpg. Downloads resolve a download URL and
 * hand it to the controller's Picasso methods. Uploads write the bytes and then run that same
 * download path again so the view shows the stored image. The class keeps no state of its own.
 */
package com.taltevo.profiler.firebase;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.taltevo.profiler.R;
import com.taltevo.profiler.models.User;

public class FirebaseImages {
    public void getBackgroundPicture(final User user, final Context context, final ImageView backgroundPicture) {
        FirebaseStorage.getInstance().getReference().child("users/back/" + user.getUserUID() + ".jpg")
                .getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(final Uri uri) {
                FirebaseController.getInstance().setBackgroundImagePicasso(user, backgroundPicture, uri);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed URL lookup passes null, which makes the controller show the empty
                // background.
                FirebaseController.getInstance().setBackgroundImagePicasso(user, backgroundPicture, null);
            }
        });
    }
    
    public void getProfilePicture(final User user, final Context context, final ImageView profilePicture) {
        FirebaseStorage.getInstance().getReference().child("users/" + user.getUserUID() + ".jpg")
                .getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(final Uri uri) {
                // Only success is handled here, and the controller then loads the image and rounds
                // it.
                FirebaseController.getInstance().setProfileImagePicasso(user, context, profilePicture, uri);
            }
        });
    }
    
    public void uploadImage(final int resultCode, final User owner, byte[] selectedImage, final Context context, final ImageView imageView) {
        // The storage path always uses the owning user's UID, whatever owner is passed, so the
        // owning user must already be loaded.
        String userUID = FirebaseController.getInstance().getOwningUser().getUserUID();
        
        // 7707 targets the profile picture, any other code the background picture
        StorageReference storageReference = resultCode == 7707 ?
                FirebaseStorage.getInstance().getReference("users/" + userUID + ".jpg") :
                FirebaseStorage.getInstance().getReference("users/back/" + userUID + ".jpg");
        // After a successful upload the matching getter fetches a fresh download URL, so imageView
        // shows the copy now in storage.
        storageReference.putBytes(selectedImage)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        if (resultCode == 7707) {
                            getProfilePicture(owner, context, imageView);
                        } else {
                            getBackgroundPicture(owner, context, imageView);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Any upload failure shows only a generic error toast.
                        Toast.makeText(context, context.getResources().getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
