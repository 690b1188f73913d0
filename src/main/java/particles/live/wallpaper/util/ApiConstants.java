/*
 * Each *Url is appended to AppPreferences.getBaseUrl(), and each *Format is filled by
 * String.format into the form body that NetworkHelper.postData sends. The placeholders are filled
 * in order with the values as given, with no encoding.
 */
package particles.live.wallpaper.util;

/**
 * Endpoints of the API server, relative to the stored base URL, and the form bodies sent to them.
 */
public class ApiConstants {
    public static final String adsAccountUrl = "config";
    public static final String applicationListUrl = "apps";
    public static final String notificationUrl = "notifications";
    public static final String registrationUrl = "register";
    public static final String loginUrl = "login";
    public static final String adsLimitUrl = "task_stats";
    public static final String moreDataUrl = "view_done";
    public static final String moreDataPageUrl = "click_done";
    public static final String earningCountUrl = "wallet";
    public static final String rechargeHistoryUrl = "history";
    public static final String paymentUrl = "payout";

    public static final String mobileFormat = "mobile=%s";
    public static final String splashFormat = "key=%s";
    public static final String userIdSplashFormat = "user_id=%s&key=%s";
    /**
     * Filled with the user id and then the MD5 key, as in PaymentFragment's wallet request.
     */
    public static final String userIdFormat = "user_id=%s&key=%s";
    public static final String historyFormat = "user_id=%s&key=%s";
    /**
     * Takes ten values in this order, ending with the key and three device fields; callers must
     * pass all ten.
     */
    public static final String registrationFormat = "name=%s&mobile=%s&email=%s&password=%s&device=%s&referral_code=%s&key=%s&imei=%s&android_id=%s&token=%s";
    /**
     * Filled with mobile, password and then key by LoginTask.
     */
    public static final String loginFormat = "mobile=%s&password=%s&key=%s";
    public static final String addsFormat = "ads_id=%s&type_id=%s&user_id=%s&key=%s";
    public static final String settingFormat = "user_id=%s&type=%s&ads_id=%s&cnt=%s&package=%s&extra=%s&key=%s";
    public static final String settingFormat2 = "user_id=%s&type=%s&ads_id=%s&cnt=%s&package=%s&extra=%s&key=%s";
    /**
     * Filled with user id, method, contact, amount and key, in that order, by PayoutTask.
     */
    public static final String paymentFormat = "user_id=%s&method=%s&contact=%s&amount=%s&key=%s";
}
