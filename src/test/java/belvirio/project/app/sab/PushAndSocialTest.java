/*
 * Tests of push handling start MyFirebaseMessagingService with a message intent from
 * PushStandIn.sendMessage. They read the notification it posts and the intent its tap would open.
 * Sign-in tests reach SocialSignInActivity through the social button of MobileActivity. They
 * answer each activity-for-result request with a cancelled or successful result carrying canned
 * account extras, then check the toast and whether the screen finishes.
 */
package belvirio.project.app.sab;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.messaging.PushStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import belvirio.project.app.sab.activity.MobileActivity;
import belvirio.project.app.sab.activity.MyFirebaseMessagingService;
import belvirio.project.app.sab.activity.OrderActivity;
import belvirio.project.app.sab.activity.PackagesActivity;
import belvirio.project.app.sab.activity.PackagesListActivity;
import belvirio.project.app.sab.activity.ServicesActivity;
import belvirio.project.app.sab.activity.SocialSignInActivity;
import belvirio.project.app.sab.util.SharedPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17 and 18: push notifications and social sign-in, through the stand-ins. */
public class PushAndSocialTest extends AppTest {

    /** The intent that tapping the notification of a pushed message opens. */
    private Intent push(String subscribeId, String body) {
        Map<String, String> data = new HashMap<>();
        // A null id leaves the "subscribe_id" key out entirely, to test a message that names no
        // subscription.
        if (subscribeId != null) {
            data.put("subscribe_id", subscribeId);
        }
        data.put("body", body);
        // Creating the service and calling startCommand makes it handle the message. The test then
        // reads notification id 1, which this push posted under that id.
        Robolectric.buildService(MyFirebaseMessagingService.class, PushStandIn.sendMessage(app, data)).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(body, notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel check applies only when the app targets API 26 or later.
        assertTrue("Android 8 drops a notification without a channel from an app that targets 26", app.getApplicationInfo().targetSdkVersion < 26 || notification.getChannelId() != null);
        // The intent saved inside the notification's PendingIntent shows where a tap would lead.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushedMessageOpensWhatItsSubscriptionIdNames() {
        // "0" opens orders, and "NOTICE" opens the package screen chosen by user_type. A missing
        // id acts like "NOTICE", and any other id opens that subscription's services.
        assertEquals(OrderActivity.class, classOf(push("0", "Your order is picked up")));
        assertEquals(PackagesActivity.class, classOf(push("NOTICE", "New packages")));
        SharedPreference.setString(app, "Old User", "user_type");
        assertEquals(PackagesListActivity.class, classOf(push("NOTICE", "New packages")));
        assertEquals("a message about no package is a notice", PackagesListActivity.class, classOf(push(null, "Happy Diwali")));
        Intent services = push("7", "Drop tomorrow");
        assertEquals(ServicesActivity.class, classOf(services));
        assertEquals("7", services.getStringExtra("subscribe_pacakge_id"));
    }

    private SocialSignInActivity socialScreen() {
        MobileActivity mobile = Robolectric.buildActivity(MobileActivity.class).setup().get();
        mobile.findViewById(R.id.btn_social).performClick();
        // The social screen is built from the intent that MobileActivity started, so it gets the
        // same extras the app sends.
        return Robolectric.buildActivity(SocialSignInActivity.class, awaitStarted(mobile)).setup().get();
    }

    private static Intent account() {
        // These extras form the account result returned on success: id, name, email and photo.
        return new Intent().putExtra("id", "g-77").putExtra("name", "Ann Lee").putExtra("email", "ann@mail.example").putExtra("photo", "http://img.example/a.png");
    }

    @Test
    public void googleSignInShowsWhoSignedInAndReturns() {
        SocialSignInActivity screen = socialScreen();
        screen.findViewById(R.id.btn_google).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.getAction());
        // A cancelled result must leave the screen open and show no toast.
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse("a cancelled sign-in gives no result", screen.isFinishing());
        assertNull(latestToast());

        screen.findViewById(R.id.btn_google).performClick();
        // A successful result shows the name and email in a toast and finishes the screen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, account());
        assertEquals("Signed in as Ann Lee (ann@mail.example)", latestToast());
        assertTrue(screen.isFinishing());
    }

    private static Intent withoutPhoto() {
        Intent account = account();
        // Only the photo extra is removed, so a failure here comes from the missing picture alone.
        account.removeExtra("photo");
        return account;
    }

    @Test
    public void facebookSignInAsksMeForTheProfile() {
        SocialSignInActivity screen = socialScreen();
        screen.findViewById(R.id.btn_facebook).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
        // Idling lets any work that the result handler posts run before the screen's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btn_facebook).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, withoutPhoto());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a profile without its picture fails in parsing, as the code says", screen.isFinishing());

        screen.findViewById(R.id.btn_facebook).performClick();
        // With the full account, the screen shows the same toast as Google sign-in and finishes.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, account());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Signed in as Ann Lee (ann@mail.example)", latestToast());
        assertTrue(screen.isFinishing());
    }
}
