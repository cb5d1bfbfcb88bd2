/*
 * Holds a social sign-in profile as seven strings. Only name and email can be read back; the other
 * five fields are set but have no getters in this class.
 */
package belvirio.project.app.sab.model;

/**
 * The profile that a social sign-in hands to SocialLogInInterface.
 */
public class SocialSingInProfileModel {
    /**
     * Every field stays null until its setter runs.
     */
    private String name, email, mobileNo, dateOfBirth, profilePicUrl, gender, uniqueId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
