/*
 * Order history screen. On creation it posts the stored user id to the user package list endpoint,
 * maps each returned object into an OrderModel and shows the list in a RecyclerView through
 * OrderAdapter. The list field is rebuilt on every successful response and passed to setAdapter,
 * which creates a fresh adapter each time. A false or missing status, a missing array or a failed
 * request ends in a toast. The back icon opens PackagesListActivity rather than just closing.
 * formattedDateFromString is a static helper that reformats yyyy-MM-dd strings.
 */
package belvirio.project.app.sab.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.adapter.OrderAdapter;
import belvirio.project.app.sab.model.OrderModel;
import belvirio.project.app.sab.util.Connect;
import belvirio.project.app.sab.util.DialogUtil;
import belvirio.project.app.sab.util.SharedPreference;

public class OrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvHeader;
    private ImageView ivBack;
    /**
     * Holds the rows from the latest response. It is null until a response arrives and is set only
     * inside the response handler.
     */
    private ArrayList<OrderModel> orderModelArrayList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvitiy_order);
        findViews();
        initializations();
        handleListeners();
        // Runs after findViews, because the response path uses views from this layout.
        callUserPackageList();
    }

    private void initializations() {
        tvHeader.setText(getString(R.string.order_history));
    }


    private void callUserPackageList() {
        final ProgressDialog dialog = DialogUtil.getProgressDialog(this);
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // Uses the user id saved at login under "id".
        hashMap.put("user_id", SharedPreference.getString(OrderActivity.this, "id"));

        Connect.getInstance(OrderActivity.this).doNetworkRequest(Request.Method.POST, "https://app.example/user/api/packages/userpackageList"
                , hashMap, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The dialog is dismissed first, so it closes on every path below,
                        // including parse errors.
                        DialogUtil.hideProgressDialog(dialog);
                        Log.v("Responce", response.toString());
                        JSONObject jsonObjectRes;
                        try {
                            jsonObjectRes = new JSONObject(response.toString());

                            // optString gives "" for a missing status, so such a reply is treated
                            // as no history rather than as an error.
                            if (jsonObjectRes.optString("status").equals("true")) {

                                JSONArray jsonArray = jsonObjectRes.optJSONArray("response");
                                // optJSONArray returns null when "response" is absent or is not an
                                // array, for example an object or a message string.
                                if (jsonArray != null) {
                                    orderModelArrayList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        // Entries that are not JSON objects are skipped, so the
                                        // list may be shorter than the array.
                                        if (jsonObject != null) {
                                            OrderModel orderModel = new OrderModel();
                                            // optString returns "" for a missing key, so every
                                            // OrderModel field gets a non-null string.
                                            orderModel.setSubscribePackageId(jsonObject.optString("subscribe_pack_id"));
                                            orderModel.setSubscribePackageName(jsonObject.optString("subscribe_pack_name"));
                                            orderModel.setAmount(jsonObject.optString("amount"));
                                            orderModel.setStartDate(jsonObject.optString("start_date"));
                                            orderModel.setEndDate(jsonObject.optString("end_date"));
                                            orderModel.setStatus(jsonObject.optString("status"));
                                            orderModel.setType(jsonObject.optString("type"));
                                            orderModel.setValidWeight(jsonObject.optString("weight"));
                                            orderModel.setPayStatus(jsonObject.optString("payment_status"));
                                            orderModel.setPackageStatus(jsonObject.optString("package_status"));
                                            orderModel.setPickStatus(jsonObject.optString("pick_status"));
                                            orderModel.setDropstatus(jsonObject.optString("drop_status"));
                                            orderModel.setPickweight(jsonObject.optString("pick_weight"));
                                            orderModel.setDropweight(jsonObject.optString("drop_weight"));
                                            orderModel.setExtracharges(jsonObject.optString("extra_charges"));
                                            orderModel.setExtrachargesstatus(jsonObject.optString("extra_charges_status"));

                                            orderModelArrayList.add(orderModel);

                                        }

                                    }

                                    // An empty array still reaches this point and shows an empty
                                    // list rather than the not-found toast.
                                    setAdapter();

                                } else {
                                    Toast.makeText(getApplicationContext(), "Order History Not Found", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Order History Not Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only malformed JSON reaches this failure toast; a valid reply
                            // without data shows the not-found message instead.
                            Toast.makeText(OrderActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.hideProgressDialog(dialog);
                        Toast.makeText(OrderActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                });


    }

    /**
     * Parses mDob as yyyy-MM-dd and formats it as dd-MMM-yyyy, with the month name abbreviated in
     * the default locale. Parsing stops where the pattern ends, so trailing text such as a time is
     * ignored. Any parse failure, including null input, is logged and returns "".
     */
    public static String formattedDateFromString(String mDob) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String outputDateStr = "";
        try {
            Date date = inputFormat.parse(mDob);
            outputDateStr = outputFormat.format(date);
        } catch (Exception e) {
            Log.e("formattedDateFromString", "Exception in formateDateFromstring(): " + e.getMessage());
        }
        return outputDateStr;
    }

    private void handleListeners() {
        ivBack.setOnClickListener(this);
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeader = (TextView) findViewById(R.id.tv_header);
    }

    private void setAdapter() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Changes to the rows do not resize the RecyclerView itself, which lets it skip some
        // layout passes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each call creates a new adapter over the current list instead of updating an existing
        // one.
        OrderAdapter adapter = new OrderAdapter(this, orderModelArrayList);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back opens the package list and finishes, so this screen is not left underneath
                // it.
                Intent intent = new Intent(OrderActivity.this, PackagesListActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
