/*
 * Base scene that keeps the screen size and leaves lifecycle, touch and draw hooks empty for
 * subclasses. It drives onUpdate from an UpdateThread started by onStart and tracks one selected
 * button.
 */
package com.talmevio.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Scene {
	protected Context m_context;
	protected float m_ScreenWidth, m_ScreenHeight;//屏幕宽度、高度
	//更新线程
	protected UpdateThread m_updateThread = null;
	protected BaseButton	m_selectButton = null;
	public Scene(Context context, int vScreenWidth, int vScreenHeight){
		this.m_context = context;
		m_ScreenWidth = vScreenWidth;
		m_ScreenHeight = vScreenHeight;
	}	
	public void onStart(){//创建并启动更新线程
		// A new thread is made on each start, since a Java Thread can be started only once.
		m_updateThread = new UpdateThread(this);
		StartThread();		
	}
	public void onStop(){
		
	}
	public void onPause(){
		
	}
	public void onResume(){
		
	}
	public void onUpdate(){//由更新线程每隔约20毫秒调用一次，场景的所有更新操作都应在该函数内处理
		
	}
	public boolean onTouchEvent(float x, float y, int action){//用户的按键响应函数，在UI虚拟画布的坐标来判断
		return false;
	}
	public void onDraw(Canvas canvas, Paint paint){//绘制场景
		
	}
	public void onChangeWindowSize(int vScreenWidth, int vScreenHeight){//屏幕尺寸改变时更新宽高
		m_ScreenWidth = vScreenWidth;
		m_ScreenHeight = vScreenHeight;
	}
	
	public void StartThread(){
		if (!m_updateThread.isAlive())
		{
			m_updateThread.start();
		}
	}
	
	public void ExitThread(){
		m_updateThread.Exit();
		// After this, StartThread throws NullPointerException until onStart creates a new thread.
		m_updateThread = null;
	}
	
	/**
	 * Clears the flag on the old selection before setting it on the new one; null leaves nothing
	 * selected.
	 */
	protected void doChangeSelectButton(BaseButton button){
		if (m_selectButton != null)
		{
			m_selectButton.onChangeSelect(false);
		}
		m_selectButton = button;
		if (m_selectButton != null)
		{
			m_selectButton.onChangeSelect(true);
		}
	}
	
	protected void doClearSelectButton(){
		doChangeSelectButton(null);
	}
}
