/*
 * Shows a static page that lists the how_we_work_steps string array as bulleted lines under a
 * header; the back button closes the screen.
 */
package belvirio.project.app.sab.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.util.BulletTextUtil;

public class HowWeWorkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each string in the array becomes its own line with one bullet span, which HomeTest
        // checks by counting the spans.
        setContentView(R.layout.activity_how_we_work);
        ((TextView) findViewById(R.id.tv_header)).setText(getString(R.string.how_we_work));
        ((TextView) findViewById(R.id.tv_steps)).setText(
                BulletTextUtil.makeBulletListFromStringArrayResource(20, this, R.array.how_we_work_steps));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
