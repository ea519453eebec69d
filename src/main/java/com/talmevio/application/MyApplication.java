/*
 * Sets up the application when the process starts. It reads a channel name from a string resource
 * and stores it in the static CurrentChannel field, then initialises the Unicom payment SDK. Only
 * for the CHANNEL_ANDGAME value does it also load the native library used by the billing code in
 * ChargeAndPay.
 */
package com.talmevio.application;

import android.app.Application;

import com.talmevio.charge.CmgameApplication;
import com.talmevio.crazysound80.R;
import com.unicom.dcLoader.Utils;

public class MyApplication extends Application {
	public final static int CHANNEL_CUSTOM = 0;
	public final static int CHANNEL_MM = 1;
	public final static int CHANNEL_CUCC = 2;
	public final static int CHANNEL_CTCC = 3;

	public final static int CHANNEL_ANDGAME = 1;

	/**
	 * Stays CHANNEL_CUSTOM until onCreate runs, and keeps that value if the resource matches none
	 * of the known names.
	 */
	public static int CurrentChannel = CHANNEL_CUSTOM;

	@Override
	public void onCreate() {
		super.onCreate();
		// The resource must hold one of the constant names exactly, e.g. "CHANNEL_CUCC" gives 2;
		// the match is case-sensitive.
		String channelString = getResources().getString(R.string.currentChannel);
		if (channelString.compareTo("CHANNEL_CUSTOM") == 0) {
			CurrentChannel = CHANNEL_CUSTOM;
		} else if (channelString.compareTo("CHANNEL_MM") == 0) {
			CurrentChannel = CHANNEL_MM;
		} else if (channelString.compareTo("CHANNEL_CUCC") == 0) {
			CurrentChannel = CHANNEL_CUCC;
		} else if (channelString.compareTo("CHANNEL_CTCC") == 0) {
			CurrentChannel = CHANNEL_CTCC;
		} else if (channelString.compareTo("CHANNEL_ANDGAME") == 0) {
			CurrentChannel = CHANNEL_ANDGAME;
		}

		// The SDK is initialised for every channel, before the channel-specific setup below.
		Utils.getInstances().initSDK(this,new Utils.UnipayPayResultListener() {
			
			@Override
			public void PayResult(String code, int flag, int flag1, String error) {
				
			}
		});
		
		// The native library has to be loaded here, before ChargeAndPay calls into GameInterface.
		if(CurrentChannel ==  CHANNEL_ANDGAME){
			CmgameApplication.init();
		}
	}
}
