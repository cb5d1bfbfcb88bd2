/*
 * Collects shared string constants in one place, so that code writing a value and code reading it
 * refer to the same text. Matching depends only on the literal, not on the constant's name; for
 * example, PACKAGE_ID holds "pacakge_id", so that literal must not be changed on one side alone.
 */
package belvirio.project.app.sab.util;

public class Tags {
    public static final String TYPE  = "type";
    public static final String OTP = "otp";
    public static final String MOBILE = "mobile";
    public static final String PACKAGE_ID = "pacakge_id";
    public static final String DESCRIPTION = "description";
    public static final String PRICE = "price";
    public static final String VALID_DAYS = "valid_days";
    public static final String ID = "id";
    public static final String RFFER_CODE = "refer_code";
    public static final String AMOUNT = "amount";
    public static final String REFRESH = "refresh";
    public static final String USER_TYPE = "user_type";
    /**
     * Unlike the lowercase snake-case keys around them, these two hold text with spaces and
     * capitals, so comparisons against them must match that text exactly.
     */
    public static final String NEW_USER = "New User";
    public static final String OLD_USER = "Old User";
    public static final String CALL_FROM = "call_from";
    public static final String IS_PENDING = "is_pending";
    public static final String NUMBER_OF_CLOTH = "number_of_cloth";
    public static final String WEIGTH_OF_CLOTH = "weigth_of_cloth";
    public static final String RETURN_TIME = "return_time";
    public static final String PACKAGE_NAME = "package_name";
    public static final String BOOT_SERVICES = "boot_service";
    public static final String EXTRA_CHAGES = "extra_charges";
    public static final String TRIAL = "trial";
    public static final String SUBSCRIBE_PACKAGE_ID = "subscribe_pacakge_id";
    public static final String WEB_URL = "web_url";
    public static final String HEADER = "header";
    public static final String IMAGE = "image";
}
