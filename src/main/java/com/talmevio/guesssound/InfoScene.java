/*
 * Draws an about screen: a full-screen background, a back button and the app version label.
 * onStart must run first, because it loads the bitmaps, builds the version paint and reads the
 * version name that onDraw uses. onDraw scales the background once into the cached sceneBg.
 * onTouchEvent highlights the back button while it is pressed and, when the finger lifts on it,
 * finishes the hosting Activity, so m_context has to be an Activity.
 */
package com.talmevio.guesssound;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.talmevio.crazysound80.R;
import com.talmevio.util.BaseButton;
import com.talmevio.util.DisplayUtil;
import com.talmevio.util.Scene;

@SuppressLint("WrongCall")
public class InfoScene extends Scene
{
	public InfoScene(Context context, int vScreenWidth, int vScreenHeight)
	{
		super(context, vScreenWidth, vScreenHeight);
	}
	BaseButton backButton;
	@Override
	public void onStart()
	{
		super.onStart();
		bg = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.info_bg);
		backImage = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.back);
		backPressImage = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.back_s);
		// x is 1/50 of the width; y centres the image on 100/1600 of the height, e.g. an 80 px
		// image on a 1600 px screen gives y = 100 - 40 = 60.
		backButton = new BaseButton(backImage, m_ScreenWidth/50, m_ScreenHeight*100/1600 - backImage.getHeight()/2);
		backButton.setSelectBitmap(backPressImage);
		// Text size follows screen width: 32 at 480 px, 48 at 720 px.
		float fontSize = m_ScreenWidth * 32 / 480;
		String familyName_Player = "宋体";
		Typeface font_Player = Typeface.create(familyName_Player,Typeface.BOLD);
		verPaint = new Paint();
		verPaint.setTypeface(font_Player);
		verPaint.setColor(Color.rgb(6,142,210));
		verPaint.setTextSize(fontSize);
		verPaint.setAntiAlias(true);
		// If the lookup fails, the error is only logged and appVersion keeps its earlier value.
		try
		{
			appVersion = getVersionName();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private String getVersionName() throws Exception
	{ 
		PackageManager packageManager = m_context.getPackageManager();  
		// Flags 0 ask for no extra package data; versionName comes from the manifest.
		PackageInfo packInfo = packageManager.getPackageInfo(m_context.getPackageName(), 0);  
		return packInfo.versionName;
	} 
	@Override
	public void onStop()
	{
		super.onStop();
	}
	@Override
	public boolean onTouchEvent(float x, float y, int action)
	{
		// During press or move the button is highlighted only while the finger is over it; sliding
		// off clears the highlight.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) // 手指按下或移动
		{
			if (backButton.onTouchEvent(x,y,action))
			{
				doChangeSelectButton(backButton);
				return true;
			}
			else
			{
				doClearSelectButton();
			}
		}
		else if(action == MotionEvent.ACTION_UP) // 手指松开
		{
			// The highlight is cleared on every release, hit or not, before checking whether the
			// release lands on the button.
			doClearSelectButton();
			if (backButton.onTouchEvent(x,y,action))
			{
				Activity activity = (Activity)m_context;
				activity.finish();
				return true;
			}
		}
		// Events the back button does not take go to the base scene.
		return super.onTouchEvent(x, y, action);
	}
	private Bitmap sceneBg;
	private Bitmap bg;
	Bitmap backImage;
	Bitmap backPressImage;
	private Paint verPaint;
	private String appVersion;
	private int nSel = -1;
	@Override
	public void onDraw(Canvas canvas, Paint paint)
	{
		// The background is scaled to the screen once and cached, so later frames draw one
		// unscaled bitmap; bg must already be loaded by onStart.
		if(sceneBg == null)
		{
			sceneBg = Bitmap.createBitmap((int)m_ScreenWidth,(int)m_ScreenHeight, Bitmap.Config.ARGB_8888);
			if(sceneBg != null)
			{
				Canvas cv = new Canvas(sceneBg);
				Rect src = new Rect(0,0,bg.getWidth(), bg.getHeight());
				RectF dst = new RectF(0,0,m_ScreenWidth,m_ScreenHeight);
				cv.drawBitmap(bg, src, dst, null);
			}
		}
		canvas.drawBitmap(sceneBg, 0, 0, null);
		backButton.onDraw(canvas, paint);
		RectF disRect;
		String temp = "v";
		temp += appVersion;
		// The version text is centred in the band from 80% to 90% of the screen height.
		disRect = new RectF(0,m_ScreenHeight*8/10,m_ScreenWidth,m_ScreenHeight*9/10);
		DisplayUtil.drawText(disRect, temp, verPaint, Paint.Align.CENTER, 0, canvas);
	}
}
