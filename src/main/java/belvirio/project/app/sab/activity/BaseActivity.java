package belvirio.project.app.sab.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Parent of the app's screens; they set their own toolbar, so the theme has no action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
