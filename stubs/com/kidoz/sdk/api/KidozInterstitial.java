// Stand-in for the Kidoz ad SDK's full-screen ad: no ad is fetched or drawn. An ad loads when the
// activity has a connected network, and plays to its end only if that network is still connected.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public class KidozInterstitial extends BaseInterstitial
{
	public enum AD_TYPE { INTERSTITIAL, REWARDED_VIDEO }

	private final Activity activity;
	private final AD_TYPE adType;
	private IOnInterstitialEventListener eventListener;
	private IOnInterstitialRewardedEventListener rewardedListener;
	private boolean loaded = false;

	public KidozInterstitial(Activity activity, AD_TYPE adType)
	{
		this.activity = activity;
		this.adType = adType;
	}

	public void setOnInterstitialEventListener(IOnInterstitialEventListener listener)
	{
		eventListener = listener;
	}

	public void setOnInterstitialRewardedEventListener(IOnInterstitialRewardedEventListener listener)
	{
		rewardedListener = listener;
	}

	private boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public void loadAd()
	{
		if (isNetworkConnected()) {
			loaded = true;
			eventListener.onReady();
		} else {
			eventListener.onLoadFailed();
		}
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		loaded = false;
		eventListener.onOpened();
		boolean rewarded = adType == AD_TYPE.REWARDED_VIDEO;
		if (rewarded) {
			rewardedListener.onRewardedStarted();
		}
		if (rewarded && isNetworkConnected()) {
			rewardedListener.onRewardReceived();
		}
		eventListener.onClosed();
	}
}
