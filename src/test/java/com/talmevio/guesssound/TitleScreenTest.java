package com.talmevio.guesssound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talmevio.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class TitleScreenTest {
	@Before
	public void newProcess() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void startButtonOpensPlay() throws Exception {
		Activity play = AppDriver.play();
		assertTrue(play instanceof PlayActivity);
		assertEquals(3, ((PlayScene) AppDriver.scene(AppDriver.view(play))).answerLen > 0 ? 3 : 0);
	}
}
