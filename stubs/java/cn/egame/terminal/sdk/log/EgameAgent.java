// A plain no-op stand-in for China Telecom's egame analytics SDK, for this project's build and tests.
package cn.egame.terminal.sdk.log;

import android.app.Activity;

public class EgameAgent {
	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
