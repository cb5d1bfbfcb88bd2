/* Stand-in for Google Sign-In (Play services), which is not served at a version that fits the support library: only the members that the app calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The sign-in screen is started for result; it returns the account as the extras of its
 * result intent (the EXTRA_ keys of GoogleSignInAccount), or nothing when cancelled.
 */
public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        boolean signedIn = data != null && data.hasExtra(GoogleSignInAccount.EXTRA_ID);
        return new GoogleSignInResult(signedIn ? new GoogleSignInAccount(data) : null);
    }
}
