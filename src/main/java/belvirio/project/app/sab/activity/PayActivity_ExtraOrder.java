/*
 * Reuses PayActivity with a URL built from PlaceOrderActivity's static amount and order id, so
 * those must be set before this screen opens.
 */
package belvirio.project.app.sab.activity;

/**
 * Pays the express order that PlaceOrderActivity placed.
 */
public class PayActivity_ExtraOrder extends PayActivity {

    @Override
    protected String getPaymentUrl() {
        return "https://laundry.example/user/api/orders/payment/" + PlaceOrderActivity.amountValue + "/ExtraOrder/" + PackagesListActivity.Username + "/" + Email + "/" + Phone + "/" + PlaceOrderActivity.Sub_id + "/4";
    }
}
