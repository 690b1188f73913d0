package particles.live.wallpaper;

/**
 * Holds the tag that the view and click tasks put into their request key.
 */
public class GearView {
    public static String wallpaperTag = "gear";
}
