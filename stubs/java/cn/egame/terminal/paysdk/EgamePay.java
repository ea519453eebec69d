// A plain stand-in for China Telecom's egame payment SDK, for this project's build and tests.
// A payment answers failed unless a test sets paid.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class EgamePay {
	/** Set only by a test: when true a payment answers paySuccess. */
	public static boolean paid = false;

	static final int NOT_PAID = -1;

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener) {
		final boolean ok = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.paySuccess(params);
				} else {
					listener.payFailed(params, NOT_PAID);
				}
			}
		});
	}
}
