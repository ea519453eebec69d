/*
 * A TextButton that can be scaled for drawing: setSize resizes its box around the original centre,
 * and onDraw scales the paint's text size by the same factor for one draw and then restores it.
 */
package com.talmevio.guesssound;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class RunTextButton extends TextButton
{ 
	public RunTextButton(Bitmap b, float x, float y, float width, float height, String text)
	{
		super(b,x,y,width,height,text);
		realX = x;
		realY = y;
		realW = width;
		realH = height;
	}
	float realSize = 1f;
	float realX,realY,realW,realH;
	// Scales the button around its original centre
	public void setSize(float size)
	{
		realSize = size;
		m_width = realW * size;
		m_height = realH * size;
		// E.g. x 100, width 80 and size 1.5 give width 120 and x = 100 + 40 - 60 = 80.
		m_x = realX + realW / 2 - m_width / 2;
		m_y = realY + realH / 2 - m_height / 2;
	}
	@Override
	public void onDraw(Canvas canvas, Paint paint)
	{
		float realTextSize = 0;
		if (paint != null)
		{
			realTextSize = paint.getTextSize();
			paint.setTextSize(realTextSize*realSize);
		}
		super.onDraw(canvas, paint);
		if (paint != null)
		{
			// The size is restored so a shared paint is not left scaled for later draws.
			paint.setTextSize(realTextSize);
		}
	}
}
