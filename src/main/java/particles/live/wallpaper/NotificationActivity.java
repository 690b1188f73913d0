/*
 * Lists the user's notifications vertically between two banner ads. onCreate adds both banners
 * only when a stored ads code exists, builds signKey from the stored user id and name, and starts
 * FetchNotificationsTask if the network is up. Unlike the app list screen, the JSON is parsed
 * inside doInBackground, so the notifications list is filled off the main thread. onPostExecute
 * only attaches the adapter afterwards.
 */
package particles.live.wallpaper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import particles.live.wallpaper.Model.ModelTask;
import particles.live.wallpaper.adapters.NotifyAdapter;
import particles.live.wallpaper.util.ApiConstants;
import particles.live.wallpaper.util.AppPreferences;
import particles.live.wallpaper.util.NetworkHelper;

public class NotificationActivity extends AppCompatActivity {

    private LinearLayout topAdContainer;
    private LinearLayout bottomAdContainer;
    private RecyclerView notificationList;
    private AdView topAd;
    private AdView bottomAd;
    private AppPreferences prefs;
    private NetworkHelper apiClient;
    private String baseUrl;
    private String userId;
    private String userName;
    private String signKey;
    public static String keyPrefix = "vehicl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        getSupportActionBar().setTitle("Notification");
        topAdContainer = (LinearLayout) findViewById(R.id.notup);
        bottomAdContainer = (LinearLayout) findViewById(R.id.notdown);
        notificationList = (RecyclerView) findViewById(R.id.notrec);
        apiClient = new NetworkHelper(this);
        prefs = new AppPreferences(this);

        baseUrl = prefs.getBaseUrl();
        // Both banners share the same ad unit id, so an empty code leaves both containers empty.
        // getAdsCode must not return null, or this call throws.
        if (!prefs.getAdsCode().equalsIgnoreCase("")) {
            topAd = new AdView(this);
            topAd.setAdSize(AdSize.BANNER);
            topAd.setAdUnitId(prefs.getAdsCode());
            topAdContainer.addView(topAd);
            AdRequest adRequest = new AdRequest.Builder().build();
            topAd.loadAd(adRequest);
        }

        if (!prefs.getAdsCode().equalsIgnoreCase("")) {
            bottomAd = new AdView(this);
            bottomAd.setAdSize(AdSize.BANNER);
            bottomAd.setAdUnitId(prefs.getAdsCode());
            bottomAdContainer.addView(bottomAd);
            AdRequest adRequest = new AdRequest.Builder().build();
            bottomAd.loadAd(adRequest);
        }
        userId = prefs.getUserId();
        userName = prefs.getName();
        // A plain concatenation, e.g. id "42" and name "Ann" give "42Ann". Only its hash is sent.
        signKey = userId + userName;

        if (apiClient.isNetworkConnected()) {
            new FetchNotificationsTask().execute();
        } else {
            Toast.makeText(this, "network is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs onPostExecute only after
     * doInBackground returns, so the reads see the completed list.
     */
    ArrayList<ModelTask> notifications = new ArrayList<>();

    public class FetchNotificationsTask extends AsyncTask<Void, Void, Void> {
        String Response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String m = AppPreferences.md5Hex(signKey);
            // userIdSplashFormat receives the raw userId first and then the hash.
            Response = apiClient.postData(baseUrl + ApiConstants.notificationUrl, String.format(ApiConstants.userIdSplashFormat, userId, m));
            try {
                JSONObject jsonObject = new JSONObject(Response);
                // A non-success reply adds nothing and shows no message, leaving an empty list.
                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                    JSONArray dataArray = jsonObject.getJSONArray("notification");
                    // Each entry needs datetime and notification keys. A missing key ends the loop
                    // through the catch, keeping the entries already added.
                    for(int i = 0; i < dataArray.length(); i++){
                        JSONObject jsonObj = dataArray.getJSONObject(i);
                        ModelTask m1 = new ModelTask();
                        m1.setDate(jsonObj.getString("datetime"));
                        m1.setNotify(jsonObj.getString("notification"));
                        notifications.add(m1);
                    }
                }
            } catch (Exception e) {
                // Parse failures are only logged, so the user sees an empty list rather than an
                // error toast.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Any non-null reply sets the adapter, even when parsing failed or Success was
                // false. A null reply leaves the list with no adapter.
                if (Response != null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(NotificationActivity.this);
                    notificationList.setLayoutManager(layoutManager);
                    NotifyAdapter notifyAdapter = new NotifyAdapter(NotificationActivity.this, notifications);
                    notificationList.setAdapter(notifyAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
