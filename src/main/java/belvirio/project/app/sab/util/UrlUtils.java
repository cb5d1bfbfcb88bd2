/*
 * Builds each server endpoint address by appending a path to one base address, so editing BASE_URL
 * moves every endpoint at once. Every field is a static final concatenation of string literals and
 * is therefore a compile-time constant, which Java copies into the classes that use it, so those
 * classes must be recompiled after a change here.
 */
package belvirio.project.app.sab.util;

public class UrlUtils {
    /**
     * The trailing slash lets every path below be appended without a leading slash of its own.
     */
    private static final String BASE_URL = "https://shop.example/user/api/";
    public static final String REGISTER = BASE_URL+ "users/register";
    public static final String LOGIN = BASE_URL+ "users/login";
    public static final String PACKAGE_LIST = BASE_URL+ "packages/packageList";
    public static final String LOCATION_LIST=BASE_URL+ "users/locationList";
    public static final String DROP_SLOT = BASE_URL+ "orders/dropslot";
    public static final String PICK_SLOT = BASE_URL+ "orders/pickslot";
    public static final String SERVICE_LIST = BASE_URL+ "packages/serviceList";
    public static final String ADD_ORDER =BASE_URL + "orders/addorder";
    public static final String ZONE_LIST = BASE_URL + "users/zoneList";
    public static final String COUPON_LIST = BASE_URL + "packages/couponList";
    /**
     * Unlike the other paths, this one ends with a slash, so anything appended to it must not
     * start with another slash.
     */
    public static final String PAYMENT = BASE_URL + "orders/payment/";
    public static final String GET_PROFILE = BASE_URL + "users/getprofile";
    public static final String TERM = BASE_URL + "pages/term";
    public static final String PRIVACY = BASE_URL + "pages/privacy";
    public static final String ABOUT_US = BASE_URL + "pages/about";
    public static final String ADD_FEEDBACK = BASE_URL + "pages/addFeedback";
    public static final String REFUND = BASE_URL + "pages/refund";
    public static final String COUPON_CODE_LIST = BASE_URL +"packages/couponcodeList";
    public static final String BUY_PACAKGES = BASE_URL + "packages/buypackage";
    public static final String USER_PACKAGE_LIST = BASE_URL + "packages/userpackageList";
    public static final String PAYMENT_SUCCESS = BASE_URL + "packages/paymentsuccess";

}
