/*
 * Collects device details into a base JSON object and sends JSON-RPC 2.0 calls to one fixed
 * endpoint. getBaseJsonObject adds PhoneUtils fields when they are available, then the package
 * name and the manifest channel. Callers such as UpdateMethod pass that object to getRequest,
 * which makes the call and returns the raw result string. checkNetworkAvailable is a separate
 * check of the active network.
 */
package com.talmevio.protocol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talmevio.common.LogUtil;
import com.talmevio.common.PhoneUtils;
import com.talmevio.jsonrpc.JSONRPCClient;
import com.talmevio.jsonrpc.JSONRPCException;
import com.talmevio.jsonrpc.JSONRPCParams;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolUtil {
	private static String url = "http://apk.appinit.example:5028/appinit/do";

	public static String getUrl() {
		return url;
	}

	/**
	 * Returns true only when an active network exists and reports itself available; otherwise it
	 * logs and returns false.
	 */
	public static boolean checkNetworkAvailable(Context context) {
		boolean b = false;
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connect.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			b = true;
		} else {
			LogUtil.e("当前网络没有连接");
		}
		return b;
	}

	/**
	 * Unlike ChargeHelper.getMetaValue, a missing package or key throws a RuntimeException here
	 * instead of returning null.
	 */
	private static String getMetaDataValue(String name, Context context) {
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;

		try {
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				// Uses get rather than getString, so non-string meta-data values are accepted and
				// turned into text below.
				value = applicationInfo.metaData.get(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not read the name in the manifest file.", e);
		}
		if (value == null) {
			throw new RuntimeException("The name '" + name + "' is not defined in the manifest file's meta data.");
		}
		return value.toString();
	}

	public static JSONObject getBaseJsonObject(Context context)
			throws JSONException {
		JSONObject jsonBaseObject = new JSONObject();
		try {
			PhoneUtils phoneInfo = PhoneUtils.getInfo();
			// When PhoneUtils has no info, the device fields are skipped rather than failing, and
			// the package and channel are still added.
			if (phoneInfo != null) {
				jsonBaseObject.put("systemVer", phoneInfo.getSystemVer());
				jsonBaseObject.put("ver", phoneInfo.getAppVer());
				jsonBaseObject.put("iccID", phoneInfo.getIccid());
				jsonBaseObject.put("model", phoneInfo.getPhoneModel());
				jsonBaseObject.put("imsi", phoneInfo.getImsi());
				jsonBaseObject.put("imei", phoneInfo.getImei());
				jsonBaseObject.put("scrw", phoneInfo.getScreenWidth());
				jsonBaseObject.put("scrh", phoneInfo.getScreenHeight());
				jsonBaseObject.put("scrDensity", phoneInfo.getScreenDensity());
				jsonBaseObject.put("scrDensityDpi",
						phoneInfo.getScreenDensityDpi());
				jsonBaseObject.put("mac", phoneInfo.getMacAddress());
			}
			jsonBaseObject.put("package", context.getPackageName());
			// A missing UMENG_CHANNEL entry throws a RuntimeException that the JSONException catch
			// below does not handle, so it goes to the caller.
			String channel = getMetaDataValue("UMENG_CHANNEL", context);
			jsonBaseObject.put("channel", channel);
			return jsonBaseObject;
		} catch (JSONException e) {
			LogUtil.i("getBaseJsonObject error" + e);
			// The caught exception is only logged; callers get a new JSONException carrying just
			// "json input error".
			throw new JSONException("json input error");
		}
	}

	public static String getRequest(Context context, String method,
			JSONObject params) throws Exception {
		// The random tag ties together the start, failure and completion log lines of a single
		// call.
		int mRandom = new Random().nextInt();
		LogUtil.i("请求方法是：" + method + "，标识：" + mRandom);
		JSONRPCClient client = JSONRPCClient.create(url,
				JSONRPCParams.Versions.VERSION_2);
		// Connect and socket timeouts are both 2000, so a slow server makes the call fail instead
		// of waiting indefinitely.
		client.setConnectionTimeout(2000);
		client.setSoTimeout(2000);
		client.setEncoding("UTF-8");
		client.setDebug(true);
		String resultStr;
		try {
			resultStr = client.callString(method, params);
		} catch (JSONRPCException e) {
			LogUtil.e("请求方法是：" + method + "，标识：" + mRandom
					+ "，连接网络抛出的异常JSONRPCException" + e);
			throw new JSONRPCException("Cannot convert result to String", e);
		} catch (Exception e) {
			LogUtil.e("请求方法是：" + method + "，标识：" + mRandom
					+ "，连接网络抛出的异常Exception" + e);
			throw new Exception("getRequest has Exception", e);
		}
		LogUtil.i("请求方法是：" + method + "，标识：" + mRandom + "，正常完成");
		return resultStr;
	}

}
