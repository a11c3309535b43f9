// Stand-in for the Kidoz ad SDK: the listeners of a full-screen ad.
package com.kidoz.sdk.api.ui_views.interstitial;

public abstract class BaseInterstitial
{
	public interface IOnInterstitialEventListener
	{
		void onOpened();

		void onReady();

		void onLoadFailed();

		void onNoOffers();

		void onClosed();
	}

	public interface IOnInterstitialRewardedEventListener
	{
		void onRewardedStarted();

		void onRewardReceived();
	}
}
