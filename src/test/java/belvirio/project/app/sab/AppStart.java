/*
 * Runs the app's launch under Robolectric. It builds the launcher activity from the package's
 * launch intent and advances the main looper 3.1 seconds of virtual time, so a shorter timer
 * fires. It then builds whichever activity was started. Once no dialog is showing, it lays that
 * screen out at 720 by 1280 pixels, prints every visible non-empty text in view order and saves a
 * PNG.
 */
package belvirio.project.app.sab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host here (README): launches the manifest's launcher activity, lets its
 * timer run, then prints the screen it reached with the texts it shows and writes a PNG of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives create, start, resume and visible, as a real launch would.
        Activity splash = Robolectric.buildActivity(classOf(launch).asSubclass(Activity.class), launch).setup().get();
        // The paused main looper runs posted work only when it is advanced; 3100 ms lets any post
        // delayed up to that long run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // This fails by timeout inside waitFor if the launcher never starts a screen.
        Intent next = awaitStarted(splash);
        Activity screen = Robolectric.buildActivity(classOf(next).asSubclass(Activity.class), next).setup().get();
        // Waits until no dialog is showing, so the capture shows the loaded screen rather than a
        // progress dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        View root = screen.getWindow().getDecorView();
        // 720 by 1280 px is the config's 360 by 640 dp at xhdpi's factor of 2. Measuring and
        // laying out by hand gives the views real sizes before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("Reached " + screen.getClass().getSimpleName() + ", showing:");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create parent
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void printTexts(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // The walk is depth-first with the parent before its children, so texts print in layout
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
