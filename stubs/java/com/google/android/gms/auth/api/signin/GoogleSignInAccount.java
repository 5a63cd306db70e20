/* Stand-in for Google Play services sign-in: see GoogleSignIn. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.io.Serializable;

/**
 * Serializable, so that a sign-in intent can carry it as an extra; the Play services class is
 * Parcelable instead.
 */
public class GoogleSignInAccount implements Serializable {

    private final String id, email, displayName;
    final String photoUrl;

    public GoogleSignInAccount(String id, String email, String displayName, String photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
