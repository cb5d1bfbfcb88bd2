/*
 * Robolectric tests of the package list screen and the screens its drawer opens, run with real
 * requests against the backend at API. Each test first creates a registered, signed-in user
 * through AppTest's direct calls and then builds the activity. waitFor pumps the main looper until
 * the replies arrive. goOffline swaps the Connect queue so requests fail, and goOnline, which also
 * runs after each test, restores it. Assertions check screen texts, the intents each action
 * starts, and backend state read back through users/getprofile.
 */
package belvirio.project.app.sab;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import belvirio.project.app.sab.activity.CouponsActivtiy;
import belvirio.project.app.sab.activity.FeedbackActivity;
import belvirio.project.app.sab.activity.HowWeWorkActivity;
import belvirio.project.app.sab.activity.MobileActivity;
import belvirio.project.app.sab.activity.MyFirebaseInstanceIdService;
import belvirio.project.app.sab.activity.OrderActivity;
import belvirio.project.app.sab.activity.PackageDetailsActivity;
import belvirio.project.app.sab.activity.PackagesActivity;
import belvirio.project.app.sab.activity.PackagesListActivity;
import belvirio.project.app.sab.activity.PayActivity;
import belvirio.project.app.sab.activity.ProfileActivity;
import belvirio.project.app.sab.activity.ReferalCodeActivity;
import belvirio.project.app.sab.activity.ServicesActivity;
import belvirio.project.app.sab.activity.WebViewActivity;
import belvirio.project.app.sab.util.SharedPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7 and 12 to 16: the package list, its drawer and the drawer's screens. */
public class HomeTest extends AppTest {

    /**
     * Waits on two signals that both need network replies: the drawer header showing the given
     * name, and the package list getting an adapter. If the name never matches, the wait times out
     * after 15 seconds.
     */
    private PackagesListActivity home(ActivityController<PackagesListActivity> controller, String name) {
        PackagesListActivity activity = controller.setup().get();
        // The header belongs to the NavigationView, not to the activity layout, so it is reached
        // through getHeaderView(0).
        TextView username = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tv_username);
        waitFor(() -> username.getText().toString().equals(name) && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() != null);
        return activity;
    }

    /**
     * Taps the current-package icon and returns the subscription id carried by the services
     * intent. An empty string means the user has no current package.
     */
    private String servicesPackageId(PackagesListActivity activity) {
        activity.findViewById(R.id.iv_package).performClick();
        Intent intent = awaitStarted(activity);
        assertEquals(ServicesActivity.class, classOf(intent));
        return intent.getStringExtra("subscribe_pacakge_id");
    }

    /**
     * A paid subscription to package 2 exists before the screen opens, so the list has a current
     * package to report.
     */
    @Test
    public void homeSendsTokenAndOpensDetailsAndServicesOfTheCurrentPackage() throws Exception {
        String userId = signedInUser("Ravi");
        String subscription = paidSubscription(userId, "2");
        PackagesListActivity activity = home(Robolectric.buildActivity(PackagesListActivity.class), "Ravi");
        assertEquals("Fresh laundry at your door, every week", text(activity, R.id.tv_tag_line));
        // The token the service stored at host start must match the one the screen sent to the
        // backend with the profile.
        assertNotNull(MyFirebaseInstanceIdService.refreshedToken);
        assertEquals(MyFirebaseInstanceIdService.refreshedToken, post("users/getprofile", "user_id", userId).getJSONObject("response").getString("token"));

        // Row 1 is the second package. Its details intent must carry that package's name and id,
        // and "Yes" for paidamount because the subscription above was paid.
        row(activity.findViewById(R.id.recycler_view), 1).performClick();
        Intent details = awaitStarted(activity);
        assertEquals(PackageDetailsActivity.class, classOf(details));
        assertEquals("Gold", details.getStringExtra("package_name"));
        assertEquals("2", details.getStringExtra("pacakge_id"));
        assertEquals("Yes", details.getStringExtra("paidamount"));
        // The services intent must carry the id of the subscription paid above.
        assertEquals(subscription, servicesPackageId(activity));
    }

    /**
     * Checks that onResume reloads only when the refresh preference is "true", and that it resets
     * the preference to "false".
     */
    @Test
    public void homeReloadsOnResumeOnlyWhenRefreshIsTrue() throws Exception {
        String userId = signedInUser("Meera");
        ActivityController<PackagesListActivity> controller = Robolectric.buildActivity(PackagesListActivity.class);
        PackagesListActivity activity = home(controller, "Meera");
        // There is no subscription yet, so the services intent carries an empty id.
        assertEquals("", servicesPackageId(activity));
        String subscription = paidSubscription(userId, "1");
        // A pause and resume without the flag keeps the old data, even though the backend now has
        // a subscription.
        controller.pause().resume();
        assertEquals("", servicesPackageId(activity));
        // Sets the same flag that PackageDetailsActivity sets after a successful purchase.
        SharedPreference.setString(app, "true", "refresh");
        controller.pause().resume();
        // The flag is already cleared right after onResume, before the reload's reply arrives.
        assertEquals("false", SharedPreference.getString(app, "refresh"));
        // The reload is asynchronous, so the tap is repeated until the services intent carries the
        // new subscription; each awaitStarted call consumes one started intent.
        waitFor(() -> {
            activity.findViewById(R.id.iv_package).performClick();
            return subscription.equals(awaitStarted(activity).getStringExtra("subscribe_pacakge_id"));
        });
    }

    /**
     * Calls the selection listener directly instead of tapping the drawer, and returns the next
     * started intent, or null if nothing was started.
     */
    private Intent drawer(PackagesListActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(item));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        signedInUser("Kiran");
        PackagesListActivity activity = home(Robolectric.buildActivity(PackagesListActivity.class), "Kiran");
        // Each row holds a menu id, the page path under API and the string id of the expected
        // header.
        Object[][] pages = {{R.id.nav_about_us, "about", R.string.about_us}, {R.id.nav_terms_and_conditions, "term", R.string.terms_and_conditions},
                {R.id.nav_refund_policy, "refund", R.string.refund_policy}, {R.id.nav_privacy_policy, "privacy", R.string.privacy_policy}};
        for (Object[] page : pages) {
            Intent intent = drawer(activity, (Integer) page[0]);
            assertEquals(API + "pages/" + page[1], intent.getStringExtra("web_url"));
            // Builds the web screen from the drawer's own intent, to check that it reads both
            // extras.
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(app.getString((Integer) page[2]), text(web, R.id.tv_header));
            // getLastLoadedUrl confirms that loadUrl received the same URL that the drawer sent.
            assertEquals(API + "pages/" + page[1], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        // Each row pairs a menu id with the activity that item must start.
        Object[][] screens = {{R.id.nav_profile, ProfileActivity.class}, {R.id.nav_dashboard, ServicesActivity.class},
                {R.id.nav_pacakges, PackagesListActivity.class}, {R.id.nav_order_history, OrderActivity.class},
                {R.id.nav_how_we_work, HowWeWorkActivity.class}, {R.id.nav_referral_program, CouponsActivtiy.class},
                {R.id.nav_share_a_friend, ReferalCodeActivity.class}, {R.id.nav_feedback, FeedbackActivity.class}};
        for (Object[] screen : screens) {
            assertEquals(screen[1], classOf(drawer(activity, (Integer) screen[0])));
        }
        // Contact us sends a SENDTO intent with its recipient in EXTRA_EMAIL, while join us puts
        // the recipient in a mailto data URI.
        Intent mail = drawer(activity, R.id.nav_contect_us);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("hello@laundry.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("mailto:partners@laundry.example", drawer(activity, R.id.nav_join_us_as).getDataString());
        // With checkActivities(true), Robolectric throws on intents that no app can handle, so the
        // second join-us tap reaches the screen's no-mail toast.
        shadowOf(app).checkActivities(true);
        drawer(activity, R.id.nav_join_us_as);
        assertEquals("Mail can't accessed, Please install and sign to mail.", latestToast());

        // Logging out must clear the stored user id, start MobileActivity and finish this screen.
        Intent logout = drawer(activity, R.id.nav_logout);
        assertEquals(MobileActivity.class, classOf(logout));
        assertEquals("", SharedPreference.getString(app, "id"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Covers the profile load, the spinners preselected from the stored zone and location, the two
     * validations, and a save that fails offline before it succeeds.
     */
    @Test
    public void profileLoadsPreselectsChecksAndSavesAnEdit() throws Exception {
        String userId = signedInUser("Asha");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Spinner zone = profile.findViewById(R.id.spinner_zone), area = profile.findViewById(R.id.spinner_area);
        // Both spinners fill from network replies, so the test waits until each shows the
        // registered user's choice.
        waitFor(() -> "North Zone".equals(zone.getSelectedItem()) && "Green Park".equals(area.getSelectedItem()));
        assertEquals("Asha", text(profile, R.id.et_name));
        EditText pincode = profile.findViewById(R.id.et_pincode), apartment = profile.findViewById(R.id.et_apartment);
        assertEquals("560001", pincode.getText().toString());

        // A four-digit pin fails validation before any request is sent.
        pincode.setText("5600");
        profile.findViewById(R.id.btn_update_profile).performClick();
        assertEquals(app.getString(R.string.please_enter_pin), latestAlert());
        // Position 0 of the area spinner counts as no location selected.
        select(area, 0);
        profile.findViewById(R.id.btn_update_profile).performClick();
        assertEquals(app.getString(R.string.please_select_location), latestAlert());

        select(area, 2);
        pincode.setText("560034");
        apartment.setText("Lotus Towers");
        // With every request failing, the save must show the failure toast and close its progress
        // dialog.
        goOffline();
        profile.findViewById(R.id.btn_update_profile).performClick();
        awaitFailureNotice();
        goOnline();
        profile.findViewById(R.id.btn_update_profile).performClick();
        // A successful save opens the package list.
        assertEquals(PackagesListActivity.class, classOf(awaitStarted(profile)));
        // Reads the profile back from the backend to confirm what the app sent, including the
        // token from the Firebase service.
        JSONObject saved = post("users/getprofile", "user_id", userId).getJSONObject("response");
        assertEquals("Lotus Towers", saved.getString("apartment"));
        assertEquals("Lake View", saved.getString("location_name"));
        assertEquals("560034", saved.getString("pincode"));
        assertEquals(MyFirebaseInstanceIdService.refreshedToken, saved.getString("token"));
    }

    /**
     * Only the zone list fails, so the name still loads from the profile, the zone spinner stays
     * empty and saving asks for a zone.
     */
    @Test
    public void profileWhoseZonesDidNotLoadAsksForAZone() throws Exception {
        signedInUser("Ira");
        goOffline("users/zoneList");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        awaitFailureNotice();
        assertEquals("Ira", text(profile, R.id.et_name));
        profile.findViewById(R.id.btn_update_profile).performClick();
        assertEquals(app.getString(R.string.please_select_zone), latestAlert());
    }

    /**
     * Each listed screen requests data when it opens. With all requests failing, each must show
     * the failure toast and dismiss its progress dialog before the next screen is built.
     */
    @Test
    public void screensThatLoadOnOpeningTellAFailedRequest() throws Exception {
        signedInUser("Lata");
        goOffline();
        for (Class<? extends Activity> screen : Arrays.asList(PackagesActivity.class, PackagesListActivity.class, ServicesActivity.class,
                OrderActivity.class, PayActivity.class, ProfileActivity.class, CouponsActivtiy.class)) {
            // The extra gives the screens that need a subscription id one to send.
            Robolectric.buildActivity(screen, new Intent().putExtra("subscribe_pacakge_id", "1")).setup();
            awaitFailureNotice();
        }
    }

    /**
     * Validation runs in order: the rating first, then the comment, and only then a request.
     */
    @Test
    public void feedbackNeedsRatingAndComment() throws Exception {
        signedInUser("Dev");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.please_give_rate), latestAlert());
        ((RatingBar) feedback.findViewById(R.id.rating_bar)).setRating(4);
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.please_give_feedback), latestAlert());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Crisp shirts");
        goOffline();
        feedback.findViewById(R.id.btn_submit).performClick();
        awaitFailureNotice();
        goOnline();
        feedback.findViewById(R.id.btn_submit).performClick();
        // On success the screen finishes and thanks the user by name in a toast.
        waitFor(feedback::isFinishing);
        assertEquals("Thank you for your feedback, Dev!", latestToast());
    }

    @Test
    public void referralCodeIsShownAndShared() throws Exception {
        signedInUser("Nila");
        ReferalCodeActivity activity = Robolectric.buildActivity(ReferalCodeActivity.class).setup().get();
        String code = SharedPreference.getString(app, "refer_code");
        assertEquals(code, text(activity, R.id.tv_referal_code));
        activity.findViewById(R.id.btn_share).performClick();
        // Share wraps a text intent in a chooser; the inner intent carries the referral code in
        // its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code:\n\n" + code));
    }

    /**
     * Two friends register with this user's referral code, which should yield two coupons. After
     * the user pays for a package, the first row is expected as applied and the second still
     * pending.
     */
    @Test
    public void couponsFromReferralsShowPendingThenApplied() throws Exception {
        String userId = signedInUser("Omar");
        String code = SharedPreference.getString(app, "refer_code");
        for (int i = 0; i < 2; i++) {
            // Each friend is a fresh user created from a random phone number.
            String friend = post("users/login", "phone", newPhone()).getJSONObject("response").getString("user_id");
            post("users/register", "user_id", friend, "name", "Friend", "email", "f@b.example", "zone_id", "2", "location_id", "21",
                    "apartment", "A", "address", "B", "pincode", "600001", "referral_code", code);
        }
        paidSubscription(userId, "1");
        CouponsActivtiy activity = Robolectric.buildActivity(CouponsActivtiy.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // row() waits for the list's adapter, which CouponsActivtiy sets only after the response
        // arrives.
        View applied = row(list, 0), pending = row(list, 1);
        assertEquals("Applied", text(applied, R.id.tv_status));
        assertEquals("Already Applied!", text(applied, R.id.tv_status_message));
        assertEquals(app.getString(R.string.pending), text(pending, R.id.tv_status));
        assertEquals("Rs 100/-", text(pending, R.id.tv_amount));
        assertEquals("You want to apply.", text(pending, R.id.tv_status_message));
    }

    /**
     * Needs no user and no network, because the steps come from resources.
     */
    @Test
    public void howWeWorkShowsTheStepsAsBullets() {
        HowWeWorkActivity activity = Robolectric.buildActivity(HowWeWorkActivity.class).setup().get();
        CharSequence steps = ((TextView) activity.findViewById(R.id.tv_steps)).getText();
        String[] lines = app.getResources().getStringArray(R.array.how_we_work_steps);
        assertEquals(String.join("\n", lines), steps.toString());
        // Expects exactly one BulletSpan for each array entry.
        assertEquals(lines.length, ((Spanned) steps).getSpans(0, steps.length(), BulletSpan.class).length);
    }
}
