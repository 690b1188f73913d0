package particles.live.wallpaper.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import particles.live.wallpaper.Model.ModelTask;
import particles.live.wallpaper.R;
import particles.live.wallpaper.adapters.HistoryAdapter;
import particles.live.wallpaper.util.ApiConstants;
import particles.live.wallpaper.util.AppPreferences;
import particles.live.wallpaper.util.NetworkHelper;

public class HistoryFragment extends Fragment {
    RecyclerView recyclerView;
    NetworkHelper networkHelper;
    ArrayList<ModelTask> tasks = new ArrayList<>();
    LinearLayout topAdContainer;
    LinearLayout bottomAdContainer;
    String baseUrl;
    String userId;
    String userKey;
    AppPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_history_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rechis);
        topAdContainer = (LinearLayout) rootView.findViewById(R.id.historyupads);
        bottomAdContainer = (LinearLayout) rootView.findViewById(R.id.historyads);
        networkHelper = new NetworkHelper(getActivity());
        settings = new AppPreferences(getActivity());
        baseUrl = settings.getBaseUrl();
        userId = settings.getUserId();
        userKey = userId + settings.getName();
        if (networkHelper.isNetworkConnected()) {
            HistoryLoadTask loadTask = new HistoryLoadTask();
            loadTask.execute();
        } else {


            Toast.makeText(getActivity(), "network is not available", Toast.LENGTH_LONG).show();

        }
        AdView upbannerAdView = new AdView(getActivity());
        upbannerAdView.setAdSize(AdSize.BANNER);
        upbannerAdView.setAdUnitId(settings.getAdsCode());
        AdRequest.Builder upadrequest = new AdRequest.Builder();

        upadrequest.addTestDevice("YOUR_TEST_DEVICE_ID");

        upbannerAdView.loadAd(upadrequest.build());
        LinearLayout.LayoutParams paramsUp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomAdContainer.addView(upbannerAdView, paramsUp);
        upbannerAdView.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                super.onAdClosed();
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
            }
        });

        AdView bannerAdView = new AdView(getActivity());
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(settings.getAdsCode());
        AdRequest.Builder adrequest = new AdRequest.Builder();

        adrequest.addTestDevice("YOUR_TEST_DEVICE_ID");

        bannerAdView.loadAd(adrequest.build());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topAdContainer.addView(bannerAdView, params);
        bannerAdView.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                super.onAdClosed();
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
            }
        });


        return rootView;
    }

    public class HistoryLoadTask extends AsyncTask<Void, Void, Void> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String encryptedSecret = settings.md5Hex(userKey);
            response = networkHelper.postData(baseUrl + ApiConstants.rechargeHistoryUrl, String.format(ApiConstants.historyFormat, HistoryFragment.this.userId, encryptedSecret));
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
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject property = jsonArray.getJSONObject(i);
                            ModelTask task = new ModelTask();
                            task.setMethod(property.getString("method"));
                            task.setContact(property.getString("contact"));
                            task.setAmount(property.getString("amount"));
                            task.setDate(property.getString("date"));
                            task.setStatus(property.getString("status"));
                            tasks.add(task);
                        }
                    } else {
                        Toast.makeText(getActivity(), "" + jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager2);
            HistoryAdapter historyAdapter = new HistoryAdapter(getActivity(), tasks);
            recyclerView.setAdapter(historyAdapter);
        }
    }
}
