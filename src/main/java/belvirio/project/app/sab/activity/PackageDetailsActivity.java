/*
 * Shows one package from the extras of the intent that opened it and lets the user buy it. The buy
 * button first checks the "paidamount" extra. "No" sends the user to pay a previous balance; any
 * other value opens a terms popup. When the box is ticked, Subscribe posts the purchase. On
 * success, the activity stores the subscription id and price in its static fields, flags the
 * package list for a reload and then starts PayActivity, so those statics are set before that
 * screen opens.
 */
package belvirio.project.app.sab.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.util.Connect;
import belvirio.project.app.sab.util.DialogUtil;
import belvirio.project.app.sab.util.SharedPreference;
import belvirio.project.app.sab.util.Tags;
import belvirio.project.app.sab.util.UrlUtils;

/**
 * Shows the package that PackagesAdapter sends and buys it; PayActivity then pays amountValue
 * for the subscription Sub_id.
 */
public class PackageDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are static so another screen can read them without an intent. They hold the
     * last successful purchase, the next purchase overwrites them, and both stay null until a
     * purchase succeeds.
     */
    public static String amountValue, Sub_id;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);
        // Precondition: the launching intent carries extras. With none, bundle is null and the
        // first getString below throws.
        bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_header)).setText(bundle.getString(Tags.PACKAGE_NAME));
        ((TextView) findViewById(R.id.tv_package_amount)).setText(bundle.getString(Tags.PRICE) + " /-");
        ((TextView) findViewById(R.id.tv_details)).setText(bundle.getString(Tags.DESCRIPTION)
                + "\nValid: " + bundle.getString(Tags.VALID_DAYS) + " days"
                + "\nClothes: " + bundle.getString(Tags.NUMBER_OF_CLOTH)
                + "\nWeight: " + bundle.getString(Tags.WEIGTH_OF_CLOTH) + " Kg"
                + "\nReturn time: " + bundle.getString(Tags.RETURN_TIME) + " hrs"
                + "\nExtra charges: " + bundle.getString(Tags.EXTRA_CHAGES)
                + "\nBoot service: " + bundle.getString(Tags.BOOT_SERVICES));
        // getString with a default treats a missing image extra like an empty one, so Picasso is
        // asked to load only a non-empty URL; otherwise the layout's own image stays.
        if (!bundle.getString(Tags.IMAGE, "").equals("")) {
            Picasso.get().load(bundle.getString(Tags.IMAGE)).into((ImageView) findViewById(R.id.iv_package_image));
        }
        // This activity is the one listener for both views, and onClick tells them apart by view
        // id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_buy:
                // An unpaid previous amount is paid before another package is bought
                if ("No".equals(bundle.getString("paidamount"))) {
                    // The "paidamountcharge" extra is formatted into the pay_previous_amount text.
                    // OK opens PayActivityPaidAmount, which takes its amount from
                    // PackagesListActivity's statics rather than from this bundle.
                    DialogUtil.showAlertWithSingleButtonMessage(this, getString(R.string.pay_previous_amount, bundle.getString("paidamountcharge")), new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(PackageDetailsActivity.this, PayActivityPaidAmount.class));
                        }
                    });
                } else {
                    // Any other value, including a missing extra, goes to the terms popup, because
                    // "No".equals(null) is false.
                    popupTerms();
                }
                break;
        }
    }

    private void popupTerms() {
        // The view is inflated with a null parent because the dialog, not a view group, hosts it.
        View messageView = View.inflate(this, R.layout.termcheckpopup, null);
        final CheckBox checkbox = (CheckBox) messageView.findViewById(R.id.checkbox);
        // The terms link opens WebViewActivity with the header and URL extras that it reads; the
        // popup stays open underneath.
        messageView.findViewById(R.id.tc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PackageDetailsActivity.this, WebViewActivity.class);
                intent.putExtra(Tags.HEADER, getString(R.string.terms_and_conditions));
                intent.putExtra(Tags.WEB_URL, UrlUtils.TERM);
                startActivity(intent);
            }
        });
        // The popup cannot be cancelled by Back or by touching outside. AlertDialog dismisses
        // itself on either button, so after the "tick the box" toast the user must tap Buy again
        // to see the popup.
        new AlertDialog.Builder(this)
                .setView(messageView)
                .setCancelable(false)
                .setPositiveButton("Subscribe", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (checkbox.isChecked()) {
                            callBuyPackageApi();
                        } else {
                            Toast.makeText(PackageDetailsActivity.this, "Please " + getString(R.string.tc), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void callBuyPackageApi() {
        // The dialog blocks input until one of the callbacks below dismisses it.
        final ProgressDialog dialog = DialogUtil.getProgressDialog(this);
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The amount sent is the PRICE extra as a string, the same value that is later stored in
        // amountValue.
        params.put("user_id", SharedPreference.getString(this, "id"));
        params.put("package_id", bundle.getString(Tags.PACKAGE_ID));
        params.put("amount", bundle.getString(Tags.PRICE));
        Connect.getInstance(this).doNetworkRequest(Request.Method.POST, UrlUtils.BUY_PACAKGES, params, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                try {
                    // Dismissing before parsing means a JSONException still leaves no dialog
                    // showing.
                    DialogUtil.hideProgressDialog(dialog);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // getString throws if "status" is missing, and so do the "response" and
                    // "subscribe_id" reads on success. Any of these ends in the catch without a
                    // message to the user.
                    if (jsonObject.getString("status").equals("true")) {
                        // Both statics are assigned before startActivity, so PayActivity finds
                        // Sub_id and amountValue set when it opens.
                        Sub_id = jsonObject.getJSONObject("response").getString("subscribe_id");
                        amountValue = bundle.getString(Tags.PRICE);
                        // The package list reloads when it shows again
                        SharedPreference.setString(PackageDetailsActivity.this, "true", Tags.REFRESH);
                        // This screen is not finished, so it stays on the back stack under
                        // PayActivity.
                        startActivity(new Intent(PackageDetailsActivity.this, PayActivity.class));
                    } else {
                        // optString yields "" when the backend sends no message, so the toast can
                        // be empty.
                        Toast.makeText(PackageDetailsActivity.this, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error nothing is stored and no flag is set; the user can
                // tap Buy again.
                DialogUtil.hideProgressDialog(dialog);
                Toast.makeText(PackageDetailsActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
