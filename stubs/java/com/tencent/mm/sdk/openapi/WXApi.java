// A plain stand-in for WeChat's old SDK API, for this project's build and tests.
// WeChat counts as installed when the package com.tencent.mm is; sendReq hands the message to it with an Intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

class WXApi implements IWXAPI {
	static final String WECHAT_PACKAGE = "com.tencent.mm";

	private final Context context;

	WXApi(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return isWXAppInstalled();
	}

	@Override
	public boolean sendReq(SendMessageToWX.Req req) {
		if (!isWXAppInstalled()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(WECHAT_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("title", req.message.title);
		intent.putExtra("description", req.message.description);
		intent.putExtra("musicUrl", req.message.mediaObject.musicUrl);
		intent.putExtra("musicDataUrl", req.message.mediaObject.musicDataUrl);
		intent.putExtra("scene", req.scene);
		intent.putExtra("transaction", req.transaction);
		context.startActivity(intent);
		return true;
	}
}
