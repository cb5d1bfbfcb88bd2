/*
 * Binds OrderModel entries to row_order rows in a RecyclerView. Every row shows the package name,
 * amount, dates, valid weight and pay status, plus a status image chosen from the order status.
 * For orders with package status "2" that are Pending or Completed, pick and drop details appear
 * when those steps read "Complete". Tapping a row whose type is "package" and whose pay status is
 * not "Cancelled" opens ServicesActivity with the subscription id, price and order status.
 */
package belvirio.project.app.sab.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.activity.ServicesActivity;
import belvirio.project.app.sab.model.OrderModel;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private Context context;
    private ArrayList<OrderModel> orderModelArrayList;

    public OrderAdapter(Context context, ArrayList<OrderModel> orderModelArrayList) {
        this.context = context;
        this.orderModelArrayList = orderModelArrayList;
    }

    @NonNull
    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderAdapter.ViewHolder holder, int position) {
        holder.tvPackageName.setText(orderModelArrayList.get(position).getSubscribePackageName());
        holder.tvPackageAmount.setText(orderModelArrayList.get(position).getAmount());
        holder.tvDateFrom.setText(orderModelArrayList.get(position).getStartDate());
        holder.tvDateTo.setText(orderModelArrayList.get(position).getEndDate());
        holder.tvValidWeight.setText(orderModelArrayList.get(position).getValidWeight());
        // The weight row is hidden only for package status "1" and shown for any other value.
        if (orderModelArrayList.get(position).getPackageStatus().equals("1")) {
            holder.ll_weight.setVisibility(View.GONE);
        } else {
            holder.ll_weight.setVisibility(View.VISIBLE);
        }
        holder.tvPayStatus.setText(orderModelArrayList.get(position).getPayStatus());
        // A recycled row hides the pick and drop details until this order shows them
        for (View row : new View[]{holder.llPickStatus, holder.llPickWeight, holder.llDropStatus, holder.llDropWeight, holder.llExtraCharges, holder.llExtraChargesStatus}) {
            row.setVisibility(View.GONE);
        }

        // Pending and Completed differ only in the strip image; their pick and drop handling is
        // the same.
        if (orderModelArrayList.get(position).getStatus().equals("Pending")) {
            holder.ivStatus.setImageResource(R.drawable.pending_strip);
            if (orderModelArrayList.get(position).getPackageStatus().equals("2")) {
                // Pick rows appear only when the pick status is exactly "Complete", and drop rows,
                // with the extra charges, depend on the drop status separately; otherwise the
                // reset above keeps them hidden.
                if (orderModelArrayList.get(position).getPickStatus().equals("Complete")) {
                    // The int position is joined to the weight string, so position 3 with weight
                    // "2.5" logs "32.5".
                    Log.v("OrderAdapter", position + orderModelArrayList.get(position).getPickweight());
                    holder.llPickStatus.setVisibility(View.VISIBLE);
                    holder.llPickWeight.setVisibility(View.VISIBLE);
                    holder.tvPickStatus.setText(orderModelArrayList.get(position).getPickStatus());
                    holder.tvPickWeight.setText(orderModelArrayList.get(position).getPickweight());
                }
                if (orderModelArrayList.get(position).getDropstatus().equals("Complete")) {
                    holder.llDropStatus.setVisibility(View.VISIBLE);
                    holder.llDropWeight.setVisibility(View.VISIBLE);
                    holder.llExtraCharges.setVisibility(View.VISIBLE);
                    holder.llExtraChargesStatus.setVisibility(View.VISIBLE);
                    holder.tvDropStatus.setText(orderModelArrayList.get(position).getDropstatus());
                    holder.tvDropWeight.setText(orderModelArrayList.get(position).getDropweight());
                    holder.tvExtraCharges.setText(orderModelArrayList.get(position).getExtracharges());
                    holder.tvExtraChargesStatus.setText(orderModelArrayList.get(position).getExtrachargesstatus());
                }
            }
        } else if (orderModelArrayList.get(position).getStatus().equals("Completed")) {
            holder.ivStatus.setImageResource(R.drawable.complete_strip);
            if (orderModelArrayList.get(position).getPackageStatus().equals("2")) {
                if (orderModelArrayList.get(position).getPickStatus().equals("Complete")) {
                    Log.v("OrderAdapter", position + orderModelArrayList.get(position).getPickweight());
                    holder.llPickStatus.setVisibility(View.VISIBLE);
                    holder.llPickWeight.setVisibility(View.VISIBLE);
                    holder.tvPickStatus.setText(orderModelArrayList.get(position).getPickStatus());
                    holder.tvPickWeight.setText(orderModelArrayList.get(position).getPickweight());
                }
                if (orderModelArrayList.get(position).getDropstatus().equals("Complete")) {
                    holder.llDropStatus.setVisibility(View.VISIBLE);
                    holder.llDropWeight.setVisibility(View.VISIBLE);
                    holder.llExtraCharges.setVisibility(View.VISIBLE);
                    holder.llExtraChargesStatus.setVisibility(View.VISIBLE);
                    holder.tvDropStatus.setText(orderModelArrayList.get(position).getDropstatus());
                    holder.tvDropWeight.setText(orderModelArrayList.get(position).getDropweight());
                    holder.tvExtraCharges.setText(orderModelArrayList.get(position).getExtracharges());
                    holder.tvExtraChargesStatus.setText(orderModelArrayList.get(position).getExtrachargesstatus());
                }
            }
        } else if (orderModelArrayList.get(position).getStatus().equals("Cancelled")) {
            // Cancelled orders get the cancel tag and never show pick or drop details.
            holder.ivStatus.setImageResource(R.drawable.cancel_tag);
        } else {
            // Every status value other than the three above falls through to the expired icon.
            holder.ivStatus.setImageResource(R.drawable.expired_icon);
        }

        // A new listener is set on each bind so that it uses the position this row is now showing;
        // the list is read when the click happens.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is on the pay status, not the order status, so a Cancelled order whose
                // pay status differs still opens the services screen.
                if (orderModelArrayList.get(position).getType().equals("package") && !orderModelArrayList.get(position).getPayStatus().equals("Cancelled")) {
                    Intent intent = new Intent(context, ServicesActivity.class);
                    Bundle bundle = new Bundle();
                    // The receiving screen must read the key with this exact spelling.
                    bundle.putString("subscribe_pacakge_id", orderModelArrayList.get(position).getSubscribePackageId());
                    bundle.putString("price", orderModelArrayList.get(position).getAmount());
                    // "is_pending" carries the whole status text, such as "Pending" or
                    // "Completed", not a true/false value.
                    bundle.putString("is_pending", orderModelArrayList.get(position).getStatus());
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlMain;
        private ImageView ivStatus;
        private TextView tvPackageName, tvPackageAmount, tvDateFrom, tvDateTo, tvValidWeight, tvPayStatus, tvPickStatus, tvDropStatus, tvPickWeight, tvDropWeight, tvExtraCharges, tvExtraChargesStatus;

        /**
         * These rows are public, unlike the other views, and bind hides or shows them for each
         * position.
         */
        public LinearLayout ll_weight, llPickStatus, llDropStatus, llPickWeight, llDropWeight, llExtraCharges, llExtraChargesStatus;

        public ViewHolder(View view) {
            super(view);
            rlMain = (RelativeLayout) view.findViewById(R.id.rl);
            ivStatus = (ImageView) view.findViewById(R.id.iv_status);
            tvPackageName = (TextView) view.findViewById(R.id.tv_package_name);
            tvPackageAmount = (TextView) view.findViewById(R.id.tv_paid_package_amount);
            tvDateFrom = (TextView) view.findViewById(R.id.tv_date_from);
            tvDateTo = (TextView) view.findViewById(R.id.tv_date_to);
            tvValidWeight = (TextView) view.findViewById(R.id.tv_vdate_no_cloth);
            tvPayStatus = (TextView) view.findViewById(R.id.tv_pay_status);
            ll_weight = (LinearLayout) view.findViewById(R.id.ll_weight);
            tvPickStatus = (TextView) view.findViewById(R.id.tv_pick_status);
            tvDropStatus = (TextView) view.findViewById(R.id.tv_drop_status);
            tvPickWeight = (TextView) view.findViewById(R.id.tv_pick_weight);
            tvDropWeight = (TextView) view.findViewById(R.id.tv_drop_weight);
            tvExtraCharges = (TextView) view.findViewById(R.id.tv_extra_charge);
            tvExtraChargesStatus = (TextView) view.findViewById(R.id.tv_extra_chargestatus);

            llPickStatus = (LinearLayout) view.findViewById(R.id.ll_pick_status);
            llDropStatus = (LinearLayout) view.findViewById(R.id.ll_drop_status);
            llPickWeight = (LinearLayout) view.findViewById(R.id.ll_pick_weight);
            llDropWeight = (LinearLayout) view.findViewById(R.id.ll_drop_weight);
            llExtraCharges = (LinearLayout) view.findViewById(R.id.ll_extra_charge);
            llExtraChargesStatus = (LinearLayout) view.findViewById(R.id.ll_extra_chargestatus);


        }
    }
}
