/*
 * A BaseButton that can carry a centred caption and be hidden: onDraw paints the button and then
 * its text over the button's area, and a hidden button neither draws nor responds to touches.
 */
package com.talmevio.guesssound;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talmevio.util.BaseButton;
import com.talmevio.util.DisplayUtil;

public class TextButton extends BaseButton{

	String text;
	boolean visable = true;
	public TextButton(Bitmap bitmap, float x, float y, float width, float height, String text) {
		super(bitmap, x, y, width, height);
		this.text = text;
	}
	public TextButton(Bitmap bitmap,float x,float y,String text) {
		super(bitmap, x, y);
		this.text = text;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public boolean isVisable() {
		return visable;
	}
	public void setVisable(boolean visable) {
		this.visable = visable;
	}
	
	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		if(visable){
			super.onDraw(canvas, paint);
			// Empty text skips the text draw; text must be non-null here.
			if(text.length()>0){
				// A stored width or height of zero falls back to the bitmap's own size, so the
				// text rectangle matches the area the button covers.
				float width = m_width,height = m_height;
				if(m_width ==0)width = bitmap.getWidth();
				if(m_height == 0)height = bitmap.getHeight();
				
				RectF dst = new RectF(m_x,m_y,m_x+width,m_y+height);
				DisplayUtil.drawText(dst,text,paint, Paint.Align.CENTER,0, canvas);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(float x, float y,int inputType) {
		// A hidden button reports no hit, so a caller that selects buttons by this result will not
		// select it.
		if(visable)
			return super.onTouchEvent(x, y,inputType);
		else
			return false;
	}
}
