/*
 * Connects a native engine extension to the Kidoz ad SDK for one interstitial ad and one
 * rewarded-video ad. Calls from native code post SDK work to the Android UI thread, where the SDK
 * is initialized and ads are loaded and shown. The SDK's listeners then report each outcome back
 * through s3eKidozCompleteCallback as an event code plus a flag that marks rewarded events. Both
 * ad objects are created only in the init-success listener, so a load or play called before that
 * reports ISNT_AVAILABLE or STARTING_FAIL. Shared flags hold the init state and whether the
 * current rewarded show earned its reward.
 */
package com.lornevo.extensions.s3eKidoz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderAPI;
import com.ideaworks3d.marmalade.LoaderActivity;
import com.kidoz.sdk.api.KidozInterstitial;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.interfaces.SDKEventListener;
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public class s3eKidoz {
	private static final String TAG = "s3eKidoz_Java";
	/**
	 * Event codes passed as eventType to s3eKidozCompleteCallback; only the int values, not the
	 * names, reach native code.
	 */
	private static final int S3E_ABS_KIDOZ_INIT_FAIL = 0;
	private static final int S3E_ABS_KIDOZ_INIT_SUCCESS = 1;
	private static final int S3E_ABS_KIDOZ_AD_ISNT_AVAILABLE = 2;
	private static final int S3E_ABS_KIDOZ_AD_IS_AVAILABLE = 3;
	private static final int S3E_ABS_KIDOZ_AD_STARTING_FAIL = 4;
	private static final int S3E_ABS_KIDOZ_AD_STARTING_SUCCESS = 5;
	private static final int S3E_ABS_KIDOZ_AD_SERVING_INTERRUPTED = 6;
	private static final int S3E_ABS_KIDOZ_AD_IS_SHOWN_SUCCESSFULLY = 7;
	private static final int S3E_ABS_KIDOZ_AD_WAS_CLICKED = 8;
	private static final int S3E_ABS_KIDOZ_IDLE = 9;
	
	private KidozInterstitial interstitialAd = null;
	private KidozInterstitial incentivizedInterstitial = null;
	
	private boolean isAdAvailableInterstitial = false;
	private boolean isAdAvailableIncentivized = false;
	/**
	 * Cleared at the start of each rewarded play and set by onRewardReceived; the rewarded
	 * onClosed reads it to choose between SHOWN_SUCCESSFULLY and SERVING_INTERRUPTED.
	 */
	private boolean isRewarded = false;
	/**
	 * Written only by the SDK init listener and read by s3eKidozLoadInterstitial as its gate.
	 */
	private boolean isInitialized = false; // Flag to track initialization
	private boolean gdprValue = false; // Flag to track GDPR consent
	
	/**
	 * Returns false when there is no active network at all, and otherwise true only for a fully
	 * connected one, not one still connecting.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)
			LoaderActivity.m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	private void s3eKidozConfigureOnOSThread(String appId, String appSecret)
	{
		Log.i(TAG, "s3eKidozConfigureOnOSThread appId= " + appId);
		
		// Set SDK listener first to track initialization
		KidozSDK.setSDKListener(new SDKEventListener() {
			@Override
			public void onInitError(String message) {
				Log.e(TAG, "initialize error " + message);
				// An error after an earlier success also clears the flag, so
				// s3eKidozLoadInterstitial is blocked again.
				isInitialized = false;
				s3eKidozCompleteCallback(S3E_ABS_KIDOZ_INIT_FAIL, true);
			}

			@Override
			public void onInitSuccess() {
				isInitialized = true;
				Log.i(TAG, "initialized ");
				// The ads are created before INIT_SUCCESS is sent, so native code that loads an ad
				// as soon as it gets the callback finds both ad objects present.
				initAds();
				s3eKidozCompleteCallback(S3E_ABS_KIDOZ_INIT_SUCCESS, true);
			}
		});
		
		// An exception here is reported as INIT_FAIL, just as with onInitError.
		try {
			// Initialize Kidoz SDK with App ID and Security Token
			KidozSDK.initialize(LoaderAPI.getActivity(), appId, appSecret);
		} catch (Exception e) {
			Log.e(TAG, "Error initializing SDK: " + e.getMessage());
			s3eKidozCompleteCallback(S3E_ABS_KIDOZ_INIT_FAIL, true);
		}
	}
	
	/**
	 * The null checks make a repeated init success reuse the existing ads instead of creating new
	 * ones. The rewarded ad gets two listeners: the general one for load and close events, and the
	 * rewarded one that records the reward.
	 */
	private void initAds()
	{
		if(interstitialAd == null)
		{
			interstitialAd = new KidozInterstitial(LoaderAPI.getActivity(), KidozInterstitial.AD_TYPE.INTERSTITIAL);
			interstitialAd.setOnInterstitialEventListener(KidozAdIntersitialCallback);
		}
		
		if(incentivizedInterstitial == null)
		{
			incentivizedInterstitial = new KidozInterstitial(LoaderAPI.getActivity(), KidozInterstitial.AD_TYPE.REWARDED_VIDEO);
			incentivizedInterstitial.setOnInterstitialEventListener(KidozAdRewardedIntCallback);
			incentivizedInterstitial.setOnInterstitialRewardedEventListener(KidozAdRewardedCallback);
		}
	}
	
	/**
	 * Posts the SDK work to the UI thread and returns at once; the result arrives later as
	 * INIT_SUCCESS or INIT_FAIL.
	 */
	public void s3eKidozConfigure(final String appId, final String appSecret)
	{
		Log.i(TAG, "s3eKidozConfigure appId= " + appId);

		LoaderActivity.m_Activity.runOnUiThread(new Runnable()
        {
           public void run()
           {
        	   s3eKidozConfigureOnOSThread(appId, appSecret);
           }
        });
	}
	
	/**
	 * Stores the flag only; in this class it is read only when logging ad load failures.
	 */
	public void s3eKidozSetGDPR(final boolean gdprValue)
	{
		this.gdprValue = gdprValue; // Store GDPR consent value
		Log.i(TAG, "s3eKidozSetGDPR " + gdprValue);
	}
	
	// SDK callback events
	private final BaseInterstitial.IOnInterstitialEventListener KidozAdIntersitialCallback = new BaseInterstitial.IOnInterstitialEventListener() {
		@Override
		public void onOpened() {
			Log.i(TAG, "onAdDisplayed Interstitial");
		}
		
		// Every event of the plain interstitial is forwarded with isRewardedEvent false.
		@Override
		public void onReady() {
			Log.i(TAG, "onAdLoadSuccessful Interstitial");

			isAdAvailableInterstitial = true;
			s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_IS_AVAILABLE, false);
		}
		
		@Override
		public void onLoadFailed() {
			// This callback receives no error detail, so native code gets only ISNT_AVAILABLE and
			// the logged state is the only diagnostic.
			Log.i(TAG, "Unable to load interstitial ad (error message: )");
			Log.e(TAG, "Interstitial load failed");
			Log.e(TAG, "SDK initialized: " + isInitialized);
			Log.e(TAG, "GDPR value: " + gdprValue);
			Log.e(TAG, "interstitialAd null check: " + (interstitialAd != null));
			s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_ISNT_AVAILABLE, false);
		}
		
		@Override
		public void onNoOffers() {
		}
		
		// With no reward to check, closing always counts as a successful show.
		@Override
		public void onClosed() {
			Log.i(TAG, "onAdDismissed Interstitial");
			s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_IS_SHOWN_SUCCESSFULLY, false);
		}
	};

	/**
	 * Only records the reward and sends no native event; the outcome is reported when
	 * KidozAdRewardedIntCallback.onClosed fires.
	 */
	private final BaseInterstitial.IOnInterstitialRewardedEventListener KidozAdRewardedCallback = new BaseInterstitial.IOnInterstitialRewardedEventListener() {
		@Override
		public void onRewardedStarted() {
			Log.i(TAG, "onRewardedStarted");
		}
		
		@Override
		public void onRewardReceived() {
			Log.i(TAG, "onRewardsUnlocked ");
			isRewarded = true;
		}
	};
	
	/**
	 * Events of the rewarded ad, sent with isRewardedEvent true so native code can tell them from
	 * the interstitial's, which use the same codes.
	 */
	private final BaseInterstitial.IOnInterstitialEventListener KidozAdRewardedIntCallback = new BaseInterstitial.IOnInterstitialEventListener() {
		@Override
		public void onOpened() {
			Log.i(TAG, "onAdDisplayed Rewarded");
		}
		
		@Override
		public void onReady() {
			Log.i(TAG, "onAdLoadSuccessful Rewarded");

			isAdAvailableInterstitial = true;
			s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_IS_AVAILABLE, true);
		}
		
		@Override
		public void onLoadFailed() {
			Log.i(TAG, "Unable to load interstitial ad (error message: )");
			Log.e(TAG, "Interstitial load failed. SDK initialized: " + isInitialized);
			Log.e(TAG, "GDPR value: " + gdprValue);
			
			// Check network connectivity
			ConnectivityManager cm = (ConnectivityManager)
				LoaderActivity.m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// A network that is still connecting counts as connected here but fails
			// isNetworkAvailable, so during connection setup this log can say connected while the
			// check below logs no network.
			boolean isConnected = activeNetwork != null &&
								  activeNetwork.isConnectedOrConnecting();
			Log.e(TAG, "Network connected: " + isConnected);
			
			if (!isNetworkAvailable()) {
				Log.e(TAG, "No network connection");
			}
			
			s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_ISNT_AVAILABLE, true);
		}
		
		@Override
		public void onNoOffers() {
		}
		
		@Override
		public void onClosed() {
			Log.i(TAG, "onAdDismissed Rewardeed");
			Log.i(TAG, "onAdDismissed isRewarded= " + isRewarded);

			// Example: reward received and then closed gives SHOWN_SUCCESSFULLY; closed before any
			// reward, with the flag still false from s3eKidozPlayRewarded, gives
			// SERVING_INTERRUPTED.
			if (isRewarded) {
				s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_IS_SHOWN_SUCCESSFULLY, true);
			} else {
				s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_SERVING_INTERRUPTED, true);
			}
		}
	};

	
	/**
	 * Before init, ISNT_AVAILABLE is reported at once on the calling thread and nothing is posted
	 * to the UI thread.
	 */
	public void s3eKidozLoadInterstitial() {
		Log.i(TAG, "s3eKidozLoadInterstitial");
		
		// Check if SDK is initialized first
		if (!isInitialized) {
			Log.e(TAG, "SDK not initialized yet");
			s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_ISNT_AVAILABLE, false);
			return;
		}
		
		LoaderActivity.m_Activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// loadAd only starts loading; success or failure arrives later as onReady or
				// onLoadFailed. Only a thrown exception is mapped to ISNT_AVAILABLE here.
				if (interstitialAd != null) {
					try {
						interstitialAd.loadAd();
					} catch (Exception e) {
						Log.e(TAG, "Error loading interstitial: " + e.getMessage());
						s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_ISNT_AVAILABLE, false);
					}
				} else {
					Log.e(TAG, "interstitialAd is null");
					s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_ISNT_AVAILABLE, false);
				}
			}
		});
	}

	
	public void s3eKidozLoadRewarded() {
		Log.i(TAG, "s3eKidozLoadRewarded");
		
		// Tests whether the ad object exists rather than isInitialized; the object is created only
		// on init success, so before init the result is again ISNT_AVAILABLE, this time with the
		// rewarded flag.
		if (incentivizedInterstitial != null)
		{
			LoaderActivity.m_Activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					incentivizedInterstitial.loadAd();
				}
			});
		}
		else
		{
			Log.i(TAG, "s3eKidozLoadRewarded is not inited");
			s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_ISNT_AVAILABLE, true);
		}
	}

	public void s3eKidozPlayInterstitial() {
		// isLoaded is checked on the calling thread before posting; show itself runs on the UI
		// thread, and its result comes through onClosed.
		if (interstitialAd != null && interstitialAd.isLoaded())
		{
			Log.i(TAG, "s3eKidozPlayInterstitial");
			LoaderActivity.m_Activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					interstitialAd.show();
				}
			});
		}
		else
		{
			Log.i(TAG, "s3eKidozPlayInterstitial Not Available");
			s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_STARTING_FAIL, false);
		}
	}

	public void s3eKidozPlayRewarded() {
		// Reset before the availability check so that a reward from an earlier show cannot mark
		// this one as earned.
		isRewarded = false;
		
		if (incentivizedInterstitial != null && incentivizedInterstitial.isLoaded())
		{
			Log.i(TAG, "s3eKidozPlayRewarded");
			LoaderActivity.m_Activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					incentivizedInterstitial.show();
				}
			});
		}
		else
		{
			Log.i(TAG, "s3eKidozPlayRewarded Not Available");
			s3eKidozCompleteCallback(S3E_ABS_KIDOZ_AD_STARTING_FAIL, true);
		}
	}
	
	// C++ callback
	public native void s3eKidozCompleteCallback(int eventType, boolean isRewardedEvent);
}
