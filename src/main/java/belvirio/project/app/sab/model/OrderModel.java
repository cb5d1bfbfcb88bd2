/*
 * Mutable holder for one subscribed package or order. Its fields cover dates, amount, allowed
 * weight, pay/pick/drop statuses, measured weights and extra charges. Every field is a String that
 * stays null until its setter runs, and no setter validates or converts its value.
 */
package belvirio.project.app.sab.model;

public class OrderModel {
    /**
     * Amounts, weights and dates are kept as text, so any arithmetic or date comparison has to
     * parse them first.
     */
    private String type, subscribePackageId, subscribePackageName, startDate, endDate, status, amount, validWeight, paystatus, packagestatus, pickstatus, dropstatus, pickweight, dropweight, extracharges, extrachargesstatus;

    public String getSubscribePackageId() {
        return subscribePackageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubscribePackageId(String subscribePackageId) {
        this.subscribePackageId = subscribePackageId;
    }

    public String getSubscribePackageName() {
        return subscribePackageName;
    }

    public void setSubscribePackageName(String subscribePackageName) {
        this.subscribePackageName = subscribePackageName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getValidWeight() {
        return validWeight;
    }

    public void setValidWeight(String validWeight) {
        this.validWeight = validWeight;
    }

    /**
     * The camel-case accessor names differ from the all-lower-case field names; callers see only
     * the accessors.
     */
    public String getPayStatus() {
        return paystatus;
    }

    public void setPayStatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getPackageStatus() {
        return packagestatus;
    }

    public void setPackageStatus(String packagestatus) {
        this.packagestatus = packagestatus;
    }

    public String getPickStatus() {
        return pickstatus;
    }

    public void setPickStatus(String pickstatus) {
        this.pickstatus = pickstatus;
    }

    /**
     * Unlike getPickStatus, these accessors keep a lower-case "status", so callers must match this
     * exact casing.
     */
    public String getDropstatus() {
        return dropstatus;
    }

    public void setDropstatus(String dropstatus) {
        this.dropstatus = dropstatus;
    }

    public String getPickweight() {
        return pickweight;
    }

    public void setPickweight(String pickweight) {
        this.pickweight = pickweight;
    }

    public String getDropweight() {
        return dropweight;
    }

    public void setDropweight(String dropweight) {
        this.dropweight = dropweight;
    }

    public String getExtracharges() {
        return extracharges;
    }

    public void setExtracharges(String extracharges) {
        this.extracharges = extracharges;
    }

    public String getExtrachargesstatus() {
        return extrachargesstatus;
    }

    public void setExtrachargesstatus(String extrachargesstatus) {
        this.extrachargesstatus = extrachargesstatus;
    }
}
