/*
 * Shows the signed-in user's profile, lets them change zone, location, apartment, address and
 * pincode, and sends the edit to the server. Loading is a chain of requests. The profile response
 * fills the fields and remembers the stored zone and location names, then fetches the zone list.
 * Selecting the stored zone fires the zone spinner listener, which fetches that zone's locations.
 * The parallel arrays zoneName/zoneID and locationName/locationId hold each list, and indexZone
 * and indexLocation point into them; the listeners write these indices and the update request
 * reads them. The update button runs validate before callRegisterApi.
 */
package belvirio.project.app.sab.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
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

public class ProfileActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Button btnUpdateProfile;
    private ImageView ivBack;
    private EditText etReferalCode, etPincode, etAddrss, etApartmentName;
    private Spinner  spinnerIroning, spinnerZone, spinnerWashing, spinnerArea;
    /**
     * Progress dialog shared by the zone-list and location-list requests. callZoneListApi shows it
     * and, when zones come back, leaves it open for callAreasApi's response to hide.
     */
    private ProgressDialog dialog;
    /**
     * Values read from the profile response. zoneNameValue and locationNameValue are matched by
     * name against the fetched lists to preselect the spinners.
     */
    private String ironingValue, washingValue, zoneNameValue, locationNameValue;
    /**
     * Parallel arrays rebuilt from each list response: entry i of zoneName is the label shown in
     * the spinner and entry i of zoneID is the id sent to the server, and likewise for locations.
     * They stay null until the first response arrives, which is why the listeners check for null.
     */
    private String[] zoneName, zoneID, locationName, locationId;
    /**
     * Positions into the arrays above for the current zone and location; callAreasApi and
     * callRegisterApi read them to pick the id to send.
     */
    private int indexZone, indexLocation;
    /**
     * Set from the profile response and reachable through the class itself from other classes;
     * they stay null until that response arrives.
     */
    public static String Email, Phone;
    private TextView tvHeader;
    private TextView etMobile;
    private TextView etName;
    private TextView etEmail;
    /**
     * Stays false until the stored location has been found and selected in the area spinner. While
     * it is false, callZoneListApi preselects the stored zone and the area listener keeps trying
     * to preselect the stored location.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The order matters. Views must be bound before initializations and handleListeners use
        // them, and the listeners must be attached before the profile request starts the chain
        // that changes spinner selections.
        findViews();
        initializations();
        handleListeners();
        callGetProfileApi();

    }

    private void initializations() {
        tvHeader.setText(getString(R.string.profile));
        // Both day spinners get fixed lists of the seven weekdays, starting on Sunday.
        String[] ironingDays = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        setSpinnerValues(spinnerIroning, ironingDays);
        String[] washingDays = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        setSpinnerValues(spinnerWashing, washingDays);
    }

    private void handleListeners() {
        btnUpdateProfile.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        spinnerZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The chosen label is looked up by name, so indexZone points at the first zone
                // with that name. For example, with zoneName ["North","South"], picking "South"
                // sets indexZone to 1, and callAreasApi then posts zoneID[1]. Each zone change
                // fetches the location list again.
                String zone = spinnerZone.getItemAtPosition(position).toString();
                if (zoneName != null) {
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Same name lookup as for zones, but no request follows; indexLocation is what
                // callRegisterApi later sends.
                String area = spinnerArea.getItemAtPosition(position).toString();
                if (locationName != null) {
                    for (int i = 0; i < locationName.length; i++) {
                        if (locationName[i].equals(area)) {
                            indexLocation = i;
                            break;
                        }
                    }
                }
                // On the first load, preselect the location stored in the profile
                if(!flag) {
                if (locationName != null) {
                    for (int i = 0; i < locationName.length; i++) {
                        if (locationName[i].equals(locationNameValue)) {
                            indexLocation = i;
                            // Example: with locationName ["A","B","C"] and a stored name of "C",
                            // the callback for position 0 sets indexLocation to 0, then this loop
                            // finds "C" at 2, sets the flag and calls setSelection(2), which fires
                            // the listener again and leaves indexLocation at 2. If the stored name
                            // is absent, the flag stays false and the check repeats on later
                            // selections.
                            flag = true;
                            spinnerArea.setSelection(indexLocation);
                            break;
                        }
                    }
                }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void findViews() {
        btnUpdateProfile = findViewById(R.id.btn_update_profile);
        etName = findViewById(R.id.et_name);
        etApartmentName = findViewById(R.id.et_apartment);
        etEmail = findViewById(R.id.et_email);
        etAddrss = findViewById(R.id.et_address);
        etPincode = findViewById(R.id.et_pincode);
        etReferalCode = findViewById(R.id.et_referal_code);
        spinnerIroning = findViewById(R.id.spinner_ironing);
        spinnerZone = findViewById(R.id.spinner_zone);
        spinnerWashing = findViewById(R.id.spinner_washing);
        spinnerArea = findViewById(R.id.spinner_area);
        etMobile = findViewById(R.id.et_mobile);
        ivBack = findViewById(R.id.iv_back);
        tvHeader = findViewById(R.id.tv_header);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update_profile:
                if (validate()) {
                    callRegisterApi();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Replaces the spinner's whole list, so calling it again with a new array drops the old
     * entries and the current selection.
     */
    private void setSpinnerValues(Spinner spinner, String[] values) {
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing a single alert
     * with an empty callback and returning false. The update is sent only when every check passes.
     */
    private boolean validate() {
        if (etName.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithAlertMessage(this, getString(R.string.please_enter_name), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        } else if (etEmail.getText().toString().isEmpty() || etEmail.getText().toString().equals("") ||
                !Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
            DialogUtil.showAlertWithAlertMessage(this, getString(R.string.please_enter_proper_email), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        } else if (spinnerZone.getSelectedItemId() <= 0) {
            DialogUtil.showAlertWithAlertMessage(this, getString(R.string.please_select_zone), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        } else if (spinnerArea.getSelectedItemId() <= 0) {
            DialogUtil.showAlertWithAlertMessage(this, getString(R.string.please_select_location), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        } else if (etApartmentName.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithAlertMessage(this, getString(R.string.please_enter_apartment_name), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        } else if (etAddrss.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithAlertMessage(this, getString(R.string.please_enter_address), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        } else if (etPincode.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithSingleButtonMessage(this, getString(R.string.please_enter_pincode), new Runnable() {
                @Override
                public void run() {
                }
            });
            return false;
        } else if (etPincode.getText().toString().length() != 6) {
            DialogUtil.showAlertWithSingleButtonMessage(this, getString(R.string.please_enter_pin), new Runnable() {
                @Override
                public void run() {
                }
            });
            return false;
        } else {
            return true;
        }
    }

    private void callZoneListApi() {
        dialog = DialogUtil.getProgressDialog(this);
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        // The request body is an empty map. The shared dialog opened above is closed by this
        // response only on failure or an empty list.
        Connect.getInstance(this).doNetworkRequest(Request.Method.POST, "https://laundry-app.example/user/api/users/zoneList", hashMap,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String status = jsonObject.getString("status");
                            if (status.equals("true")) {
                                JSONArray zoneListArray = jsonObject.getJSONArray("response");
                                if (zoneListArray != null) {
                                    zoneName = new String[zoneListArray.length()];
                                    zoneID = new String[zoneListArray.length()];
                                    for (int i = 0; i < zoneListArray.length(); i++) {
                                        JSONObject zone = zoneListArray.optJSONObject(i);
                                        if (zone != null) {
                                            zoneName[i] = zone.optString("name");
                                            zoneID[i] = zone.optString("zone_id");
                                        }
                                    }
                                    setSpinnerValues(spinnerZone, zoneName);
                                    // With no zones, nothing triggers the location request that
                                    // would hide the dialog, so it is hidden here. Otherwise it
                                    // stays up until callAreasApi's response arrives.
                                    if (zoneName.length == 0) {
                                        DialogUtil.hideProgressDialog(dialog);
                                    }
                                    // Preselect the zone stored in the profile
                                    if(!flag) {
                                    if (zoneName != null) {
                                        for (int i = 0; i < zoneName.length; i++) {
                                            // Matches on zoneNameValue from the profile. Selecting
                                            // the matching zone fires the zone listener, which
                                            // fetches that zone's locations.
                                            if (zoneName[i].equals(zoneNameValue)) {
                                                indexZone = i;
                                                spinnerZone.setSelection(indexZone);
                                                break;
                                            }
                                        }
                                    }
                                    }
                                } else {
                                    spinnerZone.setAdapter(null);
                                    setSpinnerValues(spinnerZone, null);
                                }

                            } else {
                                DialogUtil.hideProgressDialog(dialog);
                                // For any status other than "true", the status text itself is
                                // shown in the toast.
                                Toast.makeText(ProfileActivity.this, status, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtil.hideProgressDialog(dialog);
                            Toast.makeText(ProfileActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.hideProgressDialog(dialog);
                        Toast.makeText(ProfileActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void callAreasApi() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Needs zoneID to be filled and indexZone to be inside it. The zone listener calls this
        // only after a name match, which ensures both.
        params.put("zone_id", zoneID[indexZone]);
        Connect.getInstance(this).doNetworkRequest(Request.Method.POST, "https://laundry-app.example/user/api/users/locationList", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            // The shared dialog is hidden first, so it closes even if parsing
                            // fails below. A status other than "true" leaves the area spinner
                            // unchanged and shows no message.
                            DialogUtil.hideProgressDialog(dialog);
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String status = jsonObject.getString("status");
                            if (status.equals("true")) {
                                JSONArray locationListArray = jsonObject.getJSONArray("response");
                                if (locationListArray != null) {
                                    locationName = new String[locationListArray.length()];
                                    locationId = new String[locationListArray.length()];
                                    for (int i = 0; i < locationListArray.length(); i++) {
                                        JSONObject location = locationListArray.optJSONObject(i);
                                        if (location != null) {
                                            locationName[i] = location.optString("name");
                                            locationId[i] = location.optString("location_id");
                                        }
                                    }
                                    // The new adapter lets the area listener run, which records
                                    // indexLocation and, on the first load, selects the stored
                                    // location.
                                    setSpinnerValues(spinnerArea, locationName);

                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.hideProgressDialog(dialog);
                        Toast.makeText(ProfileActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Required by the declared interface. The spinners use the anonymous listeners set in
     * handleListeners, so this method and the next do nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Sends the edited profile as type "edit" to the register endpoint. It uses the ids at
     * indexZone and indexLocation rather than the spinner labels, along with the stored user id
     * and the current push token with token type "A". Name, email and the day spinners are not
     * part of the request.
     */
    private void callRegisterApi() {
        // This local dialog is separate from the shared field, so this request's progress does not
        // depend on the zone and location chain.
        ProgressDialog dialog = DialogUtil.getProgressDialog(this);
        dialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", SharedPreference.getString(ProfileActivity.this, "id"));
        params.put("zone_id", zoneID[indexZone]);
        params.put("location_id", locationId[indexLocation]);
        params.put("apartment", etApartmentName.getText().toString());
        params.put("address", etAddrss.getText().toString());
        params.put("pincode", etPincode.getText().toString());
        params.put("type", "edit");
        params.put("token", MyFirebaseInstanceIdService.refreshedToken);
        params.put("token_type", "A");
        Connect.getInstance(this).doNetworkRequest(Request.Method.POST, "https://laundry-app.example/user/api/users/register", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            DialogUtil.hideProgressDialog(dialog);
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String status = jsonObject.getString("status");
                            if (status.equals("true")) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("response");
                                // On success, saves refer_code (which the referral screen later
                                // shows) and user_type, then opens PackagesListActivity. CLEAR_TOP
                                // removes any activities above an existing instance of it, and
                                // this screen finishes.
                                SharedPreference.setString(ProfileActivity.this, jsonObject1.getString("refer_code"), "refer_code");
                                SharedPreference.setString(ProfileActivity.this, jsonObject1.getString("user_type"), "user_type");
                                Intent intent = new Intent(ProfileActivity.this, PackagesListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                ProfileActivity.this.finish();
                            } else {
                                // The server's status text is shown as is, and the user stays on
                                // the form.
                                Toast.makeText(ProfileActivity.this, status, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.hideProgressDialog(dialog);
                        Toast.makeText(ProfileActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * Starts the load chain; the user id comes from the SharedPreference key "id". The dialog is
     * local and closes as soon as this response arrives.
     */
    private void callGetProfileApi() {
        ProgressDialog dialog = DialogUtil.getProgressDialog(this);
        dialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", SharedPreference.getString(ProfileActivity.this, "id"));
        Connect.getInstance(this).doNetworkRequest(Request.Method.POST, "https://laundry-app.example/user/api/users/getprofile", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            DialogUtil.hideProgressDialog(dialog);
                            Log.v("GET_PROFILE", response.toString());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String status = jsonObject.getString("status");
                            if (status.equals("true")) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("response");
                                etName.setText(jsonObject1.optString("name"));
                                etEmail.setText(jsonObject1.optString("email"));
                                // Kept in the static fields as well as shown, so other classes can
                                // read them after the profile has loaded.
                                Email = jsonObject1.optString("email");
                                Phone = jsonObject1.optString("phone");
                                etMobile.setText(jsonObject1.optString("phone"));
                                etApartmentName.setText(jsonObject1.optString("apartment"));
                                etAddrss.setText(jsonObject1.optString("address"));
                                etPincode.setText(jsonObject1.optString("pincode"));
                                ironingValue = jsonObject1.optString("ironing");
                                washingValue = jsonObject1.optString("washing");
                                // Only stored here; they are matched against the lists once
                                // callZoneListApi and callAreasApi respond.
                                zoneNameValue = jsonObject1.optString("zone_name");
                                locationNameValue = jsonObject1.optString("location_name");
                                // The zone list is fetched only after a successful profile, so
                                // zoneNameValue is already set when matching. A failed profile
                                // leaves both location spinners empty.
                                callZoneListApi();

                            } else {
                                Toast.makeText(ProfileActivity.this, status, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.hideProgressDialog(dialog);
                        Toast.makeText(ProfileActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
