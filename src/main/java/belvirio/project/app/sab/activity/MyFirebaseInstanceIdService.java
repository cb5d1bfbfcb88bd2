package belvirio.project.app.sab.activity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Keeps the push token for the package list and the profile to send to users/register.
 */
public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    public static String refreshedToken = FirebaseInstanceId.getInstance().getToken();

    @Override
    public void onTokenRefresh() {
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
    }
}
