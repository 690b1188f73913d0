/*
 * Wraps the private SharedPreferences file "particles_settings". Every setter writes through
 * apply(), which updates the in-memory values at once and saves to disk in the background, so a
 * read right after a write sees the new value. String getters default to "" when unset, except
 * getViewSecond and getClickSecond, which return null. md5Hex is static, and the screens use it to
 * build their request keys.
 */
package particles.live.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.MessageDigest;

import particles.live.wallpaper.R;

/**
 * The app's settings, kept in one SharedPreferences file. The splash stores the server's config
 * here, the task screen its counters, and a login the user's session. Some values are read under
 * other names than they are written under; each pair shares one stored key.
 */
public class AppPreferences {
    private final SharedPreferences prefs;
    /**
     * Kept for resource lookups such as getAppName; the preferences themselves go through prefs.
     */
    private final Context context;

    public AppPreferences(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("particles_settings", Context.MODE_PRIVATE);
    }

    /**
     * Lower-case hex MD5 of the text, padded to 32 digits; requests carry it as their key.
     */
    public static String md5Hex(String text) {
        try {
            // BigInteger with signum 1 reads the 16 digest bytes as a positive number. %032x puts
            // back the leading zeros it drops, so a digest starting with byte 0x0a prints "0a…"
            // rather than a 31-digit "a…".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure, including a null text, gives "" as the key.
            return "";
        }
    }

    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public boolean isLoggedIn() {
        // false until a login stores true.
        return prefs.getBoolean("logged_in", false);
    }

    public void setBaseUrl(String value) {
        prefs.edit().putString("base_url", value).apply();
    }

    public String getBaseUrl() {
        // "" until the splash stores a URL, in which case callers end up with just the endpoint
        // name.
        return prefs.getString("base_url", "");
    }

    public void setBannerAdCode(String value) {
        prefs.edit().putString("banner_ad_code", value).apply();
    }

    /**
     * getAdsCode and getBannerAdUnitId both read banner_ad_code, the key written by
     * setBannerAdCode.
     */
    public String getAdsCode() {
        return prefs.getString("banner_ad_code", "");
    }

    public String getBannerAdUnitId() {
        return prefs.getString("banner_ad_code", "");
    }

    public void setBannerAdsId(String value) {
        prefs.edit().putString("banner_ads_id", value).apply();
    }

    public String getBannerAdsId() {
        return prefs.getString("banner_ads_id", "");
    }

    public void setBannerTypeId(String value) {
        prefs.edit().putString("banner_type_id", value).apply();
    }

    public String getBannerTypeId() {
        return prefs.getString("banner_type_id", "");
    }

    public void setInterstitialAdCode(String value) {
        prefs.edit().putString("interstitial_ad_code", value).apply();
    }

    /**
     * getInterstitialAdUnitId and getInterstitialAdsCode both read interstitial_ad_code, the key
     * written by setInterstitialAdCode.
     */
    public String getInterstitialAdUnitId() {
        return prefs.getString("interstitial_ad_code", "");
    }

    public String getInterstitialAdsCode() {
        return prefs.getString("interstitial_ad_code", "");
    }

    public void setInterstitialAdsId(String value) {
        prefs.edit().putString("interstitial_ads_id", value).apply();
    }

    public void setInterstitialTypeId(String value) {
        prefs.edit().putString("interstitial_type_id", value).apply();
    }

    /**
     * Reads interstitial_type_id, the key written by setInterstitialTypeId.
     */
    public String getAdMode() {
        return prefs.getString("interstitial_type_id", "");
    }

    public void setInactiveAll(String value) {
        prefs.edit().putString("inactive_all", value).apply();
    }

    /**
     * Reads inactive_all, the key written by setInactiveAll.
     */
    public String getLoginFlag() {
        return prefs.getString("inactive_all", "");
    }

    public void setTop(String value) {
        prefs.edit().putString("top", value).apply();
    }

    public void setBottom(String value) {
        prefs.edit().putString("bottom", value).apply();
    }

    public void setChangeType(String value) {
        prefs.edit().putString("change_type", value).apply();
    }

    public void setMagicNumber(String value) {
        prefs.edit().putString("magic_number", value).apply();
    }

    public void setVersion(String value) {
        prefs.edit().putString("version", value).apply();
    }

    public void setViewCount(String value) {
        prefs.edit().putString("view_cnt", value).apply();
    }

    public String getViewCnt() {
        return prefs.getString("view_cnt", "");
    }

    public void setViewClick(String value) {
        prefs.edit().putString("view_click", value).apply();
    }

    public String getViewClick() {
        return prefs.getString("view_click", "");
    }

    public void setDate(String value) {
        prefs.edit().putString("date", value).apply();
    }

    public void setLink(String value) {
        prefs.edit().putString("link", value).apply();
    }

    public String getLink() {
        return prefs.getString("link", "");
    }

    public void setPrivacyPolicyLink(String value) {
        prefs.edit().putString("privacy_policy_link", value).apply();
    }

    public String getPrivacyPolicyLink() {
        return prefs.getString("privacy_policy_link", "");
    }

    public void setDeviceId(String value) {
        prefs.edit().putString("device_id", value).apply();
    }

    public String getDeviceId() {
        return prefs.getString("device_id", "");
    }

    public void setSubscriberId(String value) {
        prefs.edit().putString("subscriber_id", value).apply();
    }

    public String getSubscriberId() {
        return prefs.getString("subscriber_id", "");
    }

    public void setUserId(String value) {
        prefs.edit().putString("user_id", value).apply();
    }

    public String getUserId() {
        return prefs.getString("user_id", "");
    }

    public void setName(String value) {
        prefs.edit().putString("name", value).apply();
    }

    public String getName() {
        return prefs.getString("name", "");
    }

    public void setReferralCode(String value) {
        prefs.edit().putString("referral_code", value).apply();
    }

    public String getReferralCode() {
        return prefs.getString("referral_code", "");
    }

    public void setViewLimit(String value) {
        prefs.edit().putString("view_limit", value).apply();
    }

    public String getViewLimit() {
        return prefs.getString("view_limit", "");
    }

    public void setSuccessView(String value) {
        prefs.edit().putString("success_view", value).apply();
    }

    public String getSuccessView() {
        return prefs.getString("success_view", "");
    }

    public void setViewSecond(String value) {
        prefs.edit().putString("view_second", value).apply();
    }

    public String getViewSecond() {
        // Returns null when unset, so a caller that passes it to Integer.parseInt gets a
        // NumberFormatException.
        return prefs.getString("view_second", null);
    }

    public void setInstallLimit(String value) {
        prefs.edit().putString("install_limit", value).apply();
    }

    public String getInstallLimit() {
        return prefs.getString("install_limit", "");
    }

    public void setSuccessInstall(String value) {
        prefs.edit().putString("success_install", value).apply();
    }

    public String getSuccessInstall() {
        return prefs.getString("success_install", "");
    }

    public void setInstallSecond(String value) {
        prefs.edit().putString("install_second", value).apply();
    }

    public String getInstallSecond() {
        // Returns "" when unset, and Integer.parseInt("") throws, as in InstallFragment's timeout.
        return prefs.getString("install_second", "");
    }

    public void setClickLimit(String value) {
        prefs.edit().putString("click_limit", value).apply();
    }

    public String getClickLimit() {
        return prefs.getString("click_limit", "");
    }

    public void setSuccessClick(String value) {
        prefs.edit().putString("success_click", value).apply();
    }

    public String getSuccessClick() {
        return prefs.getString("success_click", "");
    }

    public void setClickSecond(String value) {
        prefs.edit().putString("click_second", value).apply();
    }

    public String getClickSecond() {
        return prefs.getString("click_second", null);
    }

    public void setRejected(String value) {
        // Writes under rejected_install; no getter here reads that key.
        prefs.edit().putString("rejected_install", value).apply();
    }

    public void setTotalViewCnt(String value) {
        prefs.edit().putString("total_view_cnt", value).apply();
    }
}
