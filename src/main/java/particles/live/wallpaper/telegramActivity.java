/*
 * Shows a screen with two banner ads and a join link. onCreate must first set the context, the
 * preferences and both layouts, because both ad loaders read the ad unit id from the preferences
 * and add their banners into those layouts. Clicking the link checks whether the messenger package
 * named in the code is installed. If it is, the link stored in preferences is opened; if not, that
 * package's store listing is opened.
 */
package particles.live.wallpaper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import particles.live.wallpaper.util.AppPreferences;

public class telegramActivity extends AppCompatActivity {
    private Context context;
    private AppPreferences config;
    String baseUrl;
    private AdView topAdView;
    private AdView bottomAdView;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private TextView joinLinkView;

    /**
     * Returns true only when the package manager resolves the package's application info. A
     * NameNotFoundException becomes false; any other exception still propagates to the caller.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getApplicationContext().getPackageManager().getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Builds a new banner with the ad unit id from preferences and appends it to topLayout. Each
     * call adds one more view, and it needs topLayout and config already set by onCreate.
     */
    public void loadTopAd(){
        this.topAdView = new AdView(this.context);
        this.topAdView.setAdSize(AdSize.BANNER);
        this.topAdView.setAdUnitId(this.config.getAdsCode());
        AdRequest.Builder builder = new AdRequest.Builder();

        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        this.topAdView.loadAd(builder.build());
        // Wrap-content params let the banner keep its own banner size inside the layout.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

        topLayout.addView(topAdView, params);
    }
    /**
     * Works like loadTopAd, but it appends the banner to bottomLayout instead.
     */
    public void loadBottomAd(){
        this.bottomAdView = new AdView(this.context);
        this.bottomAdView.setAdSize(AdSize.BANNER);
        this.bottomAdView.setAdUnitId(this.config.getAdsCode());
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        this.bottomAdView.loadAd(builder.build());
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

        bottomLayout.addView(bottomAdView, params);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telegram);
        getSupportActionBar().hide();

        // context must be assigned before AppPreferences is built and before the ad loaders run,
        // since all of them use it.
        this.context=this;
        this.config =new AppPreferences(context);
        this.bottomLayout = findViewById(R.id.linearlayout);
        this.topLayout = findViewById(R.id.toplinearlayout);
        this.joinLinkView = findViewById(R.id.tvJoinLink);

        baseUrl = config.getBaseUrl();
        // The ads are loaded only after both layouts are found, so addView is never called on a
        // null layout.
        loadBottomAd();
        loadTopAd();
        joinLinkView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // If the package is installed, the stored link is opened with ACTION_VIEW
                        // so that a matching app can handle it; otherwise the user is sent to the
                        // package's store page.
                        if (isPackageInstalled(context,"org.telegram.messenger")) {
                            try {
                                context.startActivity( new Intent
                                        (Intent.ACTION_VIEW,
                                                Uri.parse(config.getLink())));
                            } catch (ActivityNotFoundException e) {
                                context.startActivity(new Intent
                                        (Intent.ACTION_VIEW,
                                                Uri.parse(config.getLink())));
                            }

                        } else {
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")));

                            }
                        }
                    }
                }
        );
    }
}
