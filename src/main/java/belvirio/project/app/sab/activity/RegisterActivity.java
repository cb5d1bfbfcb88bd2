/*
 * Collects a new user's registration details and posts them to the register endpoint. On creation
 * it fills the washing and ironing spinners with weekday names and requests the zone list. Loading
 * the zone spinner selects a zone, and that spinner's listener requests the area list for it; the
 * area listener then records the chosen location index. The register button runs validate and then
 * callRegisterApi, which reads zoneID and locationId at the recorded indexes, so both lists must
 * have loaded first. One progress dialog field spans the zone and area requests, and a successful
 * registration stores two returned values and opens the package list.
 */
package belvirio.project.app.sab.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.util.Connect;
import belvirio.project.app.sab.util.DialogUtil;
import belvirio.project.app.sab.util.SharedPreference;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Button btnRegister;
    private EditText etName, etEmail, etAddrss, etPincode, etApartmentName, etReferalCode;
    private Spinner spinnerIroning, spinnerWashing, spinnerZone, spinnerArea;
    /**
     * Parallel arrays: zoneName[i] and zoneID[i] describe the same zone, as do locationName[i] and
     * locationId[i]. Each pair is rebuilt with the server array's length on every list response.
     */
    private String[] zoneName, zoneID, locationName, locationId;
    /**
     * Index into zoneName and zoneID of the selected zone. callAreasApi reads it both when sending
     * its request and when checking the response.
     */
    private int indexZone;
    /**
     * Shared by callZoneListApi and callAreasApi, so the area response can close the dialog the
     * zone request opened.
     */
    private ProgressDialog dialog;
    /**
     * Index into locationId that callRegisterApi uses. It is set only by the area spinner
     * listener.
     */
    private int indexLocation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViews();
        initializations();
        handleListeners();
        // Runs after handleListeners, so the zone spinner listener is already attached when the
        // loaded zone list is set into the spinner.
        callZoneListApi();
    }

    private void initializations() {
        // Both spinners show the same seven weekday names. The selected name itself is sent as the
        // washing or ironing value at registration.
        String ironingType[] = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        setSpinnerValues(spinnerIroning, ironingType);

        String washingType[] = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        setSpinnerValues(spinnerWashing, washingType);


    }

    private void handleListeners() {
        btnRegister.setOnClickListener(this);
        spinnerZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // Matches by display name, so with duplicate names the first one wins. For
                // example, names [North, South] and a pick of South give indexZone 1 and an area
                // request for zoneID[1].
                String zone = spinnerZone.getItemAtPosition(pos).toString();
                // zoneName is null until the first zone response arrives, so a selection before
                // that requests nothing.
                if (zoneName!=null) {
                    for (int i = 0; i < zoneName.length; i++) {
                        if (zoneName[i].equals(zone)) {
                            indexZone = i;
                            callAreasApi();
                            break;
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // Only the index is stored here; callRegisterApi later turns it into
                // locationId[indexLocation].
                String area = spinnerArea.getItemAtPosition(pos).toString();
                if (locationName!=null){
                for (int i = 0; i < locationName.length; i++) {
                    if (locationName[i].equals(area)) {
                        indexLocation = i;
                        break;
                    }
                }}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    private void findViews() {
        btnRegister = (Button) findViewById(R.id.btn_register);
        etName = (EditText) findViewById(R.id.et_name);
        etApartmentName = (EditText) findViewById(R.id.et_apartment);
        etEmail = (EditText) findViewById(R.id.et_email);
        etAddrss = (EditText) findViewById(R.id.et_address);
        etPincode = (EditText) findViewById(R.id.et_pincode);
        etReferalCode = (EditText) findViewById(R.id.et_referal_code);
        spinnerIroning = (Spinner) findViewById(R.id.spinner_ironing);
        spinnerZone = (Spinner) findViewById(R.id.spinner_zone);
        spinnerWashing = (Spinner) findViewById(R.id.spinner_washing);
        spinnerArea = (Spinner) findViewById(R.id.spinner_area);

    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register: {
                // Nothing is sent unless every field passes. validate shows its own alert for the
                // first failure.
                if (validate()) {
                    callRegisterApi();

                }
            }
            break;
        }
    }

    private void setSpinnerValues(Spinner spinner, String[] array) {
        // Setting a new adapter replaces the spinner's items and selection. Once laid out, the
        // spinner reports its new selection to its listener, which is how a loaded zone list leads
        // to an area request.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item, array);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one alert. It
     * returns true only when all checks pass.
     */
    private boolean validate() {
        if (etName.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithAlertMessage(this, getString(R.string.please_enter_name), new Runnable() {
                @Override public void run() {

                }
            });
            return false;
        } else if (etEmail.getText().toString().isEmpty() || etEmail.getText().toString().equals("") || !Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
            DialogUtil.showAlertWithAlertMessage(this, getString(R.string.please_enter_proper_email), new Runnable() {
                @Override public void run() {

                }
            });
            return false;
        }
        else
            if (spinnerZone.getSelectedItemId() <= 0) {
            DialogUtil.showAlertWithAlertMessage(this, getString(R.string.please_select_zone), new Runnable() {
                @Override public void run() {

                }
            });
            return false;
        } else if (spinnerArea.getSelectedItemId() <= 0) {
            DialogUtil.showAlertWithAlertMessage(this, getString(R.string.please_select_location), new Runnable() {
                @Override public void run() {

                }
            });
            return false;
        } else if (etApartmentName.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithAlertMessage(this, getString(R.string.please_enter_apartment_name), new Runnable() {
                @Override public void run() {

                }
            });
            return false;
        } else if (etAddrss.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithAlertMessage(this, getString(R.string.please_enter_address), new Runnable() {
                @Override public void run() {

                }
            });
            return false;
        } else if (etPincode.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithSingleButtonMessage(this, getString(R.string.please_enter_pincode), new Runnable() {
                @Override public void run() {

                }
            });
            return false;
        } else if (etPincode.getText().toString().length() != 6) {
            DialogUtil.showAlertWithSingleButtonMessage(this, getString(R.string.please_enter_pin), new Runnable() {
                @Override public void run() {

                }
            });
            return false;
        }
        else {
            return true;
        }
    }


    private void callZoneListApi() {
        // This dialog is stored in the field and hidden by the area list response in callAreasApi.
        // This request's own callback hides it only when no area request follows.
        dialog = DialogUtil.getProgressDialog(this);
        dialog.show();
        HashMap<String, String> params = new HashMap();
        Connect.getInstance(this).doNetworkRequest(Request.Method.POST, "https://laundry.example/user/api/users/zoneList", params, new Response.Listener() {

            @Override public void onResponse(Object response) {
                try {

                    // status is compared as the string "true". getString throws when the key is
                    // missing, which ends in the catch below.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        if (jsonArray!=null){
                            zoneName = new String[jsonArray.length()];
                            zoneID = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject zone = jsonArray.optJSONObject(i);
                            if (zone!=null) {
                                zoneName[i] = zone.optString("name");
                                zoneID[i] = zone.optString("zone_id");
                            }
                        }

                        // This fills the spinner with all names in server order.
                        setSpinnerValues(spinnerZone,zoneName);
                        if (zoneName.length == 0) {
                            DialogUtil.hideProgressDialog(dialog);
                        }
                    }}else {
                        DialogUtil.hideProgressDialog(dialog);
                        Toast.makeText(RegisterActivity.this, status, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.hideProgressDialog(dialog);
                    Toast.makeText(RegisterActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                DialogUtil.hideProgressDialog(dialog);
                Toast.makeText(RegisterActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void callAreasApi() {
        HashMap<String, String> paramsMap = new HashMap();
        // Captured so the response can be compared with the zone selected when it arrives.
        // indexZone stays within zoneID's range because the zone listener sets it from zoneName,
        // which has the same length.
        final String zoneId = zoneID[indexZone];
        paramsMap.put("zone_id",zoneId);
        Connect.getInstance(this).doNetworkRequest(Request.Method.POST, "https://laundry.example/user/api/users/locationList", paramsMap, new Response.Listener() {

            @Override public void onResponse(Object response) {
                // An answer for a zone that is no longer chosen is dropped
                if (!zoneId.equals(zoneID[indexZone])) {
                    // Returning before the hide leaves the shared dialog for the response to the
                    // current zone's request.
                    return;
                }
                try {

                    // Closed before parsing, so a malformed or non-true response still closes the
                    // dialog but changes no area data.
                    DialogUtil.hideProgressDialog(dialog);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        if (jsonArray!=null){
                            locationName = new String[jsonArray.length()];
                            locationId = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject location = jsonArray.optJSONObject(i);
                            if (location!=null) {
                                locationName[i] = location.optString("name");
                                locationId[i] = location.optString("location_id");
                            }
                        }

                        // Replacing the adapter makes the area listener record an index into this
                        // new locationName array.
                        setSpinnerValues(spinnerArea,locationName);
                    }}

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                DialogUtil.hideProgressDialog(dialog);
                Toast.makeText(RegisterActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (view.getId()){
            case R.id.spinner_zone:{

            }break;
        }
    }

    @Override public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void callRegisterApi() {
        // A local dialog, separate from the field that the list requests use.
        final ProgressDialog dialog = DialogUtil.getProgressDialog(this);
        dialog.show();
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("user_id",SharedPreference.getString(RegisterActivity.this,"id"));
        paramsMap.put("name",etName.getText().toString());
        paramsMap.put("email",etEmail.getText().toString());
        // Both index lookups assume the zone and area lists have loaded; validate checks only the
        // spinner selections.
        paramsMap.put("zone_id",zoneID[indexZone]);
        paramsMap.put("location_id",locationId[indexLocation]);
        paramsMap.put("apartment",etApartmentName.getText().toString());
        paramsMap.put("address",etAddrss.getText().toString());
        paramsMap.put("pincode",etPincode.getText().toString());
        // The weekday names chosen in the two spinners are sent as text.
        paramsMap.put("washing",spinnerWashing.getSelectedItem().toString());
        paramsMap.put("ironing",spinnerIroning.getSelectedItem().toString());
        paramsMap.put("referral_code",etReferalCode.getText().toString());
        Connect.getInstance(this).doNetworkRequest(Request.Method.POST, "https://laundry.example/user/api/users/register", paramsMap, new Response.Listener() {

            @Override public void onResponse(Object response) {
                try {

                    DialogUtil.hideProgressDialog(dialog);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        // On success, the returned refer_code and user_type are saved through
                        // SharedPreference before navigating.
                        JSONObject responseObject = jsonObject.optJSONObject("response");
                        SharedPreference.setString(RegisterActivity.this,responseObject.getString("refer_code"),"refer_code");
                        SharedPreference.setString(RegisterActivity.this,responseObject.getString("user_type"),"user_type");
                        Intent intent=new Intent(RegisterActivity.this,PackagesListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // finish removes this form, so pressing Back from the package list does
                        // not return to it.
                        finish();
                    }else {
                        // A non-true status is shown as-is in a toast, and the form stays open for
                        // another attempt.
                        Toast.makeText(RegisterActivity.this, status, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A JSONException here ends with the dialog already closed and no message
                    // shown.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                DialogUtil.hideProgressDialog(dialog);
                Toast.makeText(RegisterActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
