/*
 * Loads the signed-in user's referral coupons from the backend and lists them. onCreate sets the
 * header and back button, then calls callCouponListApi once. That method posts the stored user id
 * through the shared Connect queue behind a progress dialog. Volley delivers both callbacks on the
 * main thread: the success callback builds a CouponsModel list and hands it to a CouponsAdapter,
 * and the error callback only shows a failure toast.
 */
package belvirio.project.app.sab.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.adapter.CouponsAdapter;
import belvirio.project.app.sab.model.CouponsModel;
import belvirio.project.app.sab.util.Connect;
import belvirio.project.app.sab.util.DialogUtil;
import belvirio.project.app.sab.util.SharedPreference;
import belvirio.project.app.sab.util.UrlUtils;

/**
 * The referral program: the coupons that the user's referrals earned.
 */
public class CouponsActivtiy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with another screen; it must provide the tv_header, iv_back and
        // recycler_view views that this class looks up.
        setContentView(R.layout.actvitiy_order);
        ((TextView) findViewById(R.id.tv_header)).setText(getString(R.string.referral_program));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request runs on every creation, so a recreated screen, for example after rotation,
        // fetches the list again.
        callCouponListApi();
    }

    private void callCouponListApi() {
        // The dialog is not cancelable, so the user waits until one of the two callbacks below
        // dismisses it.
        final ProgressDialog dialog = DialogUtil.getProgressDialog(this);
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The backend scopes the list by the id saved under "id" at sign-in.
        params.put("user_id", SharedPreference.getString(this, "id"));
        Connect.getInstance(this).doNetworkRequest(Request.Method.POST, UrlUtils.COUPON_LIST, params, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                try {
                    // The dialog is dismissed before parsing, so it closes even if the JSON below
                    // throws.
                    DialogUtil.hideProgressDialog(dialog);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // optJSONArray returns null when "response" is absent or is not an array,
                    // rather than throwing.
                    JSONArray jsonArray = jsonObject.optJSONArray("response");
                    // Both checks must hold. With status "false" or no array, nothing is shown, no
                    // message appears and the list keeps no adapter.
                    if (jsonObject.optString("status").equals("true") && jsonArray != null) {
                        ArrayList<CouponsModel> couponsModelArrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getJSONObject throws if an entry is not an object, which sends the
                            // whole list to the catch below. A missing field inside an entry
                            // instead becomes an empty string through optString.
                            JSONObject coupon = jsonArray.getJSONObject(i);
                            CouponsModel couponsModel = new CouponsModel();
                            couponsModel.setCouponCode(coupon.optString("coupon_code"));
                            couponsModel.setAmount(coupon.optString("amount"));
                            couponsModel.setStatus(coupon.optString("status"));
                            couponsModelArrayList.add(couponsModel);
                        }
                        // The layout manager and adapter are set only after data arrives, so
                        // before then the RecyclerView has no adapter; tests wait on exactly that.
                        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                        recyclerView.setLayoutManager(new LinearLayoutManager(CouponsActivtiy.this));
                        recyclerView.setAdapter(new CouponsAdapter(CouponsActivtiy.this, couponsModelArrayList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only dismisses the dialog and shows a toast; there is no
                // retry.
                DialogUtil.hideProgressDialog(dialog);
                Toast.makeText(CouponsActivtiy.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
