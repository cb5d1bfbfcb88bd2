/* Stand-in for the Firebase SDK, which is not served at a version that fits the support library: only the members that the app calls. */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.Map;
import java.util.UUID;

/**
 * The push service's side, as Google Play services plays it: it starts the app's declared
 * messaging service with a message, and its declared token service with this install's token.
 */
public class PushStandIn {
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    public static final String EXTRA_TOKEN = "token";

    /** Made once for this install, then the same at every start. */
    public static Intent sendToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String token = preferences.getString(EXTRA_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(EXTRA_TOKEN, token).commit();
        }
        return start(context, declaredService(context, INSTANCE_ID_EVENT).putExtra(EXTRA_TOKEN, token));
    }

    public static Intent sendMessage(Context context, Map<String, String> data) {
        Intent intent = declaredService(context, MESSAGING_EVENT);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return start(context, intent);
    }

    private static Intent declaredService(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
        return intent.setClassName(context, service.serviceInfo.name);
    }

    private static Intent start(Context context, Intent intent) {
        context.startService(intent);
        return intent;
    }
}
