/* Stand-in for the Facebook Login SDK, which is not served at a version that fits the support library: only the members that the app calls. */
package com.facebook;

import android.content.Context;

/** Initialized at app start by FacebookInitProvider, as the real SDK is. */
public class FacebookSdk {
    private static boolean initialized;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
