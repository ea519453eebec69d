/*
 * Asks the server for an app update through the "appUpdate" method and stores the tip and download
 * URL it returns. Read the getters only after doRequest has returned.
 */
package com.talmevio.protocol;

import android.content.Context;

import com.talmevio.common.LogUtil;
import com.talmevio.jsonrpc.JsonBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMethod {

	Context mContext;
	private static final String method = "appUpdate";
	private String updateTip = "";
	private String updateUrl = "";

	public String getUpdateTip() {
		return updateTip;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	/**
	 * Returns false only for an empty reply. A retcode other than 1 still returns true with the
	 * tip and URL left unchanged. Any failure, including a non-numeric retcode, is rethrown as a
	 * plain Exception with a message only.
	 */
	public boolean doRequest(Context context) throws Exception {
		mContext = context;
		boolean isOk=true;
		try {
			JSONObject objBody = ProtocolUtil
					.getBaseJsonObject(context);
			String dataStr = ProtocolUtil.getRequest(context, method,
					objBody);
			LogUtil.i("doRequest dataStr=" + dataStr);
			JsonBean jsonBean = new JsonBean(dataStr);
			if (!jsonBean.isEmpty()) {
				JSONObject jsonObject = jsonBean.getObject();

				if (!jsonObject.isNull("retcode")) {
					String retcode = jsonObject.getString("retcode");
					if (Integer.parseInt(retcode) == 1) {
						if (!jsonObject.isNull("tip")) {
							updateTip = jsonObject.getString("tip");
						}
						if (!jsonObject.isNull("url")) {
							updateUrl = jsonObject.getString("url");
						}
					}
				}
			} else {
				LogUtil.i("jsonBean.isEmpty");
				isOk = false;
			}
		} catch (JSONException e) {
			LogUtil.e("JSON输入参数有误");
			throw new Exception("JSON输入参数有误");
		} catch (Exception e) {
			LogUtil.e("网络数据有误" + e);
			throw new Exception("网络数据有误");
		}
		return isOk;
	}

}
