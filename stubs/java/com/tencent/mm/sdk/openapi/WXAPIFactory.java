// A plain stand-in for WeChat's old SDK API factory, for this project's build and tests.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}
}
