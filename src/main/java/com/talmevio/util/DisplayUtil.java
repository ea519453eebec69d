/*
 * Drawing helpers. One draws a bitmap rotated about the origin and then moved into place. The
 * other places text in a rectangle by horizontal and vertical alignment.
 */
package com.talmevio.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class DisplayUtil {

	public static void drawRotateBitmap(float x, float y, float w,
			float h, float fDegree, Bitmap pBitmap, Canvas canvas) {
		Matrix mMatrix = new Matrix();
		mMatrix.postRotate(fDegree, 0f, 0f);
		float fValues[] = new float[10];
		mMatrix.getValues(fValues);

		// Moves the image back by the rotated (w, h) vector. At 0 degrees the bitmap covers x - w
		// to x, and at 180 degrees it covers x to x + w, with the same pattern for y.
		x -= fValues[Matrix.MSCALE_X] * w + fValues[Matrix.MSKEW_X] * h;
		y -= fValues[Matrix.MSKEW_Y] * w + fValues[Matrix.MSCALE_Y] * h;
		mMatrix.postTranslate(x, y);

		canvas.drawBitmap(pBitmap, mMatrix, null);
	}

	public static void drawText(RectF rect, String pTxt, Paint p, Paint.Align align,
			int alignV, Canvas canvas) {
		float fX;

		p.setTextAlign(align);

		fX = rect.left + rect.width() / 2;
		if (align == Paint.Align.LEFT)
			fX = rect.left;
		else if (align == Paint.Align.RIGHT)
			fX = rect.left + rect.width();

		Paint.FontMetrics fm = p.getFontMetrics();

		float drawHeight = 0;
		// A negative alignV puts the text top at rect.top, a positive one puts its bottom at the
		// rect bottom, and zero centers it using the font's top and bottom metrics.
		if (alignV < 0)
			drawHeight = rect.top - fm.top;
		else if (alignV > 0)
			drawHeight = rect.top + rect.height() - fm.bottom;
		else
			drawHeight = rect.top + rect.height() / 2 - (fm.bottom + fm.top)
					/ 2;
		canvas.drawText(pTxt, fX, drawHeight, p);
	}
}
