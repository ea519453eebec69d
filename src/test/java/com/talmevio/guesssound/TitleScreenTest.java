/*
 * Robolectric tests that drive the game's first screens through AppDriver: the splash that the
 * launcher intent starts, the three title buttons, the back-key exit prompt under each channel,
 * and the about screen. Each test begins with AppDriver.reset() and sets
 * MyApplication.CurrentChannel directly where the channel matters. Game buttons are pressed with
 * AppDriver.touch on scene objects that AppDriver.get fetches by field name, and the intents that
 * result are read from the activity's shadow.
 */
package com.talmevio.guesssound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.talmevio.AppDriver;
import com.talmevio.application.MyApplication;
import com.talmevio.crazysound80.R;
import com.talmevio.util.BaseButton;
import com.talmevio.util.BaseView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class TitleScreenTest {
	@Before
	public void newProcess() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void splashShowsTheChannelsImageThenOpensTheTitle() throws Exception {
		Activity splash = AppDriver.start(AppDriver.launcher());
		assertTrue(splash instanceof FlashActivity);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_game).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.iv_egame).getVisibility());
		// The splash opens the title on its own after a wait, so no touch is needed; the intent
		// names StartActivity and the splash finishes itself.
		Intent next = AppDriver.nextStarted(splash, 10000);
		assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The second launch runs in the same process after the channel changes, showing that the
		// splash picks its image from CurrentChannel when it is created.
		MyApplication.CurrentChannel = MyApplication.CHANNEL_CTCC;
		splash = AppDriver.start(AppDriver.launcher());
		assertEquals(View.GONE, splash.findViewById(R.id.iv_game).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_egame).getVisibility());
	}

	@Test
	public void titleButtonsOpenPlayAboutAndHelp() throws Exception {
		Activity title = AppDriver.launch();
		BaseView view = AppDriver.view(title);
		String[] buttons = { "startButton", "infoButton", "helpButton" };
		Class<?>[] opened = { PlayActivity.class, InfoActivity.class, HelpActivity.class };
		Intent next = null;
		for (int i = 0; i < buttons.length; i++) {
			AppDriver.touch(view, (BaseButton) AppDriver.get(AppDriver.scene(view), buttons[i]));
			// getNextStartedActivity removes the intent it returns, so each check sees only the
			// intent started by this touch.
			next = shadowOf(title).getNextStartedActivity();
			assertEquals(opened[i].getName(), next.getComponent().getClassName());
		}
		// After the loop, next holds the help intent, since that was the last one started.
		Activity help = AppDriver.start(next);
		ArrayList<View> found = new ArrayList<View>();
		help.getWindow().getDecorView().findViewsWithText(found, "玩法说明", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void backKeyAsksFirstOnEachChannelAndCancelKeepsTheGame() throws Exception {
		Activity title = AppDriver.launch();
		int[] channels = { MyApplication.CHANNEL_CUSTOM, MyApplication.CHANNEL_MM, MyApplication.CHANNEL_CTCC };
		for (int channel : channels) {
			MyApplication.CurrentChannel = channel;
			title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AppDriver.idle();
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(prompt.isShowing());
			// The custom channel shows the game's own dialog with bt2 as cancel; the other two
			// channels show an AlertDialog whose negative button cancels.
			if (channel == MyApplication.CHANNEL_CUSTOM)
				prompt.findViewById(R.id.bt2).performClick();
			else
				((AlertDialog) prompt).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			AppDriver.idle();
			assertFalse(prompt.isShowing());
			// The same title activity takes all three back keys, so each prompt must be closed by
			// its cancel before the next channel is tried.
			assertFalse(title.isFinishing());
		}
	}

	@Test
	public void aboutShowsTheVersionAndItsBackButtonClosesIt() throws Exception {
		Activity title = AppDriver.launch();
		AppDriver.touch(AppDriver.view(title), (BaseButton) AppDriver.get(AppDriver.scene(AppDriver.view(title)), "infoButton"));
		Activity about = AppDriver.start(shadowOf(title).getNextStartedActivity());
		BaseView view = AppDriver.view(about);
		assertEquals("1.0", AppDriver.get(AppDriver.scene(view), "appVersion"));
		AppDriver.touch(view, (BaseButton) AppDriver.get(AppDriver.scene(view), "backButton"));
		assertTrue(about.isFinishing());
	}
}
