/*
 * Runs a timed ad-view task. The first of two banners to load starts a countdown whose length
 * comes from the stored view seconds, or 30 seconds if none is stored. When the countdown ends
 * while the fragment is resumed, a banner has loaded and the network is up, ViewCountTask reports
 * the view, saves the returned total, and shows a completion dialog whose button pops the back
 * stack. isResumed follows the lifecycle and gates starting the countdown, sending the report and
 * showing the dialog. A separate loop makes the timer text blink once per second.
 */
package particles.live.wallpaper.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class ViewFragment extends Fragment
{
	TextView timerText;
	/**
	 * Defaults to 30,000 ms. onCreateView overwrites it when view seconds are stored, so "45"
	 * gives 45,000.
	 */
	int timerDurationMs = 30*1000;
	private Context context;
	private CountDownTimer countDownTimer;
	private NetworkHelper networkChecker;
	private String bannerAdsId, userId, userKey, baseUrl;
	private AppPreferences prefs;
	/**
	 * adLoadedOnce makes sure only one countdown starts, even though both banner listeners can
	 * fire. adLoaded is set by either banner's load.
	 */
	private boolean adLoadedOnce = false, adLoaded = false, isResumed = false;
	private LinearLayout topAdsContainer, bottomAdsContainer;
	
	/**
	 * The dialog ignores Back and outside touches, so its Done button is the only way out; it pops
	 * the back stack and dismisses. Exceptions, such as those thrown once the fragment has no
	 * activity, are swallowed.
	 */
	public void showCompletionDialog()
	{	
		try
		{
			final Dialog dialog = new Dialog(getActivity());
			dialog.setContentView(R.layout.custompopup);

			Button doneButton = (Button) dialog.findViewById(R.id.done);

			doneButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					getActivity().getSupportFragmentManager().popBackStack();
					dialog.dismiss();
				}
			});
			
			dialog.show();

			// The background is made transparent after show(), so only the custom layout is drawn.
			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);

		}
		catch(Exception ex) 
		{
			
		}
	}
		
	/**
	 * Ticks every second, but onTick does nothing; only onFinish acts.
	 */
	private void startCountdown()
	{
		countDownTimer = new CountDownTimer(timerDurationMs, 1000)
		{
			@Override
			public void onFinish()
			{
				try
				{
					if (networkChecker.isNetworkConnected())
					{
						// If the user is away when the timer ends, no report or dialog follows.
						// The countdown does not restart because adLoadedOnce stays true.
						if(isResumed && adLoaded)
						{
							ViewCountTask viewCountTask = new ViewCountTask();
							viewCountTask.execute();
							
						}
					}
					else
					{
						Toast.makeText(getActivity(), "network is not available", Toast.LENGTH_LONG).show();
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			@Override
			public void onTick(long millisUntilFinished)
			{
				
			}
		};

		countDownTimer.start();
	}



	public class ViewCountTask extends AsyncTask<Void, Void, Void>
	{
		String responseBody = "";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void[] voids)
		{
			return fetchViewCount(voids);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			applyViewCount(result);
		}

		protected void applyViewCount(Void result)
		{
			super.onPostExecute(result);
			try
			{
				if(responseBody != null && !responseBody.equalsIgnoreCase(""))
				{
					JSONObject json = new JSONObject(responseBody);
					if(json.getString("Success").equalsIgnoreCase("true"))
					{
						// On success only total_cnt is stored.
						prefs.setTotalViewCnt(json.getString("total_cnt"));
					}
					else
					{
						Toast.makeText(getActivity(), ""+json.getString("Message"), Toast.LENGTH_LONG).show();
					}
				}
			}
			catch (Exception e)
			{
				// Uses the context saved in onCreateView.
				Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
			}

			// The dialog appears whether or not the report succeeded, as long as the fragment is
			// still resumed.
			if(isResumed)
			{
				showCompletionDialog();
			}
		}

		protected Void fetchViewCount(Void[] voids)
		{
			String hashedKey = AppPreferences.md5Hex(userKey);
			// settingFormat is filled by position with seven values: user id, 0, banner id, 1, two
			// empty strings, then the hash.
			responseBody = networkChecker.postData(baseUrl + ApiConstants.moreDataUrl, String.format(ApiConstants.settingFormat, userId, 0, bannerAdsId, 1, "", "", hashedKey));
			return null;
		}
	}
	    
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A timer exists only after a banner has loaded, so it is cancelled only then. This keeps
		// its onFinish from running after destruction.
		if(adLoadedOnce && countDownTimer != null)
		{
			try
			{
				countDownTimer.cancel();
			}
			catch(Exception ex)
			{
				
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
	{
		View view = layoutInflater.inflate(R.layout.activity_view_fragment, viewGroup, false);
		// Set here as well as in onResume, so a banner that loads before onResume can still start
		// the countdown.
		isResumed = true;
		context = getActivity();
		
		topAdsContainer = (LinearLayout) view.findViewById(R.id.adli);
		bottomAdsContainer = (LinearLayout) view.findViewById(R.id.viewupads);
		timerText = (TextView) view.findViewById(R.id.tv1);
		blinkTimerText();
		networkChecker = new NetworkHelper(getActivity());
		prefs = new AppPreferences(getActivity());
		baseUrl = prefs.getBaseUrl();
		
		bannerAdsId = prefs.getBannerAdsId();
		userId = prefs.getUserId();
		// Unlike the other fragments' plain userId+name key, this key wraps userId in the two
		// wallpaperTag constants before the name, so the hash sent differs.
		userKey = ParticleFlowWallpaperService.wallpaperTag + userId  + GearView.wallpaperTag + prefs.getName();
		
		// A stored value that is empty or not numeric makes parseInt throw here.
		if (prefs.getViewSecond() != null)
		{
			timerDurationMs = Integer.parseInt(prefs.getViewSecond());
			timerDurationMs = timerDurationMs * 1000;
		}
		AdView topAdView = new AdView(getActivity());
		topAdView.setAdSize(AdSize.BANNER);
		topAdView.setAdUnitId(prefs.getAdsCode());
		AdRequest.Builder topRequestBuilder = new AdRequest.Builder();
		topRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		topAdView.loadAd(topRequestBuilder.build());
		
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		topAdsContainer.addView(topAdView, params);
		
		// the countdown starts once the first banner has loaded
		topAdView.setAdListener(new AdListener(){

			@Override
			public void onAdClosed()
			{
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication()
			{
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				adLoaded = true;
				if(!adLoadedOnce && isResumed)
				{
					adLoadedOnce = true;
					startCountdown();
				}
			}

			@Override
			public void onAdOpened()
			{
				super.onAdOpened();
			}	
		});
		
		AdView bottomAdView = new AdView(getActivity());
		bottomAdView.setAdSize(AdSize.BANNER);
		bottomAdView.setAdUnitId(prefs.getAdsCode());
		AdRequest.Builder bottomRequestBuilder = new AdRequest.Builder();
		bottomRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		bottomAdView.loadAd(bottomRequestBuilder.build());
		LayoutParams bparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bottomAdsContainer.addView(bottomAdView, bparams);
				
		bottomAdView.setAdListener(new AdListener(){

				@Override
				public void onAdClosed()
				{
					super.onAdClosed();
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					super.onAdFailedToLoad(errorCode);
				}

				@Override
				public void onAdLeftApplication()
				{
					super.onAdLeftApplication();
				}

				@Override
				public void onAdLoaded()
				{
					super.onAdLoaded();
					adLoaded = true;
					if(!adLoadedOnce && isResumed)
					{
						adLoadedOnce = true;
						startCountdown();
					}
				}

				@Override
				public void onAdOpened()
				{
					super.onAdOpened();
				}
			});
		
		return view;
	}
	
	// toggles the timer text visibility every second
	private void blinkTimerText()
	{
		// Each call starts a thread that sleeps one second, then posts to a Handler bound to the
		// calling UI thread. The posted runnable toggles visibility and calls this method again,
		// keeping the loop going.
		final Handler handler = new Handler();
		final TextView text = timerText;
		new Thread(new Runnable() {
				public void run() {
					try
					{
						Thread.sleep(1000);
					}
					catch (Exception e) {
				
					}
					handler.post(new Runnable()
					{
							@Override
							public void run()
							{
								// stops once this view is destroyed or replaced by a new one
								if (getView() == null || text != timerText)
								{
									return;
								}
								if (timerText.getVisibility() == View.VISIBLE)
								{
									timerText.setVisibility(View.INVISIBLE);
								}
								else
								{
									timerText.setVisibility(View.VISIBLE);
								}
								blinkTimerText();
							}
						});

				}
			}).start();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// onStop and onPause both clear isResumed, so onFinish and applyViewCount treat a hidden
		// screen as away.
		isResumed = false;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		isResumed = true;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		isResumed = false;
	}
}
