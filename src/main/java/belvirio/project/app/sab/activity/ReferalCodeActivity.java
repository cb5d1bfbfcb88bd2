/*
 * Shows the user's referral code, read from SharedPreference under "refer_code", and shares it as
 * plain text through the system chooser. The back icon closes the screen.
 */
package belvirio.project.app.sab.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.util.SharedPreference;

public class ReferalCodeActivity extends BaseActivity implements View.OnClickListener {
    private Button btnShare;
    private ImageView ivBack;
    private TextView tvReferalCode;
    private TextView tvHeader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referal_code);
        findViews();
        initializations();
        handleListeners();


    }

    private void initializations() {
        tvHeader.setText(getString(R.string.share_a_friend));
        // The stored code is parsed as HTML. From Android N the call takes a mode flag; older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvReferalCode.setText(Html.fromHtml(SharedPreference.getString(this,"refer_code"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvReferalCode.setText(Html.fromHtml(SharedPreference.getString(this,"refer_code")));
        }
    }

    private void handleListeners() {
        btnShare.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void findViews() {
        btnShare = findViewById(R.id.btn_share);
        ivBack = findViewById(R.id.iv_back);
        tvReferalCode = findViewById(R.id.tv_referal_code);
        tvHeader = findViewById(R.id.tv_header);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_share:
                try {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Suit And Boot");
                    String shareMessage =  "https://play.google.com/store/apps/details?id=belvirio.project.app.sab  Please Share Referral Code to Your Friends And Get Coupons \n";
                    // The message uses the displayed TextView text, so the code is sent as
                    // rendered rather than as the raw stored string. The store link and prompt
                    // come first, then the label and the code.
                    shareMessage = shareMessage +"Referral Code:" +"\n\n"+tvReferalCode.getText().toString() + "\n\n";
                   shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    // The chooser lets the user pick a target app each time. Any exception while
                    // building or starting it is caught and ignored, so the screen simply stays
                    // open.
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch(Exception e) {
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
