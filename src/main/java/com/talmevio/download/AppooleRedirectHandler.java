package com.talmevio.download;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Asks for no automatic redirect: DownloadThread reads the Location header and follows it itself.
 */
public class AppooleRedirectHandler implements RedirectHandler {
	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return false;
	}

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context) {
		return null;
	}
}
