/*
 * Hosts the game screen: portrait only, full screen with no title bar, volume keys on the music
 * stream, and a BaseView built from GuessSceneFactory that starts at the play scene. Pause and
 * resume go to the view and to the analytics and SDK agents. onActivityResult adds bought coins to
 * LevelInfo when a payment succeeds.
 */
package com.talmevio.guesssound;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.egame.terminal.sdk.log.EgameAgent;

import com.talmevio.util.BaseView;
import com.umeng.analytics.MobclickAgent;
import com.unicom.dcLoader.Utils;

public class PlayActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		baseView = new BaseView(this, new GuessSceneFactory());
		baseView.initScene(GuessSceneFactory.SCENE_PLAY);
		setContentView(baseView);
	}
	BaseView baseView;
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}@Override
	protected void onPause()
	{
		// The view is paused before super.onPause and resumed before super.onResume.
		if(baseView != null)
		{
			baseView.onPause();
		}
		super.onPause();
	    MobclickAgent.onPause(this);
		EgameAgent.onPause(this);
		Utils.getInstances().onPause(this);
	}
	@Override
	protected void onResume()
	{
		if(baseView != null)
		{
			baseView.onResume();
		}
		super.onResume();
	    MobclickAgent.onResume(this);
		EgameAgent.onResume(this);
		Utils.getInstances().onResume(this);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	public void showPaymentDialog() 
	{ 
	} 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// requestCode carries the number of coins bought
		if(requestCode > 0 && data != null)
		{
			Bundle bundle = data.getExtras(); 
	        if (bundle != null) 
	        { 
	            // A payment counts as successful only when resultCode is 100.
	            String is_success = (resultCode == 100)+""; 
	            // A missing message shows up in the toast as "null".
	            String error_msg = bundle.getString("pay_result_msg") +"";

	            if(is_success.contains("true"))
	            {
					// The null context works only because the singleton was already built with a
					// real context; otherwise the constructor would fail on null.
					LevelInfo info = LevelInfo.getLevelInfo(null);
					// E.g. requestCode 30 adds 30 coins, which are stored encoded and saved.
					info.addScore(requestCode);
	                Toast.makeText(this, "支付成功，获得" + requestCode + "金币" , Toast.LENGTH_SHORT).show();
	            }
	            else
	            {
	                Toast.makeText(this, "支付失败:" + error_msg , Toast.LENGTH_SHORT).show();
	            }
	        } 
		}
	}
}
