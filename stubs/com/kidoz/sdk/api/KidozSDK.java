// Stand-in for the Kidoz ad SDK's entry point: initialization succeeds when an app id and a secret
// are given, and fails otherwise.
package com.kidoz.sdk.api;

import android.app.Activity;

import com.kidoz.sdk.api.interfaces.SDKEventListener;

public class KidozSDK
{
	private static SDKEventListener listener;

	public static void setSDKListener(SDKEventListener sdkListener)
	{
		listener = sdkListener;
	}

	public static void initialize(Activity activity, String appId, String appSecret)
	{
		if (appId == null || appId.isEmpty()) {
			listener.onInitError("app id is missing");
		} else if (appSecret == null || appSecret.isEmpty()) {
			listener.onInitError("app secret is missing");
		} else {
			listener.onInitSuccess();
		}
	}
}
