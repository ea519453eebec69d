/*
 * Sends a charge status report to a fixed server on a background thread. report() fills the shared
 * static channel if it is still unset, taking it from the UMENG_CHANNEL manifest entry or falling
 * back to "unknow". It builds the body from ProrocolData's base object, adds the package, the
 * channel and each non-null argument, and posts it with a ProrocolData request. getMetaValue reads
 * one string from the app's manifest meta-data and returns null when anything is missing.
 */
package com.talmevio.library.charge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talmevio.library.jsonrpc.ProrocolData;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeHelper {

	/**
	 * Shared by every call and thread; once it is non-null, report() stops reading the manifest
	 * and uses this value.
	 */
	public static String sChannel = null;

	public static void setChannel(String channel) {
		sChannel = channel;
	}

	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		// A null context or key returns null instead of throwing.
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				// Bundle.getString returns null for an absent key or a value that is not a String,
				// so a numeric meta-data entry also gives null.
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}

	public static final String SERVER_URL = "http://report.reporthost.example/report/do";
	public static final String METHOD_CATE = "client";

	public static void report(final Context context, final String status,
			final String goodsName, final String code, final String tradeId,
			final String point, final String amount) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The channel is resolved on the worker thread, and only the first time; a
					// later setChannel call replaces it.
					if (sChannel == null) {
						sChannel = getMetaValue(context, "UMENG_CHANNEL");
						if (sChannel == null) {
							sChannel = "unknow";
						}
					}
					JSONObject objBody;
					objBody = ProrocolData.getBaseJsonObject(context);
					objBody.put("package", context.getPackageName());
					objBody.put("channel", sChannel);
					// Null arguments are left out of the body rather than sent as JSON nulls.
					if (status != null) {
						objBody.put("status", status);
					}
					if (goodsName != null) {
						objBody.put("goodsName", goodsName);
					}
					if (code != null) {
						objBody.put("code", code);
					}
					if (tradeId != null) {
						objBody.put("tradeId", tradeId);
					}
					if (point != null) {
						objBody.put("point", point);
					}
					if (amount != null) {
						objBody.put("amount", amount);
					}

					ProrocolData vv = new ProrocolData(context);
					vv.doRequest(context, SERVER_URL, METHOD_CATE, objBody);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
