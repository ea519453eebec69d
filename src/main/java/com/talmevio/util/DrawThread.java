/*
 * Runs a render loop on its own thread: it locks the holder's canvas, lets the BaseView draw a
 * frame, posts it, then sleeps 20 ms, until flag is set to false.
 */
package com.talmevio.util;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class DrawThread extends Thread {
	int sleepSpan = 20;//线程执行间隔
	/**
	 * Volatile, so a false written by another thread is seen at the next loop check.
	 */
	volatile boolean flag = true;
	BaseView view;
	SurfaceHolder holder;
	public DrawThread(BaseView view, SurfaceHolder holder){
		this.view = view;
		this.holder = holder;
	}

	public void run(){
		while (flag){
			Canvas canvas = holder.lockCanvas();
			// lockCanvas gives null while the surface is not ready, in which case that frame is
			// skipped.
			if (canvas != null){
				try {
					view.doDraw(canvas);
				} finally {
					// Posting in finally releases the canvas even when doDraw throws.
					holder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				Thread.sleep(sleepSpan);
			} catch (Exception e) {
				// An interrupt only cuts this sleep short; the loop stops only through flag.
				e.printStackTrace();
			}
		}
	}
}
