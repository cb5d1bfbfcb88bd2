/*
 * Payment screen: it fetches the user's profile, then loads a payment page in an in-app WebView.
 * The page URL combines the profile's email and phone with static values left by
 * PackageDetailsActivity and PackagesListActivity. Loading starts only once the profile reply
 * arrives with status "true"; until then the WebView stays blank. The back icon starts a new
 * PackagesListActivity and closes this screen.
 */
package belvirio.project.app.sab.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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

public class PayActivity extends AppCompatActivity {
    private ImageView ivBack;

    private WebView webView = null;
    /**
     * Filled from the profile reply and read by getPaymentUrl; both stay null until that reply
     * succeeds.
     */
    String Email,Phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // The request is sent before webView is bound, which relies on the reply arriving after
        // onCreate has assigned it.
        callGetProfileApi();


        ivBack = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.webview);



        // Installing this client keeps link navigation inside the WebView.
        webView.setWebViewClient(new WebBrowser());

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts a fresh PackagesListActivity instead of just returning, then
                // finishes this screen.
                Intent intent = new Intent(PayActivity.this, PackagesListActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }


    private void callGetProfileApi() {
        final ProgressDialog progressDialog = DialogUtil.getProgressDialog(this);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SharedPreference.getString(PayActivity.this, "id"));
        Connect.getInstance(this).doNetworkRequest(Request.Method.POST, "https://laundry.example/user/api/users/getprofile", params,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            DialogUtil.hideProgressDialog(progressDialog);
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // getString, unlike optString, throws when "status" is missing; that
                            // lands in the catch below, which shows the failure toast.
                            String status = jsonObject.getString("status");
                            if (status.equals("true")) {
                                JSONObject jsonObjectData = jsonObject.optJSONObject("response");

                                // Absent keys yield "", which becomes an empty path segment in the
                                // payment URL.
                                Email = jsonObjectData.optString("email");
                                Phone = jsonObjectData.optString("phone");


                                Log.v("TESTPAYMENT", getPaymentUrl());

                                webView.clearHistory();
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.getSettings().setBuiltInZoomControls(true);
                                // No-cache mode together with clearCache(true) makes the payment
                                // page load fresh from the network each time.
                                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                                webView.getSettings().setDomStorageEnabled(true);
                                webView.clearHistory();
                                webView.clearCache(true);
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.getSettings().setSupportZoom(true);
                                webView.getSettings().setUseWideViewPort(false);
                                webView.getSettings().setLoadWithOverviewMode(false);
                                // getPaymentUrl is evaluated again here and returns the same
                                // string as the log line, as long as the static values do not
                                // change in between.
                                webView.loadUrl(getPaymentUrl());

                            } else {
                                // A status other than "true" is shown to the user exactly as
                                // received.
                                Toast.makeText(PayActivity.this, status, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PayActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.hideProgressDialog(progressDialog);
                        Toast.makeText(PayActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /**
     * The payment page for the package just bought; PayActivityPaidAmount and
     * PayActivity_ExtraOrder pay other amounts through the same screen.
     */
    protected String getPaymentUrl() {
        // Segments are joined without URL encoding, in order: amount, the literal
        // "PackageDetails", username, email, phone, package id and a trailing 1. For example
        // amount "499", username "u1", email "e", phone "p" and id "7" give
        // ".../payment/499/PackageDetails/u1/e/p/7/1"; an empty email gives ".../u1//p/...".
        return "https://laundry.example/user/api/orders/payment/" + PackageDetailsActivity.amountValue + "/PackageDetails/" + PackagesListActivity.Username + "/" + Email + "/" + Phone + "/" + PackageDetailsActivity.Sub_id + "/1";
    }

    private class WebBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every link is loaded into this same WebView, and true is returned so the system does
            // not hand the URL to another app.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After each page finishes, the whole document markup is passed to a JavaScript
            // function named HtmlViewer.showHTML; the call goes through the activity's webView
            // field, which is the view this client is installed on.
            webView.loadUrl("javascript:HtmlViewer.showHTML" + "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
        }
    }
}
