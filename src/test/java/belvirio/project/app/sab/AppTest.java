package belvirio.project.app.sab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.messaging.PushStandIn;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import belvirio.project.app.sab.activity.MyFirebaseInstanceIdService;
import belvirio.project.app.sab.util.Connect;
import belvirio.project.app.sab.util.SharedPreference;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, as a device would do it at app start: the libraries' providers and
 * the push token. Screens talk to the backend stand-in, which the README's commands start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String API = "https://laundry.example/user/api/";
    private static final Random RANDOM = new Random();
    protected Application app;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "belvirio.project.app.sab.com.squareup.picasso");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "belvirio.project.app.sab.FacebookInitProvider");
        Robolectric.buildService(MyFirebaseInstanceIdService.class, PushStandIn.sendToken(app)).create().startCommand(0, 1);
    }

    private RequestQueue onlineQueue;

    private static Field queueField() throws NoSuchFieldException {
        Field field = Connect.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        return field;
    }

    /** Cuts the app off from the backend, for the requests to these paths or, with none given, all. */
    protected void goOffline(String... paths) throws Exception {
        Field field = queueField();
        Connect connect = Connect.getInstance(app);
        if (onlineQueue == null) {
            onlineQueue = (RequestQueue) field.get(connect);
        }
        BasicNetwork network = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            if (paths.length == 0 || Arrays.stream(paths).anyMatch(request.getUrl()::endsWith)) {
                throw new NoConnectionError();
            }
            return network.performRequest(request);
        });
        queue.start();
        field.set(connect, queue);
    }

    @After
    public void goOnline() throws Exception {
        if (onlineQueue != null) {
            Connect connect = Connect.getInstance(app);
            ((RequestQueue) queueField().get(connect)).stop();
            queueField().set(connect, onlineQueue);
            onlineQueue = null;
        }
    }

    /** Waits for a failed request to be told to the user, with no progress dialog left showing. */
    protected void awaitFailureNotice() {
        waitFor(() -> app.getString(R.string.request_failed).equals(latestToast())
                && ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        ShadowToast.reset();
    }

    /** Runs the main looper until the condition holds, as responses come back from the backend. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Picks an entry as a user would: the spinner tells its listener after its next layout. */
    protected static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        waitFor(() -> !spinner.isLayoutRequested());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String newPhone() {
        return "9" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    /** The test's own call of the backend, outside the app. */
    protected static JSONObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(API + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A registered user, signed in as the app leaves one after OTP and registration. */
    protected String signedInUser(String name) throws Exception {
        JSONObject login = post("users/login", "phone", newPhone()).getJSONObject("response");
        String id = login.getString("user_id");
        post("users/register", "user_id", id, "name", name, "email", "a@b.example", "zone_id", "1", "location_id", "11",
                "apartment", "Rose Court", "address", "1 Main Road", "pincode", "560001", "washing", "Monday", "ironing", "Friday");
        SharedPreference.setString(app, id, "id");
        SharedPreference.setString(app, login.getString("refer_code"), "refer_code");
        SharedPreference.setString(app, "Old User", "user_type");
        return id;
    }

    /** A paid subscription of the signed-in user to the package, paid by the test's own call. */
    protected String paidSubscription(String userId, String packageId) throws Exception {
        String id = post("packages/buypackage", "user_id", userId, "package_id", packageId).getJSONObject("response").getString("subscribe_id");
        post("packages/paymentsuccess", "subscribe_id", id);
        return id;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected static void clickAlert(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen that the activity opened; system requests such as permissions are skipped. */
    protected static Class<?> nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent == null ? null : classOf(intent);
    }

    /** Waits for the activity to open a screen, and returns that screen's intent. */
    protected static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null;
        });
        return started[0];
    }

    /** The rows of a list, laid out on a screen tall enough to bind them all. */
    protected static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Binds a row of the list to another item, as the list does when it reuses a row in scrolling. */
    @SuppressWarnings("unchecked")
    protected static void rebind(RecyclerView list, View row, int item) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(list.getChildViewHolder(row), item);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
