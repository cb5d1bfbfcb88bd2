/*
 * Tests of buying a package open its details from the package list, accept the terms dialog, and
 * check the URL that the pay screen loads into its WebView. Static fields on
 * PackageDetailsActivity and PlaceOrderActivity carry the amount and subscription id between
 * screens. The tests read them after buying, and for the extra-order page they set them directly
 * before the screen is built. Activation is checked on the server through post, first before and
 * then after posting payment success.
 */
package belvirio.project.app.sab;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import belvirio.project.app.sab.activity.PackageDetailsActivity;
import belvirio.project.app.sab.activity.PackagesListActivity;
import belvirio.project.app.sab.activity.PayActivity;
import belvirio.project.app.sab.activity.PayActivityPaidAmount;
import belvirio.project.app.sab.activity.PayActivity_ExtraOrder;
import belvirio.project.app.sab.activity.PlaceOrderActivity;
import belvirio.project.app.sab.activity.ServicesActivity;
import belvirio.project.app.sab.util.SharedPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8 and the payment screens of jobs 9 and 10. */
public class PurchaseTest extends AppTest {

    /** The details screen of a package, opened from its row in the package list. */
    private PackageDetailsActivity details(int row) {
        // A fresh package list is built each time. The details screen is built from the intent
        // that the row click started, so it receives the package the row bound.
        PackagesListActivity home = Robolectric.buildActivity(PackagesListActivity.class).setup().get();
        row(home.findViewById(R.id.recycler_view), row).performClick();
        Intent intent = awaitStarted(home);
        return Robolectric.buildActivity(PackageDetailsActivity.class, intent).setup().get();
    }

    private static String loadedUrl(PayActivity pay) {
        WebView webView = pay.findViewById(R.id.webview);
        // The page URL may be set only after a request, so the test polls until the WebView has
        // loaded a URL.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static String page(String url) throws Exception {
        // The page is fetched directly and decoded as UTF-8, so its text can be checked outside
        // the WebView.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void buyAcceptingTheTerms(PackageDetailsActivity details) {
        details.findViewById(R.id.btn_buy).performClick();
        ((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.checkbox)).setChecked(true);
        clickAlert(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void buyingOpensThePaymentPageAndOnlyPaymentSuccessActivatesThePackage() throws Exception {
        // The phone number is read from the profile because the payment URL embeds it.
        String userId = signedInUser("Leela");
        String phone = post("users/getprofile", "user_id", userId).getJSONObject("response").getString("phone");
        PackageDetailsActivity details = details(0);
        assertEquals("Silver", text(details, R.id.tv_header));
        assertEquals("499 /-", text(details, R.id.tv_package_amount));
        assertTrue(text(details, R.id.tv_details).startsWith("Four washes a month for one person\nValid: 30 days"));

        // Pressing the positive button without ticking the checkbox must give only the terms
        // toast.
        details.findViewById(R.id.btn_buy).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please " + app.getString(R.string.tc), latestToast());
        // With the terms accepted but the device offline, the purchase request fails and shows a
        // failure notice.
        goOffline();
        buyAcceptingTheTerms(details);
        awaitFailureNotice();
        goOnline();
        buyAcceptingTheTerms(details);
        Intent payIntent = awaitStarted(details);
        assertEquals(PayActivity.class, classOf(payIntent));
        assertEquals("499", PackageDetailsActivity.amountValue);
        assertEquals("true", SharedPreference.getString(app, "refresh"));

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        String url = loadedUrl(pay);
        // The URL path holds the amount, the source screen, the name, the email, the phone, the
        // subscription id and a trailing number. That number is 1 here, 2 for PaidAmount and 4 for
        // ExtraOrder.
        assertEquals(API + "orders/payment/499/PackageDetails/Leela/a@b.example/" + phone + "/" + PackageDetailsActivity.Sub_id + "/1", url);
        assertTrue(page(url).contains("Status: unpaid"));

        // Unpaid, the subscription has no services and is not the current package
        ServicesActivity unpaid = Robolectric.buildActivity(ServicesActivity.class,
                new Intent().putExtra("subscribe_pacakge_id", PackageDetailsActivity.Sub_id)).setup().get();
        // The check waits until the loading dialog is gone, so a null adapter means no services
        // and not a request still running.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", post("packages/packageList", "user_id", userId).getString("current_package_id"));
        assertEquals(null, ((RecyclerView) unpaid.findViewById(R.id.recycler_view)).getAdapter());

        // Only this server call makes the subscription current. After it, the services screen
        // lists four entries.
        post("packages/paymentsuccess", "subscribe_id", PackageDetailsActivity.Sub_id);
        assertEquals(PackageDetailsActivity.Sub_id, post("packages/packageList", "user_id", userId).getString("current_package_id"));
        ServicesActivity paid = Robolectric.buildActivity(ServicesActivity.class,
                new Intent().putExtra("subscribe_pacakge_id", PackageDetailsActivity.Sub_id)).setup().get();
        waitFor(() -> "Silver".equals(text(paid, R.id.tv_header)));
        assertEquals(4, ((RecyclerView) paid.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Going back from the pay screen opens the package list and finishes the pay screen.
        pay.findViewById(R.id.iv_back).performClick();
        assertEquals(PackagesListActivity.class, nextStarted(pay));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anUnpaidPreviousAmountIsPaidBeforeBuyingAgain() throws Exception {
        String userId = signedInUser("Tara");
        // A type 4 order for tomorrow leaves an unpaid amount of 199, which buying another package
        // must settle first.
        post("orders/addorder", "user_id", userId, "type", "4", "pick_date", dateAfter(1), "drop_date", dateAfter(1));
        PackageDetailsActivity details = details(1);
        details.findViewById(R.id.btn_buy).performClick();
        assertEquals("Please Pay Your Previous Amount Rs: 199", latestAlert());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        Intent intent = awaitStarted(details);
        assertEquals(PayActivityPaidAmount.class, classOf(intent));
        String url = loadedUrl(Robolectric.buildActivity(PayActivityPaidAmount.class, intent).setup().get());
        assertTrue(url, url.startsWith(API + "orders/payment/199/PaidAmount/Tara/a@b.example/"));
        // Here the URL ends with the user id and 2 instead of a subscription id.
        assertTrue(url, url.endsWith("/" + userId + "/2"));
    }

    @Test
    public void anExpressOrderIsPaidOnItsOwnPage() throws Exception {
        signedInUser("Sam");
        // The extra-order page reads these statics, so setting them here decides the URL. The 199
        // appears at its start, and 42 with 4 appears at its end.
        PlaceOrderActivity.amountValue = "199";
        PlaceOrderActivity.Sub_id = "42";
        String url = loadedUrl(Robolectric.buildActivity(PayActivity_ExtraOrder.class).setup().get());
        assertTrue(url, url.startsWith(API + "orders/payment/199/ExtraOrder/"));
        assertTrue(url, url.endsWith("/42/4"));
    }

    static String dateAfter(int days) {
        // The locale is fixed to US so that the three-letter month name does not follow the JVM
        // default. The result is a two-digit day, the month name and a four-digit year.
        return java.time.LocalDate.now().plusDays(days).format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.US));
    }
}
