/*
 * Robolectric tests of the update check that StartActivity sends at launch, answered by a
 * StubServer that returns the given tip and the file's url and then serves the file. A tip opens a
 * dialog whose positive button starts download_thread. That thread reports progress in
 * notification 1 and ends by starting an install intent for files/download/<package>.apk. The
 * server's switches noLength, cutAt, cuts and ignoreRange push the download into failure or
 * resume. serve must run before launch so that the server is listening when the request goes out.
 */
package com.talmevio.guesssound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talmevio.AppDriver;
import com.talmevio.crazysound80.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class UpdateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StubServer server;
	/**
	 * serve fills this from Random(5), so every run serves the same 60000 bytes and assertInstalls
	 * can compare them byte by byte.
	 */
	private final byte[] apk = new byte[60000];
	private Notification progress;

	@Before
	public void newProcess() throws Exception {
		AppDriver.reset();
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	private void serve(String tip) throws Exception {
		new Random(5).nextBytes(apk);
		File file = new File(tmp.getRoot(), "update.apk");
		Files.write(file.toPath(), apk);
		server = StubServer.start(tip, "http://apk.appinit.example:5028/download/update.apk", file);
	}

	/** Launches the game and waits for StartActivity's update request to end; delivers its result. */
	private static Activity launchAndAwaitRequest() throws Exception {
		Activity title = AppDriver.launch();
		// The request runs on a thread whose class is declared inside StartActivity; each such
		// thread is joined for up to 10 s, and idle then runs the result that was posted to the
		// main looper.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getEnclosingClass() == StartActivity.class)
				t.join(10000);
		AppDriver.idle();
		return title;
	}

	/** Touches the update dialog's "后台更新"; gives the installer intent that the download ends in, or null. */
	private Intent backgroundUpdate(Activity title) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		Thread download = (Thread) AppDriver.get(title, "download_thread");
		NotificationManager nm = (NotificationManager) title.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent installer = null;
		// Polls for up to 20 s. ended is read before the check for an intent, so once the thread
		// has stopped, one more pass still sees an intent started just before it ended; the loop
		// then stops, with null if there was none.
		for (long end = System.currentTimeMillis() + 20000; installer == null && System.currentTimeMillis() < end;) {
			boolean ended = !download.isAlive();
			Notification n = shadowOf(nm).getNotification(1);
			progress = n != null ? n : progress;
			installer = AppDriver.nextStarted(title, 20);
			if (ended)
				break;
		}
		return installer;
	}

	private void assertInstalls(Activity title, Intent installer) throws Exception {
		assertNotNull(installer);
		File downloaded = new File(title.getFilesDir(), "download/" + title.getPackageName() + ".apk");
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(downloaded.getPath(), installer.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
	}

	@Test
	public void tipOpensDialogAndBackgroundUpdateDownloadsAndInstalls() throws Exception {
		serve("有新版本");
		Activity title = launchAndAwaitRequest();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		assertEquals("有新版本", shadowOf(dialog).getMessage().toString());

		Intent installer = backgroundUpdate(title);
		assertNotNull(progress);
		assertTrue(progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("%"));
		assertInstalls(title, installer);
	}

	@Test
	public void answerWithoutTipShowsNoDialog() throws Exception {
		serve("");
		launchAndAwaitRequest();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void downloadWithoutLengthFailsAndALaterOneStartsAnew() throws Exception {
		serve("有新版本");
		// With no Content-Length the server sends a chunked body, and the download must fail with
		// the download_error toast.
		server.noLength = true;
		Activity title = launchAndAwaitRequest();
		assertNull(backgroundUpdate(title));
		assertEquals(title.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());

		server.noLength = false;
		title = launchAndAwaitRequest();
		assertInstalls(title, backgroundUpdate(title));
	}

	@Test
	public void cutDownloadResumesWhereItStopped() throws Exception {
		serve("有新版本");
		// Each answer stops 25000 bytes after where it starts: 0 to 25000, then a Range from 25000
		// gives 25000 to 50000, then one from 50000 gives the last 10000 bytes uncut.
		server.cutAt = 25000;
		server.cuts = Integer.MAX_VALUE;
		Activity title = launchAndAwaitRequest();
		assertInstalls(title, backgroundUpdate(title));
	}

	@Test
	public void resumeAnsweredWithWholeFileStartsItOver() throws Exception {
		serve("有新版本");
		server.cutAt = 25000;
		server.cuts = 2;
		// The first answer is cut at 25000. The resume's Range is then ignored, so a 200 answer
		// with the file from byte 0 comes back, again cut at 25000, and the third answer is whole.
		// The download must therefore start over on a 200 rather than append to what it has.
		server.ignoreRange = true;
		Activity title = launchAndAwaitRequest();
		assertInstalls(title, backgroundUpdate(title));
	}

	@Test
	public void stoppedServerShowsNothing() throws Exception {
		// No server is started in this test, so nothing answers on 5028; no dialog may appear and
		// the title stays open.
		Activity title = launchAndAwaitRequest();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(title.isFinishing());
	}

	@Test
	public void noNetworkSendsNoRequest() throws Exception {
		shadowOf((ConnectivityManager) AppDriver.context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		serve("有新版本");
		Activity title = launchAndAwaitRequest();
		// The test expects no request at all without a network: updateMethod stays null even
		// though a server is listening.
		assertNull(AppDriver.get(title, "updateMethod"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
