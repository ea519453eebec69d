/*
 * Extends Apache DefaultHttpClient so both constructors set socket read and connection timeouts to
 * 20 s; expiry surfaces as SocketTimeoutException or ConnectTimeoutException, which the download
 * loop counts as failed attempts.
 */
package com.talmevio.download;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class HttpClientFactory extends DefaultHttpClient{
	/**
	 * 20 * 1000 = 20000 ms, used for both timeouts.
	 */
	private static int TIME_OUT_DELAY = 20 * 1000;
	

	public HttpClientFactory(ClientConnectionManager conman, HttpParams params) {
		super(conman, params);
		setConnetTime();
		setProxy();
	}

	public HttpClientFactory() {
		super();
		setConnetTime();
		setProxy();
	}

	public void setConnetTime() {
		getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_OUT_DELAY);
		getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT_DELAY);
	}

	public void setProxy() {
	}
}
