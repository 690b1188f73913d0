/*
 * Signs a user in with a mobile number and password. A click copies both fields into mobile and
 * password, and validateInput() checks them. If the device is online, LoginTask posts them to the
 * login endpoint under the stored base URL, with a key that is the MD5 of StartActivity.loginKey
 * followed by the mobile. On a "true" Success answer the user id, name and referral code are
 * stored in AppPreferences and the session is marked logged in. StartActivity is then started and
 * this screen finishes. The register link opens RegistrationActivity.
 */
package particles.live.wallpaper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import particles.live.wallpaper.util.ApiConstants;
import particles.live.wallpaper.util.AppPreferences;
import particles.live.wallpaper.util.NetworkHelper;

public class LoginActivity extends AppCompatActivity {

    EditText mobileField;
    EditText passwordField;
    Button loginButton;
    TextView registerLink;
    /**
     * Copied from the fields on each click, before validation and before LoginTask starts;
     * LoginTask's background thread reads these fields rather than the views.
     */
    String mobile = "";
    String password = "";
    NetworkHelper apiClient;
    AppPreferences prefs;
    String baseUrl;

    /**
     * Returns the text "true" only when the mobile has exactly ten characters and the password at
     * least six; otherwise it returns "false" and sets an error on the first field that fails. The
     * mobile is checked first, so "98765" with "secret1" gives "false" and marks only the mobile
     * field.
     */
    public String validateInput() {
        String valid = "false";
        if (!mobile.isEmpty() && mobile.length() == 10) {
            if (!password.isEmpty() && password.length() >= 6) {
                valid = "true";
            } else {
                passwordField.setError("password must have 6 character long!");
            }
        } else {
            mobileField.setError("enter valid mobile number!");
        }
        return valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        apiClient = new NetworkHelper(this);
        prefs = new AppPreferences(this);
        // Read once at creation, so a base URL stored later is not used by this screen until it is
        // created again.
        baseUrl = prefs.getBaseUrl();

        mobileField = (EditText) findViewById(R.id.loginmobile);
        passwordField = (EditText) findViewById(R.id.loginpassword);
        loginButton = (Button) findViewById(R.id.loginbutton);
        registerLink = (TextView) findViewById(R.id.register);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = mobileField.getText().toString();
                password = passwordField.getText().toString();
                if (validateInput().equalsIgnoreCase("true")) {
                    if (apiClient.isNetworkConnected()) {
                        new LoginTask().execute();
                    } else {
                        Toast.makeText(LoginActivity.this, "network is not available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });
    }

    public class LoginTask extends AsyncTask<Void, Void, Void> {

        String Response = "";

        @Override
        protected Void doInBackground(Void... voids) {
            // The key is the MD5 hex of StartActivity.loginKey with the mobile appended, built on
            // the background thread before posting.
            String m = AppPreferences.md5Hex(StartActivity.loginKey + mobile);
            Response = apiClient.postData(baseUrl + ApiConstants.loginUrl, String.format(ApiConstants.loginFormat, mobile, password, m));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // postData returns null when the request fails, and nothing is shown then.
                if (Response != null && !Response.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(Response);
                    // The server's Message is shown for refusals as well as successes.
                    Toast.makeText(LoginActivity.this, "" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                    // logged_in is set last, so an answer missing user_id, name or referral_code
                    // throws into the empty catch before the session is marked logged in.
                    if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                        prefs.setUserId(jsonObject.getString("user_id"));
                        prefs.setName(jsonObject.getString("name"));
                        prefs.setReferralCode(jsonObject.getString("referral_code"));
                        prefs.setLoggedIn(true);
                        // A new home screen replaces the old one, so it shows Task instead of Login.
                        Intent home = new Intent(LoginActivity.this, StartActivity.class);
                        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(home);
                        // Finishing removes the login screen, so Back from the home screen does
                        // not return to it.
                        LoginActivity.this.finish();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
