/*
 * Shows a splash screen that turns values returned by native calls into a base URL, saves it in
 * preferences, then checks phone-state and storage permissions. Once both are granted, or below
 * API 21, it stores the device and subscriber ids and, with a network, runs FetchConfigTask. That
 * task posts a hashed app key to the base URL plus an endpoint and copies the JSON reply's app and
 * ad settings into preferences. The URL passes through the decryptedData field, so decoding and
 * decrypting in onCreate must finish before the task builds its request. After a delay,
 * onPostExecute parses the same response again, compares the server version with the installed
 * one, and then opens StartActivity or offers an update.
 */
package particles.live.wallpaper;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import org.json.JSONArray;
import org.json.JSONObject;

import com.crypto.cipher.StringCipher;

import particles.live.wallpaper.util.ApiConstants;
import particles.live.wallpaper.util.AppPreferences;
import particles.live.wallpaper.util.NetworkHelper;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Built in onCreate from two string resources and a fixed suffix; FetchConfigTask posts only
     * its MD5 hex, never the key itself.
     */
    String appKey;
    NetworkHelper networkHelper;
    AppPreferences prefs;
    Context context;
    /**
     * decodedData is the UTF-8 text of the Base64-decoded native string; decryptedData is the base
     * URL that decryptAndSave derives from it and that FetchConfigTask puts in front of the
     * endpoint path.
     */
    String decryptedData, decodedData;
    /**
     * Public static, so these values outlive the activity; they stay "" until onCreate has run the
     * native calls.
     */
    public static String wallpaperData = "", liveData = "";
    /**
     * The same 1000 ms wait is used in two places: before the background task opens StartActivity,
     * and before onPostExecute runs its version check.
     */
    private static int delayMillis = 1000;

    /**
     * Each of these is bound to the library that the static block below loads when the class is
     * initialized, so they can be called from onCreate.
     */
    public native String getliveparticles();
    public native String getwallpaper();
    public native String Live();
    public native String providewallpaper();

    static {

        // Throws UnsatisfiedLinkError if the library cannot be found, which makes initialization
        // of this class fail.
        System.loadLibrary("ndktest");
    }

    /**
     * Both start empty and are overwritten in onCreate before decodeStoredData and decryptAndSave
     * read them.
     */
    private static String decryptKey = "";
    private static String encodedWallpaper = "";


    /**
     * Base64-decodes encodedWallpaper and reads the bytes as UTF-8. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException; the catch in onCreate absorbs it and
     * decodedData stays unset.
     */
    public void decodeStoredData() {
        byte[] data = Base64.decode(encodedWallpaper, Base64.DEFAULT);
        try {
            decodedData = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 21+ both permissions must be granted before device info is read; otherwise both
     * are requested together under code 1001. Below 21 it goes straight on.
     */
    public void checkPermissions() {
        // Uses the context field, so it only works after onCreate has assigned it.
        int permissionCheckMobile = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE);
        int permissionCheckStorage = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (permissionCheckMobile == PackageManager.PERMISSION_GRANTED && permissionCheckStorage == PackageManager.PERMISSION_GRANTED) {

                try {
                    collectDeviceInfoAndFetch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Both permissions are asked for in one dialog; the answer arrives in
                // onRequestPermissionsResult under the same code 1001.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            }
        } else {
            try {
                collectDeviceInfoAndFetch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decrypts decodedData with decryptKey and stores the result as the base URL. If decryption
     * throws GeneralSecurityException, decryptedData keeps its previous value, and that value is
     * what gets saved.
     */
    public void decryptAndSave() {
        try {
            decryptedData = StringCipher.decrypt(decodedData, decryptKey);
        } catch (GeneralSecurityException e) {
        }

        prefs.setBaseUrl(decryptedData);
    }
    /**
     * On API 21+ it returns without fetching when phone-state access is missing, so the network
     * request only starts once that permission is held.
     */
    public void collectDeviceInfoAndFetch() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {

                String deviceId = tm.getDeviceId();
                String op_name = tm.getSubscriberId();
                // Concatenating with "" stores a null id as the four-character text "null" instead
                // of null.
                prefs.setDeviceId("" + deviceId);
                // Fall back to the device id when no subscriber id is available
                if (op_name == null) {
                    prefs.setSubscriberId("" + deviceId);
                } else {
                    prefs.setSubscriberId("" + op_name);
                }
            }

        } else {
            String deviceId = tm.getDeviceId();
            String op_name = tm.getSubscriberId();
            prefs.setDeviceId("" + deviceId);
            if (op_name == null) {
                prefs.setSubscriberId("" + deviceId);
            } else {
                prefs.setSubscriberId("" + op_name);
            }

        }

        // This is the only place the fetch starts; without a network the user sees only a toast,
        // and the splash never moves on.
        if (networkHelper.isNetworkAvailable()) {
            new FetchConfigTask().execute();
        } else {
            Toast.makeText(this, "network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Reads the actual grant state instead of grantResults. On API 21+ a denial requests both
        // permissions again while the system still asks for one, so the request repeats until both
        // are granted or one is denied for good.
        switch (requestCode) {
            case 1001: {
                int permissionCheckMobile = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE);
                int permissionCheckStorage = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (permissionCheckMobile == PackageManager.PERMISSION_GRANTED && permissionCheckStorage == PackageManager.PERMISSION_GRANTED) {
                        collectDeviceInfoAndFetch();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    }
                } else {
                    collectDeviceInfoAndFetch();
                }


            }
            break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before AppPreferences, NetworkHelper and checkPermissions use it.
        setContentView(R.layout.activity_splash_screen);
        context = this;
        getSupportActionBar().hide();
        prefs = new AppPreferences(context);
        networkHelper = new NetworkHelper(context);
        // Key and encoded configuration are provided by the native library
        decryptKey = getliveparticles();
        encodedWallpaper = getwallpaper();
        wallpaperData = providewallpaper();
        liveData = Live();
        // Must be assigned before FetchConfigTask runs, because doInBackground hashes it.
        appKey = getResources().getString(R.string.az) + getResources().getString(R.string.nz) +"numbr";
        // decryptAndSave reads decodedData, so the decode must come first; a runtime failure in
        // either step is swallowed, and checkPermissions still runs.
        try {
            decodeStoredData();
            decryptAndSave();
        } catch (Exception e) {

        }

        // Leads to collectDeviceInfoAndFetch, either directly or later through
        // onRequestPermissionsResult.
        checkPermissions();



    }


    /**
     * Keeps the raw reply in response; onPostExecute runs on the main thread after doInBackground
     * returns, so it reads the same string.
     */
    public class FetchConfigTask extends AsyncTask<Void, Void, Void> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... voids) {
            // The hex digest is put into mobileFormat to form the POST body.
            String key_encrypt = AppPreferences.md5Hex(appKey);
            // If decryptedData is null, string concatenation puts the text "null" in front of the
            // endpoint path.
            response = networkHelper.postRequest(decryptedData + ApiConstants.adsAccountUrl, String.format(ApiConstants.mobileFormat, key_encrypt));
            try {
                // A null or empty reply skips parsing here; onPostExecute then shows "Something
                // wrong".
                if (response != null && !response.equalsIgnoreCase("")) {
                    JSONObject object = new JSONObject(response);
                    // getString throws JSONException for a missing key; the outer catch ends
                    // parsing silently, and the preferences written up to that point are kept.
                    if (object.getString("Success").equalsIgnoreCase("true")) {
                        prefs.setInactiveAll(object.getString("inactive_all"));
                        prefs.setTop(object.getString("top"));
                        prefs.setBottom(object.getString("bottom"));
                        prefs.setChangeType(object.getString("change_type"));
                        prefs.setMagicNumber(object.getString("megic_number"));
                        prefs.setVersion(object.getString("Version"));
                        prefs.setViewCount(object.getString("view_cnt"));
                        prefs.setViewClick(object.getString("view_click"));
                        prefs.setDate(object.getString("Date"));
                        prefs.setLink(object.getString("link"));
                        prefs.setPrivacyPolicyLink(object.getString("privacy_policy_link"));
                        JSONArray jsonArray = object.getJSONArray("Data");
                        // Entries are matched on ads_title, ignoring case. A later entry with the
                        // same title overwrites the earlier one's values, and any other title is
                        // ignored.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getString("ads_title").equalsIgnoreCase("Interstial")) {
                                prefs.setInterstitialTypeId(jsonObject.getString("type_id"));
                                prefs.setInterstitialAdsId(jsonObject.getString("ads_id"));
                                prefs.setInterstitialAdCode(jsonObject.getString("ads_code"));
                            } else if (jsonObject.getString("ads_title").equalsIgnoreCase("Banner")) {
                                prefs.setBannerTypeId(jsonObject.getString("type_id"));
                                prefs.setBannerAdsId(jsonObject.getString("ads_id"));
                                prefs.setBannerAdCode(jsonObject.getString("ads_code"));
                            }
                        }
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent startActivity = new Intent(getBaseContext(), StartActivity.class);
                                SplashScreenActivity.this.startActivity(startActivity);
                                SplashScreenActivity.this.finish();
                            }
                        }, delayMillis);
                    } else {
                        // a toast can only be shown from the main thread
                        final String message = object.getString("Message");
                        // getString for "Message" runs before the hop to the UI thread, so a
                        // missing key ends up in the outer catch and no toast appears.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(SplashScreenActivity.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * After delayMillis it parses the response again. A matching version opens StartActivity,
         * a different one shows the update dialog, and a null, empty or unreadable response shows
         * a toast. When Success is not "True", nothing happens here.
         */
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Runnable versionCheck = new Runnable() {
                public void run() {
                    String versionName = "";
                    try {
                        // If the lookup fails, versionName stays "", so the comparison below only
                        // matches when the server's Version is also empty.
                        versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (Exception e) {
                    }
                    if (response != null) {
                        if (!response.equalsIgnoreCase("")) {
                            try {
                                JSONObject json_data = new JSONObject(response);
                                // equalsIgnoreCase means "true" and "True" both count as success,
                                // the same test doInBackground applies.
                                if (json_data.getString("Success").equalsIgnoreCase("True")) {
                                    // Ask for an update when the server reports another version
                                    if (json_data.getString("Version").equalsIgnoreCase("" + versionName)) {
                                        Intent i = new Intent(SplashScreenActivity.this, StartActivity.class);
                                        SplashScreenActivity.this.startActivity(i);
                                        SplashScreenActivity.this.finish();
                                    } else {
                                        // The dialog is built on the activity's context field.
                                        // Update tries the market: scheme first and falls back to
                                        // the web store page when no app handles it; Later closes
                                        // the splash.
                                        new AlertDialog.Builder(SplashScreenActivity.this.context).setTitle("Updated app available!").setMessage("Want to update app?").setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                String appPackageName = getPackageName();
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                } catch (ActivityNotFoundException e) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                }
                                            }
                                        }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
                                    }
                                }
                            } catch (Exception e2) {
                                Toast.makeText(SplashScreenActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SplashScreenActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(SplashScreenActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                    }
                }
            };
            // The Handler is created in onPostExecute, which runs on the main thread, so the check
            // can show toasts and dialogs.
            new Handler().postDelayed(versionCheck, delayMillis);
        }
    }
}
