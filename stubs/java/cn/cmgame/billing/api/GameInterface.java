// A plain stand-in for China Mobile's andgame billing SDK (GameInterface), for this project's build and tests.
// Billing answers unpaid (2) unless a test sets paid.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {
	/** Set only by a test: when true billing answers paid (1). */
	public static boolean paid = false;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage("退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated, final String billingIndex,
			String cpParam, final IPayCallback callback) {
		final boolean ok = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callback.onResult(1, billingIndex, billingIndex);
				} else {
					callback.onResult(2, billingIndex, null);
				}
			}
		});
	}
}
