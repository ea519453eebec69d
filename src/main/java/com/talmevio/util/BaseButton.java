/*
 * A bitmap button drawn at a fixed position that also hit-tests touch points. In both hit-testing
 * and drawing, a width or height of 0 means the current bitmap's size is used. onChangeSelect and
 * setState switch the displayed bitmap between the normal and selected images.
 */
package com.talmevio.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class BaseButton {
	protected Bitmap bitmap;
	protected Bitmap m_normalBmp;
	protected Bitmap m_selBmp;

	protected float m_x;
	protected float m_y;
	protected float m_width;
	protected float m_height;

	/**
	 * A caller-defined number that the class only stores and returns.
	 */
	protected int m_state;

	protected boolean m_bSel = false;

	public BaseButton(Bitmap bitmap, float x, float y) {
		this.m_normalBmp = bitmap;
		this.bitmap = bitmap;
		this.m_x = x;
		this.m_y = y;
		this.m_width = 0;
		this.m_height = 0;
		this.m_state = 0;
	}

	public BaseButton(Bitmap bitmap, float x, float y, float width, float height) {
		this.m_normalBmp = bitmap;
		this.bitmap = bitmap;
		this.m_x = x;
		this.m_y = y;
		this.m_width = width;
		this.m_height = height;
		this.m_state = 0;
	}

	public int getState() {
		return m_state;
	}

	/**
	 * Replaces the normal image and clears the selection, so a selected button shows its new
	 * normal look.
	 */
	public void setState(int st, Bitmap bmp) {
		m_state = st;
		m_normalBmp = bmp;

		m_bSel = false;
		bitmap = m_normalBmp;
	}

	public void setSelectBitmap(Bitmap bmp) {
		m_selBmp = bmp;
	}

	/**
	 * Only tests whether the point lies inside the bounds; action is not looked at. The bounds are
	 * half-open, so a 100-wide button at x 10 hits from 10 up to but not including 110.
	 */
	public boolean onTouchEvent(float x, float y, int action) {
		float tmpX = 0;
		float tmpY = 0;
		tmpX = m_width;
		if (m_width == 0) {
			tmpX = bitmap.getWidth();
		}
		tmpY = m_height;
		if (m_height == 0) {
			tmpY = bitmap.getHeight();
		}
		if (x >= m_x && x < m_x + tmpX && y >= m_y && y < m_y + tmpY) {
			return true;
		}
		return false;
	}

	public void onChangeSelect(boolean bIsSelect) {
		m_bSel = bIsSelect;
		// With no selected image set, a selected button keeps showing the normal one.
		if (m_bSel && m_selBmp != null) {
			bitmap = m_selBmp;
		} else {
			bitmap = m_normalBmp;
		}
	}

	public void onDraw(Canvas canvas, Paint paint) {
		// With both sizes 0 the bitmap is drawn unscaled. Otherwise the whole bitmap is stretched
		// into the box, and a side that is 0 takes the bitmap's own size.
		if (m_width == 0 && m_height == 0) {
			canvas.drawBitmap(bitmap, m_x, m_y, null);
		} else {
			float tmpX = 0;
			float tmpY = 0;
			tmpX = m_width;
			if (m_width == 0) {
				tmpX = bitmap.getWidth();
			}
			tmpY = m_height;
			if (m_height == 0) {
				tmpY = bitmap.getHeight();
			}
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF dst = new RectF(m_x, m_y, m_x + tmpX, m_y + tmpY);
			canvas.drawBitmap(bitmap, src, dst, null);
		}
	}
}
