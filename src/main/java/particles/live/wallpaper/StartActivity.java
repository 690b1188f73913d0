/*
 * Shows the main menu after the splash. onCreate wires the buttons, loads a top and a bottom
 * banner and, when ad mode is "0" and an interstitial unit id is stored, creates an interstitial
 * and starts loading it. Tapping start shows a one-second wait dialog and then calls
 * openNextScreen; with a network this either shows the interstitial or opens MainActivity. When a
 * shown ad closes, its listener sets returnFromAd, and onResume turns that flag into opening
 * MainActivity. The ad listener and the activity callbacks share state through adFailed,
 * returnFromAd and the interstitialAd field.
 */
package particles.live.wallpaper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import particles.live.wallpaper.util.AppPreferences;
import particles.live.wallpaper.util.NetworkHelper;

public class StartActivity extends AppCompatActivity {
    ImageView startButton,loginButton,taskButton, notificationButton,moreAppButton,shareButton,rateUsButton,privacyButton,telegramButton;
    LinearLayout bottomAdContainer, topAdContainer;
    AppPreferences settings;
    NetworkHelper networkHelper;
    /**
     * Static, so its value outlives this instance: each onCreate sets it to true, and each closed
     * interstitial sets it to false.
     */
    public static Boolean showStartAd = true;
    public static String loginKey = "walllogin";
    String appName, adMode;

    /**
     * adFailed follows the latest load result and decides whether showInterstitial reloads.
     * returnFromAd is set when an ad closes and is cleared the first time onResume sees it.
     */
    private boolean adFailed = false, returnFromAd = false;
    private InterstitialAd interstitialAd;

    /**
     * Builds a new ad object for the stored unit id. reloadInterstitial calls it after every close
     * to replace the ad that was just shown.
     */
    private InterstitialAd createInterstitial() {
        InterstitialAd res = new InterstitialAd(this);
        res.setAdUnitId(settings.getInterstitialAdUnitId());
        res.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adFailed = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adFailed = true;
            }

            @Override
            public void onAdClosed() {
                // The reload starts the next request; returnFromAd then lets onResume open
                // MainActivity when the activity returns to the front after the ad.
                showStartAd = false;
                reloadInterstitial();
                returnFromAd = true;
            }
        });
        return res;
    }

    /**
     * Opens MainActivity directly for an empty unit id. When the ad is null or the check fails, it
     * retries the load only after a failure and opens MainActivity directly. A shown ad leads to
     * MainActivity through onResume once it closes.
     */
    private void showInterstitial() {
        if (!settings.getInterstitialAdUnitId().equalsIgnoreCase("")) {
            try {
                if (interstitialAd != null && interstitialAd.isLoaded())
                    interstitialAd.show();
                else {
                    // Only a failed load triggers a new request, because a load that is still
                    // running would otherwise be replaced.
                    if (adFailed) reloadInterstitial();
                    openMainActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * Sends no request while one is in progress or an ad is already loaded, so repeated calls do
     * not stack. It needs interstitialAd to exist first; onCreate and reloadInterstitial create it
     * just before calling this.
     */
    private void loadInterstitial() {
        if (!settings.getInterstitialAdUnitId().equalsIgnoreCase("")) {
            try {
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(adRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the current ad object with a new one and starts loading it; does nothing when the
     * unit id is empty.
     */
    private void reloadInterstitial() {
        if (!settings.getInterstitialAdUnitId().equalsIgnoreCase("")) {
            try {
                interstitialAd = createInterstitial();
                loadInterstitial();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ProgressDialog progressDialog;
    /**
     * Shows a spinner that cannot be cancelled, then after 1000 ms dismisses it and calls
     * openNextScreen. The Handler is created from a click callback, so the runnable runs on the
     * main thread.
     */
    protected void showWaitDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Runnable runnable = new Runnable() {
            public void run() {
                progressDialog.cancel();
                openNextScreen();
            }
        };
        new Handler().postDelayed(runnable, 1000);

    }

    public void openNextScreen(){
        if (networkHelper.isNetworkAvailable()) {
            // Ad mode "0" shows an interstitial before the main screen
            if (settings.getAdMode().equalsIgnoreCase("0")) {
                showInterstitial();
            } else {
                openMainActivity();
            }
        } else {
            // Without a network the user gets only this toast, and no screen opens.
            Toast.makeText(this, "Network is not available..!", Toast.LENGTH_LONG).show();
        }
    }

    public void openMainActivity(){
        startActivity(new Intent(this, MainActivity.class));
    }
    /**
     * Each banner method creates its own AdView because one view can belong to only one container.
     * addTestDevice registers one device id so requests from that device receive test ads.
     */
    public void loadBottomBanner()
    {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(settings.getBannerAdUnitId());
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adView.loadAd(builder.build());
        bottomAdContainer.addView(adView);
    }

    public void loadTopBanner()
    {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(settings.getBannerAdUnitId());
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adView.loadAd(builder.build());
        topAdContainer.addView(adView);
    }

    /**
     * Asks for confirmation before leaving. The dialog cannot be dismissed by touching outside it:
     * Yes finishes the activity and No closes the dialog.
     */
    @Override
    public void onBackPressed(){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(StartActivity.this);
        builder1.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        startButton = (ImageView) findViewById(R.id.start);
        loginButton = (ImageView) findViewById(R.id.login);
        taskButton = (ImageView) findViewById(R.id.task);
        notificationButton = (ImageView) findViewById(R.id.notification);
        moreAppButton = (ImageView) findViewById(R.id.moreapp);
        shareButton = (ImageView) findViewById(R.id.share);
        rateUsButton = (ImageView) findViewById(R.id.rateus);
        privacyButton = (ImageView) findViewById(R.id.privcy);
        telegramButton = (ImageView) findViewById(R.id.telegram);
        bottomAdContainer = (LinearLayout) findViewById(R.id.liveadsbelow);
        topAdContainer = (LinearLayout) findViewById(R.id.liveadsup);
        settings = new AppPreferences(this);
        networkHelper = new NetworkHelper(this);
        appName = settings.getAppName();

        // If either banner throws, the exception is swallowed, the rest of the menu is still set
        // up, and the top banner is skipped when the bottom one fails.
        try {
            loadBottomBanner();
            loadTopBanner();
        }catch(Exception e) {

        }
        showStartAd = true;
        adMode = settings.getAdMode();
        // Uses the same test as openNextScreen and showInterstitial, so an ad is only prepared
        // when one would be shown.
        if (settings.getAdMode().equalsIgnoreCase("0") && !settings.getInterstitialAdUnitId().equalsIgnoreCase("")) {
            try {

                interstitialAd = createInterstitial();
                loadInterstitial();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When logged in, only the task button shows. Otherwise the task button is hidden and the
        // login button appears only when the login flag is "0".
        if(settings.isLoggedIn()){
            loginButton.setVisibility(View.GONE);
            taskButton.setVisibility(View.VISIBLE);
        } else {
            taskButton.setVisibility(View.GONE);
            if (settings.getLoginFlag().equalsIgnoreCase("0")) {
                loginButton.setVisibility(View.VISIBLE);
            } else {
                loginButton.setVisibility(View.GONE);
            }
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitDialog("Wait....");
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, MiddleActiviy.class);
                startActivity(intent);
            }
        });

        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });


        moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, MoreAppActivity.class);
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
              // Shares the app name with a store link built from this package name.
              i.putExtra(Intent.EXTRA_TEXT, "Install this app and set Live Wallpaper " + appName + "  "+ "http://play.google.com/store/apps/details?id=" +  getPackageName());
                i.setType("text/plain");
                StartActivity.this.startActivity(Intent.createChooser(i, "share"));

            }
        });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the market: scheme first; if no app handles it, the catch below opens
                    // the web store page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the privacy link saved by the splash screen's config fetch; if no app
                    // can handle it, the user sees a toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getPrivacyPolicyLink())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(StartActivity.this, "No app can open this link", Toast.LENGTH_LONG).show();
                }

            }
        });
        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartActivity.this, telegramActivity.class);
                startActivity(intent);
            }
        });

    }
    /**
     * For back, a fragment tagged "next" is popped whether or not it is visible; without one the
     * exit dialog opens. It does not call super, and it returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment nextScreen = fragmentManager.findFragmentByTag("next");
            try {
                if (nextScreen != null) {
                    if(nextScreen.isVisible()) {
                        fragmentManager.popBackStack();
                        fragmentManager.beginTransaction().commit();
                    }
                    else {
                        fragmentManager.popBackStack();
                        fragmentManager.beginTransaction().commit();
                    }
                }
                else{
                    onBackPressed();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before navigating so that a later resume does not open MainActivity
        // again.
        if (returnFromAd) {
            returnFromAd = false;
            openMainActivity();
        }
    }
}
