/*
 * Payout request screen. On creation it reads the base URL, user id and name from AppPreferences,
 * and the key for both requests is the MD5 of the user id followed by the name. If the device is
 * online, BalanceTask caps amountField at the wallet's current balance. The pay button brings the
 * amount within bounds, checks that the contact has ten characters, and runs PayoutTask.
 * PayoutTask posts user id, method, contact, amount and key to the payout endpoint, and on a
 * "true" Success the fragment pops itself off the back stack. Both tasks swallow parse errors, so
 * a failed or null answer changes nothing.
 */
package particles.live.wallpaper.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONObject;

import particles.live.wallpaper.R;
import particles.live.wallpaper.ValidatedEditText;
import particles.live.wallpaper.util.ApiConstants;
import particles.live.wallpaper.util.AppPreferences;
import particles.live.wallpaper.util.NetworkHelper;

/**
 * A payout request: method, contact number and an amount kept between 1 and the current balance.
 */
public class PaymentFragment extends Fragment {
    Spinner methodSpinner;
    EditText contactField;
    ValidatedEditText amountField;
    Button payButton;
    NetworkHelper networkChecker;
    AppPreferences prefs;
    /**
     * method, contact and amount are set on the UI thread before PayoutTask starts and are read on
     * its background thread.
     */
    String baseUrl, userId, userKey, method, contact, amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_payment_fragment, container, false);
        methodSpinner = (Spinner) view.findViewById(R.id.paymethod);
        contactField = (EditText) view.findViewById(R.id.paycontact);
        amountField = (ValidatedEditText) view.findViewById(R.id.payamount);
        payButton = (Button) view.findViewById(R.id.paybutton);
        networkChecker = new NetworkHelper(getActivity());
        prefs = new AppPreferences(getActivity());
        baseUrl = prefs.getBaseUrl();
        userId = prefs.getUserId();
        // With user id "1" and name "Asha" this is "1Asha", and md5Hex of it is the key in both
        // requests.
        userKey = userId + prefs.getName();
        // Only the minimum is set here; the maximum is set later by BalanceTask, if its answer
        // succeeds.
        amountField.setMinValue(1);

        if (networkChecker.isNetworkConnected()) {
            new BalanceTask().execute();
        } else {
            Toast.makeText(getActivity(), "network is not available", Toast.LENGTH_LONG).show();
        }

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done brings the amount inside its bounds, as leaving the field does.
                amountField.onEditorAction(amountField, EditorInfo.IME_ACTION_DONE, null);
                method = methodSpinner.getSelectedItem().toString();
                contact = contactField.getText().toString();
                amount = amountField.getText().toString();
                // Only the contact's length is checked here; the amount relies on the bounds the
                // Done action just applied.
                if (contact.length() != 10) {
                    contactField.setError("enter valid mobile number!");
                } else if (networkChecker.isNetworkConnected()) {
                    new PayoutTask().execute();
                } else {
                    Toast.makeText(getActivity(), "network is not available", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    public class BalanceTask extends AsyncTask<Void, Void, Void> {
        String responseBody = "";

        @Override
        protected Void doInBackground(Void... voids) {
            responseBody = networkChecker.postData(baseUrl + ApiConstants.earningCountUrl, String.format(ApiConstants.userIdFormat, userId, AppPreferences.md5Hex(userKey)));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                JSONObject json = new JSONObject(responseBody);
                if (json.getString("Success").equalsIgnoreCase("true")) {
                    // The balance is cut to a whole number: "250.75" gives a maximum of 250. A
                    // missing Data or current_balance throws into the catch, and no maximum is
                    // set.
                    amountField.setMaxValue((int) Double.parseDouble(json.getJSONObject("Data").getString("current_balance")));
                }
            } catch (Exception e) {
            }
        }
    }

    public class PayoutTask extends AsyncTask<Void, Void, Void> {
        String responseBody = "";

        @Override
        protected Void doInBackground(Void... voids) {
            responseBody = networkChecker.postData(baseUrl + ApiConstants.paymentUrl, String.format(ApiConstants.paymentFormat, userId, method, contact, amount, AppPreferences.md5Hex(userKey)));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                JSONObject json = new JSONObject(responseBody);
                // The Message is shown whether or not the payout was accepted.
                Toast.makeText(getActivity(), "" + json.getString("Message"), Toast.LENGTH_LONG).show();
                if (json.getString("Success").equalsIgnoreCase("true")) {
                    // Returns to the screen below on the back stack.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } catch (Exception e) {
            }
        }
    }
}
