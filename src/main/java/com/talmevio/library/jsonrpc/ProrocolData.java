/*
 * Makes a single JSON-RPC 2.0 call to a URL the caller gives, through JSONRPCClient with short
 * timeouts and logging on. getBaseJsonObject passes straight through to ProtocolUtil.
 */
package com.talmevio.library.jsonrpc;

import android.content.Context;

import com.talmevio.jsonrpc.JSONRPCClient;
import com.talmevio.jsonrpc.JSONRPCParams;
import com.talmevio.protocol.ProtocolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a JSON-RPC call to a given server URL.
 */
public class ProrocolData {
	public ProrocolData(Context context) {
	}

	public static JSONObject getBaseJsonObject(Context context) throws JSONException {
		return ProtocolUtil.getBaseJsonObject(context);
	}

	public String doRequest(Context context, String url, String method, JSONObject params) throws Exception {
		JSONRPCClient client = JSONRPCClient.create(url, JSONRPCParams.Versions.VERSION_2);
		// Two-second connect and read limits, far below the client's 15-second default, so a slow
		// server fails the call quickly.
		client.setConnectionTimeout(2000);
		client.setSoTimeout(2000);
		client.setEncoding("UTF-8");
		// Logs each request and answer through LogUtil.
		client.setDebug(true);
		return client.callString(method, params);
	}
}
