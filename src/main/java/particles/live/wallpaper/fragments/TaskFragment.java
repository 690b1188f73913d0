/*
 * Shows the task dashboard and chooses which task screen comes next. On creation it reads saved
 * settings, adds two banner ads, prepares an interstitial when ad mode is "0" and an interstitial
 * unit code is stored, and wires the task row and three navigation buttons. On the first resume
 * after creation, StatsSyncTask fetches limits and done counts, shows them, and saves them to
 * preferences. Tapping the task row shows a one-second wait dialog, then either shows the
 * interstitial or calls showNextStep, which reads those saved counters back to pick a screen.
 * After the interstitial closes, adClosedFlag makes the next onResume call showNextStep.
 */
package particles.live.wallpaper.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

import org.json.JSONObject;

import particles.live.wallpaper.R;
import particles.live.wallpaper.util.ApiConstants;
import particles.live.wallpaper.util.AppPreferences;
import particles.live.wallpaper.util.NetworkHelper;

public class TaskFragment extends Fragment
{
	ImageView paymentButton, walletButton, historyButton;
	String adMode;
	String referralCode;
	AppPreferences prefs;
	
	/**
	 * Comma-separated lists from preferences. showNextStep checks whether totalDone, as a string,
	 * equals one of the entries, so entries must be plain integers: "5,10" matches totals 5 and
	 * 10, but " 10" never matches.
	 */
	String clickTierCsv, installTierCsv;
	String[] clickTiers, installTiers;
	
	LinearLayout adsContainer, upperAdsContainer;
	
	TextView viewLimitText, viewCompleteText, installLimitText, installCompleteText, clickLimitText, clickCompleteText;
	
	private InterstitialAd interstitialAd;
	/**
	 * adFailed is set by the interstitial listener on a failed load and cleared on a successful
	 * one. adClosedFlag is set when the ad closes and cleared again by onResume.
	 */
	private boolean adFailed = false, adClosedFlag = false;
	/**
	 * Static, so it is shared by every instance. onCreateView sets it, onResume uses it to run one
	 * stats sync, and closing the interstitial clears it so returning from the ad does not sync
	 * again.
	 */
	public static Boolean showAdOnResume = true;
	
	NetworkHelper networkChecker;
	
	ProgressDialog progressDialog;
	
	/**
	 * Filled from preferences each time showNextStep runs.
	 */
	int viewsDone, installsDone, clicksDone;
	int clickSeconds, installSeconds, viewSeconds;
	int totalDone;
	int viewLimit, installLimit, clickLimit;
	RelativeLayout taskRow;
	String baseUrl;
	
	/**
	 * userKey is userId followed directly by the name, with no separator ("12" + "ann" gives
	 * "12ann"). fetchStats hashes it with md5Hex.
	 */
	String userId, userKey, bannerAdsId, bannerTypeId;
	
	@Override
	public View onCreateView (LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
	{
		View root = layoutInflater.inflate(R.layout.activity_task_fragment, viewGroup, false);
		networkChecker = new NetworkHelper(getActivity());
		prefs = new AppPreferences(getActivity());
		
        adsContainer = (LinearLayout) root.findViewById(R.id.taskads);
        upperAdsContainer = (LinearLayout) root.findViewById(R.id.taskupads);
        paymentButton = (ImageView) root.findViewById(R.id.payment);
		walletButton = (ImageView) root.findViewById(R.id.wallet);
		historyButton = (ImageView) root.findViewById(R.id.history);
		
		referralCode = prefs.getReferralCode();
		
		viewLimitText = (TextView) root.findViewById(R.id.taskview);
		viewCompleteText = (TextView) root.findViewById(R.id.vcomplete);
		installLimitText = (TextView) root.findViewById(R.id.taskdownload);
		installCompleteText = (TextView) root.findViewById(R.id.dcomplete);
		clickLimitText = (TextView) root.findViewById(R.id.taskclick);
		clickCompleteText = (TextView) root.findViewById(R.id.ccomplete);
		taskRow = (RelativeLayout) root.findViewById(R.id.re1);
		
		clickTierCsv = prefs.getViewClick();
		installTierCsv = prefs.getViewCnt();
		baseUrl = prefs.getBaseUrl();

		
		// Both stored values must be non-null here. An empty string splits into a single empty
		// entry, which no total can match.
		clickTiers = clickTierCsv.split(",");
		
		installTiers = installTierCsv.split(",");
		
		bannerAdsId = prefs.getBannerAdsId();
		bannerTypeId = prefs.getBannerTypeId();
		userId = prefs.getUserId();
		userKey = userId + prefs.getName();
        // addTopAd fills the taskads container and addBottomAd fills the taskupads container.
        addTopAd();
        addBottomAd();
        // Re-arms the one-time stats sync for the next onResume.
        showAdOnResume = true;
		adMode = prefs.getAdMode();
		
		// If this check fails, interstitialAd stays null, and showInterstitialOrFallback's null
		// check then falls through to showNextStep.
		if(prefs.getAdMode().equalsIgnoreCase("0"))
		{
			if(!prefs.getInterstitialAdsCode().equalsIgnoreCase(""))
			{
				try
				{
					this.interstitialAd = this.createInterstitialAd();
					this.requestAdIfNotLoaded();
				}
				catch(Exception adException)
				{
					adException.printStackTrace();
				}
			}
		}
		
		
		// The row does not navigate directly. The wait dialog calls checkNetworkAndProceed after
		// one second.
		taskRow.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showWaitDialog("Wait....");
				}
			});
		
		// Each button replaces the main frame and adds the change to the back stack under "next",
		// so Back returns to this dashboard.
		paymentButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
				PaymentFragment fragment = new PaymentFragment();
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.framemain, fragment, "next");
				ft.addToBackStack("next");
				ft.commit();
				
            }
        });
		
		walletButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
				WalletFragment fragment = new WalletFragment();
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.framemain, fragment, "next");
				ft.addToBackStack("next");
				ft.commit();
				
            }
        });
		
		historyButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
				HistoryFragment fragment = new HistoryFragment();
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.framemain, fragment, "next");
				ft.addToBackStack("next");
				ft.commit();
				
            }
        });
		return root;
	}
	
	/**
	 * Runs the sync only when connected. Offline, nothing happens and the text views keep their
	 * layout values.
	 */
	private void syncStatsIfOnline()
	{
		try
		{
			if (this.networkChecker.isNetworkConnected())
			{
				StatsSyncTask task = new StatsSyncTask();
				task.execute();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * fetchStats runs on a background thread and stores the raw response in responseBody.
	 * applyStats then parses it on the UI thread.
	 */
	public class StatsSyncTask extends AsyncTask<Void, Void, Void>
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
			return fetchStats(voids);
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			applyStats(aVoid);
		}

		protected void applyStats(Void aVoid)
		{
			super.onPostExecute(aVoid);
			// A missing key or a non-numeric install count throws into the empty catch below.
			// Fields updated before the failure keep their new values, and later ones are skipped.
			try
			{
				// A null or empty response leaves the views and preferences unchanged.
				if(responseBody != null && !responseBody.equalsIgnoreCase(""))
				{
					JSONObject json = new JSONObject(responseBody);
					// Any "Success" value other than "true" (ignoring case) shows the server's
					// "Message" in a toast instead.
					if(json.getString("Success").equalsIgnoreCase("true"))
					{

						viewLimitText.setText(json.getString("view_limit"));
						viewCompleteText.setText(json.getString("success_view"));
						prefs.setSuccessView(json.getString("success_view"));
						prefs.setViewLimit(json.getString("view_limit"));
						prefs.setViewSecond(json.getString("view_second"));

						// The displayed install count adds success and rejected installs: "3" and
						// "2" show "5". Preferences keep the two values apart, and showNextStep
						// uses only success_install.
						int installValue = Integer.parseInt(json.getString("success_install")) + Integer.parseInt(json.getString("rejected_install"));
						String installTotal = String.valueOf(installValue);

						installLimitText.setText(json.getString("install_limit"));
						installCompleteText.setText(installTotal);
						prefs.setSuccessInstall(json.getString("success_install"));
						prefs.setInstallLimit(json.getString("install_limit"));
						prefs.setInstallSecond(json.getString("install_second"));

						clickLimitText.setText(json.getString("click_limit"));
						clickCompleteText.setText(json.getString("success_click"));
						prefs.setSuccessClick(json.getString("success_click"));
						prefs.setClickLimit(json.getString("click_limit"));
						prefs.setClickSecond(json.getString("click_second"));
						prefs.setRejected(json.getString("rejected_install"));
					}
					else
					{
						Toast.makeText(getActivity(), ""+json.getString("Message"), Toast.LENGTH_LONG).show();
					}
				}
			}
			catch (Exception e)
			{
			}
		}

		protected Void fetchStats(Void[] voids)
		{
			// the request carries a hash of the user id and name
			String hashedKey = AppPreferences.md5Hex(userKey);
			// ApiConstants.addsFormat is filled by position, so its placeholders must match
			// bannerAdsId, bannerTypeId, userId and the hash in that order.
			responseBody = networkChecker.postData(baseUrl + ApiConstants.adsLimitUrl, String.format(ApiConstants.addsFormat, bannerAdsId, bannerTypeId, userId, hashedKey));
			return null;
		}

	}
	
	/**
	 * Builds a new, unloaded interstitial with the stored unit code. Its listener keeps adFailed
	 * and adClosedFlag current for the methods below.
	 */
	private InterstitialAd createInterstitialAd()
	{
		InterstitialAd ad = new InterstitialAd(getActivity());

		ad.setAdUnitId(prefs.getInterstitialAdsCode());
        ad.setAdListener(new AdListener() {
				@Override
				public void onAdClosed()
				{
					// A shown interstitial is not shown again, so a fresh one is created and
					// loaded. Clearing showAdOnResume stops the return from the ad from triggering
					// another stats sync.
					showAdOnResume = false;
					reloadInterstitialAd();
					adClosedFlag = true;
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					adFailed = true;
				}

				@Override
				public void onAdLoaded()
				{
					adFailed = false;
				}
           
        });
		return ad;
    }
	
	/**
	 * When an ad is ready it is shown, and showNextStep is deferred until the ad closes and
	 * onResume runs. Otherwise the user proceeds at once, and a reload is started only if the last
	 * load failed.
	 */
	private void showInterstitialOrFallback()
	{
		if(!prefs.getInterstitialAdsCode().equalsIgnoreCase(""))
		{
			try 
			{
				if (interstitialAd != null && interstitialAd.isLoaded())
				{
					interstitialAd.show();
				}
				else
				{
					if(adFailed)
					{
						reloadInterstitialAd();
					}
					showNextStep();
				}
			}catch(Exception e){ e.printStackTrace(); }
		}
		else
		{
			showNextStep();
		}
	}

	
	/**
	 * Skips the request while a load is in progress or an ad is already loaded, so duplicate
	 * requests are not issued.
	 */
	private void requestAdIfNotLoaded()
    {
        if(!prefs.getInterstitialAdsCode().equalsIgnoreCase(""))
		{
			try 
			{
            	if (!interstitialAd.isLoading() && !interstitialAd.isLoaded())
				{
                	AdRequest adRequest = new AdRequest.Builder().build();
                	interstitialAd.loadAd(adRequest);
            	}
			}catch(Exception e){ e.printStackTrace(); }
		}
    }
	
	/**
	 * Replaces the field, so later show and load calls act on the new object.
	 */
	private void reloadInterstitialAd()
    {
          if(!prefs.getInterstitialAdsCode().equalsIgnoreCase(""))
		  {
			  try
			  {
				  this.interstitialAd = this.createInterstitialAd();
				  this.requestAdIfNotLoaded();
			  }catch(Exception e){ e.printStackTrace(); }
		 }
    }
	
	/**
	 * Builds a standard-size banner with the stored ads code and loads it. addTestDevice marks
	 * that device id to receive test ads.
	 */
	public void addTopAd()
	{
		AdView ad = new AdView(getActivity());
		ad.setAdSize(AdSize.BANNER);
		ad.setAdUnitId(prefs.getAdsCode());
		AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
 			ad.loadAd(adRequest.build());
		adsContainer.addView(ad);
	}
	
	public void addBottomAd()
	{
		AdView ad = new AdView(getActivity());
		ad.setAdSize(AdSize.BANNER);
		ad.setAdUnitId(prefs.getAdsCode());
		AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
 			ad.loadAd(adRequest.build());
		upperAdsContainer.addView(ad);
	}
	
	
	/**
	 * Example: limits view 10, install 2, click 3; done view 4, install 0, click 1; total 5. If
	 * clickTiers contains "5", the click screen opens because 1 < 3. If neither tier list contains
	 * "5", the view screen opens because 4 < 10. Stored values must be integer strings, or
	 * parseInt throws.
	 */
	public void showNextStep()
	{
        viewSeconds = Integer.parseInt(prefs.getViewSecond());
        clickSeconds = Integer.parseInt(prefs.getClickSecond());
        installSeconds = Integer.parseInt(prefs.getInstallSecond());

        viewsDone = Integer.parseInt(prefs.getSuccessView());
        installsDone = Integer.parseInt(prefs.getSuccessInstall());
        clicksDone = Integer.parseInt(prefs.getSuccessClick());

        totalDone = viewsDone + installsDone + clicksDone;

        viewLimit = Integer.parseInt(prefs.getViewLimit());
        installLimit = Integer.parseInt(prefs.getInstallLimit());
        clickLimit = Integer.parseInt(prefs.getClickLimit());
		// picks the next task screen from the stored counters and tier lists
		if (viewLimit <= viewsDone && installLimit <= installsDone && clickLimit <= clicksDone)
		{
			Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();
		}
		else if (Arrays.asList(clickTiers).contains(String.valueOf(totalDone)) && clickLimit > clicksDone)
		{
			ClickFragment fragment = new ClickFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.framemain, fragment, "next");
			ft.addToBackStack("next");
			ft.commit();
		}
		else if (Arrays.asList(installTiers).contains(String.valueOf(totalDone)) && installLimit > installsDone)
		{
			InstallFragment fragment = new InstallFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.framemain, fragment, "next");
			ft.addToBackStack("next");
			ft.commit();
		}
		else if (viewLimit > viewsDone)
		{
			ViewFragment viewFragment = new ViewFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.framemain, viewFragment, "next");
			ft.addToBackStack("next");
			ft.commit();
		}
		else if (clickLimit != clicksDone)
		{
			ClickFragment flFrag = new ClickFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.framemain, flFrag, "next");
			ft.addToBackStack("next");
			ft.commit();
		}
		else if (installLimit != installsDone)
		{
			InstallFragment installFragment = new InstallFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.framemain, installFragment, "next");
			ft.addToBackStack("next");
			ft.commit();
		}
		else if (viewLimit != viewsDone)
		{
			ViewFragment viewFragment = new ViewFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.framemain, viewFragment, "next");
			ft.addToBackStack("next");
			ft.commit();
		}
		
	}
	
	/**
	 * Offline, only a toast appears. Ad mode "0" routes through the interstitial first.
	 */
	public void checkNetworkAndProceed()
	{
		if (networkChecker.isNetworkConnected())
		{
			if (prefs.getAdMode().equalsIgnoreCase("0"))
			{
				showInterstitialOrFallback();
			}
			else
			{
				showNextStep();
			}
		}
		else
		{
			Toast.makeText(getActivity(), "Network is not available..!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The dialog cannot be cancelled for its one-second wait. The Handler is created on the
	 * calling UI thread, so the runnable also runs there.
	 */
	protected void showWaitDialog(String message)
	{
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
		Runnable myRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				progressDialog.cancel();
				// After the wait the fragment may have been removed, so navigation is attempted
				// only while it is still added.
				if (isAdded())
				{
					checkNetworkAndProceed();
				}
			}
			
		};
		Handler myHandler = new Handler();
		myHandler.postDelayed(myRunnable, 1000);
	}
	
	@Override
	public void onResume()
	{
		// The sync runs once per arming of showAdOnResume. A just-closed interstitial moves on to
		// the next task.
		super.onResume();
		if (showAdOnResume)
		{
			syncStatsIfOnline();
			showAdOnResume = false;
		}
		if(adClosedFlag)
		{
			adClosedFlag = false;
			showNextStep();
		}
	}
	
}
