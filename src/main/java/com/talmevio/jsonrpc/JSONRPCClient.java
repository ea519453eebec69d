/*
 * Makes one JSON-RPC call per callString over HTTP POST and returns the answer's "result" as text.
 * create builds a client for one URL, and the setters change timeouts, charset and logging; they
 * take effect for the calls made after them. Each call builds the request object, posts it with a
 * fresh HTTP client that is shut down afterwards, then parses the answer. Transport failures,
 * error answers and unparsable answers all reach the caller as JSONRPCException.
 */
package com.talmevio.jsonrpc;

import com.talmevio.common.LogUtil;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-RPC 2.0 client over HTTP POST.
 */
public class JSONRPCClient {
	private String url;
	/**
	 * Both timeouts are in milliseconds and default to 15 seconds; ProrocolData lowers them to 2
	 * seconds.
	 */
	private int connectionTimeout = 15000;
	private int soTimeout = 15000;
	private String encoding = "UTF-8";
	private boolean debug = false;

	private JSONRPCClient(String url) {
		this.url = url;
	}

	public static JSONRPCClient create(String url, JSONRPCParams.Versions version) {
		return new JSONRPCClient(url);
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Sends the call in JSON-RPC 2.0, the only version asked for, and gives back the answer's
	 * "result" as text; an answer with an "error", or one that is not JSON, throws.
	 */
	public String callString(String method, JSONObject params) throws JSONRPCException {
		String answer;
		// A new HTTP client per call, so no connection is kept between calls.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			JSONObject request = new JSONObject();
			request.put("jsonrpc", "2.0");
			// A random id from 0 up to Integer.MAX_VALUE - 1, so it is never negative.
			request.put("id", new Random().nextInt(Integer.MAX_VALUE));
			request.put("method", method);
			request.put("params", params);
			if (debug)
				LogUtil.i("JSON-RPC request: " + request);

			// The connect timeout bounds opening the connection; the socket timeout bounds each
			// wait for data while the answer is read.
			client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimeout);
			client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeout);
			HttpPost post = new HttpPost(url);
			// The same encoding is used for the body bytes, the declared charset and the decoding
			// of the answer at 165.
			StringEntity entity = new StringEntity(request.toString(), encoding);
			entity.setContentType("application/json; charset=" + encoding);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			answer = EntityUtils.toString(response.getEntity(), encoding);
		} catch (Exception e) {
			// Every failure up to this point, including timeouts, unknown hosts and a failing
			// params.put, becomes one JSONRPCException with the original cause.
			throw new JSONRPCException("JSON-RPC request failed", e);
		} finally {
			// Runs on success and on failure, so the client's connections are released either way.
			client.getConnectionManager().shutdown();
		}
		if (debug)
			LogUtil.i("JSON-RPC answer: " + answer);
		try {
			JSONObject result = new JSONObject(answer);
			// This JSONRPCException is not a JSONException, so the catch below lets it through
			// with the server's error in its message.
			if (result.has("error"))
				throw new JSONRPCException("JSON-RPC error: " + result.get("error"), null);
			// A missing "result" key makes getString throw a JSONException, which is reported as
			// an invalid answer.
			return result.getString("result");
		} catch (JSONException e) {
			throw new JSONRPCException("JSON-RPC answer is not valid", e);
		}
	}
}
