/*
 * Loops on its own thread, calling the scene's onUpdate and then sleeping 20 ms, until Exit clears
 * the volatile flag.
 */
package com.talmevio.util;

public class UpdateThread extends Thread {
	int sleepSpan = 20;//线程执行间隔
	volatile boolean flag = false;
	Scene scene = null;
	public UpdateThread(Scene scene){
		this.scene = scene;
		flag = true;
	}
	
	public void Exit(){
		flag = false;
	}
	
	public void run(){
		while (flag){
			scene.onUpdate();
			try {
				Thread.sleep(sleepSpan);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
