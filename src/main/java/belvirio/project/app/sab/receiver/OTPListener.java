/*
 * Callback contract through which the digits taken from a verification SMS are handed on.
 */
package belvirio.project.app.sab.receiver;

public interface OTPListener {
    void otpReceived(String otpCode);
}
