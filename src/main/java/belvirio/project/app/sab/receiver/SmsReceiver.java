/*
 * Handles an incoming SMS broadcast by parsing each PDU in the intent extras and, when the
 * displayed sender contains SUITBT, passing the digits of that message body to the listener set
 * through bindListener. The listener sits in a static field shared by every receiver instance, so
 * it has to be bound before a message arrives and stays bound until another call replaces it.
 */
package belvirio.project.app.sab.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class SmsReceiver extends BroadcastReceiver
{

    private static OTPListener mListener;
    private final static String TAG = "SmsReceiver";


    @Override
    public void onReceive(Context context, Intent intent)
    {
        String message="";
        Bundle data = intent.getExtras();
        if (data != null)
        {

            try
            {
                // A missing pdus extra leaves this null, and the loop below then throws; the catch
                // at the end logs that and ends the broadcast.
                Object[] pdus = (Object[]) data.get("pdus");
                for (Object pdu : pdus)
                {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                    String sender = smsMessage.getDisplayOriginatingAddress();
                     message = smsMessage.getDisplayMessageBody();
                    if (sender.contains("SUITBT"))
                    {
                        String verificationCode = getVerificationCode(message);

                        if (mListener != null)
                        {
                            mListener.otpReceived(verificationCode);
                        }
                    }else
                    {
                        // The first PDU from any other sender ends the whole broadcast, so later
                        // PDUs in the same intent are never examined.
                        return;

                    }



                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private String getVerificationCode(String message)
    {
        // Drops every non-digit character, e.g. "Your code is 4821." becomes "4821"; a body with
        // no digits yields an empty string.
        return message.replaceAll("[^0-9]", "");
    }

    public static void bindListener(OTPListener listener)
    {
        mListener = listener;
    }

}
