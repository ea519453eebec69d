/*
 * Draws and drives the start menu scene. onStart decodes the bitmaps and lays out the buttons.
 * While a finger is down, onTouchEvent highlights the button under it, and on release it launches
 * the matching screen. Each frame, onDraw paints a background, the buttons and a round
 * level-progress badge. The badge stacks three images, with the middle one clipped to a sector
 * that grows with the player's level from LevelInfo. onStart must run before onDraw or
 * onTouchEvent, since both use the fields it sets.
 */
package com.talmevio.guesssound;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.view.MotionEvent;

import cn.play.dserv.CheckTool;

import com.talmevio.application.MyApplication;
import com.talmevio.crazysound80.R;
import com.talmevio.util.BaseButton;
import com.talmevio.util.DisplayUtil;
import com.talmevio.util.Scene;

@SuppressLint("WrongCall")
public class StartScene extends  Scene {
	
	Paint levelPaint;
	private Bitmap bg, start,startPress,info,infoPress,help,helpPress,weixin,weixinPress;
	BaseButton startButton;
	private Bitmap moreGame;
	BaseButton infoButton;
	BaseButton helpButton;
	BaseButton moreGameButton;
	BaseButton weixinButton;
	LevelInfo levelInfo;
	Bitmap level1Image,level2Image,level3Image;
	
	private Bitmap sceneBg;
	public StartScene(Context context,int vScreenWidth,int  vScreenHeight) {
		super(context, vScreenWidth, vScreenHeight);

		
	}
	
	public void onStart(){
		super.onStart();
		
		bg = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.start_bg);
		start = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.start_start);
		startPress = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.start_start_p);
		info = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.about);
		infoPress = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.about_s);
		help = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.start_help);
		helpPress = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.start_help_s);
		moreGame = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.more_game);
		weixin = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.start_weixin);
		weixinPress = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.start_weixin_p);
		
		level1Image =  BitmapFactory.decodeResource(m_context.getResources(),R.drawable.level1);
		level2Image =  BitmapFactory.decodeResource(m_context.getResources(),R.drawable.level2);
		level3Image =  BitmapFactory.decodeResource(m_context.getResources(),R.drawable.level3);
		
		// Buttons are placed from the screen size and their own bitmap size. On an 800-high screen
		// the start button is centred horizontally with its top at 800*2/4 = 400. Info sits one
		// and a half bitmap widths from the right edge, help at 1/20 of the width, more-games in
		// the bottom-right corner and weixin in the bottom-left.
		startButton = new BaseButton(start,m_ScreenWidth/2-start.getWidth()/2,m_ScreenHeight*2/4);
		startButton.setSelectBitmap(startPress);
		
		infoButton = new BaseButton(info,m_ScreenWidth-info.getWidth()*3/2,info.getHeight()/4);
		infoButton.setSelectBitmap(infoPress);
		
		helpButton = new BaseButton(help,m_ScreenWidth/20,help.getHeight()/4);
		helpButton.setSelectBitmap(helpPress);
		
		moreGameButton = new BaseButton(moreGame,m_ScreenWidth-moreGame.getWidth(),m_ScreenHeight-moreGame.getHeight());
		
		weixinButton = new BaseButton(weixin,0,m_ScreenHeight-weixin.getHeight());
		weixinButton.setSelectBitmap(weixinPress);

		levelInfo = LevelInfo.getLevelInfo(m_context);
		
		// Text size scales linearly with screen width against a 480-pixel base: 32 on a 480-wide
		// screen, 32*720/480 = 48 on a 720-wide one.
		float base_screen_size = 480.0f;
		
		float text_size = 32*m_ScreenWidth/base_screen_size;
		
		String familyName_Player = "宋体";
		Typeface font_player = Typeface.create(familyName_Player, Typeface.BOLD);
		
		levelPaint = new Paint();
		levelPaint.setTypeface(font_player);
		levelPaint.setColor(Color.rgb(6, 142, 210));
		levelPaint.setTextSize(text_size);
		levelPaint.setAntiAlias(true);
	}
	
	
	
	@Override
	public void onStop() {
		super.onStop();
		
		
	}
	/**
	 * Index of the button last pressed: 0 start, 1 info, 2 weixin, 3 help, 4 more games, -1 none.
	 * It is set on down and move and consumed on up.
	 */
	private int nSel = -1;
	@Override
	public boolean onTouchEvent(float x, float y,int inputType) {
		// Down and move only track and highlight. The order of the checks decides which button
		// wins if hit areas overlap, and sliding off every button resets the selection to -1, so a
		// later release does nothing.
		if(inputType == MotionEvent.ACTION_DOWN || inputType == MotionEvent.ACTION_MOVE){

			if(startButton.onTouchEvent(x, y, inputType)){
				nSel = 0;
				doChangeSelectButton(startButton);
			}
			else if(infoButton.onTouchEvent(x, y, inputType)){
				nSel = 1;
				doChangeSelectButton(infoButton);
			}
			else if(helpButton.onTouchEvent(x, y, inputType)){
				nSel = 3;
				doChangeSelectButton(helpButton);
			}
			else if(MyApplication.CurrentChannel == MyApplication.CHANNEL_CTCC 
					&& moreGameButton.onTouchEvent(x, y, inputType)){
				if (MyApplication.CurrentChannel == MyApplication.CHANNEL_CTCC) {
					nSel = 4;
					doChangeSelectButton(moreGameButton);
				}
			}
			else if(weixinButton.onTouchEvent(x, y, inputType)){
				nSel = 2;
				doChangeSelectButton(weixinButton);
			}else{
				nSel = -1;
				doClearSelectButton();
			}
		}else if(inputType == MotionEvent.ACTION_UP){
			
			// Release acts on the selection recorded by the preceding down or move, not on where
			// the finger lifts; the selection is cleared afterwards.
			if(nSel==0){
				Intent it = new Intent(m_context,PlayActivity.class);
				m_context.startActivity(it);
			}else if(nSel==1){
				Intent it = new Intent(m_context,InfoActivity.class);
				m_context.startActivity(it);
			}else if(nSel==2){
				
			}else if(nSel==3){
				Intent it = new Intent(m_context,HelpActivity.class);
				m_context.startActivity(it);
			}else if(nSel==4){
				if (MyApplication.CurrentChannel == MyApplication.CHANNEL_CTCC) {
					((Activity)m_context).runOnUiThread(new Runnable() {
						public void run() {
							CheckTool.more(m_context);
						}
					});
				}
				
			}
			nSel = -1;
			doClearSelectButton();

		}
		
		return super.onTouchEvent(x, y,inputType);
	}

	/**
	 * Removes a circular sector of radius r around the centre from the canvas clip. It builds a
	 * triangle from the centre to the points at startA and endA, plus an arc from startA sweeping
	 * endA - startA degrees, and subtracts that path with Region.Op.DIFFERENCE. Angles are in
	 * degrees from the positive x axis, with y pointing down, as in Canvas arcs.
	 */
	private void getSectorClip(Canvas canvas, float center_X, float center_Y,
			float r, float startA, float endA) {

		Path path = new Path();

		path.moveTo(center_X, center_Y);
		path.lineTo(
				(float) (center_X + r
						* Math.cos(startA * Math.PI / 180)),
				(float) (center_Y + r
						* Math.sin(startA * Math.PI / 180)));
		path.lineTo(
				(float) (center_X + r
						* Math.cos(endA * Math.PI / 180)),
				(float) (center_Y + r
						* Math.sin(endA * Math.PI / 180)));
		path.close();
		RectF rectF = new RectF(center_X - r, center_Y - r, center_X + r,
				center_Y + r);
		path.addArc(rectF, startA, endA - startA);
		canvas.clipPath(path, Region.Op.DIFFERENCE);
	}
	@Override
	public void onDraw(Canvas canvas, Paint paint) {

		// The background is scaled to full screen once into an offscreen bitmap and reused every
		// frame, which avoids a scaled draw per frame; it keeps the screen size seen on the first
		// draw.
		if(sceneBg==null){
			sceneBg = Bitmap.createBitmap((int)m_ScreenWidth, (int)m_ScreenHeight, Bitmap.Config.ARGB_8888);
			if(sceneBg!=null){
				Canvas cv = new Canvas(sceneBg);
				Rect src = new Rect(0,0,bg.getWidth(),bg.getHeight());
				RectF dst = new RectF(0,0,m_ScreenWidth,m_ScreenHeight);
				cv.drawBitmap(bg, src, dst, null);
			}
		}
		canvas.drawBitmap(sceneBg,0,0,null);
		
		startButton.onDraw(canvas, paint);
		infoButton.onDraw(canvas, paint);
		helpButton.onDraw(canvas, paint);
		if (MyApplication.CurrentChannel == MyApplication.CHANNEL_CTCC) {
			moreGameButton.onDraw(canvas, paint);
		}
		weixinButton.onDraw(canvas, paint);
		
		canvas.drawBitmap(level1Image, m_ScreenWidth/2-level1Image.getWidth()/2,
				m_ScreenHeight/40, null);
			// save and restore confine the sector clip to the level2Image draw, so level3Image and
			// the level text drawn afterwards are not clipped.
			canvas.save();
			// Progress in whole degrees. For level 3 of 12 the angle is 360*3/12 = 90, so the
			// sector runs from 90 to 90-270 = -180: a 270-degree sweep is removed and a 90-degree
			// wedge of level2Image stays. Level 0 gives a full -360 sweep, hiding all of it, and
			// level equal to the count gives a zero sweep, showing all of it. The level count must
			// be nonzero.
			int angle = 360 * levelInfo.getLevel() / levelInfo.getLevelCount();
			getSectorClip(canvas, m_ScreenWidth / 2,
					m_ScreenHeight / 40 + level2Image.getWidth() / 2,
					level2Image.getWidth() / 2, 90, angle - 270);
			canvas.drawBitmap(level2Image, m_ScreenWidth/2-level1Image.getWidth()/2,
					m_ScreenHeight/40, null);
			canvas.restore();
			canvas.drawBitmap(level3Image, m_ScreenWidth/2-level1Image.getWidth()/2-1,
					m_ScreenHeight/40, null);
		
		
		String temp = "";
		
		temp = temp+""+levelInfo.getLevel();
		
		// The level number is centred in a band that starts at the badge top and spans 10/13 of
		// level1Image's height, so it sits slightly above the badge's vertical middle.
		RectF dst = new RectF(0, m_ScreenHeight/40, m_ScreenWidth, m_ScreenHeight/40+level1Image.getHeight()*10/13); 
		
		DisplayUtil.drawText(dst,temp,levelPaint, Paint.Align.CENTER,0, canvas);
		
	}


	

}
