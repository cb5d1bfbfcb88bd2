/*
 * Shows a splash image that slides in from the right, then after three seconds opens one of two
 * screens chosen by the stored "user_type" preference and closes itself. getDisplaySize reads the
 * screen size in pixels. The random-position helpers use it to move an ImageView to a random point
 * on screen every 500 ms from a Timer.
 */
package belvirio.project.app.sab.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.util.SharedPreference;

public class SplashActivity extends BaseActivity {
    private static final long SPLASH_TIME_OUT = 3000;
    private int x = 0, y = 0;
    private ImageView ivPress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ivPress = (ImageView) findViewById(R.id.iv_press);
        // The image starts 2000 px to the right of its layout position and slides back to it over
        // 2 seconds, which ends before the 3-second switch.
        final TranslateAnimation animation = new TranslateAnimation(2000.0f, 0.0f, 0.0f, 0.0f);
        animation.setDuration(2000);
        ivPress.startAnimation(animation);

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               // If the activity is already finishing, for example after Back, no next screen is
               // opened.
               if (isFinishing()) {
                   return;
               }
               // Only the exact value "Old User" opens PackagesListActivity; any other stored
               // value opens PackagesActivity.
               if(SharedPreference.getString(SplashActivity.this, "user_type").equals("Old User")) {
                    startActivity(new Intent(SplashActivity.this, PackagesListActivity.class));
                } else{
                    startActivity(new Intent(SplashActivity.this, PackagesActivity.class));
                }
                
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                finish();
            }
        }, SPLASH_TIME_OUT);

    }

    public static Point getDisplaySize(@NonNull Context context) {
        Point displaySize = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(displaySize);
        return displaySize;
    }

    private void setButtonRandomPosition(ImageView button) {
        Random r = new Random();
        // nextInt(width) gives 0 to width-1, so the left edge stays on screen: a 1080-pixel-wide
        // display gives 0 to 1079.
        int randomX = r.nextInt(SplashActivity.getDisplaySize(this).x);
        r = new Random();
        int randomY = r.nextInt(SplashActivity.getDisplaySize(this).y);
        button.setX(randomX);
        button.setY(randomY);
    }

    private void startRandomButton(final ImageView button) {
        // The Timer starts at once, repeats every 500 ms, and runs each task on the Timer's
        // background thread, not the main thread.
        new Timer().schedule(new TimerTask() {
            public void run() {
                setButtonRandomPosition(button);
            }
        }, 0, 500);
    }

}
