package belvirio.project.app.sab.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * One Volley queue for the app. Each request sends its map as form parameters and hands the
 * body to the listener as a string.
 */
public class Connect {
    private static Connect instance;
    private RequestQueue requestQueue;

    private Connect(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized Connect getInstance(Context context) {
        if (instance == null) {
            instance = new Connect(context);
        }
        return instance;
    }

    public void doNetworkRequest(int method, String url, final HashMap<String, String> params,
                                 Response.Listener listener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        requestQueue.add(request);
    }
}
