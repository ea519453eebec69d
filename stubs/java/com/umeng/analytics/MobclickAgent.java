// A plain no-op stand-in for the Umeng analytics SDK, for this project's build and tests.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
