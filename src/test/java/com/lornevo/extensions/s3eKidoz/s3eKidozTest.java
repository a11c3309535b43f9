/*
 * Checks the event number and rewarded flag that s3eKidoz hands to s3eKidozCompleteCallback for
 * each configure, load and play, recorded in order as "type,flag" strings. The Kidoz classes here
 * decide outcomes from plain inputs: an empty id or secret fails init, and Robolectric's
 * connectivity service decides whether loads succeed and whether a rewarded show pays out. Events
 * from setup calls are cleared, so each assertion sees only the calls under test.
 */
package com.lornevo.extensions.s3eKidoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class s3eKidozTest {
	private final List<String> events = new ArrayList<>();
	private s3eKidoz kidoz;

	@Before
	public void setUp() {
		// setup() runs onCreate, which stores the activity in LoaderActivity.m_Activity, read
		// later by networkOff.
		Robolectric.buildActivity(LoaderActivity.class).setup();
		// Records what native code would receive through s3eKidozCompleteCallback.
		kidoz = new s3eKidoz() {
			@Override
			public void s3eKidozCompleteCallback(int eventType, boolean isRewardedEvent) {
				events.add(eventType + "," + isRewardedEvent);
			}
		};
	}

	private void configure() {
		kidoz.s3eKidozConfigure("app-id", "app-secret");
		events.clear();
	}

	/**
	 * With no active network info the connectivity check returns false, so loads fail and a
	 * rewarded show grants no reward.
	 */
	private void networkOff() {
		ConnectivityManager cm = (ConnectivityManager)
			LoaderActivity.m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * Compares the whole list in order, so an extra or missing callback fails, then clears it for
	 * the next step.
	 */
	private void assertEvents(String... expected) {
		assertEquals(List.of(expected), events);
		events.clear();
	}

	@Test
	public void configureReportsInitSuccess() {
		kidoz.s3eKidozConfigure("app-id", "app-secret");
		assertEvents("1,true");
	}

	@Test
	public void failedConfigureReportsInitFailAndLeavesAdsUnavailable() {
		// An empty secret fails init, and the load after it fails even though the network is on.
		kidoz.s3eKidozConfigure("app-id", "");
		assertEvents("0,true");
		kidoz.s3eKidozLoadInterstitial();
		assertEvents("2,false");
	}

	@Test
	public void gdprValueIsTheOneLoggedOnLoadFailure() {
		kidoz.s3eKidozSetGDPR(true);
		configure();
		networkOff();
		kidoz.s3eKidozLoadInterstitial();
		assertTrue(ShadowLog.getLogsForTag("s3eKidoz_Java").stream()
			.anyMatch(log -> log.type == Log.ERROR && log.msg.equals("GDPR value: true")));
	}

	@Test
	public void loadInterstitial() {
		configure();
		kidoz.s3eKidozLoadInterstitial();
		assertEvents("3,false");
	}

	@Test
	public void loadInterstitialFailsBeforeConfigureAndWithoutNetwork() {
		// Called before configure, with the network still on, so this failure comes from the
		// missing init alone.
		kidoz.s3eKidozLoadInterstitial();
		assertEvents("2,false");
		configure();
		networkOff();
		kidoz.s3eKidozLoadInterstitial();
		assertEvents("2,false");
	}

	@Test
	public void loadRewarded() {
		configure();
		kidoz.s3eKidozLoadRewarded();
		assertEvents("3,true");
	}

	@Test
	public void loadRewardedFailsBeforeConfigureAndWithoutNetwork() {
		kidoz.s3eKidozLoadRewarded();
		assertEvents("2,true");
		configure();
		networkOff();
		kidoz.s3eKidozLoadRewarded();
		assertEvents("2,true");
	}

	@Test
	public void playInterstitialOncePerLoad() {
		configure();
		kidoz.s3eKidozPlayInterstitial();
		assertEvents("4,false");
		kidoz.s3eKidozLoadInterstitial();
		events.clear();
		kidoz.s3eKidozPlayInterstitial();
		assertEvents("7,false");
		// show cleared the loaded flag, so a second play without a new load gives the same result
		// as a play with no load.
		kidoz.s3eKidozPlayInterstitial();
		assertEvents("4,false");
	}

	@Test
	public void playRewardedToItsEnd() {
		configure();
		kidoz.s3eKidozPlayRewarded();
		assertEvents("4,true");
		kidoz.s3eKidozLoadRewarded();
		events.clear();
		kidoz.s3eKidozPlayRewarded();
		assertEvents("7,true");
	}

	@Test
	public void rewardedInterruptedAfterCompletedShowGetsNoReward() {
		configure();
		kidoz.s3eKidozLoadRewarded();
		kidoz.s3eKidozPlayRewarded();
		kidoz.s3eKidozLoadRewarded();
		networkOff();
		events.clear();
		// The load just before still succeeded, but show finds no network and skips the reward, so
		// the result differs from the earlier completed play.
		kidoz.s3eKidozPlayRewarded();
		assertEvents("6,true");
	}
}
