/*
 * Holds one service order: its id, pickup and drop dates and slots, and order status and type. It
 * also keeps the package weight, measured pickup and drop weights with their statuses, and extra
 * charges. Every field is a String left null until its setter runs, and nothing is parsed or
 * checked.
 */
package belvirio.project.app.sab.model;

public class ServiceModel {
    /**
     * boot and bootService are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String orderId, boot, pickUpSlot, pickDate, dropDate, dropSlot, orderStatus, type, packageWeight, pickupstatus, pickupweight, dropstatus, dropweight, extracharge, extrachargestatus, bootService;

    public String getOrderId() {
        return orderId;
    }

    public String getBootService() {
        return bootService;
    }

    public void setBootService(String bootService) {
        this.bootService = bootService;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBoot() {
        return boot;
    }

    public void setBoot(String boot) {
        this.boot = boot;
    }

    public String getPickUpSlot() {
        return pickUpSlot;
    }

    public void setPickUpSlot(String pickUpSlot) {
        this.pickUpSlot = pickUpSlot;
    }

    public String getPickDate() {
        return pickDate;
    }

    public void setPickDate(String pickDate) {
        this.pickDate = pickDate;
    }

    public String getDropDate() {
        return dropDate;
    }

    public void setDropDate(String dropDate) {
        this.dropDate = dropDate;
    }

    public String getDropSlot() {
        return dropSlot;
    }

    public void setDropSlot(String dropSlot) {
        this.dropSlot = dropSlot;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPackageWeight() {
        return packageWeight;
    }

    public void setPackageWeight(String packageWeight) {
        this.packageWeight = packageWeight;
    }

    public String getPickUpStatus() {
        return pickupstatus;
    }

    /**
     * The getter spells this pickUp and the setter spells it pickup. Under JavaBeans naming they
     * form two different properties, so callers must use each exact name.
     */
    public void setPickupstatus(String pickupstatus) {
        this.pickupstatus = pickupstatus;
    }

    public String getPickUpWeight() {
        return pickupweight;
    }

    /**
     * The setter is setPickupWeight and the getter is getPickUpWeight. They differ only in the
     * case of "up", so the exact name must be used.
     */
    public void setPickupWeight(String pickupweight) {
        this.pickupweight = pickupweight;
    }

    public String getDropStatus() {
        return dropstatus;
    }

    public void setDropStatus(String dropstatus) {
        this.dropstatus = dropstatus;
    }

    public String getDropWeight() {
        return dropweight;
    }

    public void setDropWeight(String dropweight) {
        this.dropweight = dropweight;
    }

    public String getExtraCharge() {
        return extracharge;
    }

    public void setExtraCharge(String extracharge) {
        this.extracharge = extracharge;
    }

    public String getExtraChargeStatus() {
        return extrachargestatus;
    }

    /**
     * Paired with getExtraChargeStatus, though the two names differ in case.
     */
    public void setExtrachargeStatus(String extrachargestatus) {
        this.extrachargestatus = extrachargestatus;
    }
}
