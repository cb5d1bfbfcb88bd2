/*
 * Binds each ServiceModel of a subscribed package to a row_service card, and lets the user book a
 * new pickup and drop on rows whose type is "prepare_place". Choosing a pickup date posts to the
 * pick-slot endpoint and fills the pickup spinner. Choosing a drop date, or a pickup slot once a
 * drop date exists, posts to the drop-slot endpoint with the chosen slot's end time and fills the
 * drop spinner. Slot labels and end times from the latest responses sit in adapter fields shared
 * by every row. The place-order button runs validate, then either posts the order or, when
 * PackagesListActivity.PAIDAMOUNT is "No", opens a dues prompt that leads through a terms dialog
 * to PayActivityPaidAmount; after a valid order response PackagesListActivity is started whatever
 * the status.
 */
package belvirio.project.app.sab.adapter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.activity.PackagesListActivity;
import belvirio.project.app.sab.activity.PayActivityPaidAmount;
import belvirio.project.app.sab.activity.ServicesActivity;
import belvirio.project.app.sab.activity.WebViewActivity;
import belvirio.project.app.sab.model.ServiceModel;
import belvirio.project.app.sab.util.Connect;
import belvirio.project.app.sab.util.DialogUtil;
import belvirio.project.app.sab.util.SharedPreference;

/**
 * One adapter serves every row, so the slot arrays and flags below are per adapter, not per row.
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {

    /**
     * Used to inflate spinner items and dialogs, start activities and, after a successful order,
     * cast to ServicesActivity; it must be that activity for the order flow to finish.
     */
    private Context context;
    /**
     * Rows in display order; position N is shown as "Service N+1".
     */
    private ArrayList<ServiceModel> serviceModelArrayList;
    /**
     * weight is shown in every row's tvWeight and is later sent as the order's "number".
     * subscribePackageId goes into all three slot and order requests.
     */
    private String weight,subscribePackageId;
    /**
     * Slot labels from the latest pick-slot and drop-slot responses, whichever row asked for them;
     * null until the first successful response.
     */
    private String[] pickSlotTime,dropSlotTime;
    /**
     * End times in the same order as the slot labels. The single "" entry makes pickEndTime return
     * "" for position 0 before any pick-slot response has arrived.
     */
    private String[] pickEndTiime={""},dropEndTiime={""};
    /**
     * Static, so the value is shared by all adapter instances; it holds the index of the last
     * matched slot label.
     */
    public static int indexPick,indexDrop;
    AlertDialog.Builder builder;
    /**
     * Set only by ticking the terms checkbox and reset to false each time Pay is pressed in the
     * dues prompt.
     */
    Boolean termsChecked = false;
    public ServiceAdapter(Context context, ArrayList<ServiceModel> serviceModelArrayList, String weight, String subscribePackageId) {
        this.context = context;
        this.serviceModelArrayList = serviceModelArrayList;
        this.weight=weight;
        this.subscribePackageId=subscribePackageId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The read-only fields come straight from the model; the form's editable dates are the
        // separate tvPickDate_ and tvDropDate_ views.
        holder.tvOrderNumber.setText(serviceModelArrayList.get(position).getOrderId());

        holder.tvPickDate.setText(serviceModelArrayList.get(position).getPickDate());
        holder.tvPickTime.setText(serviceModelArrayList.get(position).getPickUpSlot());

        holder.tvDropTime.setText(serviceModelArrayList.get(position).getDropSlot());
        holder.tvDropDate.setText(serviceModelArrayList.get(position).getDropDate());

        holder.tvBootService.setText(serviceModelArrayList.get(position).getBoot());

        holder.tvWeight.setText(weight);
        holder.tvPackageWaitandNoCloth.setText(serviceModelArrayList.get(position).getPackageWeight());

        // A recycled row starts as the layout does
        for (View row : new View[]{holder.tvViewDetails, holder.rlViewDetails, holder.llForm, holder.tvPlaceOrder, holder.ll_tvPickupstatus, holder.ll_tvPickupweight,
                holder.ll_tvDropStatus, holder.ll_tvDropWeight, holder.ll_tvExtraCharge, holder.ll_tvExtraChargeStatus}) {
            row.setVisibility(View.GONE);
        }
        // The expired branch replaces this text, so it is set back for a recycled row before any
        // branch runs.
        holder.tvPlaceOrder.setText(R.string.pending);
        // Only a "view_detail" row whose order is "Pending" sets a strip image, so every other row
        // must start without one.
        holder.ivStrip.setImageDrawable(null);

        // The type decides which section is shown; a type other than the four handled here leaves
        // all the hidden sections hidden.
        if (serviceModelArrayList.get(position).getType().equals("view_detail")) {
            holder.tvViewDetails.setVisibility(View.VISIBLE);
            // The label is built from the list position, e.g. position 0 gives "Service 1
            // (Placed)".
            holder.tvServiceName.setText("Service " + (position + 1) + " (Placed)");
            if (serviceModelArrayList.get(position).getOrderStatus().equals("Pending")) {
                holder.ivStrip.setImageResource(R.drawable.pending_strip);
            }

        } else if (serviceModelArrayList.get(position).getType().equals("prepare_place")) {

              holder.llForm.setVisibility(View.VISIBLE);
            // The boot spinner is shown only for "Yes"; validate and callAddOrderApi read its
            // visibility to decide whether a boot choice is required and sent.
            if(serviceModelArrayList.get(position).getBootService().equals("Yes"))
            {
                holder.spinnerBootService.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.spinnerBootService.setVisibility(View.GONE);
            }

            holder.tvServiceName.setText("Service " + (position + 1) + " (Place)");

        } else if (serviceModelArrayList.get(position).getType().equals("un_place")) {
            holder.tvServiceName.setText("Service " + (position + 1) + " (Pending)");

            // Unplaced and expired rows show only the status text, never the booking form.
            holder.tvPlaceOrder.setVisibility(View.VISIBLE);
        } else if (serviceModelArrayList.get(position).getType().equals("expired")) {
            holder.tvServiceName.setText("Service " + (position + 1) + " (Expire)");

            holder.tvPlaceOrder.setVisibility(View.VISIBLE);
            holder.tvPlaceOrder.setText(context.getString(R.string.expire));
            Log.v("UKSSAGAR1",serviceModelArrayList.get(position).getPickUpStatus());
            Log.v("UKSSAGAR2",serviceModelArrayList.get(position).getDropStatus());


        }

        // Pickup details appear once the pickup is "Complete". The extra-charge texts are filled
        // here too, but their rows become visible only in the drop branch below.
        if (serviceModelArrayList.get(position).getPickUpStatus().equals("Complete")) {
            holder.ll_tvPickupstatus.setVisibility(View.VISIBLE);
            holder.ll_tvPickupweight.setVisibility(View.VISIBLE);

            holder.tvPickupstatus.setText(serviceModelArrayList.get(position).getPickUpStatus());
            holder.tvPickupweight.setText(serviceModelArrayList.get(position).getPickUpWeight());
            holder.tvExtraCharge.setText(serviceModelArrayList.get(position).getExtraCharge());
            holder.tvExtraChargeStatus.setText(serviceModelArrayList.get(position).getExtraChargeStatus());

        }
        // Drop details and both extra-charge rows appear once the drop is "Complete"; for such a
        // row the extra-charge texts are set a second time with the same values.
        if (serviceModelArrayList.get(position).getDropStatus().equals("Complete")) {
            holder.ll_tvDropStatus.setVisibility(View.VISIBLE);
            holder.ll_tvDropWeight.setVisibility(View.VISIBLE);
            holder.ll_tvExtraCharge.setVisibility(View.VISIBLE);
            holder.ll_tvExtraChargeStatus.setVisibility(View.VISIBLE);

            holder.tvDropStatus.setText(serviceModelArrayList.get(position).getDropStatus());
            holder.tvDropWeight.setText(serviceModelArrayList.get(position).getDropWeight());
            holder.tvExtraCharge.setText(serviceModelArrayList.get(position).getExtraCharge());
            holder.tvExtraChargeStatus.setText(serviceModelArrayList.get(position).getExtraChargeStatus());

        }



        holder.spinnerPickSlot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position_, long id) {

                String selectedItem = holder.spinnerPickSlot.getItemAtPosition(position_).toString();
                if (pickSlotTime != null) {
                    for (int i = 0; i < pickSlotTime.length; i++) {
                        if (pickSlotTime[i].equals(selectedItem)) {
                            indexPick = i;
                            break;
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Maps the chosen label back to its index in dropSlotTime; the first equal label wins, and
        // no match leaves indexDrop unchanged.
        holder.spinnerDropSlot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position_, long id) {

                String selectedItem = holder.spinnerDropSlot.getItemAtPosition(position_).toString();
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
        // Setting a new listener replaces any earlier one on the same spinner, so this is the one
        // that answers pickup-slot changes.
        holder.spinnerPickSlot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The drop slots follow the chosen pick-up slot
                if (!holder.tvDropDate_.getText().toString().isEmpty()) {
                    // Skipped until a drop date exists, because the drop-slot request needs it;
                    // the end time is looked up from the current pickup selection.
                    callDropSlotApi(holder.spinnerDropSlot, holder.tvPickDate_.getText().toString(), pickEndTime(holder.spinnerPickSlot), holder.tvDropDate_.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
      holder.tvViewDetails.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Tapping "view details" toggles the details panel between shown and gone.
              if(holder.rlViewDetails.getVisibility()==View.VISIBLE)
              {
                  holder.rlViewDetails.setVisibility(View.GONE);
              }
              else
                  {
                      holder.rlViewDetails.setVisibility(View.VISIBLE);
                  }
          }
      });

        holder.tvPickDate_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Calendar each time, so the dialog always opens on today's date rather
                // than the date last picked.
                final Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd MMM yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        // The picked date is stored as text in "dd MMM yyyy" with US month names,
                        // and the same text is sent to the slot and order endpoints.
                        holder.tvPickDate_.setText(sdf.format(myCalendar.getTime()));
                        // Each new pickup date reloads the pickup spinner, which also drops any
                        // slot chosen for the previous date.
                        callPickSlotApi(holder.spinnerPickSlot, holder.tvPickDate_.getText().toString());
                        // No pick-up slot of the new date is chosen yet
                        if (!holder.tvDropDate_.getText().toString().isEmpty()) {
                            callDropSlotApi(holder.spinnerDropSlot, holder.tvPickDate_.getText().toString(), "", holder.tvDropDate_.getText().toString());
                        }

                    }

                };

                DatePickerDialog dialog = new DatePickerDialog(context, date, myCalendar

                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),

                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Days before today cannot be chosen.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dialog.show();

            }
        });

        holder.tvDropDate_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd MMM yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        holder.tvDropDate_.setText(sdf.format(myCalendar.getTime()));
                        // A new drop date always reloads drop slots, using the end time of the
                        // current pickup selection, or "" when none is selected.
                        callDropSlotApi(holder.spinnerDropSlot,holder.tvPickDate_.getText().toString(),pickEndTime(holder.spinnerPickSlot),holder.tvDropDate_.getText().toString());

                    }

                };
                DatePickerDialog dialog = new DatePickerDialog(context, date, myCalendar

                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),

                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // The drop date has the same lower bound as the pickup date.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dialog.show();
            }
        });


        holder.btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless all form checks pass; validate has already shown the
                // alert for the first failing field.
                if (validate(holder)) {
                    // A static flag on PackagesListActivity decides the path: "No" leads to the
                    // dues prompt and no order is posted; any other value posts the order at once.
                    if(PackagesListActivity.PAIDAMOUNT.equals("No"))
                    {
                     openPopUp();
                    }
                    else
                        {
                            callAddOrderApi(holder);
                        }

                }

            }
        });

        // Every bind resets the three spinners to these placeholders, so slots loaded earlier for
        // this row are cleared when it is bound again. Index 0 is the placeholder, so boot choice
        // "1" sits at index 2 but is sent as "1".
        String[] bootServiceItems = {"Boot Service", "0", "1", "2"};
        setSpinnerValues(holder.spinnerBootService, bootServiceItems);

        String[] pickSlot = {"Select Pick Up time"};
        setSpinnerValues(holder.spinnerPickSlot, pickSlot);

        String[] dropSlot = {"Select Drop time"};
        setSpinnerValues(holder.spinnerDropSlot, dropSlot);

    }


    /** The end time of the pick-up slot chosen in the spinner, "" while none is chosen. */
    private String pickEndTime(Spinner spinnerPickSlot) {
        // getSelectedItemPosition returns a negative value when the spinner is empty, which the
        // range check turns into "".
        int position = spinnerPickSlot.getSelectedItemPosition();
        // Reads the shared end-time array by position: with three slots loaded, choosing the third
        // slot gives pickEndTiime[2]. Any position outside the array gives "".
        return position >= 0 && position < pickEndTiime.length ? pickEndTiime[position] : "";
    }

    private void setSpinnerValues(final Spinner spinner, String[] values) {
        // A new ArrayAdapter replaces the old one each time, so the spinner's selection goes back
        // to its first item.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_, values);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_);
        spinner.setAdapter(adapter);
    }

    private boolean validate(final ViewHolder holder) {

        // Checks run in form order, pickup date, pickup slot, drop date, drop slot, boot, and the
        // first failure shows one alert and stops; the empty Runnables mean closing the alert does
        // nothing more.
        if (holder.tvPickDate_.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithSingleButtonMessage(context, context.getString(R.string.select_pick_date), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        } else if (String.valueOf(holder.spinnerPickSlot.getSelectedItemId()).equals("0")) {
            DialogUtil.showAlertWithAlertMessage(context, context.getString(R.string.please_select_drop_slot), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        }
        else if (holder.tvDropDate_.getText().toString().isEmpty()) {
            DialogUtil.showAlertWithSingleButtonMessage(context, context.getString(R.string.select_drop_date), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        } else if (String.valueOf(holder.spinnerDropSlot.getSelectedItemId()).equals("0")) {
            DialogUtil.showAlertWithAlertMessage(context, context.getString(R.string.select_drop_slot), new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        }

        else if (holder.spinnerBootService.getVisibility()==View.VISIBLE && String.valueOf(holder.spinnerBootService.getSelectedItemId()).equals("0")) {
                DialogUtil.showAlertWithAlertMessage(context, context.getString(R.string.select_boot_service), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                return false;

        }
        return true;
    }

    @Override
    public int getItemCount() {
        // One row per model, with no header or footer rows.
        return serviceModelArrayList.size();
    }

    /**
     * Caches the row's views once so binding does not look them up again; the underscore date
     * fields belong to the booking form.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvOrderNumber, tvPickDate, tvDropDate, tvDropTime, tvViewDetails, tvPickupstatus, tvPickupweight, tvExtraCharge, tvExtraChargeStatus, tvDropStatus, tvDropWeight;
        private TextView tvBootService, tvWeight, tvPlaceOrder, tvServiceName, tvPickTime,tvPackageWaitandNoCloth;
        private Spinner spinnerBootService, spinnerPickSlot, spinnerDropSlot;
        private TextView tvPickDate_, tvDropDate_;
        private Button btnPlaceOrder;
        private ImageView ivStrip;
        private LinearLayout llForm,ll_tvPickupstatus,ll_tvPickupweight,ll_tvDropStatus,ll_tvDropWeight,ll_tvExtraCharge,ll_tvExtraChargeStatus;
        private RelativeLayout rlViewDetails;
        public ViewHolder(View itemView) {
            super(itemView);
            tvPlaceOrder = itemView.findViewById(R.id.tv_place_order);
            tvViewDetails = itemView.findViewById(R.id.tv_view_details);
            rlViewDetails = itemView.findViewById(R.id.rl_view_details);
            llForm = itemView.findViewById(R.id.ll_from);
            ivStrip = itemView.findViewById(R.id.iv_stripe);
            tvWeight = itemView.findViewById(R.id.tv_weight);
            tvServiceName = itemView.findViewById(R.id.tv_service_name);
            tvBootService = itemView.findViewById(R.id.tv_boot_service);
            tvDropDate = itemView.findViewById(R.id.tv_drop_date);
            tvPickDate = itemView.findViewById(R.id.tv_pickup_date);
            tvDropDate_ = itemView.findViewById(R.id.tv_drop_date_);
            tvPickDate_ = itemView.findViewById(R.id.tv_pickup_date_);
            tvDropTime = itemView.findViewById(R.id.tv_drop_slot);
            tvPickTime = itemView.findViewById(R.id.tv_pickup_slot);
            tvOrderNumber = itemView.findViewById(R.id.tv_order_number);
            btnPlaceOrder = itemView.findViewById(R.id.btn_place_order);
            spinnerPickSlot = itemView.findViewById(R.id.spinner_pick_slot);
            spinnerDropSlot = itemView.findViewById(R.id.spinner_drop_slot);
            spinnerBootService = itemView.findViewById(R.id.spinner_boot_service);
            tvPackageWaitandNoCloth = itemView.findViewById(R.id.tv_package_weight);
            tvPickupstatus=itemView.findViewById(R.id.tv_pick_status);
            tvPickupweight=itemView.findViewById(R.id.tv_pick_weight);
            tvDropStatus=itemView.findViewById(R.id.tv_drop_status);
            tvDropWeight=itemView.findViewById(R.id.tv_drop_weight);
            tvExtraCharge=itemView.findViewById(R.id.tv_extra_charge);
            tvExtraChargeStatus=itemView.findViewById(R.id.tv_extra_chargestatus);

            ll_tvPickupstatus=itemView.findViewById(R.id.ll_tv_pick_status);
            ll_tvPickupweight=itemView.findViewById(R.id.ll_tv_pick_weight);
            ll_tvDropStatus=itemView.findViewById(R.id.ll_tv_drop_status);
            ll_tvDropWeight=itemView.findViewById(R.id.ll_tv_drop_weight);
            ll_tvExtraCharge=itemView.findViewById(R.id.ll_tv_extra_charge);
            ll_tvExtraChargeStatus=itemView.findViewById(R.id.ll_tv_extra_chargestatus);
        }
    }

    private void timePicker(final TextView textView) {
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String time=selectedHour+":"+selectedMinute;
                textView.setText(formattedDateFromString(time));
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Converts a 24-hour "HH:mm" time to a 12-hour one with an AM/PM marker, e.g. "14:05" becomes
     * "02:05 PM" in an English locale. Text that does not parse gives "".
     */
    public static String formattedDateFromString(String inputDate) {

        String outputDate = "";

        // Both formats use the device locale, so the AM/PM marker text follows the device
        // language.
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        Date date = null;
        try {
            date = inputFormat.parse(inputDate);
            outputDate = outputFormat.format(date);
        } catch (Exception e) {
            /* Date parsing failed */
        }

        // The empty default is returned when parsing throws, so callers get "" rather than an
        // exception.
        return outputDate;
    }


    private void callPickSlotApi(final Spinner spinnerPickSlot, String date) {
        // The progress dialog is hidden on every response and error path below.
        final ProgressDialog dialog = DialogUtil.getProgressDialog(context);
        dialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("subscribe_pack_id", subscribePackageId);
        params.put("pick_date", date);
        // Posts the package id and pickup date; the reply is expected to carry "status", a
        // "response" array on success and a "message" otherwise.
        Connect.getInstance(context).doNetworkRequest(Request.Method.POST, "https://laundry.example/user/api/orders/pickslot", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    // Hidden before parsing, so the dialog closes even when the reply is not valid
                    // JSON.
                    DialogUtil.hideProgressDialog(dialog);
                    JSONObject jsonObject = new JSONObject(response.toString());

                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");

                        if (jsonArray != null) {
                            // Both shared arrays are sized from the reply and filled in the same
                            // order, so a label and its end time share an index; an empty reply
                            // leaves the spinner with no items.
                            pickSlotTime = new String[jsonArray.length()];
                            pickEndTiime = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.optJSONObject(i);
                                if (data != null) {
                                    // optString yields "" for a missing key; an entry that is not
                                    // an object leaves both slots at that index null.
                                    pickSlotTime[i] = data.optString("slot_time");
                                    pickEndTiime[i] = data.optString("end_time");
                                }
                            }
                            // The spinner now holds only real slots, with no placeholder at
                            // position 0.
                            setSpinnerValues(spinnerPickSlot, pickSlotTime);
                        }
                    } else {
                        // On a "false" status the spinner goes back to its placeholder and the
                        // server's message is shown.
                        String[] pickSlot = {"Select Pick Up time"};
                        setSpinnerValues(spinnerPickSlot, pickSlot);
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the spinner keeps its previous items.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error leaves the spinner as it was and shows a generic
                // failure toast.
                DialogUtil.hideProgressDialog(dialog);
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void callDropSlotApi(final Spinner spinnerDropSlot, String pickDate, String pickEndTime, String dropdate) {
        final ProgressDialog dialog = DialogUtil.getProgressDialog(context);
        dialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("subscribe_pack_id", subscribePackageId);
        params.put("pick_date", pickDate);
        params.put("end_time", pickEndTime);
        params.put("drop_date", dropdate);
        // Besides the pickup date and the end time of the chosen pickup slot, the drop-slot
        // request sends a fixed type of "1".
        params.put("type", "1");
        Connect.getInstance(context).doNetworkRequest(Request.Method.POST, "https://laundry.example/user/api/orders/dropslot", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                try {
                    DialogUtil.hideProgressDialog(dialog);
                    JSONObject jsonObject = new JSONObject(response.toString());

                    // Same reply handling as the pick-slot request, filling dropSlotTime and
                    // dropEndTiime instead.
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");

                        if (jsonArray != null) {
                            dropSlotTime = new String[jsonArray.length()];
                            dropEndTiime = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.optJSONObject(i);
                                if (data != null) {
                                    dropSlotTime[i] = data.optString("slot_time");
                                    dropEndTiime[i] = data.optString("end_time");
                                }
                            }
                            // The drop spinner is repopulated with real slots only, so its
                            // selection returns to the first slot.
                            setSpinnerValues(spinnerDropSlot, dropSlotTime);
                        }
                    } else {
                        String[] dropSlot = {"Select Drop time"};
                        setSpinnerValues(spinnerDropSlot, dropSlot);
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.hideProgressDialog(dialog);
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });

    }

    private void callAddOrderApi(final ViewHolder holder) {

        final ProgressDialog dialog = DialogUtil.getProgressDialog(context);
        dialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        // The user id is read from shared preferences under the key "id".
        params.put("user_id", SharedPreference.getString(context, "id"));
        params.put("sub_package_id", subscribePackageId);
        params.put("pick_date", holder.tvPickDate_.getText().toString());
        // Slot values are the spinner labels themselves; validate has ensured an entry past
        // position 0 is selected, so getSelectedItem is not null here.
        params.put("pick_up_slot", holder.spinnerPickSlot.getSelectedItem().toString());
        params.put("drop_date", holder.tvDropDate_.getText().toString());
        params.put("drop_slot", holder.spinnerDropSlot.getSelectedItem().toString());
        // "0" is sent when the boot spinner is hidden, so the key is always present.
        params.put("boot", holder.spinnerBootService.getVisibility() == View.VISIBLE ? holder.spinnerBootService.getSelectedItem().toString() : "0");
        params.put("type", "1");
        // The weight shown in the row, which is the adapter's weight, is sent as "number".
        params.put("number",holder.tvWeight.getText().toString());
        params.put("amount_pay","");


        Connect.getInstance(context).doNetworkRequest(Request.Method.POST, "https://laundry.example/user/api/orders/addorder", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    DialogUtil.hideProgressDialog(dialog);
                    JSONObject jsonObject = new JSONObject(response.toString());

                    // On success the hosting activity is refreshed first, which needs context to
                    // be a ServicesActivity.
                    if (jsonObject.getString("status").equals("true")) {
                        ((ServicesActivity) context).refresh();
                        Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    }
                    // PackagesListActivity is started whether the status was true or false; only a
                    // JSON error or a failed request keeps the user on this screen.
                    context.startActivity(new Intent(context, PackagesListActivity.class));



                } catch (JSONException e) {
                    // A malformed reply is only logged, with no navigation and no toast.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.hideProgressDialog(dialog);
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Shows the outstanding charge from PackagesListActivity.PAIDAMOUNTCHARGE; Cancel only closes
     * the dialog.
     */
    public void openPopUp() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The flag is cleared before the terms dialog opens, so the box must be
                        // ticked again on each attempt.
                        termsChecked = false;
                        popupCheckBoxPayActivityPaidAmount();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Please Pay Your Previous Amount Rs: "+PackagesListActivity.PAIDAMOUNTCHARGE).setPositiveButton("Pay", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();
    }
    /**
     * Terms dialog: the user ticks the box, then Subscribe opens PayActivityPaidAmount; nothing
     * opens unless termsChecked is true.
     */
    public void popupCheckBoxPayActivityPaidAmount(){
        View checkBoxView = View.inflate(context, R.layout.termcheckpopup, null);
        CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
        TextView tc=(TextView)checkBoxView.findViewById(R.id.tc);
        tc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the terms text opens WebViewActivity with the refund-policy title and
                // page address in the bundle under "header" and "web_url".
                Intent intents = new Intent(context, WebViewActivity.class);
                Bundle bundles = new Bundle();
                bundles.putString("header",context.getString(R.string.refund_policy));
                bundles.putString("web_url","https://laundry.example/user/api/pages/refund");
                intents.putExtras(bundles);
                context.startActivity(intents);
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Ticking the box is the only step that sets termsChecked to true.
                    termsChecked = isChecked;
                } else {
                    // Clearing the box shows a reminder toast.
                    Toast.makeText(context, "Please "+context.getString(R.string.tc), Toast.LENGTH_LONG).show();

                }

            }
        });
        checkBox.setText("");
        builder = new AlertDialog.Builder(context);
        // setCancelable(false) stops back presses and outside taps from dismissing it, so the user
        // must choose Subscribe or Cancel.
        builder.setMessage("").setView(checkBoxView).setCancelable(false).setPositiveButton("Subscribe", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // Without a ticked box the button just lets the dialog close, and no payment
                // screen opens.
                if (termsChecked) {
                    Intent intent=new Intent(context,PayActivityPaidAmount.class);
                    context.startActivity(intent);

                }

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // Cancel closes the dialog and leaves termsChecked as it was.
                dialog.cancel();

            }

        }).show();

    }
}
