/*
 * Checks that ChargeHelper.report delivers its values to the report server as a JSON-RPC client
 * call, which StubServer records as params text. The server starts with an empty tip and a
 * nonexistent file, since only the report path is used and the file is read only when its url is
 * requested.
 */
package com.talmevio.library.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.talmevio.AppDriver;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ChargeReportTest {
	private StubServer server;

	@Before
	public void newProcess() throws Exception {
		AppDriver.reset();
		server = StubServer.start("", "http://apk.appinit.example:5028/download/update.apk", new File("none"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void reportReachesServerWithoutNullKeys() throws Exception {
		Activity title = AppDriver.launch();
		// The null fourth argument must be left out of the report; the test expects no "code" key.
		ChargeHelper.report(title, "1", "金币", null, "T42", "100", "2");
		// The report arrives asynchronously, so the test polls every 20 ms for up to 10 s.
		for (long end = System.currentTimeMillis() + 10000; server.reports.isEmpty() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		assertEquals(1, server.reports.size());
		JSONObject params = new JSONObject(server.reports.get(0));
		assertEquals("com.talmevio.crazysound80", params.getString("package"));
		assertEquals("talmevio", params.getString("channel"));
		assertEquals("1", params.getString("status"));
		assertEquals("金币", params.getString("goodsName"));
		assertEquals("T42", params.getString("tradeId"));
		assertEquals("100", params.getString("point"));
		assertEquals("2", params.getString("amount"));
		assertFalse(params.has("code"));
		assertEquals("1.0", params.getString("ver"));
		// The 480dp width at mdpi set in @Config gives 480 pixels.
		assertEquals("480", params.getString("scrw"));
	}
}
