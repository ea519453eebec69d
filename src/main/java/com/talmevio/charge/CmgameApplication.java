/*
 * Loads the native library "megjb", either as an Application's onCreate or on demand through the
 * static init.
 */
package com.talmevio.charge;

import android.app.Application;

public class CmgameApplication extends Application{

	public void onCreate() {
		try {
			System.loadLibrary("megjb");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * MyApplication calls this for the CHANNEL_ANDGAME channel.
	 */
	public static void init(){
		try {
			System.loadLibrary("megjb");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
