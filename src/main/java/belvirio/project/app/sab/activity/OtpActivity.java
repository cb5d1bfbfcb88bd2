/*
 * One-time-code screen reached after phone login. It requests any SMS permissions not yet granted,
 * and registers a listener through SmsReceiver that fills the code field when a message text
 * arrives. It also sizes the field to four digits. On submit, a four-character code is compared
 * with the one saved in preferences by the login call. A match sends new users to
 * RegisterActivity, and other users to PackagesListActivity after their user type is saved. The
 * resend link repeats the login request with the saved number and replaces the stored code.
 */
package belvirio.project.app.sab.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.receiver.OTPListener;
import belvirio.project.app.sab.receiver.SmsReceiver;
import belvirio.project.app.sab.util.Connect;
import belvirio.project.app.sab.util.DialogUtil;
import belvirio.project.app.sab.util.SharedPreference;

public class OtpActivity extends BaseActivity implements View.OnClickListener {
    private Button btnSubmit;
    private EditText etOTP;
    private TextView tvResendOTP;
    /**
     * Request code sent with the permission request; it identifies the result in a permissions
     * callback.
     */
    private int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        findViews();
        initilization();
        handleListeners();
        // The return value is not used; the call shows the system dialog when any permission is
        // missing.
        checkAndRequestPermissions();

        // The anonymous listener writes into etOTP, so findViews must have run first.
        SmsReceiver.bindListener(new OTPListener() {
            @Override
            public void otpReceived(String messageText) {
                // A null text is ignored, so the field keeps whatever the user typed.
                if (messageText != null) {
                    etOTP.setText(messageText);
                }
            }
        });

    }

    private boolean checkAndRequestPermissions() {

        int permissionSEND = ContextCompat.checkSelfPermission(this, android.Manifest.permission.SEND_SMS);
        int receiveSMS = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECEIVE_SMS);
        int readSMS = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Only permissions not yet granted are collected, so a user who has granted all three sees
        // no dialog.
        if (receiveSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.RECEIVE_SMS);
        }
        if (readSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_SMS);
        }
        if (permissionSEND != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.SEND_SMS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Asks for all missing permissions in one system dialog; the method returns false
            // whenever it makes a request.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    private void initilization() {

        // Size the field to fit exactly four digits
        String text = "0000";
        // Measures the width of four zeros in the field's current font and text size, so the box
        // fits the code length.
        int continuousmargin = (int) etOTP.getPaint().measureText(text);
        // Padding on both sides is added because setWidth sets the width of the whole view, not
        // just the text area.
        int linewidth = etOTP.getPaddingLeft() + etOTP.getPaddingRight() + continuousmargin ;
        etOTP.setWidth(linewidth);

    }

    private void handleListeners() {
        btnSubmit.setOnClickListener(this);
        tvResendOTP.setOnClickListener(this);
    }

    private void findViews() {
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        etOTP = (EditText) findViewById(R.id.et_otp);
        tvResendOTP = (TextView) findViewById(R.id.tv_resend_otp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_submit:
                if (validate()) {
                    // The typed code is checked against the value stored under "otp" by
                    // MobileActivity or by the resend below. After a resend, the newer code is the
                    // one that matches.
                    if(SharedPreference.getString(OtpActivity.this, "otp").equals(etOTP.getText().toString())){
                        // same otp
                        if(getIntent().getExtras().getString("user_type").equals("New User")){
                            // New users are sent to registration and this screen stays in the back
                            // stack; user_type is not saved on this path.
                            Intent intent = new Intent(OtpActivity.this,RegisterActivity.class);
                            startActivity(intent);
                        }else{
                            // Saved so that MyFirebaseMessagingService can choose the package
                            // screen for notices.
                            SharedPreference.setString(OtpActivity.this, getIntent().getExtras().getString("user_type"), "user_type");
                            Intent intent = new Intent(OtpActivity.this,PackagesListActivity.class);
                            // If PackagesListActivity is already in the task, CLEAR_TOP closes
                            // every activity above it, including this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }else{
                        //otp not match
                        Toast.makeText(OtpActivity.this,"Wrong Otp",Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case R.id.tv_resend_otp:
               // Each tap sends a new request with its own progress dialog.
               callResendOtpApi();

                break;
        }

    }
    public boolean validate() {
        boolean isValid = true;
        // Only an entry of exactly four characters passes; for example, "123" and "12345" both get
        // the alert.
        if (etOTP.getText().toString().isEmpty() || etOTP.getText().toString().length() != 4) {
            isValid = false;
            DialogUtil.showAlertWithAlertMessage(OtpActivity.this, getString(R.string.enter_correct_otp), new Runnable() {
                @Override
                public void run() {

                }
            });
        } else {
            isValid = true;

        }

        return isValid;
    }
    private void callResendOtpApi() {

        final ProgressDialog dialog = DialogUtil.getProgressDialog(this);
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The number that MobileActivity saved under "mobile" before its login request.
        hashMap.put("phone", SharedPreference.getString(OtpActivity.this, "mobile"));

        // Reuses the login endpoint, whose reply carries a fresh code under response.otp.
        Connect.getInstance(OtpActivity.this).doNetworkRequest(Request.Method.POST, "https://app.example/user/api/users/login"
                , hashMap, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        try {
                            DialogUtil.hideProgressDialog(dialog);
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String strStatus = jsonObject.getString("status");
                            if (strStatus.equals("true")) {
                                // Overwrites the stored code, so submit now compares against the
                                // resent code.
                                SharedPreference.setString(OtpActivity.this, jsonObject.getJSONObject("response").getString("otp"), "otp");
                                Toast.makeText(OtpActivity.this, "OTP Resent.", Toast.LENGTH_LONG).show();
                            } else {
                                // A status other than "true" shows the server's "message" field.
                                Toast.makeText(OtpActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.hideProgressDialog(dialog);
                        Toast.makeText(OtpActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                });


    }
}
