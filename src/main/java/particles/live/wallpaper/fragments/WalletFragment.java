/*
 * Shows the user's earnings. On view creation it requests the balance figures when connected, or
 * shows a toast when offline, and adds two banner ads. BalanceSyncTask posts the user id and a
 * hash of userId+name to the earning-count endpoint on a background thread. Back on the UI thread
 * it copies five values from the response's "Data" object into the text views.
 */
package particles.live.wallpaper.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

import particles.live.wallpaper.R;
import particles.live.wallpaper.util.ApiConstants;
import particles.live.wallpaper.util.AppPreferences;
import particles.live.wallpaper.util.NetworkHelper;

public class WalletFragment extends Fragment
{
	AppPreferences prefs;
	
	NetworkHelper networkChecker;
	
	TextView currentBalanceText, viewEarnText, installEarnText, clickEarnText, referralEarnText;
	
	/**
	 * userKey is userId followed directly by the name. fetchBalance hashes it with md5Hex.
	 */
	String baseUrl, userId, userKey, adUnitId;
	
	LinearLayout lowerAdsContainer, upperAdsContainer;
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
	{
		View view = layoutInflater.inflate(R.layout.activity_wallet_fragment, viewGroup, false);
		
		networkChecker = new NetworkHelper(getActivity());
		prefs = new AppPreferences(getActivity());
		baseUrl = prefs.getBaseUrl();
		
		currentBalanceText = (TextView) view.findViewById(R.id.currentbalance);
		viewEarnText = (TextView) view.findViewById(R.id.allview);
		installEarnText = (TextView) view.findViewById(R.id.alldownload);
		clickEarnText = (TextView) view.findViewById(R.id.click);
		referralEarnText = (TextView) view.findViewById(R.id.referral);
		
		lowerAdsContainer = (LinearLayout) view.findViewById(R.id.countadsbottom);
		upperAdsContainer = (LinearLayout) view.findViewById(R.id.countadsup);
		
		adUnitId = prefs.getAdsCode();
		userId = prefs.getUserId();
		userKey = userId + prefs.getName();
		
		// Without a connection no request is made, and the text views keep their layout values.
		if (networkChecker.isNetworkConnected())
		{
			BalanceSyncTask balanceSyncTask = new BalanceSyncTask();
			balanceSyncTask.execute();
		}
		else
		{
			Toast.makeText(getActivity(), "network is not available", Toast.LENGTH_LONG).show();
		}
		
		// Both banners use the stored ads code and are added to their containers with wrap-content
		// size.
		AdView lowerAdView = new AdView(getActivity());
        lowerAdView.setAdSize(AdSize.BANNER);
        lowerAdView.setAdUnitId(adUnitId);
        AdRequest.Builder lowerAdRequest = new AdRequest.Builder();
        lowerAdRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        lowerAdView.loadAd(lowerAdRequest.build());
        LayoutParams lowerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lowerAdsContainer.addView(lowerAdView, lowerParams);

		AdView upperAdView = new AdView(getActivity());
        upperAdView.setAdSize(AdSize.BANNER);
        upperAdView.setAdUnitId(adUnitId);
        AdRequest.Builder upperAdRequest = new AdRequest.Builder();
        upperAdRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        upperAdView.loadAd(upperAdRequest.build());
        LayoutParams upperParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        upperAdsContainer.addView(upperAdView, upperParams);
		
		return view;
	}
	
	/**
	 * fetchBalance stores the raw response in responseBody on a background thread. applyBalance
	 * parses it on the UI thread.
	 */
	public class BalanceSyncTask extends AsyncTask<Void, Void, Void>
	{
		String responseBody = "";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			return fetchBalance(voids);
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			applyBalance(aVoid);
		}

		protected void applyBalance(Void aVoid)
		{
			super.onPostExecute(aVoid);
			try
			{
				// A null or empty response changes nothing and shows no message.
				if(responseBody != null && !responseBody.equalsIgnoreCase(""))
				{
					JSONObject json = new JSONObject(responseBody);
					if(json.getString("Success").equalsIgnoreCase("true"))
					{
						// Keys must match the response exactly, including referal_earn. Fields set
						// before a missing key keep their new values.
						JSONObject jObj = json.getJSONObject("Data");
						currentBalanceText.setText(jObj.getString("current_balance"));
						viewEarnText.setText(jObj.getString("view_earn"));
						installEarnText.setText(jObj.getString("install_earn"));
						clickEarnText.setText(jObj.getString("click_earn"));
						referralEarnText.setText(jObj.getString("referal_earn"));
					}
					else{
						Toast.makeText(getActivity(), ""+json.getString("Message"), Toast.LENGTH_LONG).show();
					}
				}
			}
			catch (Exception e)
			{
				// Any parse failure or missing key ends in this generic toast, built from a text
				// view's context.
				Toast.makeText(currentBalanceText.getContext(), "Something wrong", Toast.LENGTH_LONG).show();
			}
		}

		protected Void fetchBalance(Void[] voids)
		{
			String hashedKey = AppPreferences.md5Hex(userKey);
			// userIdFormat is filled by position with userId, then the hash.
			responseBody = networkChecker.postData(baseUrl + ApiConstants.earningCountUrl, String.format(ApiConstants.userIdFormat, userId, hashedKey));
			return null;
		}
	}
	
}
