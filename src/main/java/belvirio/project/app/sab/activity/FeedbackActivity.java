/*
 * Collects a star rating and a written comment, and posts them with the stored user id to the
 * feedback endpoint. onCreate binds the views, sets the header and makes this activity the click
 * listener. The back icon finishes the screen. The submit button runs validate before
 * callAddFeedBackApi. The request is asynchronous: a progress dialog stays up until the success or
 * error listener hides it, and a successful reply shows the server message and closes the screen.
 */
package belvirio.project.app.sab.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvHeader;
    private AppCompatRatingBar appCompatRatingBar;
    private EditText etFeedback;
    private Button btnSubmit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // findViews must run before initialization and handleListeners, because both use the
        // fields it fills.
        findViews();
        initialization();
        handleListeners();
    }

    private void initialization() {
        tvHeader.setText(getString(R.string.feedback));
    }

    private void handleListeners() {
        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeader = (TextView) findViewById(R.id.tv_header);
        appCompatRatingBar = (AppCompatRatingBar) findViewById(R.id.rating_bar);
        etFeedback = (EditText) findViewById(R.id.et_feedback);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Nothing is sent unless validate returns true; when it returns false it has
                // already shown its own alert.
                if (validate()) {
                    callAddFeedBackApi();
                }
                break;

        }


    }

    private void callAddFeedBackApi() {

        final ProgressDialog dialog = DialogUtil.getProgressDialog(this);
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The "id" preference holds the user id that MobileActivity saves after login.
        hashMap.put("user_id", SharedPreference.getString(FeedbackActivity.this, "id"));
        // getRating returns a float, so a three-star rating is sent as "3.0".
        hashMap.put("rating", String.valueOf(appCompatRatingBar.getRating()));
        hashMap.put("comment", etFeedback.getText().toString());

        Connect.getInstance(FeedbackActivity.this).doNetworkRequest(Request.Method.POST, "https://app.example/user/api/pages/addFeedback"
                , hashMap, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        try {
                            // The dialog is hidden before parsing, so it is dismissed even when
                            // the JSON is malformed and the catch runs.
                            DialogUtil.hideProgressDialog(dialog);
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String strStatus = jsonObject.getString("status");
                            // Only the exact string "true" counts as success; any other status is
                            // shown to the user as it is, and the screen stays open.
                            if (strStatus.equals("true")) {
                                JSONObject jsonObjectRsponse = jsonObject.optJSONObject("response");
                                Toast.makeText(FeedbackActivity.this, jsonObjectRsponse.optString("msg"), Toast.LENGTH_LONG).show();
                                // The screen closes only after a successful submission.
                                finish();
                            } else {
                                Toast.makeText(FeedbackActivity.this, strStatus, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.hideProgressDialog(dialog);
                        Toast.makeText(FeedbackActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                });


    }

    public boolean validate() {
        boolean isValid;
        // A rating of 0 means no star was chosen. The rating is checked before the comment, so at
        // most one alert is shown per tap.
        if (appCompatRatingBar.getRating() == 0) {
            // The empty Runnable means the alert starts no follow-up action.
            DialogUtil.showAlertWithAlertMessage(FeedbackActivity.this, getString(R.string.please_give_rate), new Runnable() {
                @Override
                public void run() {

                }
            });
            isValid = false;
        }else if (etFeedback.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithAlertMessage(FeedbackActivity.this, getString(R.string.please_give_feedback), new Runnable() {
                @Override
                public void run() {

                }
            });
            isValid = false;
        }else{
            isValid = true;
        }
        return isValid;
    }
}
