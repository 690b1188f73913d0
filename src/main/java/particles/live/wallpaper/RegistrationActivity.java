/*
 * Collects registration details, validates them, and posts them with device identifiers to the
 * registration endpoint. The click handler copies every input into instance fields and builds
 * requestKey. It starts RegisterTask only when validateInput returns "true" and the network is up.
 * The task reads those same fields in the background. The activity closes only on a successful
 * reply; otherwise the server's message is shown.
 */
package particles.live.wallpaper;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

import particles.live.wallpaper.util.ApiConstants;
import particles.live.wallpaper.util.AppPreferences;
import particles.live.wallpaper.util.NetworkHelper;

public class RegistrationActivity extends AppCompatActivity {

    EditText nameField;
    EditText mobileField;
    EditText passwordField;
    EditText confirmField;
    EditText referralField;
    Button registerButton;
    private CheckBox termsCheckBox;
    private TextView termsText;
    String name = "";
    String mobile = "";
    String password = "";
    String confirmPassword = "";
    String deviceModel = "";
    String referralCode = "";
    String androidId = "";
    String uuid = "";
    String requestKey;
    String deviceId;
    String token;
    NetworkHelper apiClient;
    AppPreferences prefs;
    String baseUrl;

    /**
     * Draws size characters uniformly, with replacement, from the characters of `of`. For example,
     * "ab" with size 2 can yield "aa", "ab", "ba" or "bb". An empty `of` throws, because
     * nextInt(0) is illegal.
     */
    public String randomString(String of, int size) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(of.charAt(random.nextInt(of.length())));
        }
        return sb.toString();
    }

    /**
     * Returns the string "true" or "false", not a boolean. Checks run in order and stop at the
     * first failure, marking only that field. A two-letter name flags just the name even if the
     * mobile is also bad.
     */
    public String validateInput() {
        String valid = "false";
        if (!name.isEmpty() && name.length() >= 3) {
            // Mobile must be exactly 10 characters. Its content is not checked to be digits.
            if (!mobile.isEmpty() && mobile.length() >= 10 && mobile.length() <= 10) {
                if (!password.isEmpty() && password.length() >= 6) {
                    // The match is exact and case-sensitive.
                    if (!confirmPassword.isEmpty() && confirmPassword.equals(password)) {
                        // The terms check comes last. It reports through a toast because the
                        // checkbox has no error field.
                        if (termsCheckBox.isChecked()) {
                            valid = "true";
                        } else {
                            Toast.makeText(getApplicationContext(), "Please apply terms and privacy policy", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        confirmField.setError("retype your password correctly!");
                    }
                } else {
                    passwordField.setError("password must have 6 character long!");
                }
            } else {
                mobileField.setError("enter valid mobile number!");
            }
        } else {
            nameField.setError("username must have 3 character!");
        }
        return valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        apiClient = new NetworkHelper(this);
        prefs = new AppPreferences(this);
        baseUrl = prefs.getBaseUrl();

        nameField = (EditText) findViewById(R.id.name);
        mobileField = (EditText) findViewById(R.id.mobilenumber);
        passwordField = (EditText) findViewById(R.id.regpassword);
        confirmField = (EditText) findViewById(R.id.confirmpassword);
        referralField = (EditText) findViewById(R.id.reffaralcode);
        registerButton = (Button) findViewById(R.id.regbutton);
        termsCheckBox = (CheckBox) findViewById(R.id.check);
        termsText = (TextView) findViewById(R.id.checkper);

        Spannable word = new SpannableString("I accept the");
        // Each segment's span covers its whole text, so each piece keeps its own colour after
        // append. The first two are blue and the last is white.
        word.setSpan(new ForegroundColorSpan(Color.BLUE), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(word);

        Spannable wordTwo = new SpannableString(" Terms of Use &");
        wordTwo.setSpan(new ForegroundColorSpan(Color.BLUE), 0, wordTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.append(wordTwo);

        Spannable wordThree = new SpannableString(" Privacy Policy.");
        wordThree.setSpan(new ForegroundColorSpan(Color.WHITE), 0, wordThree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.append(wordThree);

        apiClient = new NetworkHelper(this);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = nameField.getText().toString();
                mobile = mobileField.getText().toString();
                password = passwordField.getText().toString();
                referralCode = referralField.getText().toString();
                confirmPassword = confirmField.getText().toString();
                deviceModel = Build.MODEL;
                androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                // A fresh UUID is made on every click and serves only as the character pool for
                // the random padding in the task.
                uuid = UUID.randomUUID().toString();
                token = prefs.getSubscriberId();
                deviceId = prefs.getDeviceId();
                // For example, mobile "9876543210" becomes CountryCode.prefix + "9876543210" +
                // NetworkHelper.suffix. The task hashes it.
                requestKey = CountryCode.prefix + mobile + NetworkHelper.suffix;
                // The inputs and key are captured before validation, but nothing is sent unless
                // validation passes.
                if (validateInput().equalsIgnoreCase("true")) {
                    if (apiClient.isNetworkConnected()) {
                        new RegisterTask().execute();
                    } else {
                        Toast.makeText(RegistrationActivity.this,"network is not available",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public class RegisterTask extends AsyncTask<Void, Void, Void> {

        String Response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String k = randomString(uuid, 1);
            // m is one random UUID character, then the md5 hex of requestKey, then two more random
            // characters. For example, "a" + hash + "3f".
            String m = k + AppPreferences.md5Hex(requestKey) + randomString(uuid, 2);
            // The order of arguments must match registrationFormat's placeholders. The third value
            // is always an empty string.
            Response = apiClient.postData(baseUrl + ApiConstants.registrationUrl, String.format(ApiConstants.registrationFormat, name, mobile, "", password, deviceModel, referralCode, m, deviceId, androidId, token));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A null or empty reply does nothing, leaving the user on the form with no
                // feedback.
                if (Response != null && !Response.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(Response);
                    // Both branches show the server's Message. Only success closes the screen.
                    if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                        Toast.makeText(RegistrationActivity.this, "" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        RegistrationActivity.this.finish();
                    } else {
                        Toast.makeText(RegistrationActivity.this, "" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // A malformed reply or missing key shows a generic toast, and the form stays open.
                Toast.makeText(RegistrationActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
            }
        }
    }
}
