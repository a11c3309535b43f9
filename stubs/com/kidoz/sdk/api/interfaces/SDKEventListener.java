// Stand-in for the Kidoz ad SDK: the listener told how initialization ended.
package com.kidoz.sdk.api.interfaces;

public interface SDKEventListener
{
	void onInitSuccess();

	void onInitError(String message);
}
