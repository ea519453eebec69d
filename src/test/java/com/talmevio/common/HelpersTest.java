/*
 * Checks two helpers. PhoneUtils.Install opens the package installer on the apk it copies into app
 * storage. DisplayUtil.drawRotateBitmap turns a bitmap about a chosen point that lands on a chosen
 * screen spot.
 */
package com.talmevio.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.talmevio.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {
	@Test
	public void installOpensTheInstallerOnTheCopiedApk() {
		// The installer intent is a VIEW of the apk mime type on yuan.apk in the app's files
		// folder.
		PhoneUtils.Install(AppDriver.context(), "subject.data");
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("/data/data/com.talmevio.crazysound80/files/yuan.apk", installer.getData().getPath());
	}

	@Test
	public void rotatedBitmapPutsItsGivenPointOnTheGivenSpot() {
		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// Only the top-right pixel is blue, which shows where the corner went after the turn.
		bitmap.setPixel(19, 0, Color.BLUE);
		Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// Turned 90 degrees about the bitmap's point (10, 5), which lands on (50, 50).
		DisplayUtil.drawRotateBitmap(50, 50, 10, 5, 90, bitmap, new Canvas(screen));
		assertEquals(Color.RED, screen.getPixel(50, 50));
		// Pixel (19, 0) has centre (19.5, 0.5), that is (9.5, -4.5) from the pivot; a 90-degree
		// turn makes it (4.5, 9.5), so the pixel ends at (54, 59).
		assertEquals(Color.BLUE, screen.getPixel(54, 59));
		// After the turn the 20x10 bitmap spans x 45 to 55 and y 40 to 60, so (60, 50) stays
		// transparent.
		assertEquals(0, screen.getPixel(60, 50));
	}
}
