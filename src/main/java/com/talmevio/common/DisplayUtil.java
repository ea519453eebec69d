/*
 * Provides canvas drawing helpers: one draws a bitmap rotated so that a chosen point of the bitmap
 * lands on a chosen canvas point, and one draws a string aligned inside a rectangle.
 */
package com.talmevio.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;

public class DisplayUtil {
	/**
	* 将位图按指定角度旋转后绘制到画布上
	* @param dx 旋转中心在画布上的x坐标
	* @param dy 旋转中心在画布上的y坐标
	* @param fx 要旋转位图的中心x坐标
	* @param fy 要旋转位图的中心y坐标
	* @param rotate  要旋转的角度
	*/
	public static void drawRotateBitmap(float dx, float dy, float fx, float fy, float rotate,Bitmap bitmap, Canvas canvas) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate, 0f, 0f);
		float [] values = new float[10];
		matrix.getValues(values);
		// values[0], values[1], values[3] and values[4] form the rotation part of the matrix, so
		// (newfx, newfy) is where the bitmap point (fx, fy) ends up after rotating around the
		// origin.
		float newfx = values[0] * fx + values[1] * fy;
		float newfy = values[3] * fx + values[4] * fy;
		dx -= newfx;
		dy -= newfy;
		// The translation moves that rotated point onto (dx, dy). For 90 degrees, (10, 20) rotates
		// to (-20, 10); with a target of (100, 100) the shift is (120, 90).
		matrix.postTranslate(dx, dy);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	public static void drawText(RectF clip, String str, int color, int size, Align align,int je, Canvas canvas) {

		Paint paint = new Paint();
		paint.setColor(color);
		paint.setTextSize(size);
		paint.setTextAlign(align);

		// The x position follows the paint alignment: centre by default, left edge for LEFT, right
		// edge for RIGHT.
		float fontx = clip.left + (clip.width() / 2);
		if(align == Align.LEFT){
			fontx = clip.left;
		}else if(align == Align.RIGHT){
			fontx = clip.left + clip.width();
		}

		float fonty = 0;
		FontMetrics fontMetrics = paint.getFontMetrics(); // 获得字体的高度、基线等相关参数
		// A negative je puts the baseline at clip.top minus fontMetrics.top and
		// fontMetrics.bottom; with top -20, bottom 5 and clip.top 0 it is 15.
		if (je < 0) {
			fonty = clip.top - fontMetrics.top - fontMetrics.bottom;
		} else if (je > 0) {
			fonty = clip.top + clip.height() - fontMetrics.bottom;
		} else {
			// Zero centres the text vertically: for clip top 0 and height 40 with top -20 and
			// bottom 5, the baseline is 20 + 7.5 = 27.5.
			fonty = clip.top + (clip.height() / 2) - ((fontMetrics.bottom + fontMetrics.top) / 2 );
		}

		canvas.drawText(str, fontx, fonty, paint);
	}

}
