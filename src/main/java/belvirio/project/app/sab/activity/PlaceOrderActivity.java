/*
 * Books a pick-up and drop-off for an order, sends it to the server, and then asks the user to
 * accept the refund terms before opening payment. Choosing a date in a picker stores it in a
 * Calendar, writes it to a label as text, and then requests that date's slots. The reply fills a
 * spinner, plus two arrays that share its indexes (slot text and end time). Picking a pick-up
 * slot, or either date, requests drop slots again once a drop date exists. The labels and spinners
 * are the shared state, and the order request sends their current text.
 */
package belvirio.project.app.sab.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.util.Connect;
import belvirio.project.app.sab.util.DialogUtil;
import belvirio.project.app.sab.util.SharedPreference;

/**
 * One instance serves one order; the screen's choices live in its views and in the slot arrays
 * filled by the server replies.
 */
public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rebuilt each time the terms popup opens, so it only ever holds the most recent dialog.
     */
    AlertDialog.Builder builder;

    private TextView tvDropDate;
    private TextView tvPickDate;
    private ImageView ivBack;
    private TextView tvHeader;
    private Spinner spinnerPickSlot;
    private Spinner spinnerDropSlot;
    private Button btnPlaceOrder;
    private TextView tvNumberAndWeight;
    private Spinner spinnerBootService;
    private RelativeLayout rlBootService;
    /**
     * Found by matching the selected text against pickSlotTime; it keeps its old value when
     * nothing matches, such as when the placeholder is selected.
     */
    private int indexPick;
    private String pickSlotTime[];
    /**
     * Starts as {""} so that pickEndTime() at position 0 yields "" before any slot reply arrives;
     * after a reply, index i holds the end time of pickSlotTime[i].
     */
    private String pickEndTiime[] = {""};
    private int indexDrop;
    private String dropSlotTime[];
    private String dropEndTiime[] = {""};
    /**
     * Gates the popup's Subscribe button; it is set only by the popup checkbox and cleared before
     * each popup.
     */
    Boolean termsChecked=false;


    /**
     * Static, so it outlives this activity instance; each successful order overwrites it with the
     * server's order_id.
     */
    public static String Sub_id;
    /**
     * Copied from the "price" extra each time an order is sent, before the reply arrives, so a
     * failed order still leaves it set.
     */
    public static String amountValue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews can look up views, and initialization needs
        // those views.
        setContentView(R.layout.activity_place_order);
        findViews();
        initialization();
        handleListener();
    }

    private void initialization() {
        // All three extras are expected on the starting intent; Bundle.getString returns null for
        // a missing key, so a missing "boot_service" makes equals throw.
        tvNumberAndWeight.setText(getIntent().getExtras().getString("weigth_of_cloth"));
        tvHeader.setText(getIntent().getExtras().getString("header"));
        if (getIntent().getExtras().getString("boot_service").equals("Yes")) {
            rlBootService.setVisibility(View.VISIBLE);
        } else {
            rlBootService.setVisibility(View.GONE);
        }
        // Position 0 holds the prompt text, and validate rejects it while the row is visible; "0",
        // "1" and "2" are sent as the boot count.
        String bootServiceItems[] = {"Boot Service", "0", "1", "2"};
        setSpinnerValues(spinnerBootService, bootServiceItems);
        // Single-entry placeholders stay until the first slot reply replaces them.
        String pickSlot[] = {"Select Pick Up time"};
        setSpinnerValues(spinnerPickSlot, pickSlot);
        String drop_slot[] = {"Select Drop time"};
        setSpinnerValues(spinnerDropSlot, drop_slot);

    }

    private void handleListener() {
        btnPlaceOrder.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvPickDate.setOnClickListener(this);
        tvDropDate.setOnClickListener(this);
        spinnerPickSlot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner shows only slot text, so the index is recovered by comparing
                // strings.
                String selectedItem = spinnerPickSlot.getItemAtPosition(position).toString();
                if (pickSlotTime != null) {
                    for (int i = 0; i < pickSlotTime.length; i++) {
                        if (pickSlotTime[i].equals(selectedItem)) {
                            indexPick = i;
                            break;
                        }
                    }
                }
                // The drop slots follow the chosen pick-up slot
                if (!tvDropDate.getText().toString().isEmpty()) {
                    // Skipped until a drop date is chosen, so drop_date is never sent empty from
                    // here.
                    callDropSlotApi(spinnerDropSlot, tvPickDate.getText().toString(), pickEndTime(), tvDropDate.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerDropSlot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = spinnerDropSlot.getItemAtPosition(position).toString();
                if (dropSlotTime != null) {
                    for (int i = 0; i < dropSlotTime.length; i++) {
                        if (dropSlotTime[i].equals(selectedItem)) {
                            indexDrop = i;
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void findViews() {
        tvDropDate = (TextView) findViewById(R.id.tv_drop_date);
        tvPickDate = (TextView) findViewById(R.id.tv_pick_date);
        spinnerPickSlot = (Spinner) findViewById(R.id.spinner_pick_slot);
        spinnerDropSlot = (Spinner) findViewById(R.id.spinner_drop_slot);
        tvHeader = (TextView) findViewById(R.id.tv_header);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        btnPlaceOrder = (Button) findViewById(R.id.btn_place_order);
        tvNumberAndWeight = (TextView) findViewById(R.id.tv_number_and_weight);
        spinnerBootService = (Spinner) findViewById(R.id.spinner_boot_service);
        rlBootService = (RelativeLayout) findViewById(R.id.rl_spinner_boot_service);

    }

    @Override
    public void onClick(View view) {
        // Each clickable view registered in handleListener maps to one case here.
        switch (view.getId()) {
            case R.id.btn_place_order:
                if (validate()) {
                    callAddOrderApi();
                }
                break;
            case R.id.tv_drop_date:
                // The picker opens on dropCalendar's stored date: today at first, then the last
                // date chosen.
                DatePickerDialog dropDatePicker = new DatePickerDialog(PlaceOrderActivity.this, dropDateListener,
                        dropCalendar.get(Calendar.YEAR), dropCalendar.get(Calendar.MONTH),
                        dropCalendar.get(Calendar.DAY_OF_MONTH));
                // The earliest selectable date is one second before now, so today stays selectable
                // and past days are disabled.
                dropDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                dropDatePicker.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pick_date:
                DatePickerDialog pickDatePicker = new DatePickerDialog(PlaceOrderActivity.this, pickDateListener,
                        pickCalendar.get(Calendar.YEAR), pickCalendar.get(Calendar.MONTH),
                        pickCalendar.get(Calendar.DAY_OF_MONTH));
                pickDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                pickDatePicker.show();
                break;

            default:
                break;
        }

    }

    /**
     * Only year, month and day are overwritten later; the time of day from getInstance is kept and
     * never used.
     */
    Calendar pickCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener pickDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, like Calendar.MONTH, so it is stored without adjustment.
            pickCalendar.set(Calendar.YEAR, year);
            pickCalendar.set(Calendar.MONTH, monthOfYear);
            pickCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updatePickDateLabel();
        }
    };

    Calendar dropCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener dropDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dropCalendar.set(Calendar.YEAR, year);
            dropCalendar.set(Calendar.MONTH, monthOfYear);
            dropCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDropDateLabel();
        }
    };

    private void updatePickDateLabel() {
        // The US locale fixes English month abbreviations on any device; this label text is what
        // is sent as pick_date.
        String myFormat = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvPickDate.setText(sdf.format(pickCalendar.getTime()));
        // The request reads the label that was just set, so the server gets exactly the displayed
        // text.
        callPickSlotApi(spinnerPickSlot, tvPickDate.getText().toString());
        // No pick-up slot of the new date is chosen yet
        if (!tvDropDate.getText().toString().isEmpty()) {
            // An empty end_time is sent because the new date's slots have not been chosen yet;
            // this refresh is redone with the real end time once a pick slot is selected.
            callDropSlotApi(spinnerDropSlot, tvPickDate.getText().toString(), "", tvDropDate.getText().toString());
        }
    }

    /** The end time of the chosen pick-up slot, "" while none is chosen. */
    private String pickEndTime() {
        // getSelectedItemPosition is -1 when nothing is selected, and the bounds check turns that
        // into "". For example, with the placeholder {""} loaded, position 0 gives ""; after a
        // reply with three slots, position 2 gives pickEndTiime[2].
        int position = spinnerPickSlot.getSelectedItemPosition();
        return position >= 0 && position < pickEndTiime.length ? pickEndTiime[position] : "";
    }

    /**
     * The parameter shadows the field of the same name; the callers pass that same field.
     */
    private void callPickSlotApi(final Spinner spinnerPickSlot, String pickDate) {
        // The progress dialog is shown before the request and hidden in both the success and the
        // error callback.
        final ProgressDialog dialog = DialogUtil.getProgressDialog(PlaceOrderActivity.this);
        dialog.show();
        HashMap<String, String> parameters = new HashMap<>();
        // The pack id is always sent empty from this screen.
        parameters.put("subscribe_pack_id", "");
        parameters.put("pick_date", pickDate);

        Connect.getInstance(PlaceOrderActivity.this).doNetworkRequest(Request.Method.POST, "https://shop.example/user/api/orders/pickslot", parameters, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    // Hidden before parsing, so the dialog closes even if the reply is malformed
                    // and a JSONException is caught below.
                    DialogUtil.hideProgressDialog(dialog);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Any status other than the string "true" takes the else branch; a missing
                    // status throws and leaves the spinner unchanged.
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        if (jsonArray != null) {
                            // Both arrays are sized from the same reply so that index i matches
                            // across them; an entry that is not an object leaves null at that
                            // index.
                            pickSlotTime = new String[jsonArray.length()];
                            pickEndTiime = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                if (object != null) {
                                    pickSlotTime[i] = object.optString("slot_time");
                                    pickEndTiime[i] = object.optString("end_time");
                                }
                            }
                            // The new list has no prompt entry, so position 0 is now the first
                            // real slot.
                            setSpinnerValues(spinnerPickSlot, pickSlotTime);
                        }
                    } else {
                        // The spinner goes back to the placeholder, but pickSlotTime and
                        // pickEndTiime keep the values from the last successful reply.
                        String pickSlot[] = {"Select Pick Up time"};
                        setSpinnerValues(spinnerPickSlot, pickSlot);
                        Toast.makeText(PlaceOrderActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.hideProgressDialog(dialog);
                // On a network failure the spinner keeps whatever list it had.
                Toast.makeText(PlaceOrderActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Drop slots depend on the pick date, the chosen pick slot's end time and the drop date, all
     * passed in by the caller as text.
     */
    private void callDropSlotApi(final Spinner spinnerDropSlot, String pickDate, String endTime, String dropDate) {
        final ProgressDialog dialog = DialogUtil.getProgressDialog(PlaceOrderActivity.this);
        dialog.show();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("subscribe_pack_id", "");
        parameters.put("pick_date", pickDate);
        parameters.put("end_time", endTime);
        parameters.put("drop_date", dropDate);
        // The same "4" type is sent with the order in callAddOrderApi.
        parameters.put("type", "4");

        Connect.getInstance(PlaceOrderActivity.this).doNetworkRequest(Request.Method.POST, "https://shop.example/user/api/orders/dropslot", parameters, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                try {
                    DialogUtil.hideProgressDialog(dialog);
                    JSONObject jsonObject = new JSONObject(response.toString());

                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        if (jsonArray != null) {
                            // Filled the same way as the pick arrays, with the same index pairing.
                            dropSlotTime = new String[jsonArray.length()];
                            dropEndTiime = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                if (object != null) {
                                    dropSlotTime[i] = object.optString("slot_time");
                                    dropEndTiime[i] = object.optString("end_time");
                                }
                            }
                            setSpinnerValues(spinnerDropSlot, dropSlotTime);
                        }
                    } else {

                        // Resets to the placeholder on a non-"true" status; dropSlotTime and
                        // dropEndTiime keep their previous contents.
                        String dropSlot[] = {"Select Drop time"};
                        setSpinnerValues(spinnerDropSlot, dropSlot);
                        Toast.makeText(PlaceOrderActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.hideProgressDialog(dialog);
                Toast.makeText(PlaceOrderActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A new adapter is built on every call, and setting it moves the selection back to the first
     * entry.
     */
    private void setSpinnerValues(final Spinner spinner, final String list[]) {
        ArrayAdapter<String> customAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_, list);
        customAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_);
        spinner.setAdapter(customAdapter);
    }


    private void updateDropDateLabel() {
        String myFormat = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvDropDate.setText(sdf.format(dropCalendar.getTime()));
        // The pick label may still be empty if the drop date is chosen first; in that case
        // pick_date is sent empty.
        callDropSlotApi(spinnerDropSlot, tvPickDate.getText().toString(), pickEndTime(), tvDropDate.getText().toString());
    }

    /**
     * Opens a 12-hour time dialog (the last argument false means not 24-hour) at the current time,
     * and writes the chosen time into the given label.
     */
    private void timePicker(final TextView textview) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // The joined text is not zero-padded, e.g. 14 and 30 give "14:30", which is
                // reformatted to "02:30 PM" in an English locale.
                textview.setText(formattedDateFromString(selectedHour + ":" + selectedMinute));
            }


        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Parses a 24-hour "HH:mm" string and returns it as 12-hour text with an AM/PM marker; any
     * parse failure is swallowed and "" is returned.
     */
    public static String formattedDateFromString(String inputString) {
        String outputPattern = "hh:mm aa";
        String inputPattern = "HH:mm";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());
        Date date; String str = "";
        try {
            date = inputFormat.parse(inputString);
            str = outputFormat.format(date);
        } catch (Exception e) {} return str;
    }

    /**
     * Checks run in screen order, and the first failure shows one alert and returns false, so the
     * user sees one problem at a time.
     */
    private boolean validate() {
        if (tvPickDate.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithSingleButtonMessage(this, getString(R.string.select_pick_date), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        }
        // The first spinner entry is the placeholder prompt
        if (String.valueOf(spinnerPickSlot.getSelectedItemId()).equals("0")) {
            DialogUtil.showAlertWithSingleButtonMessage(this, getString(R.string.select_pick_time), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        }
        if (tvDropDate.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithSingleButtonMessage(this, getString(R.string.select_drop_date), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        }
        // The same position-0 test is applied to the drop spinner.
        if (String.valueOf(spinnerDropSlot.getSelectedItemId()).equals("0")) {
            DialogUtil.showAlertWithSingleButtonMessage(this, getString(R.string.select_drop_time), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        }
        // The boot choice is only required when the row is visible, which is when the
        // "boot_service" extra was "Yes".
        if (rlBootService.getVisibility() == View.VISIBLE) {
            if (String.valueOf(spinnerBootService.getSelectedItemId()).equals("0")) {
                // This check uses showAlertWithAlertMessage, unlike the four checks above.
                DialogUtil.showAlertWithAlertMessage(this, getString(R.string.select_boot_service), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                return false;
            }

        }
        return true;
    }

    private void callAddOrderApi() {
        final ProgressDialog dialog = DialogUtil.getProgressDialog(PlaceOrderActivity.this);
        dialog.show();
        HashMap<String, String> parameters = new HashMap<>();
        // The user id is read from the shared preference under the key "id".
        parameters.put("user_id", SharedPreference.getString(this, "id"));

        parameters.put("sub_package_id", "");
        parameters.put("amount_pay", getIntent().getExtras().getString("price"));
        amountValue = getIntent().getExtras().getString("price").toString();
        parameters.put("pick_date", tvPickDate.getText().toString());
        // The slot text shown in the spinner is sent, not its end time.
        parameters.put("pick_up_slot", spinnerPickSlot.getSelectedItem().toString());
        parameters.put("drop_date", tvDropDate.getText().toString());
        parameters.put("drop_slot", spinnerDropSlot.getSelectedItem().toString());
        // A hidden boot row sends "0"; otherwise the selected text "0", "1" or "2" is sent.
        parameters.put("boot", rlBootService.getVisibility() == View.VISIBLE ? spinnerBootService.getSelectedItem().toString() : "0");
        parameters.put("type", "4");
        // This is the label text that was filled from the "weigth_of_cloth" extra.
        parameters.put("number", tvNumberAndWeight.getText().toString());


        Connect.getInstance(PlaceOrderActivity.this).doNetworkRequest(Request.Method.POST, "https://shop.example/user/api/orders/addorder", parameters, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    DialogUtil.hideProgressDialog(dialog);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getString("status").equals("true")) {
                        JSONObject resultObject = jsonObject.optJSONObject("response");
                        // The order id comes from the "response" object and stays available to
                        // later screens through the static field.
                        Sub_id = resultObject.optString("order_id");
                        Log.v("PlaceOrder", response.toString());
                        Log.v("PlaceOrder", Sub_id);
                        // Cleared because the new popup's checkbox starts unchecked, so a stale
                        // true from an earlier popup cannot let Subscribe through.
                        termsChecked=false;
                        popupCheckBoxPayActivity_ExtraOrder();


                    } else {
                        // optString yields "" when the reply has no message, so the toast may be
                        // blank.
                        Toast.makeText(PlaceOrderActivity.this, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.hideProgressDialog(dialog);
                Toast.makeText(PlaceOrderActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void popupCheckBoxPayActivity_ExtraOrder(){

        // Inflated fresh on each call, so the checkbox and the terms link have no state carried
        // over from earlier popups.
        View messageView = View.inflate(this, R.layout.termcheckpopup, null);
        CheckBox checkbox = (CheckBox) messageView.findViewById(R.id.checkbox);
        TextView tvterms=(TextView)messageView.findViewById(R.id.tc);

        // Tapping the terms text opens the refund page in WebViewActivity, with a header and a URL
        // passed as extras; the popup stays open behind it.
        tvterms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlaceOrderActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("header", getString(R.string.refund_policy));
                bundle.putString("web_url", "https://shop.example/user/api/pages/refund");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box sets the flag; unchecking clears it and reminds the user with a
                // toast.
                if (isChecked){
                    termsChecked=isChecked;
                }
                else{
                    termsChecked=false;
                    Toast.makeText(PlaceOrderActivity.this, "Please "+getString(R.string.tc), Toast.LENGTH_LONG).show();
                }


            }
        });

        // The checkbox label is blanked; the popup layout's own terms text carries the wording
        // instead.
        checkbox.setText("");
        // setCancelable(false) stops the back key and outside taps from closing the popup, so one
        // of the two buttons must be pressed.
        builder = new AlertDialog.Builder(this);
        builder.setMessage("")
                .setView(messageView)
                .setCancelable(false)
                .setPositiveButton("Subscribe", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // An AlertDialog button closes the dialog either way; Subscribe starts
                        // PayActivity_ExtraOrder only when the box is checked, and passes no
                        // extras. The order id and amount stay in Sub_id and amountValue.
                        if (termsChecked){
                            Intent intent = new Intent(PlaceOrderActivity.this, PayActivity_ExtraOrder.class);
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the popup only; the order already created on the server is
                        // not withdrawn here.
                        dialog.cancel();
                    }
                })
                .show();

    }

}
