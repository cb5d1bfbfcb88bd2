/*
 * Reuses PayActivity and overrides only the payment URL. The URL's path is built from
 * PackagesListActivity's static balance and name, the inherited Email and Phone, the stored user
 * id and a fixed trailing 2.
 */
package belvirio.project.app.sab.activity;

import belvirio.project.app.sab.util.SharedPreference;

/**
 * Pays the user's previous unpaid amount, PackagesListActivity.PAIDAMOUNTCHARGE.
 */
public class PayActivityPaidAmount extends PayActivity {

    @Override
    protected String getPaymentUrl() {
        return "https://laundry.example/user/api/orders/payment/" + PackagesListActivity.PAIDAMOUNTCHARGE + "/PaidAmount/" + PackagesListActivity.Username + "/" + Email + "/" + Phone + "/" + SharedPreference.getString(this, "id") + "/2";
    }
}
