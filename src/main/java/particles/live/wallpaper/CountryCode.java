package particles.live.wallpaper;

/**
 * Country calling code put before the mobile number in the registration key.
 */
public class CountryCode {
    public static String prefix = "+91";
}
