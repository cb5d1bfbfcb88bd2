/*
 * Binds a list of CouponsModel to row_coupons rows in a RecyclerView, showing each coupon's code
 * and amount. A status of exactly "Pending" gets blue colours, the pending sticker and an apply
 * prompt. Any other status is shown in grey as applied. The adapter holds the caller's list as
 * given, so the row count always follows that list's current size.
 */
package belvirio.project.app.sab.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.model.CouponsModel;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.ViewHolder> {

    /**
     * Changes to this list show only after the caller notifies the adapter.
     */
    private ArrayList<CouponsModel> couponsModelArrayList;
    private Context context;

    public CouponsAdapter(Context context, ArrayList<CouponsModel> couponsModelArrayList) {
        this.context = context;
        this.couponsModelArrayList = couponsModelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_coupons, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvCouponCode.setText(couponsModelArrayList.get(position).getCouponCode());
        // The amount is wrapped as currency text, so an amount of 500 shows "Rs 500/-".
        holder.tvAmount.setText("Rs " + couponsModelArrayList.get(position).getAmount() + "/-");

        // The comparison is exact and case-sensitive; both branches reset the sticker,
        // backgrounds, status colours and texts because a row view is reused for other positions.
        if (couponsModelArrayList.get(position).getStatus().equals("Pending")) {
            holder.llSticker.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDarkBlue));
            holder.llLightBg.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightBlue));
            holder.ivSticker.setImageResource(R.drawable.pending);
            holder.tvCouponCode.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            holder.tvStatusMessage.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            holder.tvStatusMessage.setText("You want to apply.");
            holder.tvStatus.setText(context.getResources().getString(R.string.pending));
        } else {
            holder.llSticker.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDarkGray));
            holder.llLightBg.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightGray));
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorTvColor));
            holder.tvStatusMessage.setTextColor(ContextCompat.getColor(context, R.color.colorTvColor));
            holder.ivSticker.setImageResource(R.drawable.applied);
            holder.tvStatusMessage.setText("Already Applied!");
            holder.tvStatus.setText("Applied");
        }
    }

    @Override
    public int getItemCount() {
        return couponsModelArrayList.size();
    }

    /**
     * Looks up each child view once when the row is inflated, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llSticker, llLightBg;
        private TextView tvStatus, tvStatusMessage, tvCouponCode, tvAmount;
        private ImageView ivSticker;

        public ViewHolder(View itemView) {
            super(itemView);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvStatusMessage = (TextView) itemView.findViewById(R.id.tv_status_message);
            tvCouponCode = (TextView) itemView.findViewById(R.id.tv_coupon_code);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
            llSticker = (LinearLayout) itemView.findViewById(R.id.ll_sticker);
            llLightBg = (LinearLayout) itemView.findViewById(R.id.ll_light_bg);
            ivSticker = (ImageView) itemView.findViewById(R.id.iv_sticker);
        }
    }
}
