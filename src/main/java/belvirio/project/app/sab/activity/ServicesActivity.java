/*
 * Shows the service orders of one subscribed package, fetched from the service list endpoint with
 * the package id passed in the starting intent. Each successful response refreshes the header, the
 * stored express and package details and the shared static express amount. It then rebuilds the
 * list adapter from new ServiceModel objects. The express order button is shown or hidden from the
 * is_pending extra, first in initializations and again after each successful response, and its
 * click passes the stored values on to PlaceOrderActivity.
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
import android.widget.Button;
import android.widget.ImageView;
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
import belvirio.project.app.sab.adapter.ServiceAdapter;
import belvirio.project.app.sab.model.ServiceModel;
import belvirio.project.app.sab.util.Connect;
import belvirio.project.app.sab.util.DialogUtil;

public class ServicesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and holds the amount from whichever service
     * response arrived last.
     */
    public static String expressAmount;
    private ImageView ivBack;
    private TextView tvHeader;
    private ArrayList<ServiceModel> serviceModelArrayList;
    private Button btnExpressOrder;
    /**
     * Both stay null until the first successful response, so an express click before then passes a
     * null detail.
     */
    private String expressDetail, packageDetail;
    private String bootService;
    /**
     * Copied from the is_pending extra. "Pending" makes the express button visible, and any other
     * non-null value hides it.
     */
    private String  isPending;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        findViews();
        initializations();
        handleListenrer();
        callServiceApi();
    }

    /**
     * Reruns the request, which rebuilds the adapter from a new list rather than updating the old
     * one.
     */
    public void refresh() {
        callServiceApi();
    }

    private void initializations() {
        try {
            // A missing extras bundle or a null is_pending throws here and is swallowed, leaving
            // the button as the layout defines it. For example, "Done" hides the button, while
            // "Pending" leaves it as it is.
            isPending = getIntent().getExtras().getString("is_pending");
            if (!isPending.equals("Pending")) {
                btnExpressOrder.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    private void callServiceApi() {
        final ProgressDialog dialog = DialogUtil.getProgressDialog(this);
        dialog.show();
        HashMap<String, String> paramsMap = new HashMap();
        Log.v("SUBSCRIBE_PACKAGE_ID","subscribe_pacakge_id");
        // Requires extras on the intent. The package id is read from the subscribe_pacakge_id
        // extra and sent as subscribe_pack_id.
        paramsMap.put("subscribe_pack_id", getIntent().getExtras().getString("subscribe_pacakge_id"));
        Connect.getInstance(this).doNetworkRequest(Request.Method.POST, "https://laundry.example/user/api/packages/serviceList", paramsMap, new Response.Listener() {
            @Override public void onResponse(Object response) {
                Log.v("Responce", response.toString());
                try {

                    // Closed before parsing, so even an unparsable body closes the dialog.
                    DialogUtil.hideProgressDialog(dialog);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // optString yields an empty string when status is missing, so such a response
                    // leaves the screen unchanged.
                    String status = jsonObject.optString("status");
                    if (status.equals("true")) {
                        // Opened without a package status, the screen offers an express order
                        if (isPending == null) {
                            btnExpressOrder.setVisibility(View.VISIBLE);
                        }

                        try {
                            // With isPending null, this line throws after the button was shown
                            // above, and the catch keeps it shown. With any other non-Pending
                            // value, the button keeps the state set in initializations.
                            if (isPending.equals("Pending")) {
                                btnExpressOrder.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }

                        expressDetail = jsonObject.optString("express_detail");
                        packageDetail = jsonObject.optString("package_detail");
                        tvHeader.setText(jsonObject.optString("current_package_name"));
                        bootService = jsonObject.optString("boot_service");
                        expressAmount = jsonObject.optString("express_amount");
                        // A missing response array skips the list update entirely, keeping any
                        // adapter from an earlier call.
                        JSONArray jsonArray = jsonObject.optJSONArray("response");
                        if (jsonArray != null) {
                            serviceModelArrayList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject subJson = jsonArray.optJSONObject(i);
                                // Entries that are not objects are skipped, so the list can be
                                // shorter than the array.
                                if (subJson!=null) {
                                    ServiceModel serviceModel = new ServiceModel();
                                    serviceModel.setOrderId(subJson.optString("order_id"));
                                    serviceModel.setPickUpSlot(subJson.optString("pick_up_slot"));
                                    serviceModel.setPickDate(subJson.optString("pick_date"));
                                    serviceModel.setDropDate(subJson.optString("drop_date"));
                                    serviceModel.setDropSlot(subJson.optString("drop_slot"));
                                    serviceModel.setBoot(subJson.optString("boot"));
                                    serviceModel.setOrderStatus(subJson.optString("order_status"));
                                    serviceModel.setType(subJson.optString("type"));
                                    serviceModel.setBootService(subJson.optString("boot_service"));
                                    serviceModel.setPackageWeight(subJson.optString("package_weight"));
                                    serviceModel.setPickupstatus(subJson.optString("pick_status"));
                                    serviceModel.setPickupWeight(subJson.optString("pick_weight"));
                                    serviceModel.setDropStatus(subJson.optString("drop_status"));
                                    serviceModel.setDropWeight(subJson.optString("drop_weight"));
                                    serviceModel.setExtraCharge(subJson.optString("extra_charges"));
                                    serviceModel.setExtrachargeStatus(subJson.optString("extra_charges_status"));
                                    serviceModelArrayList.add(serviceModel);
                                }
                            }

                            setAdpapter();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                DialogUtil.hideProgressDialog(dialog);
                Toast.makeText(ServicesActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Creates a new adapter on each call. The adapter also receives packageDetail and the package
     * id from the intent.
     */
    private void setAdpapter() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager customLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(customLayoutManager);

        ServiceAdapter customAdapter = new ServiceAdapter(this,
                serviceModelArrayList, packageDetail, getIntent().getExtras().getString("subscribe_pacakge_id"));
        recyclerView.setAdapter(customAdapter);

    }

    private void handleListenrer() {
        ivBack.setOnClickListener(this);
        btnExpressOrder.setOnClickListener(this);
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeader = (TextView) findViewById(R.id.tv_header);
        btnExpressOrder = (Button) findViewById(R.id.btn_express_order);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.btn_express_order: {
                Intent intent = new Intent(this, PlaceOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("header", getString(R.string.extra_order));
                // The express detail from the last response goes to PlaceOrderActivity under the
                // key weigth_of_cloth.
                bundle.putString("weigth_of_cloth", expressDetail);
                // An express order costs the express amount of the latest service response.
                bundle.putString("price", expressAmount);
                bundle.putString("subscribe_pacakge_id", getIntent().getExtras().getString("subscribe_pacakge_id"));
                bundle.putString("boot_service", bootService);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
        }
    }
}
