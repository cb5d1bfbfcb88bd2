/* Stand-in for the Facebook Login SDK, which is not served at a version that fits the support library: only the members that the app calls. */
package com.facebook;

import android.content.Intent;

/** The signed-in account, from the extras of the login screen's result intent. */
public class AccessToken {
    public static final String EXTRA_ID = "id", EXTRA_NAME = "name", EXTRA_EMAIL = "email", EXTRA_PHOTO = "photo";
    final Intent account;

    public AccessToken(Intent account) {
        this.account = account;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + account.getStringExtra(EXTRA_ID) + "}";
    }
}
