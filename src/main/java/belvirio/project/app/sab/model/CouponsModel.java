package belvirio.project.app.sab.model;

/**
 * One coupon as CouponsAdapter shows it; status "Pending" or anything else for applied.
 */
public class CouponsModel {
    private String couponCode, amount, status;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
