// A plain stand-in for the China Mobile MM purchase SDK, for this project's build and tests.
// An order answers unpaid unless a test sets paid.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
	/** Set only by a test: when true an order answers paid (102). */
	public static boolean paid = false;

	static final int INIT_OK = 100;
	static final int ORDER_OK = 102;
	static final int NOT_PAID = 401;

	private static Purchase instance;

	String appId;
	String appKey;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, String paycode, final OnPurchaseListener listener) {
		final int code = paid ? ORDER_OK : NOT_PAID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(code, new HashMap<String, String>());
			}
		});
	}

	public static String getReason(int code) {
		if (code == ORDER_OK) {
			return "订购成功";
		}
		return "未支付";
	}
}
