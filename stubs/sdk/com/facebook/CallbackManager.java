/* Stand-in for the Facebook Login SDK, which is not served at a version that fits the support library: only the members that the app calls. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/** Hands the login screen's result to the callback that LoginManager registered. */
public class CallbackManager {
    public FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (data != null && data.hasExtra(AccessToken.EXTRA_ID)) {
            loginCallback.onSuccess(new LoginResult(new AccessToken(data)));
        } else {
            loginCallback.onError(new FacebookException(data == null ? "No login result" : data.getStringExtra("error")));
        }
        return true;
    }
}
