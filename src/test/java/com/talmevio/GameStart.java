package com.talmevio;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's start on this machine: Robolectric hosts it on a 480x800 screen; the launcher opens,
 * the splash hands over to the title screen, whose drawing goes to target/screens/title.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	@Test
	public void start() throws Exception {
		Activity title = AppDriver.launch();
		AppDriver.save(AppDriver.draw(AppDriver.view(title)), "title");
		System.out.println("Title screen: target/screens/title.png");
	}
}
