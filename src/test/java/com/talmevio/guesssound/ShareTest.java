/*
 * Checks the help and share dialogs of the play scene, with and without the messaging package that
 * play(true) installs. Without it, sharing sends nothing and shows a toast. With it, bt1 sends to
 * scene 1 and bt2 to scene 0, each with its own title. After solving a level, the share button
 * opens a dialog whose bt3 closes without sending.
 */
package com.talmevio.guesssound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.talmevio.AppDriver;
import com.talmevio.crazysound80.R;
import com.talmevio.util.BaseButton;
import com.talmevio.util.BaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ShareTest {
	BaseView view;
	PlayScene scene;

	@Before
	public void newProcess() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void helpSharesNothingWithoutWeChat() throws Exception {
		play(false);
		Dialog dialog = open("helpButton", "一种常见的家养动物，见到生人会汪汪叫。");
		// Without the package installed, bt1 sends nothing and shows the install toast.
		assertNull(click(dialog, R.id.bt1));
		assertEquals("您还未安装微信，先安装再使用吧。", ShadowToast.getTextOfLatestToast());
		// bt2 fails the same way, which makes the second of two toasts.
		assertNull(click(open("helpButton", null), R.id.bt2));
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void helpSharesToTimelineAndSession() throws Exception {
		play(true);
		// bt1 sends with scene 1 and the plural title; bt2 below sends with scene 0 and the
		// singular one.
		assertSent(click(open("helpButton", null), R.id.bt1), 1, "亲们，您的魔力耳朵能听出这是神马？");
		assertSent(click(open("helpButton", null), R.id.bt2), 0, "亲，您的魔力耳朵能听出这是神马？");
	}

	@Test
	public void shareAfterSolvingOpensTheSameDialog() throws Exception {
		play(true);
		// Draws the opening frames, then picks 2 and 12, level 1's answer, to reach STATUS_FINISH.
		for (int i = 0; i < 31; i++)
			AppDriver.draw(view);
		RunTextButton[] text = (RunTextButton[]) AppDriver.get(scene, "textButton");
		AppDriver.touch(view, text[2]);
		AppDriver.touch(view, text[12]);
		assertEquals(PlayScene.STATUS_FINISH, scene.status);
		String brag = "如此轻松过关，给自己的朋友“炫”一下吧！";
		// bt3 closes the share dialog without starting anything.
		assertNull(click(open("shareButton", brag), R.id.bt3));
		assertSent(click(open("shareButton", brag), R.id.bt2), 0, "亲，您的魔力耳朵能听出这是神马？");
		// With the package installed, no step in this test shows a toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	private void play(boolean weChat) throws Exception {
		if (weChat) {
			PackageInfo info = new PackageInfo();
			// Registering a PackageInfo with this name is all the game needs to treat the package
			// as installed.
			info.packageName = "com.tencent.mm";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		view = AppDriver.view(AppDriver.play());
		scene = (PlayScene) AppDriver.scene(view);
	}

	private Dialog open(String button, String title) throws Exception {
		AppDriver.touch(view, (BaseButton) AppDriver.get(scene, button));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		if (title != null)
			assertEquals(title, ((TextView) dialog.findViewById(R.id.d_title)).getText().toString());
		return dialog;
	}

	/** Clicks a dialog button; gives what was sent to WeChat (started on the title activity). */
	private Intent click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		AppDriver.idle();
		assertFalse(dialog.isShowing());
		// Null when the click started no activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void assertSent(Intent sent, int wxScene, String title) {
		assertEquals("com.tencent.mm", sent.getPackage());
		// getIntExtra gives -1 when the intent has no "scene" extra, so a missing extra fails both
		// checks.
		assertEquals(wxScene, sent.getIntExtra("scene", -1));
		assertEquals(title, sent.getStringExtra("title"));
		assertEquals("http://media.example/share/?id=1", sent.getStringExtra("musicUrl"));
		assertEquals("http://media.example/mp3/1.mp3", sent.getStringExtra("musicDataUrl"));
		// Only the transaction's "music" prefix is checked; anything after it may change from one
		// send to the next.
		assertTrue(sent.getStringExtra("transaction").startsWith("music"));
	}
}
