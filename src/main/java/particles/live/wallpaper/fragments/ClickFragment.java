package particles.live.wallpaper.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

import particles.live.wallpaper.GearView;
import particles.live.wallpaper.ParticleFlowWallpaperService;
import particles.live.wallpaper.R;
import particles.live.wallpaper.util.ApiConstants;
import particles.live.wallpaper.util.AppPreferences;
import particles.live.wallpaper.util.NetworkHelper;

public class ClickFragment extends Fragment {
    NetworkHelper networkHelper;
    AppPreferences settings;
    Context context;
    String baseUrl;



    String requestKey;
    String userId;
    int adTimeoutMillis = 30000;
    // 2 reports a click task; InstallFragment reports 1, an install
    int taskType = 2;
    private boolean adClicked = false;
    CountDownTimer countDownTimer;
    LinearLayout topAdContainer;
    LinearLayout bottomAdContainer;
    TextView blinkText;

    public class ClickSubmitTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            String encryptedKey = settings.md5Hex(requestKey);
            response = networkHelper.postData(baseUrl + ApiConstants.moreDataPageUrl, String.format(ApiConstants.settingFormat2, userId, taskType, 6, 1, "", "", encryptedKey));
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);

            try {
                if (response == null || response.equalsIgnoreCase("")) {
                } else {


                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("Success");
                    if (success.equalsIgnoreCase("true")) {


                    } else {
                        Toast.makeText(getActivity(), "" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
            }
            if (isAdded()) {
                showPopup();
            }
        }
    }

    private void startBlinking() {
        final Handler handler = new Handler();
        final TextView text = blinkText;
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // stops once this view is destroyed or replaced by a new one
                        if (getView() == null || text != blinkText) {
                            return;
                        }
                        if (blinkText.getVisibility() == View.VISIBLE) {
                            blinkText.setVisibility(View.INVISIBLE);
                        } else {
                            blinkText.setVisibility(View.VISIBLE);
                        }
                        startBlinking();
                    }
                });
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.activity_click_fragment, container, false);
        context = getActivity();
        topAdContainer = (LinearLayout) rootView.findViewById(R.id.clickadli);
        bottomAdContainer = (LinearLayout) rootView.findViewById(R.id.clickadliup);
        blinkText = (TextView) rootView.findViewById(R.id.tv);
        startBlinking();
        networkHelper = new NetworkHelper(getActivity());
        settings = new AppPreferences(getActivity());
        baseUrl = settings.getBaseUrl();
        userId = settings.getUserId();
        requestKey = ParticleFlowWallpaperService.wallpaperTag + userId+ GearView.wallpaperTag+settings.getName();
        if (settings.getClickSecond() != null) {
            adTimeoutMillis = Integer.parseInt(settings.getClickSecond());
            adTimeoutMillis = adTimeoutMillis * 1000;
        }
        AdView upbannerAdView = new AdView(getActivity());
        upbannerAdView.setAdSize(AdSize.BANNER);
        upbannerAdView.setAdUnitId(settings.getAdsCode());
        AdRequest.Builder upadrequest = new AdRequest.Builder();

        upadrequest.addTestDevice("YOUR_TEST_DEVICE_ID");

        upbannerAdView.loadAd(upadrequest.build());
        LinearLayout.LayoutParams paramsUp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topAdContainer.addView(upbannerAdView, paramsUp);
        upbannerAdView.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (countDownTimer != null) {
                    try {
                        countDownTimer.cancel();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (!adClicked) {
                    adClicked = true;
                    startCountdown();
                }
            }
        });

        AdView bannerAdView = new AdView(getActivity());
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(settings.getAdsCode());
        AdRequest.Builder adrequest = new AdRequest.Builder();

        adrequest.addTestDevice("YOUR_TEST_DEVICE_ID");

        bannerAdView.loadAd(adrequest.build());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomAdContainer.addView(bannerAdView, params);
        bannerAdView.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (countDownTimer != null) {
                    try {
                        countDownTimer.cancel();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (!adClicked) {
                    adClicked = true;
                    startCountdown();
                }
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startCountdown() {

        countDownTimer = new CountDownTimer(adTimeoutMillis, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {

                    if (networkHelper.isNetworkConnected()) {
                        ClickSubmitTask submitTask = new ClickSubmitTask();
                        submitTask.execute();
                        Toast.makeText(context, "DONE...!", Toast.LENGTH_LONG).show();
                    } else {


                        Toast.makeText(getActivity(), "network is not available", Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {

                }
            }
        }.start();
    }

    public void showPopup() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.custompopup);

        Button done = (Button) dialog.findViewById(R.id.done);

        done.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

    }
}
