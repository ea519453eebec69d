// A plain stand-in for China Unicom's payment SDK (dcLoader Utils), for this project's build and tests.
// A payment answers unpaid (flag 2) unless a test sets paid.
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {
	/** Set only by a test: when true a payment answers paid (flag 1). */
	public static boolean paid = false;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int billType, String msg);
	}

	private static Utils instance;

	public static synchronized Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
	}

	public void onPause(Context context) {
	}

	public void onResume(Context context) {
	}

	public void pay(Context context, final String paycode, final UnipayPayResultListener listener) {
		final boolean ok = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.PayResult(paycode, 1, 0, "支付成功");
				} else {
					listener.PayResult(paycode, 2, 0, "未支付");
				}
			}
		});
	}
}
