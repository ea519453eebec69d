/*
 * Plays the guessing scene on a 480x800 screen through AppDriver, touching its buttons and drawing
 * its frames. It covers answer input and progress saving, closing after the last level,
 * coin-priced tools, and sound playback with the bar visualizer and call-audio mode. Each test
 * starts from first-start state, and every media source reports a 2-second length so playback ends
 * on a known schedule.
 */
package com.talmevio.guesssound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.widget.TextView;

import com.talmevio.AppDriver;
import com.talmevio.crazysound80.R;
import com.talmevio.util.BaseButton;
import com.talmevio.util.BaseView;
import com.talmevio.util.DataSave;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaySceneTest {
	private static final int SOUND_MS = 2000;
	private BaseView view;
	private PlayScene scene;

	@Before
	public void newProcess() throws Exception {
		AppDriver.reset();
		// Without a media info provider the shadow player has no duration, and prepare in setSound
		// would not give a playable sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
	}

	/** Progress as an earlier run saved it, through the game's own DataSave. */
	private static void saved(int level, int coins) {
		// For example, saved(1, 120) writes "100|1760|0" and saved(3, 0) writes "234|200|0".
		new DataSave(AppDriver.context()).save((level * 67 + 33) + "|" + (coins * 13 + 200) + "|0");
	}

	private Activity play() throws Exception {
		Activity activity = AppDriver.play();
		view = AppDriver.view(activity);
		scene = (PlayScene) AppDriver.scene(view);
		return activity;
	}

	/** Draws the frames of the opening animation. */
	private void animate() {
		// The scene leaves STATUS_INIT only once these frames are drawn; touches before that are
		// ignored.
		for (int i = 0; i < 31; i++)
			AppDriver.draw(view);
	}

	private void pick(int... chars) throws Exception {
		for (int i : chars)
			AppDriver.touch(view, scene.textButton[i]);
	}

	/** Touches a tool and uses it in its dialog; gives the dialog shown last. */
	private Dialog use(BaseButton tool) throws Exception {
		AppDriver.touch(view, tool);
		// bt1 is the dialog's button that uses the tool.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
		AppDriver.idle();
		// A tool the player cannot afford opens a new prompt, so the latest dialog may differ from
		// the one clicked.
		return ShadowDialog.getLatestDialog();
	}

	private static void later(int ms) {
		// Moves the main looper's clock forward so posted playback events run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.d_title)).getText().toString();
	}

	@Test
	public void answersAdvanceAndSaveProgress() throws Exception {
		play();
		// A pick during the opening does nothing: the slot stays -1 and the status stays INIT.
		pick(2);
		assertEquals(PlayScene.STATUS_INIT, scene.status);
		assertEquals(-1, scene.selItem[0]);
		animate();
		assertEquals(PlayScene.STATUS_INPUT, scene.status);

		// Level 1's answer is two characters, 2 then 12, so the reversed order fills both slots
		// and gives ERROR.
		pick(12, 2);
		assertEquals(PlayScene.STATUS_ERROR, scene.status);
		// Touching a filled slot empties it, shows its character button again and returns to
		// input.
		AppDriver.touch(view, scene.showButton[0]);
		assertEquals(PlayScene.STATUS_INPUT, scene.status);
		assertEquals("", scene.showButton[0].getText());
		assertTrue(scene.textButton[12].isVisable());

		AppDriver.touch(view, scene.showButton[1]);
		pick(2);
		assertFalse(shadowOf(scene.soundPool).wasResourcePlayed(R.raw.coin));
		// The coin sound plays only when the last slot makes the answer right, not on an earlier
		// pick.
		pick(12);
		assertEquals(PlayScene.STATUS_FINISH, scene.status);
		assertTrue(shadowOf(scene.soundPool).wasResourcePlayed(R.raw.coin));

		// Next moves to level 2 with 3 coins earned from 0, a three-character answer, and the
		// opening run again.
		AppDriver.touch(view, scene.nextButton);
		assertEquals(2, scene.levelInfo.getLevel());
		assertEquals(3, scene.levelInfo.getScore());
		assertEquals(3, scene.answerLen);
		assertEquals(PlayScene.STATUS_INIT, scene.status);
		// Saved as soon as the level advances: level 2 gives 167 and 3 coins give 239.
		assertEquals((2 * 67 + 33) + "|" + (3 * 13 + 200) + "|0", new DataSave(AppDriver.context()).load());

		// A fresh process that reads the saved file back restores the level, the coins and level
		// 2's letter buttons.
		AppDriver.reset();
		play();
		assertEquals(2, scene.levelInfo.getLevel());
		assertEquals(3, scene.levelInfo.getScore());
		assertEquals("救", scene.textButton[15].getText());
	}

	@Test
	public void lastLevelNextCloses() throws Exception {
		// Level 3 is the last one; its four-character answer is picked below.
		saved(3, 0);
		Activity activity = play();
		animate();
		pick(16, 12, 13, 19);
		assertEquals(PlayScene.STATUS_FINISH, scene.status);
		AppDriver.touch(view, scene.nextButton);
		assertTrue(activity.isFinishing());
		assertEquals("请关注后续更新版本，谢谢!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void toolsCostCoinsOrOpenTheBuyPrompt() throws Exception {
		// Level 1 with 120 coins: the hint costs 90 and the delete costs 30, leaving exactly 0.
		saved(1, 120);
		play();
		animate();
		// Puts a wrong character, 0, in the first slot so the hint has to replace it.
		pick(0);
		use(scene.tipButton);
		// The hint puts the right character in slot 0, hides its button 2 and gives back the wrong
		// pick's button 0.
		assertEquals("小", scene.showButton[0].getText());
		assertFalse(scene.textButton[2].isVisable());
		assertTrue(scene.textButton[0].isVisable());
		assertEquals(30, scene.levelInfo.getScore());

		use(scene.deleteButton);
		assertEquals(0, scene.levelInfo.getScore());
		int hidden = 0;
		// Counts hidden buttons other than 2, which the hint used; delete must hide exactly one,
		// and never 12, the answer's other character.
		for (int i = 0; i < 24; i++)
			hidden += scene.textButton[i].isVisable() || i == 2 ? 0 : 1;
		assertEquals(1, hidden);
		assertTrue(scene.textButton[12].isVisable());

		// At 0 coins both tools open the buy prompt instead, and the coin count does not change.
		for (BaseButton tool : new BaseButton[] { scene.tipButton, scene.deleteButton })
			assertEquals("您的金币所剩无几啦，马上去获取更多金币？", text(use(tool)));
		assertEquals(0, scene.levelInfo.getScore());
	}

	@Test
	public void soundControlsAndVisualizer() throws Exception {
		Activity activity = play();
		// By one second in, the sound started with the scene is playing.
		later(1000);
		assertTrue(scene.visualizerManage.isPlay());
		AppDriver.touch(view, scene.playButton);
		assertFalse(scene.visualizerManage.isPlay());
		AppDriver.touch(view, scene.playButton);
		assertTrue(scene.visualizerManage.isPlay());
		// Replaying after a pause starts again at position 0.
		assertEquals(0, ((MediaPlayer) AppDriver.get(scene.visualizerManage, "mPlayer")).getCurrentPosition());

		int bar = Color.rgb(6, 142, 210);
		// Before any capture the bar spot is not bar-coloured, so the checks below come from the
		// capture.
		assertNotEquals(bar, AppDriver.draw(view).getPixel(244, 460));
		Visualizer visualizer = (Visualizer) AppDriver.get(scene.visualizerManage, "mVisualizer");
		ShadowVisualizer shadow = Shadow.extract(visualizer);
		shadow.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				// A sample of 64 lies 64 from the 128 midpoint, so every bar is half the view's
				// height.
				Arrays.fill(waveform, (byte) 64);
				return Visualizer.SUCCESS;
			}
		});
		shadow.triggerDataCapture();
		animate();
		Bitmap screen = AppDriver.draw(view);
		AppDriver.save(screen, "play");
		// Half-height bars reach from the bottom past y 330 but not up to y 300.
		assertEquals(bar, screen.getPixel(244, 460));
		assertEquals(bar, screen.getPixel(244, 330));
		assertNotEquals(bar, screen.getPixel(244, 300));

		// The 2-second sound has ended, so the player is no longer playing.
		later(SOUND_MS + 100);
		assertFalse(scene.visualizerManage.isPlay());

		AudioManager audio = (AudioManager) AppDriver.context().getSystemService(Context.AUDIO_SERVICE);
		// changeButton toggles the device's audio mode between in-call and normal.
		AppDriver.touch(view, scene.changeButton);
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		// The mode is the device's: the game leaves it while away and sets it again on return.
		new Instrumentation().callActivityOnPause(activity);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		new Instrumentation().callActivityOnResume(activity);
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		AppDriver.touch(view, scene.changeButton);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
	}
}
