/*
 * Shows the list of available packages fetched from the server, with a Continue button that leads
 * on to MobileActivity. onCreate binds the views, disables the list, wires the button and then
 * sends one POST for the package list, keyed by the stored user id. The response callback rebuilds
 * packagesModelArrayList and only then builds the adapter, so the list stays empty until a
 * parsable reply with status "true" arrives.
 */
package belvirio.project.app.sab.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import belvirio.project.app.sab.adapter.PackagesAdapter;
import belvirio.project.app.sab.model.PackagesModel;
import belvirio.project.app.sab.util.Connect;
import belvirio.project.app.sab.util.DialogUtil;
import belvirio.project.app.sab.util.SharedPreference;

public class PackagesActivity extends BaseActivity implements View.OnClickListener {

    private Button btnContinue;
    private RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on each successful reply and null before the first one; setAdapter runs
     * only after it has been assigned.
     */
    private ArrayList<PackagesModel> packagesModelArrayList;
    private TextView tvTagLine;
    /**
     * Made visible in the response callback on any successful HTTP reply, whatever its status
     * value.
     */
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);
        // findViews must run first, because initialization, handleListerns and the response
        // callback all dereference the fields it assigns.
        findViews();
        initialization();
        handleListerns();
        // The request is asynchronous, so onCreate returns with the progress dialog showing and
        // the list still empty.
        callPackagesApi();
    }

    private void initialization() {
        // The list is created disabled, and nothing in this class enables it again.
        recyclerView.setEnabled(false);
    }

    private void handleListerns() {
        btnContinue.setOnClickListener(this);
    }

    /**
     * Called only after packagesModelArrayList has been rebuilt; each call installs a fresh
     * adapter over the current list. The third argument is false here, while PackagesListActivity
     * passes true to the same adapter class.
     */
    private void setAdapter() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PackagesActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        PackagesAdapter packagesAdapter = new PackagesAdapter(PackagesActivity.this, packagesModelArrayList, false);
        recyclerView.setAdapter(packagesAdapter);
    }

    private void findViews() {
        btnContinue = (Button) findViewById(R.id.btn_continue);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvTagLine = (TextView) findViewById(R.id.tv_tag_line);
        ll = (LinearLayout) findViewById(R.id.ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                // Going on to MobileActivity finishes this screen, so Back from there does not
                // return here.
                Intent intent = new Intent(PackagesActivity.this, MobileActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    public void callPackagesApi() {
        // The dialog is shown before the request and hidden in both callbacks, so either outcome
        // dismisses it.
        final ProgressDialog progressDialog = DialogUtil.getProgressDialog(this);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // user_id is read from the "id" preference, and the request is sent whatever that holds.
        params.put("user_id", SharedPreference.getString(PackagesActivity.this, "id"));
        Connect.getInstance(PackagesActivity.this).doNetworkRequest(Request.Method.POST,
                "https://laundry.example/user/api/packages/packageList", params, new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            // Visibility and dismissal happen before parsing, so even a body that
                            // fails to parse leaves the container shown and the dialog gone.
                            ll.setVisibility(View.VISIBLE);
                            DialogUtil.hideProgressDialog(progressDialog);
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // optString yields an empty string for a missing key, so a reply
                            // without "status" counts as not "true" and leaves the list untouched.
                            String status = jsonObject.optString("status");
                            tvTagLine.setText(jsonObject.optString("tagline"));
                            if (status.equals("true")) {
                                JSONArray jsonArray = jsonObject.optJSONArray("response");
                                // A missing or non-array "response" gives null here, and then no
                                // list or adapter is built.
                                if (jsonArray != null) {
                                    packagesModelArrayList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectPackages = jsonArray.optJSONObject(i);
                                        // Array entries that are not JSON objects are skipped
                                        // instead of failing the whole parse; for example [ {..},
                                        // 5, {..} ] yields two models.
                                        if (jsonObjectPackages != null) {
                                            PackagesModel packagesModel = new PackagesModel();
                                            // Every field is copied as a string, and absent keys
                                            // become "" rather than null.
                                            packagesModel.setPackageId(jsonObjectPackages.optString("package_id"));
                                            packagesModel.setName(jsonObjectPackages.optString("name"));
                                            packagesModel.setPrice(jsonObjectPackages.optString("price"));
                                            packagesModel.setType(jsonObjectPackages.optString("type"));
                                            packagesModel.setDescription(jsonObjectPackages.optString("description"));
                                            packagesModel.setValid(jsonObjectPackages.optString("valid"));
                                            packagesModel.setReturnTime(jsonObjectPackages.optString("return_time"));
                                            packagesModel.setNumberOfCloth(jsonObjectPackages.optString("number_of_cloth"));
                                            packagesModel.setNumberOfPerson(jsonObjectPackages.optString("number_of_person"));
                                            packagesModel.setWeigthOfCloth(jsonObjectPackages.optString("weight_of_cloth"));
                                            packagesModel.setExtraCharge(jsonObjectPackages.optString("extra_charge"));
                                            packagesModel.setImage(jsonObjectPackages.optString("image"));
                                            packagesModel.setBootService(jsonObjectPackages.optString("boot_service"));
                                            packagesModelArrayList.add(packagesModel);
                                        }
                                    }
                                    setAdapter();
                                }
                            }
                        } catch (JSONException e) {
                            // Only the JSONObject constructor can throw here, when the body is not
                            // a JSON object; the user then sees the generic failure toast.
                            e.printStackTrace();
                            Toast.makeText(PackagesActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors land here, and the list is left as it was.
                        DialogUtil.hideProgressDialog(progressDialog);
                        Toast.makeText(PackagesActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                }
        );

    }


}
