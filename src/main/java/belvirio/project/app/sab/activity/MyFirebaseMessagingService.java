/*
 * Turns each incoming push message's data payload into a system notification, and the screen
 * opened on tap depends on its subscribe_id. onMessageReceived stores the id in a field that
 * displayNotification then reads, so the two must be called in that order. An id of "0" opens the
 * order history. A missing id opens one of two package screens, chosen by the saved user type. Any
 * other id opens ServicesActivity with that id as an extra.
 */
package belvirio.project.app.sab.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.util.SharedPreference;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    String subscribe_id;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        subscribe_id = remoteMessage.getData().get("subscribe_id");
        // A message about no particular package is shown as a notice
        if (subscribe_id == null) {
            subscribe_id = "NOTICE";
        }

        Log.v("SUBID",subscribe_id);

        // The title is fixed; the body is read from the data map, not from a notification payload.
        displayNotification("Example App", remoteMessage.getData().get("body"));

    }

    public void displayNotification(String title, String body) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(body);

        Intent intent = null;
        if (subscribe_id.equals("0")) {
          intent = new Intent(getApplicationContext(), OrderActivity.class);

        } else if(subscribe_id.equals("NOTICE")) {
            // "user_type" is saved by OtpActivity only for users who are not new; any value other
            // than "Old User" leads to PackagesActivity.
            if (SharedPreference.getString(MyFirebaseMessagingService.this, "user_type").equals("Old User")) {
                intent = new Intent(getApplicationContext(), PackagesListActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), PackagesActivity.class);
            }
        }else {
            intent = new Intent(getApplicationContext(), ServicesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("subscribe_pacakge_id", subscribe_id);
            intent.putExtras(bundle);
        }

        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(),0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // The fixed id 1 makes each notification replace the previous one instead of stacking.
            mNotificationManager.notify(1, mBuilder.build());
        }

    }
}
