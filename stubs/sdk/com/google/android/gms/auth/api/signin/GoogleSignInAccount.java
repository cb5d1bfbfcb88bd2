/* Stand-in for Google Sign-In (Play services), which is not served at a version that fits the support library: only the members that the app calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public class GoogleSignInAccount {
    public static final String EXTRA_ID = "id", EXTRA_NAME = "name", EXTRA_EMAIL = "email", EXTRA_PHOTO = "photo";
    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getId() {
        return data.getStringExtra(EXTRA_ID);
    }

    public String getDisplayName() {
        return data.getStringExtra(EXTRA_NAME);
    }

    public String getEmail() {
        return data.getStringExtra(EXTRA_EMAIL);
    }

    public Uri getPhotoUrl() {
        String photo = data.getStringExtra(EXTRA_PHOTO);
        return photo == null ? null : Uri.parse(photo);
    }
}
