/*
 * Static helpers for the app's dialogs: a non-cancelable progress dialog that callers show and
 * later hide, and OK-only alerts that run a callback when OK is tapped.
 */
package belvirio.project.app.sab.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Back cannot close this dialog, so it stays up until the caller dismisses it, for example
        // through hideProgressDialog.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void hideProgressDialog(ProgressDialog progressDialog) {
        // The null and isShowing checks let a callback call this even when the dialog was never
        // shown or is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void showAlertWithSingleButtonMessage(Context context, String message, Runnable onOk) {
        // Passes no title, so the alert shows only the message and the OK button.
        showAlert(context, null, message, onOk);
    }

    public static void showAlertWithAlertMessage(Context context, String message, Runnable onOk) {
        showAlert(context, "Alert", message, onOk);
    }

    private static void showAlert(Context context, String title, String message, final Runnable onOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onOk must not be null, because it runs unconditionally when OK is
                        // tapped.
                        onOk.run();
                    }
                })
                .show();
    }
}
