/*
 * Shows other apps from a server in a three-column staggered grid and opens an app's link when its
 * cell is tapped. onCreate reads the base URL and the app name string, then starts FetchAppsTask
 * only if the network is up. The task posts an md5 hash of the app name in the background, and
 * onPostExecute parses the reply on the main thread into the shared apps list before attaching the
 * adapter. The tap listener indexes that same list, so cell positions match data entries.
 */
package particles.live.wallpaper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import particles.live.wallpaper.Model.ModelTask;
import particles.live.wallpaper.adapters.MoreAppsAdapter;
import particles.live.wallpaper.util.ApiConstants;
import particles.live.wallpaper.util.AppPreferences;
import particles.live.wallpaper.util.NetworkHelper;
import particles.live.wallpaper.util.RecyclerTouchListener;

public class MoreAppActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Context context;
    NetworkHelper apiClient;
    AppPreferences prefs;
    String baseUrl;
    String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.morec);
        apiClient = new NetworkHelper(context);
        prefs = new AppPreferences(context);
        baseUrl = prefs.getBaseUrl();
        packageName = this.getPackageName();
        // Must be assigned before the task starts, because doInBackground hashes it.
        appName = getResources().getString(R.string.one);

        // When offline no task runs, so no layout manager or adapter is ever set and the grid
        // stays blank.
        if (apiClient.isNetworkConnected()) {
            new FetchAppsTask().execute();
        } else {
            Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
        }

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new  RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Position is an index into apps, the list the adapter was built from, so
                    // tapping the third cell opens the third parsed entry's link.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppLink()));
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                }
            }
        }));
    }

    String appName;

    /**
     * Filled on the main thread in onPostExecute and read by the tap handler.
     */
    ArrayList<ModelTask> apps = new ArrayList<>();

    public class FetchAppsTask extends AsyncTask<Void, Void, Void> {
        String Response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The only request data is the md5 hex of the app name, placed into splashFormat.
            String m = AppPreferences.md5Hex(appName);
            Response = apiClient.postData(baseUrl + ApiConstants.applicationListUrl, String.format(ApiConstants.splashFormat, m));
            return null;


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A null or empty reply skips parsing, but execution still reaches the adapter
                // setup below with an empty list.
                if (Response != null && !Response.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(Response);
                    // The flag is compared ignoring case. Any other value shows the server's
                    // Message text instead.
                    if (jsonObject.getString("Success").equalsIgnoreCase("True")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // Each entry needs logo, link, package_name and name. A missing key throws
                        // into the catch, and entries added before it stay in apps.
                        for(int i = 0; i < dataArray.length(); i++){
                            JSONObject jsonObj = dataArray.getJSONObject(i);
                            ModelTask m = new ModelTask();
                            m.setAppLogo(jsonObj.getString("logo"));
                            m.setAppLink(jsonObj.getString("link"));
                            m.setPackageName(jsonObj.getString("package_name"));
                            m.setAppName(jsonObj.getString("name"));
                            apps.add(m);
                        }
                    } else {
                        Toast.makeText(MoreAppActivity.this, "" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(MoreAppActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
            }
            // Runs after every outcome, so a failed fetch still ends with an empty grid rather
            // than no adapter.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
            MoreAppsAdapter moreAppsAdapter = new MoreAppsAdapter(MoreAppActivity.this, apps);
            recyclerView.setAdapter(moreAppsAdapter);
        }
    }

}
