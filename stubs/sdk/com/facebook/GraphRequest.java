/* Stand-in for the Facebook Login SDK, which is not served at a version that fits the support library: only the members that the app calls. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/** The /me request, answered from the signed-in account with the fields asked for. */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing and makes no network call, unlike the SDK, whose executeAsync returns a
     * GraphRequestAsyncTask and queries the Graph API; here the reply is built from the login
     * intent's extras, with first and last name split from the display name at its first space.
     */
    public void executeAsync() {
        final JSONObject me = new JSONObject();
        String name = accessToken.account.getStringExtra(AccessToken.EXTRA_NAME);
        String[] names = name == null ? new String[0] : name.split(" ", 2);
        try {
            for (String field : parameters.getString("fields", "id").split(",")) {
                field = field.trim();
                if (field.equals("id")) {
                    me.put("id", accessToken.account.getStringExtra(AccessToken.EXTRA_ID));
                } else if (field.equals("email")) {
                    me.putOpt("email", accessToken.account.getStringExtra(AccessToken.EXTRA_EMAIL));
                } else if (field.equals("first_name") && names.length > 0) {
                    me.put("first_name", names[0]);
                } else if (field.equals("last_name") && names.length > 1) {
                    me.put("last_name", names[1]);
                } else if (field.startsWith("picture") && accessToken.account.hasExtra(AccessToken.EXTRA_PHOTO)) {
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", accessToken.account.getStringExtra(AccessToken.EXTRA_PHOTO))));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
