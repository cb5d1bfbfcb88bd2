/*
 * Phone-number login screen. The entered number is checked locally and posted to the login
 * endpoint. A successful reply stores the referral code, one-time code, user id and number in
 * shared preferences, then opens OtpActivity with the user type and finishes this screen, so back
 * does not return to it. The social button opens SocialSignInActivity instead. A failed request
 * leaves the user here with a toast.
 */
package belvirio.project.app.sab.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.util.Connect;
import belvirio.project.app.sab.util.DialogUtil;
import belvirio.project.app.sab.util.SharedPreference;

public class MobileActivity extends BaseActivity implements View.OnClickListener {


    private Button btnSubmit, btnSocial;
    private EditText etMobile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        findViews();
        handleListeners();
    }

    private void handleListeners() {

        btnSubmit.setOnClickListener(this);
        btnSocial.setOnClickListener(this);
    }

    private void findViews() {

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        btnSocial = (Button) findViewById(R.id.btn_social);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_social:
                startActivity(new Intent(this, SocialSignInActivity.class));
                break;
            case R.id.btn_submit:
                if (validate()) {
                    callLoginApi();
                }
                break;

        }
    }

    private boolean validate() {
        boolean valid = true;
        // An empty field gets its own message, separate from the wrong-format message.
        if (etMobile.getText().toString().isEmpty()) {
            valid = false;
            DialogUtil.showAlertWithSingleButtonMessage(MobileActivity.this, getString(R.string.please_enter_mobile), new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (etMobile.getText().toString().length() == 10
                && etMobile.getText().toString().charAt(0) != '0') {
            // A number is accepted only if it is exactly ten characters long and does not start
            // with '0'. For example, a ten-character entry starting with '9' passes, while one
            // starting with '0' or only nine characters long gets the correct-number alert.
            valid = true;
        } else {
            valid = false;
            DialogUtil.showAlertWithSingleButtonMessage(MobileActivity.this, getString(R.string.please_enter_correct), new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        return valid;
    }

    private void callLoginApi() {

        final ProgressDialog dialog = DialogUtil.getProgressDialog(this);
        dialog.show();
        // Saved before the request, so the number is stored even if the call fails. The key is the
        // last argument, matching the "mobile" key that OtpActivity reads when resending.
        SharedPreference.setString(MobileActivity.this, etMobile.getText().toString(),"mobile");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("phone", etMobile.getText().toString());

        Connect.getInstance(MobileActivity.this).doNetworkRequest(Request.Method.POST, "https://app.example/user/api/users/login"
                , hashMap, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        try {
                            // The dialog is dismissed before parsing, so it goes away even when
                            // parsing throws.
                            DialogUtil.hideProgressDialog(dialog);
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String strStatus = jsonObject.getString("status");
                            if (strStatus.equals("true")) {
                                JSONObject jsonObjectRsponse = jsonObject.optJSONObject("response");
                                // getString throws if any of these keys is missing. That jumps to
                                // the catch and shows the failure toast without opening
                                // OtpActivity, but any values saved before the missing key stay
                                // stored.
                                SharedPreference.setString(MobileActivity.this, jsonObjectRsponse.getString("refer_code"), "refer_code");
                                // The one-time code is kept locally, and OtpActivity compares the
                                // typed code against it.
                                SharedPreference.setString(MobileActivity.this, jsonObjectRsponse.getString("otp"), "otp");
                                // Stored under "id", the key that the other screens read as
                                // user_id for their requests.
                                SharedPreference.setString(MobileActivity.this, jsonObjectRsponse.getString("user_id"), "id");
                                SharedPreference.setString(MobileActivity.this, etMobile.getText().toString(),"mobile");
                                Intent intent = new Intent(MobileActivity.this, OtpActivity.class);
                                Bundle bundle = new Bundle();
                                // OtpActivity reads "user_type" from these extras to choose
                                // between registration and the package list.
                                bundle.putString("user_type", jsonObjectRsponse.getString("user_type"));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Finishing removes the login screen from the back stack.
                                finish();

                            } else {
                                // On a status other than "true", the server's "message" field is
                                // shown. If that field is absent, the JSONException path shows the
                                // generic failure toast instead.
                                Toast.makeText(MobileActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MobileActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.hideProgressDialog(dialog);
                        Toast.makeText(MobileActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                });


    }
}
