/*
 * Wraps the GameInterface billing SDK behind static calls for start-up, music state, exit and
 * purchase. The caller must run init with an Activity before the other calls, because the SDK is
 * started on the main thread with that Activity. pay looks a purchase up in a JSON config, turns
 * it into the SDK's billing code and order parameter, and reports the outcome back through
 * ChargePayCallback as a success flag plus a JSON object.
 */
package com.talmevio.charge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.talmevio.library.charge.ChargePayCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeAndPay {
	public static void init(final Context context, JSONObject payData) {
		// The SDK is started on the main looper, so init can be called from any thread; the
		// context must really be an Activity or the cast fails when the task runs.
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				GameInterface.initializeApp((Activity) context);
			}
		});
	}

	public static boolean isMusicEnabled() {
		return GameInterface.isMusicEnabled(); // 获得音乐状态，音乐可用与否
	}

	/**
	 * Shows the SDK's exit dialog. Confirming finishes the Activity and ends the process;
	 * cancelling does nothing.
	 */
	public static void exitGame(final Context context) {
		GameInterface.exit(context, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				((Activity) context).finish();
				System.exit(0);
			}

			@Override
			public void onCancelExit() {
			}
		});
	}

	public static JSONObject getValues() {
		return null;
	}

	/**
	 * LeiID selects an entry under payData.andpay.chargeInfo, which must hold goodName, price and
	 * chargeID. If any key is missing, the callback gets false and an empty JSONObject.
	 */
	public static void pay(final Context context, String LeiID, JSONObject payData, final ChargePayCallback callback) {
		try {
			JSONObject PayItem = payData.getJSONObject("andpay").getJSONObject("chargeInfo").getJSONObject(LeiID);
			final String goodName = PayItem.getString("goodName");
			String price = PayItem.getString("price");
			String chargeID = PayItem.getString("chargeID");

			final JSONObject params = new JSONObject();
			params.put("price", price);
			params.put("goodName", goodName);

			// 以基地编号的后3位为支付的计费点
			String payCode = chargeID.substring((chargeID.length()-3));
			// Left-pads the current time in milliseconds to exactly 16 digits, e.g. 1234567890123
			// becomes "0001234567890123".
			String cpparam = "0000000000000000" + System.currentTimeMillis();
			cpparam = cpparam.substring(cpparam.length() - 16);
			// The result arrives through this callback. params always carries price, goodName, msg
			// and an empty orderID.
			GameInterface.doBilling(context, true, true, payCode, cpparam, new GameInterface.IPayCallback() {
				@Override
				public void onResult(int resultCode, String billingIndex, Object obj) {
					String result = "";
					// Code 1 is success and code 2 is failure with a toast. Any other code is also
					// reported as failure, with an empty msg.
					switch (resultCode) {
					case 1: {
						result = "\u7490\ue15d\u62f1\u95ac\u64b3\u53ff\u951b\u6b54" + goodName + "] \u93b4\u612c\u59db";
						try {
							// The readable text built above is replaced by the SDK's result
							// object, so msg holds obj.toString().
							result = obj.toString();
							params.put("msg", result);
							params.put("orderID", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callback.result(true, params);
						break;
					}
					case 2:
						result = "\u7490\ue15d\u62f1\u95ac\u64b3\u53ff\u951b\u6b54" + goodName + "] \u6fb6\u8fab\u89e6";
						Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
						try {
							params.put("msg", result);
							params.put("orderID", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callback.result(false, params);
						break;
					default:
						try {
							params.put("msg", result);
							params.put("orderID", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callback.result(false, params);
						break;
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.result(false, new JSONObject());
		}
	}
}
