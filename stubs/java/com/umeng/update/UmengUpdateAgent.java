// A plain no-op stand-in for the Umeng update SDK, for this project's build and tests.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setDefault() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}

	public static void silentUpdate(Context context) {
	}

	public static void forceUpdate(Context context) {
	}
}
