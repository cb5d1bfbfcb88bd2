/* Stand-in for the Facebook Login SDK, which is not served at a version that fits the support library: only the members that the app calls. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
