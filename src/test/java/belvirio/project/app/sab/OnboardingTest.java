/*
 * Robolectric tests drive the onboarding screens against the backend that the AppTest helpers
 * reach, such as post, goOffline and goOnline. Each test builds activities, sets fields, clicks
 * views, and then checks which activity was started next, the latest alert or toast, and values in
 * SharedPreference. The app and the tests share the preference keys "user_type", "otp", "mobile"
 * and "id", so the order of steps matters. A login must finish before its OTP can be read, and
 * registration must finish before the same number counts as an old user.
 */
package belvirio.project.app.sab;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.internal.telephony.GsmAlphabet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import belvirio.project.app.sab.activity.MobileActivity;
import belvirio.project.app.sab.activity.OtpActivity;
import belvirio.project.app.sab.activity.PackagesActivity;
import belvirio.project.app.sab.activity.PackagesListActivity;
import belvirio.project.app.sab.activity.RegisterActivity;
import belvirio.project.app.sab.activity.SplashActivity;
import belvirio.project.app.sab.util.SharedPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 5: splash, packages, mobile sign-in, OTP with SMS, registration. */
public class OnboardingTest extends AppTest {

    /**
     * Each call builds a fresh splash, so the route it returns reflects the "user_type" stored at
     * that moment. The main looper is advanced 3100 ms so any start the splash posts within that
     * time runs before nextStarted reads it.
     */
    private Class<?> splashRoute() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        return nextStarted(splash);
    }

    @Test
    public void splashOpensPackageListOnlyForAnOldUser() {
        // Before this test stores any user_type, the route matches "New User". Only "Old User"
        // leads to the package list.
        assertEquals(PackagesActivity.class, splashRoute());
        SharedPreference.setString(app, "New User", "user_type");
        assertEquals(PackagesActivity.class, splashRoute());
        SharedPreference.setString(app, "Old User", "user_type");
        assertEquals(PackagesListActivity.class, splashRoute());
    }

    @Test
    public void packagesShowEachTypeAndContinueOpensMobile() {
        PackagesActivity activity = Robolectric.buildActivity(PackagesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Rows 0, 2 and 3 are bound row views of different package types. Row 1 is not checked
        // here.
        View normal = row(list, 0), express = row(list, 2), trial = row(list, 3);
        assertEquals("Fresh laundry at your door, every week", text(activity, R.id.tv_tag_line));
        assertEquals("Silver (Member 1)", text(normal, R.id.tv_package_name));
        assertEquals(View.GONE, normal.findViewById(R.id.tv_3).getVisibility());
        assertEquals("Premium Service fees", text(express, R.id.tv1));
        assertEquals("6 hrs", text(express, R.id.tv_pacakge_weight));
        assertEquals("5 Kg", text(express, R.id.tv_3));
        assertEquals("", text(trial, R.id.tv_package_amount));
        // The trial row shows its price in the weight view and leaves the amount view empty.
        assertEquals("99 /-", text(trial, R.id.tv_pacakge_weight));
        // A drawable is set on row 0 first, so the null check after rebinding to position 2 proves
        // the adapter clears an image it would otherwise keep from an earlier bind.
        ImageView picture = normal.findViewById(R.id.iv_package_image);
        picture.setImageResource(R.drawable.logo);
        rebind(list, normal, 2);
        assertNull("a package without a picture shows none", picture.getDrawable());
        // Rebinding the express view with row 0's data must hide tv_3 again and restore the
        // default labels, so each bind has to reset every view it changes for other types.
        rebind(list, express, 0);
        assertEquals(View.GONE, express.findViewById(R.id.tv_3).getVisibility());
        assertEquals(app.getString(R.string.package_fees), text(express, R.id.tv1));
        assertEquals(app.getString(R.string.weight), text(express, R.id.tv2));
        // While signed out, a row click must start nothing. Only the continue button moves on.
        normal.performClick();
        assertNull("signed-out rows open nothing", nextStarted(activity));
        activity.findViewById(R.id.btn_continue).performClick();
        assertEquals(MobileActivity.class, nextStarted(activity));
    }

    /**
     * Each call builds a new MobileActivity, so latestAlert after a call reflects that submission.
     */
    private MobileActivity submitMobile(String number) {
        MobileActivity activity = Robolectric.buildActivity(MobileActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(number);
        activity.findViewById(R.id.btn_submit).performClick();
        return activity;
    }

    @Test
    public void mobileNumberIsCheckedBeforeLogin() {
        submitMobile("");
        assertEquals(app.getString(R.string.please_enter_mobile), latestAlert());
        // A nine-digit number is too short, and a ten-digit number starting with 0 is also
        // rejected.
        for (String wrong : new String[]{"987654321", "0987654321"}) {
            MobileActivity activity = submitMobile(wrong);
            assertEquals(app.getString(R.string.please_enter_correct), latestAlert());
            // Idling one second lets any delayed work finish, so a number that was wrongly
            // accepted would show up as a started activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(nextStarted(activity));
        }
    }

    /** Logs in through MobileActivity and returns the OTP screen it opens. */
    private OtpActivity loginThroughApp(String phone) {
        MobileActivity mobile = submitMobile(phone);
        // Login goes through a request, so the test waits for the started intent instead of
        // reading it at once.
        Intent intent = awaitStarted(mobile);
        assertEquals(OtpActivity.class, classOf(intent));
        assertEquals(phone, SharedPreference.getString(app, "mobile"));
        // The OTP screen is built from the same intent, so extras such as "user_type" reach it
        // exactly as the app sent them.
        return Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
    }

    private static void enterOtp(OtpActivity otp, String code) {
        ((EditText) otp.findViewById(R.id.et_otp)).setText(code);
        otp.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void newUserGoesFromMobileThroughOtpAndRegistrationToPackageList() throws Exception {
        String phone = newPhone();
        OtpActivity otp = loginThroughApp(phone);
        assertEquals("New User", otp.getIntent().getStringExtra("user_type"));
        String storedOtp = SharedPreference.getString(app, "otp");
        assertEquals(4, storedOtp.length());

        // "12" is too short and fails before any comparison with the stored code.
        enterOtp(otp, "12");
        assertEquals(app.getString(R.string.enter_correct_otp), latestAlert());
        // The wrong code is chosen to differ from the stored one. For example, a stored "1111"
        // gives "2222", and any other code gives "1111".
        enterOtp(otp, storedOtp.equals("1111") ? "2222" : "1111");
        assertEquals("Wrong Otp", latestToast());
        enterOtp(otp, storedOtp);
        assertEquals(RegisterActivity.class, nextStarted(otp));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Spinner zone = register.findViewById(R.id.spinner_zone), area = register.findViewById(R.id.spinner_area);
        // The zone spinner holds a placeholder plus two loaded zones. The area spinner holds only
        // its placeholder until a zone is picked.
        waitFor(() -> zone.getCount() == 3 && area.getCount() == 1);
        assertEquals("Select Zone", zone.getItemAtPosition(0));
        String[][] steps = {
                {"et_name", "", "please_enter_name"}, {"et_name", "Asha", "please_enter_proper_email"},
                {"et_email", "asha@mail", "please_enter_proper_email"}, {"et_email", "asha@mail.example", "please_select_zone"},
                {"zone", "2", "please_select_location"}, {"area", "1", "please_enter_apartment_name"},
                {"et_apartment", "Rose Court", "please_enter_address"}, {"et_address", "1 Main Road", "please_enter_pincode"},
                {"et_pincode", "5600", "please_enter_pin"}};
        for (String[] step : steps) {
            if (step[0].equals("zone")) {
                select(zone, Integer.parseInt(step[1]));
                // Picking zone 2 loads its areas. The wait lasts until the area spinner shows a
                // placeholder plus two areas, with "Hill Side" at position 1.
                waitFor(() -> area.getCount() == 3 && "Hill Side".equals(area.getItemAtPosition(1)));
            } else if (step[0].equals("area")) {
                select(area, Integer.parseInt(step[1]));
            } else {
                // The view id is looked up from the field name in the row, so the table can name
                // any EditText of the form.
                int id = app.getResources().getIdentifier(step[0], "id", app.getPackageName());
                ((EditText) register.findViewById(id)).setText(step[1]);
            }
            register.findViewById(R.id.btn_register).performClick();
            // The failure message carries field=value, so a wrong alert points to the step that
            // produced it.
            assertEquals(step[0] + "=" + step[1], app.getString(app.getResources().getIdentifier(step[2], "string", app.getPackageName())), latestAlert());
        }
        ((EditText) register.findViewById(R.id.et_pincode)).setText("560001");
        // Offline, the same valid form must show a failure notice and stay put. After goOnline,
        // one more click registers the user and opens the package list.
        goOffline();
        register.findViewById(R.id.btn_register).performClick();
        awaitFailureNotice();
        goOnline();
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(PackagesListActivity.class, classOf(awaitStarted(register)));
        assertEquals("Old User", SharedPreference.getString(app, "user_type"));
        // The profile is read back from the server, proving that the chosen area and the name were
        // stored and not only shown.
        JSONObject profile = post("users/getprofile", "user_id", SharedPreference.getString(app, "id")).getJSONObject("response");
        assertEquals("Hill Side", profile.getString("location_name"));
        assertEquals("Asha", profile.getString("name"));

        // The same number again is an old user, who goes straight to the package list
        OtpActivity again = loginThroughApp(phone);
        assertEquals("Old User", again.getIntent().getStringExtra("user_type"));
        // Clearing the stored user_type shows that the OTP screen routes by the "Old User" extra
        // in its intent and writes that value back on success.
        SharedPreference.setString(app, "", "user_type");
        enterOtp(again, SharedPreference.getString(app, "otp"));
        assertEquals(PackagesListActivity.class, nextStarted(again));
        assertEquals("Old User", SharedPreference.getString(app, "user_type"));
    }

    @Test
    public void signInScreensTellAFailedRequest() throws Exception {
        goOffline();
        submitMobile(newPhone());
        awaitFailureNotice();
        // The OTP screen is built with a hand-made intent because login cannot reach it while
        // offline.
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, new Intent().putExtra("user_type", "New User")).setup().get();
        otp.findViewById(R.id.tv_resend_otp).performClick();
        awaitFailureNotice();

        // With no zones loaded, the form asks for a zone
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The register screen requests zones on creation. Offline, that request fails, so the zone
        // spinner stays empty and the zone check fires even with every text field filled.
        awaitFailureNotice();
        int[] fields = {R.id.et_name, R.id.et_email, R.id.et_apartment, R.id.et_address, R.id.et_pincode};
        String[] values = {"Asha", "asha@mail.example", "Rose Court", "1 Main Road", "560001"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) register.findViewById(fields[i])).setText(values[i]);
        }
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(app.getString(R.string.please_select_zone), latestAlert());
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender. */
    private static byte[] smsPdu(String sender, String body) throws Exception {
        // The first byte of the packed sender is left out. The length byte counts the remaining
        // bytes twice, so for example 8 packed bytes give a length of 14.
        byte[] address = GsmAlphabet.stringToGsm7BitPacked(sender);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Everything except the sender and the body is fixed, so the PDU differs between calls
        // only in those two parts.
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write((address.length - 1) * 2);
        pdu.write(0xD0);
        pdu.write(address, 1, address.length - 1);
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x71, (byte) 0x80, 0x00, 0x00, 0x00});
        pdu.writeBytes(GsmAlphabet.stringToGsm7BitPacked(body));
        return pdu.toByteArray();
    }

    private void receiveSms(String sender, String body) throws Exception {
        // The broadcast carries a one-element "pdus" array, and idling the main looper lets any
        // registered receiver run before the method returns.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{smsPdu(sender, body)});
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resentOtpArrivesBySmsAndSignsIn() throws Exception {
        OtpActivity otp = loginThroughApp(newPhone());
        EditText field = otp.findViewById(R.id.et_otp);
        otp.findViewById(R.id.tv_resend_otp).performClick();
        // The test waits for the resend toast before reading "otp", so the value it reads is the
        // resent code and not the first one.
        waitFor(() -> "OTP Resent.".equals(latestToast()));
        String resent = SharedPreference.getString(app, "otp");

        // A message from a different sender must leave the field empty. Only "VM-SUITBT" fills it.
        receiveSms("VM-OTHER", "Your code " + resent);
        assertEquals("", field.getText().toString());
        receiveSms("VM-SUITBT", "Your OTP is " + resent);
        assertEquals(resent, field.getText().toString());
        otp.findViewById(R.id.btn_submit).performClick();
        assertEquals(RegisterActivity.class, nextStarted(otp));
    }
}
