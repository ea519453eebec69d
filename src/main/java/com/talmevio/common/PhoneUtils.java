/*
 * Keeps one shared record of device, SIM, app and screen details, filled lazily and cached in
 * string fields. A field that is blank, or for screen values blank or "0", counts as not fetched
 * yet. Each getter retries the query until it gets a non-blank value, and any exception leaves the
 * field blank. init or getValueFromPhone must run with a non-null context before the instance
 * getters that read ctx. The class also copies an APK from the assets and opens the system
 * installer, and it classifies the SIM operator from the IMSI prefix.
 */
package com.talmevio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhoneUtils {
	/**
	 * Null until init or getValueFromPhone creates it; getInfo returns null before then.
	 */
	private static PhoneUtils phoneinfo = null;
	// 系统版本
	private String systemVer = "";
	// 程序版本
	private String appstoreVer = "";
	// IMSI
	private String imsi = "";
	// iccid
	private String iccid = "";
	// imei
	private String imei = "";
	// 手机型号
	private String model = "";
	// 手机厂商
	private String manufacturer = "";
	// 手机屏幕宽度
	private String scrw = "0";
	// 手机屏幕高度
	private String scrh = "0";
	// 手机屏幕密度
	private String scrDensity = "";
	// 手机屏幕密度Dpi
	private String scrDensityDpi = "";
	// 手机屏幕参数Metrics
	private DisplayMetrics metric = null;
	// 上下文
	private Context ctx = null;
	// 当前Activity
	private Activity activity;

	/**
	 * Fills the shared instance only on the first call; later calls just retry the screen metrics
	 * while they are still unset.
	 */
	public static PhoneUtils init(Context ctx, Activity activity) {
		if (phoneinfo == null) {
			getValueFromPhone(ctx, activity);
		}
		if (phoneinfo.metric == null) {
			phoneinfo.initMetric(activity);
		}
		return phoneinfo;
	}

	public Context getCtx() {
		return ctx;
	}

	public static PhoneUtils getInfo() {
		return phoneinfo;
	}

	public String getPhoneModel() {
		if (beKong(model)) {
			model = Build.MODEL;
		}
		return model;
	}

	/**
	 * Reads ctx directly, so it needs the context set through init or getValueFromPhone.
	 */
	public String getMacAddress() {
		// Mac 号
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public String getManufacturer() {
		if (beKong(manufacturer)) {
			manufacturer = Build.MANUFACTURER;
		}
		return manufacturer;
	}

	public String getSystemVer() {
		if (beKong(systemVer)) {
			systemVer = Build.VERSION.RELEASE;
		}
		return systemVer;
	}

	/**
	 * versionName comes from this app's own package info; on failure the field stays blank and is
	 * retried on the next call.
	 */
	public String getAppVer() {
		if (beKong(appstoreVer)) {
			try {
				String temp = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
				if (!beKong(temp)) {
					appstoreVer = temp;
				}
			} catch (Exception e) {
			}
		}
		return appstoreVer;
	}

	public String getImei() {
		if (beKong(imei)) {
			try {
				String temp = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				if (!beKong(temp)) {
					imei = temp;
				}
			} catch (Exception e) {
			}
		}
		return imei;
	}

	public String getImsi() {
		if (beKong(imsi)) {
			try {
				String temp = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
				if (!beKong(temp)) {
					imsi = temp;
				}
			} catch (Exception e) {
			}
		}
		return imsi;
	}

	public String getIccid() {
		if (beKong(iccid)) {
			try {
				String temp = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
				if (!beKong(temp)) {
					iccid = temp;
				}
			} catch (Exception e) {
			}
		}
		return iccid;
	}

	public String getScreenWidth() {
		return scrw;
	}

	public String getScreenHeight() {
		return scrh;
	}

	public String getScreenDensity() {
		return scrDensity;
	}

	public String getScreenDensityDpi() {
		return scrDensityDpi;
	}

	/**
	 * With a null activity nothing is read and the existing metric, possibly null, is returned.
	 */
	public DisplayMetrics initMetric(Activity activity) {
		if (activity != null) {
			try {
				if (metric == null)
					metric = new DisplayMetrics();
				// The screen is re-read while any of the four values is blank or "0", so a single
				// missing value refreshes all four.
				if (beKongWith0(scrw) || beKongWith0(scrh) || beKongWith0(scrDensity) || beKongWith0(scrDensityDpi)) {
					activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
					scrw = String.valueOf(metric.widthPixels);
					scrh = String.valueOf(metric.heightPixels);
					scrDensity = String.valueOf(metric.density);
					scrDensityDpi = String.valueOf(metric.densityDpi);
				}
			} catch (Exception e) {
			}
		}
		return metric;
	}

	/**
	 * Always replaces the stored context when ctx is not null. A null ctx returns the instance
	 * without reading anything, and leaves the metrics unset.
	 */
	public static PhoneUtils getValueFromPhone(Context ctx, Activity activity) {
		if (phoneinfo == null) {
			phoneinfo = new PhoneUtils();
		}
		if (ctx == null)
			return phoneinfo;
		else {
			phoneinfo.ctx = ctx;
			if (beKong(phoneinfo.imsi)) {
				try {
					String temp = "";
					TelephonyManager mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
					temp = mTelephonyMgr.getSubscriberId();
					// The other identity fields are filled eagerly only when an IMSI was read;
					// without one they are left to their lazy getters.
					if (!beKong(temp)) {
						phoneinfo.imsi = temp;
						phoneinfo.ctx = ctx;
						phoneinfo.getImei();
						phoneinfo.getIccid();
						phoneinfo.getAppVer();
						phoneinfo.getSystemVer();
						phoneinfo.getPhoneModel();
						phoneinfo.getManufacturer();
					}
				} catch (Exception e) {
				}
			}
			// Runs even when no IMSI was found, so screen values are set whenever an activity is
			// given.
			phoneinfo.initMetric(activity);
			return phoneinfo;
		}
	}

	/**
	 * True for null, "" and whitespace-only strings, e.g. " " counts as blank.
	 */
	public static boolean beKong(String st) {
		return st != null ? "".equals(st.trim()) : true;
	}

	/**
	 * Same as beKong but also treats "0", the initial screen value, as unset.
	 */
	public static boolean beKongWith0(String st) {
		return st == null || "".equals(st.trim()) || "0".equals(st.trim());
	}

	/**
	 * Copies the asset strLocalFile to yuan.apk in the app's files directory only if that file
	 * does not exist yet, so a later, different asset does not replace it. It then runs chmod 644
	 * on the file and opens it with the package installer. The intent is started even when copying
	 * failed.
	 */
	public static void Install(Context context, String strLocalFile) {
		Intent intentInstall = new Intent();

		String filePath = "/data/data/" + context.getPackageName() + "/files";

		String fileName = "yuan.apk";
		File myfile = new File(filePath, fileName);
		try {
			InputStream in = context.getAssets().open(strLocalFile);
			if (!myfile.exists()) {
				myfile.createNewFile();
				FileOutputStream fout = context.openFileOutput(myfile.getName(), Context.MODE_WORLD_READABLE);
				byte[] buffer = new byte[512];
				int len;
				while ((len = in.read(buffer)) > 0) {
					fout.write(buffer, 0, len);

				}
				fout.close();
			}
			in.close();

			String filemode = "644";
			try {
				String command = "chmod " + filemode + " " + filePath + "/" + fileName;
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(command);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 系统的安装界面
		intentInstall.setAction(Intent.ACTION_VIEW);
		// The installer is launched from a plain Context, which is why FLAG_ACTIVITY_NEW_TASK is
		// set.
		intentInstall.setDataAndType(Uri.fromFile(myfile), "application/vnd.android.package-archive");
		intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentInstall);
	}

	public static final int SIM_UNKNOW = 0;
	public static final int SIM_CMCC = 1;
	public static final int SIM_CUCC = 2;
	public static final int SIM_CTCC = 3;

	/**
	 * Goes through getImsi, so a blank IMSI is fetched again before returning SIM_UNKNOW for null
	 * or empty.
	 */
	public int getSIMCardType() {
		int iType = SIM_UNKNOW;

		String imsi = getImsi();
		if (imsi == null || imsi.length() == 0)
			return iType;

		// Only the first five characters decide the result; a prefix not in these lists gives
		// SIM_UNKNOW.
		String compare = imsi.substring(0, 5);
		if (compare.compareTo("46000") == 0 || compare.compareTo("46002") == 0 || compare.compareTo("46007") == 0) {
			iType = SIM_CMCC;
		} else if (compare.compareTo("46001") == 0 || compare.compareTo("46006") == 0) {
			iType = SIM_CUCC;
		} else if (compare.compareTo("46003") == 0 || compare.compareTo("46005") == 0) {
			iType = SIM_CTCC;
		}

		return iType;
	}
}
