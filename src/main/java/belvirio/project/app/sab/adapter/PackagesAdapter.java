/*
 * Shows a list of PackagesModel entries as rows. Each row has an image, a name with a member
 * count, a price and a type-dependent set of labels. onBindViewHolder first writes a base layout
 * chosen by whether the type is "normal". It then overwrites some fields for the "express" and
 * "trial" types. When the constructor flag is true, tapping a row copies that package's fields
 * into extras and opens PackageDetailsActivity; when it is false, taps do nothing.
 */
package belvirio.project.app.sab.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.activity.PackageDetailsActivity;
import belvirio.project.app.sab.model.PackagesModel;

public class PackagesAdapter extends RecyclerView.Adapter<PackagesAdapter.ViewHolder> {

    /**
     * Static, so every adapter instance shares it. Each bind overwrites it, so it holds the most
     * recently bound position, not the row the user sees or taps.
     */
    public static int POSITION;
    private Context context;
    private ArrayList<PackagesModel> packagesModelArrayList;
    /**
     * Read only inside the click listener, where it decides whether a tap opens the details
     * screen.
     */
    private boolean flag;

    public PackagesAdapter(Context context, ArrayList<PackagesModel> packagesModelArrayList, boolean flag) {
        this.context = context;
        this.packagesModelArrayList = packagesModelArrayList;
        this.flag = flag;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pacakges, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every branch writes every view it touches, because recycled holders keep the text,
     * visibility and colour of the row they showed last. The base values are set first and the
     * express/trial overrides come after them, so the order of these blocks matters. A null type
     * throws at the first equals call.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        POSITION = position;
        // An empty image string clears the picture instead of loading one. A null image throws
        // here, so the model must always have an image set.
        if (!packagesModelArrayList.get(position).getImage().equals("")) {
            Picasso.get().load(packagesModelArrayList.get(position).getImage()).into(holder.ivImage);
        } else {
            Picasso.get().cancelRequest(holder.ivImage);
            holder.ivImage.setImageDrawable(null);
        }

// Any type other than "normal", including "express", "trial" or an unknown value, gets the yellow
// background and the visible third label pair. With name "Gold" and return time "24", tv1 shows
// "Gold For Fee" and tv_3 shows "24 hrs".
if(!packagesModelArrayList.get(position).getType().equals("normal")) {
    holder.llPackage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorYellow));
    holder.tv3.setVisibility(View.VISIBLE);
    holder.tv_3.setVisibility(View.VISIBLE);

    holder.tv1.setText(packagesModelArrayList.get(position).getName() + " For Fee");
    holder.tv_3.setText(packagesModelArrayList.get(position).getReturnTime() + " hrs");

} else {
    holder.llPackage.setBackgroundColor(Color.TRANSPARENT);
    holder.tv3.setVisibility(View.GONE);
    holder.tv_3.setVisibility(View.GONE);
    holder.tv1.setText(R.string.package_fees);
}

      // With name "Gold" and numberOfPerson "2", this shows "Gold (Member 2)".
      holder.tvPackageName.setText(packagesModelArrayList.get(position).getName()+ " (Member "+packagesModelArrayList.get(position).getNumberOfPerson()+")");
        holder.tvPackageAmount.setText(packagesModelArrayList.get(position).getPrice() + " /-");
        holder.tvPackageWeigth.setText(packagesModelArrayList.get(position).getWeigthOfCloth() + " Kg");
        // These labels are reset on each bind because the express and trial branches below replace
        // them on some rows.
        holder.tv2.setText(R.string.weight);
        holder.tv3.setText(R.string.return_time);


        // Express swaps the weight and return-time slots. With return time "24" and weight "5",
        // tvPackageWeigth shows "24 hrs" and tv_3 shows "5 Kg", and the labels are renamed to
        // match.
        if (packagesModelArrayList.get(position).getType().equals("express")) {
            holder.tv1.setText("Premium Service fees");
            holder.tv2.setText("Return Back time");
            holder.tv3.setText("Weight Limit Max");
            holder.tvPackageWeigth.setText(packagesModelArrayList.get(position).getReturnTime() + " hrs");
            holder.tv_3.setText(packagesModelArrayList.get(position).getWeigthOfCloth() + " Kg");
        } else if (packagesModelArrayList.get(position).getType().equals("trial")) {
            holder.tv1.setText("Trial for Testing Services.");
            holder.tv2.setText("Trial Fees(single order)");
            holder.tv_3.setText(packagesModelArrayList.get(position).getReturnTime() + " hrs");
            holder.tvPackageAmount.setText("");
            holder.tvPackageWeigth.setText(packagesModelArrayList.get(position).getPrice() + " /-");
        }
        // The listener captures this bind's position and reads the list only when the row is
        // tapped. Each bind replaces the previous listener on the recycled row.
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    Intent intent = new Intent(context, PackageDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", packagesModelArrayList.get(position).getName());
                    // Anything reading these extras must use these exact key strings, including
                    // their spelling.
                    bundle.putString("pacakge_id", packagesModelArrayList.get(position).getPackageId());
                    bundle.putString("price", packagesModelArrayList.get(position).getPrice());
                    bundle.putString("description", packagesModelArrayList.get(position).getDescription());
                    bundle.putString("valid_days", packagesModelArrayList.get(position).getValid());
                    bundle.putString("number_of_cloth", packagesModelArrayList.get(position).getNumberOfCloth());
                    bundle.putString("weigth_of_cloth", packagesModelArrayList.get(position).getWeigthOfCloth());
                    bundle.putString("extra_charges", packagesModelArrayList.get(position).getExtraCharge());
                    bundle.putString("return_time", packagesModelArrayList.get(position).getReturnTime());
                    bundle.putString("type", packagesModelArrayList.get(position).getType());
                    bundle.putString("image", packagesModelArrayList.get(position).getImage());
                    bundle.putString("boot_service", packagesModelArrayList.get(position).getBootService());
                    bundle.putString("paidamount", packagesModelArrayList.get(position).getPaidAmount());
                    bundle.putString("paidamountcharge", packagesModelArrayList.get(position).getPaidAmountCharge());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor throws here.
        return packagesModelArrayList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the stored references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout llRoot;
        private TextView tvPackageName, tvPackageAmount, tvPackageWeigth, tv1, tv2, tv3,tv_3;
        private ImageView ivImage;
        private LinearLayout llPackage;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.rl_root);
            tvPackageName = itemView.findViewById(R.id.tv_package_name);
            tvPackageAmount = itemView.findViewById(R.id.tv_package_amount);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            tv_3 = itemView.findViewById(R.id.tv_3);
            tvPackageWeigth = itemView.findViewById(R.id.tv_pacakge_weight);
            ivImage = itemView.findViewById(R.id.iv_package_image);
            llPackage = itemView.findViewById(R.id.ll_package);

        }
    }
}
