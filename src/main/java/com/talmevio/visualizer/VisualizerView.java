package com.talmevio.visualizer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the latest captured waveform as bars inside its Rect.
 */
public class VisualizerView {
	private static final int BAR_COUNT = 32;
	private Rect mRect;
	private byte[] mBytes;
	private Paint mPaint = new Paint();

	public VisualizerView(Rect rect) {
		mRect = rect;
		mPaint.setColor(Color.rgb(6, 142, 210));
		mPaint.setAntiAlias(true);
	}

	public void updateVisualizer(byte[] bytes) {
		mBytes = bytes;
	}

	public void onDraw(Canvas canvas) {
		byte[] bytes = mBytes;
		if (bytes == null || bytes.length == 0)
			return;
		float barWidth = (float) mRect.width() / BAR_COUNT;
		for (int i = 0; i < BAR_COUNT; i++) {
			// The waveform is unsigned 8-bit; its distance from the 128 midpoint gives the bar's height.
			int value = Math.abs((bytes[i * bytes.length / BAR_COUNT] & 0xFF) - 128);
			float height = mRect.height() * value / 128f;
			float left = mRect.left + i * barWidth;
			canvas.drawRect(left + 1, mRect.bottom - height, left + barWidth - 1, mRect.bottom, mPaint);
		}
	}
}
