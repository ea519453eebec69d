/*
 * A SurfaceView that hosts one Scene and drives it from a DrawThread. initScene asks the
 * SceneFactory for a scene sized to the display and starts it. Touch events, surface size changes,
 * pause, resume and surface destruction are passed on to that scene. doDraw fills the surface with
 * opaque black before the scene draws. The constructor creates a DrawThread, and surfaceCreated
 * creates a new one after a destroy has cleared it.
 */
package com.talmevio.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BaseView extends SurfaceView implements SurfaceHolder.Callback {

	String fps = "FPS:N/A";
	Scene scene;
	DrawThread dt;
	DisplayMetrics DMInfo;
	boolean ButtonDown = false;

	Context context;
	Activity activity;
    SceneFactory sceneFactory;

    public BaseView(Context context, SceneFactory factory) {
		super(context);
		this.context = context;
		// The context must be an Activity; any other Context fails this cast.
		this.activity = (Activity) context;
		this.getHolder().addCallback(this);
        this.sceneFactory = factory;
		dt = new DrawThread(this, getHolder());
	}

	public void initScene(int sceneType)
	{
		DMInfo = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(DMInfo);
        scene = sceneFactory.createScene(sceneType, context, DMInfo.widthPixels, DMInfo.heightPixels);
        if(scene != null)
			scene.onStart();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch even when there is no scene, so the view keeps receiving the later
		// events of a gesture.
		if(scene != null)
			scene.onTouchEvent(event.getX(),event.getY(),event.getAction());
		return true;
	}


	@SuppressLint("WrongCall")
	public void doDraw(Canvas canvas) {
		Paint BackGraoundP = new Paint();
        // 0xff000000 is opaque black; filling first keeps the previous frame from showing under
        // the scene.
        BackGraoundP.setColor(0xff000000);
        RectF tRect = new RectF(0,0, getWidth(), getHeight());
        canvas.drawRect(tRect,BackGraoundP);
		Paint paint = new Paint();		
		if(scene != null)
			scene.onDraw(canvas,paint);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		if(scene != null)
			scene.onChangeWindowSize(width, height);
	}

    public void surfaceCreated(SurfaceHolder holder) {
    	// A Java thread cannot be started twice, so after surfaceDestroyed sets dt to null a fresh
    	// one is built here.
    	if(dt == null){
    		dt = new DrawThread(this, getHolder());
    	}
        if(!dt.isAlive()){
        	dt.start(); 
        }
    }

	public void surfaceDestroyed(SurfaceHolder holder) {
		dt.flag = false;
		dt = null;
		if(scene != null)
			scene.onStop();
	}
	
	public void onPause() {
		if(scene != null)
			scene.onPause();
	}
	public void onResume() {
		if(scene != null)
			scene.onResume();
	}
}
