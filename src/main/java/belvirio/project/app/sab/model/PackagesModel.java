/*
 * Holds one package's details, all as Strings that are null until set. PackagesAdapter reads these
 * fields to build each row. On a tap, it copies every field except numberOfPerson into the extras
 * for PackageDetailsActivity.
 */
package belvirio.project.app.sab.model;

public class PackagesModel {
    /**
     * The adapter calls equals on the image and type values, so both must be set before a list of
     * these is bound. numberOfPerson only appears in the row title.
     */
    private String packageId, image, name, price, description, valid, type, returnTime, numberOfCloth, weigthOfCloth, extraCharge, numberOfPerson, bootService, paidamount, paidamountcharge;

    public String getPackageId() {
        return packageId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The adapter checks this value against "normal", "express" and "trial". Any other value gets
     * the highlighted layout without the express or trial overrides.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getNumberOfCloth() {
        return numberOfCloth;
    }

    public void setNumberOfCloth(String numberOfCloth) {
        this.numberOfCloth = numberOfCloth;
    }

    /**
     * The adapter shows this with a " Kg" suffix. For express packages it appears in the third
     * slot instead of the weight slot.
     */
    public String getWeigthOfCloth() {
        return weigthOfCloth;
    }

    public void setWeigthOfCloth(String weigthOfCloth) {
        this.weigthOfCloth = weigthOfCloth;
    }

    public String getExtraCharge() {
        return extraCharge;
    }

    public void setExtraCharge(String extraCharge) {
        this.extraCharge = extraCharge;
    }

    public String getNumberOfPerson() {
        return numberOfPerson;
    }

    public void setNumberOfPerson(String numberOfPerson) {
        this.numberOfPerson = numberOfPerson;
    }

    /**
     * Copied into the details extras under the key "boot_service".
     */
    public String getBootService() {
        return bootService;
    }

    public void setBootService(String bootService) {
        this.bootService = bootService;
    }

    public String getPaidAmount() {
        return paidamount;
    }

    public void setPaidAmount(String paidamount) {
        this.paidamount = paidamount;
    }

    /**
     * The adapter sends this value under the key "paidamountcharge".
     */
    public String getPaidAmountCharge() {
        return paidamountcharge;
    }

    public void setPaidAmountCharge(String paidamountcharge) {
        this.paidamountcharge = paidamountcharge;
    }

}
