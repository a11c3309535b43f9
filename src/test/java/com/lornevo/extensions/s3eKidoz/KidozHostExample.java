/*
 * Drives the s3eKidoz extension once, start to finish, under Robolectric, calling it in the order
 * a host app would: GDPR flag, configure, then load and play for the interstitial and then the
 * rewarded ad. Setting up the activity first runs its onCreate, which fills
 * LoaderActivity.m_Activity. Each callback is printed with its number, constant name and rewarded
 * flag.
 */
package com.lornevo.extensions.s3eKidoz;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the native app's part: creates s3eKidoz and calls it as a Marmalade app does. */
@RunWith(RobolectricTestRunner.class)
public class KidozHostExample {
	@Test
	public void run() {
		Robolectric.buildActivity(LoaderActivity.class).setup();
		s3eKidoz kidoz = new s3eKidoz() {
			// Stands in for the native receiver of every outcome.
			@Override
			public void s3eKidozCompleteCallback(int eventType, boolean isRewardedEvent) {
				System.out.println(eventType + " " + eventName(eventType) + " rewarded=" + isRewardedEvent);
			}
		};
		// Boolean.getBoolean is true only when the property reads "true", in any case; an unset id
		// or secret property arrives as null.
		kidoz.s3eKidozSetGDPR(Boolean.getBoolean("kidoz.gdpr"));
		kidoz.s3eKidozConfigure(System.getProperty("kidoz.appId"), System.getProperty("kidoz.appSecret"));
		kidoz.s3eKidozLoadInterstitial();
		kidoz.s3eKidozPlayInterstitial();
		kidoz.s3eKidozLoadRewarded();
		kidoz.s3eKidozPlayRewarded();
	}

	/**
	 * Finds the S3E_ABS_KIDOZ_ field of s3eKidoz whose value equals eventType, reading each as a
	 * static field through getInt(null), and returns "?" when none matches.
	 */
	private static String eventName(int eventType) {
		for (Field field : s3eKidoz.class.getDeclaredFields()) {
			try {
				field.setAccessible(true);
				if (field.getName().startsWith("S3E_ABS_KIDOZ_") && field.getInt(null) == eventType) {
					return field.getName();
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return "?";
	}
}
