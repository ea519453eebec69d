/*
 * Shows the game's start screen and handles app-level work around it. onCreate registers the
 * WeChat API, builds a BaseView on the start scene, and, when a network is available, runs an
 * update request on a worker thread. That thread posts a result code to the main-thread handler,
 * which may offer a background download. Back presses are consumed and turned into an exit prompt
 * chosen by sales channel, and pause and resume are forwarded to the analytics and channel SDKs.
 */
package com.talmevio.guesssound;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.talmevio.application.MyApplication;
import com.talmevio.charge.ChargeAndPay;
import com.talmevio.download.DownloadThread;
import com.talmevio.protocol.ProtocolUtil;
import com.talmevio.protocol.UpdateMethod;
import com.talmevio.util.BaseDialog;
import com.talmevio.util.BaseView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.unicom.dcLoader.Utils;

import java.lang.ref.WeakReference;

/**
 * Launcher activity: hosts the game's BaseView on the start scene, checks for updates and routes
 * the back key by sales channel.
 */
public class StartActivity extends Activity {
	BaseView baseView;
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	/**
	 * Static so other classes can reach the registered WeChat API; it is replaced on each
	 * onCreate.
	 */
	public static IWXAPI api;
	AlertDialog baseDialog;
	/**
	 * Written by the worker thread in requestInfo and read by the handler only after that thread
	 * posts its message, so the handler sees the finished request.
	 */
	UpdateMethod updateMethod;
	AlertDialog tipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Routes the hardware volume keys to the music stream while this activity is in front, so
		// they change game audio rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//set volume control to music
		api = WXAPIFactory.createWXAPI(this, StartActivity.WEIXIN_APP_ID, false);
        api.registerApp(WEIXIN_APP_ID);
        
        baseView = new BaseView(this,new GuessSceneFactory());
        baseView.initScene(GuessSceneFactory.SCENE_START);
        setContentView(baseView);

        // The update request is only attempted when a network is available; without one no update
        // dialog can appear, while Umeng's own update check below still runs.
        if(ProtocolUtil.checkNetworkAvailable(this))requestInfo();
        //自动检查更新
		UmengUpdateAgent.setDefault(); 
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.silentUpdate(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Runs UpdateMethod.doRequest off the UI thread, then reports through handler: 0 after a
	 * normal request, 3 if anything threw. The handler has no case for 3, so a failed request
	 * shows nothing. The 200 ms sleep only delays the message.
	 */
	private void requestInfo(){
		new Thread(){
			public void run(){
				int code = 0;
				try{
					updateMethod = new UpdateMethod();
					updateMethod.doRequest(StartActivity.this);
					Thread.sleep(200);
				}catch(Exception ex){code = 3;}
				
				handler.sendEmptyMessage(code);
			}
		}.start();
	}
/**
 * Created while the activity is constructed on the main thread, so its messages are handled on the
 * main looper, where dialogs and activity starts are allowed.
 */
private Handler handler = new MyHandler(this) {  
		
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				// The prompt is offered only when the request produced both a tip text and a
				// download URL; either one empty means no prompt.
				if(!updateMethod.getUpdateTip().equals("") && !updateMethod.getUpdateUrl().equals("")){
					// Cancels a prompt still open from an earlier request, so two update dialogs
					// never stack.
					if (tipDialog != null && tipDialog.isShowing()) {
						tipDialog.cancel();
					}
					
					AlertDialog.Builder customBuilder = new AlertDialog.Builder(StartActivity.this);
					customBuilder.setTitle("更新提示")
							.setMessage(updateMethod.getUpdateTip()).setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("后台更新",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
											// Stored in a field so the download thread stays
											// reachable after the dialog closes.
											download_thread = DownloadThread.GetInstance(StartActivity.this, updateMethod.getUpdateUrl());
											download_thread.start();
										}
									})
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
										}
									});
					
					tipDialog = customBuilder.create();
					if(!tipDialog.isShowing())tipDialog.show();
				}
				break;
			
			case 2:
				startActivityForResult(new Intent(
		                Settings.ACTION_WIRELESS_SETTINGS), 0);
				break;
			}
			
		};

    }; 
	
    static class MyHandler extends Handler {
        WeakReference<StartActivity> mActivity;
		
        MyHandler(StartActivity activity) {
        	mActivity = new WeakReference<StartActivity>(activity);
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bRet = true;
        // Back is consumed (true is returned) in every branch, so the framework never finishes the
        // activity on its own; exiting happens only through the chosen prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        		// The CTCC channel uses CheckTool's own exit prompt, the ANDGAME channel delegates to
        		// ChargeAndPay, and every other channel gets the built-in confirm dialog.
        		if (MyApplication.CurrentChannel == MyApplication.CHANNEL_CTCC) {
        			
        			runOnUiThread(new Runnable() {
        				public void run() {
        					CheckTool.exit(StartActivity.this, new ExitCallBack() {
        			    			public void exit() {
        			    				// finish followed by System.exit ends the whole process,
        			    				// not just this activity.
        			    				StartActivity.this.finish();
        								System.exit(0);
        			    			}
        			    			public void cancel(){}
        			    	});
        				}
        			});
        			
        		} else if (MyApplication.CurrentChannel == MyApplication.CHANNEL_ANDGAME) {
        			
        			ChargeAndPay.exitGame(this);
        			
        		} else {
        			// The dialog is kept in a field so both click listeners can dismiss it before
        			// acting.
        			baseDialog =
    						BaseDialog.create(this,
    										"亲，真的真的要退出游戏了吗？不再疯狂一把吗？",
    										"退出",
    										"取消",
    										new View.OnClickListener() {
    											@Override
    											public void onClick(View v) {
    												baseDialog.dismiss();
    												StartActivity.this.finish();
    												System.exit(0);
    											}
    										},
    										new View.OnClickListener() {
    											@Override
    											public void onClick(View v) {
    												baseDialog.dismiss();
    											}
    										}, true);
    				
    				if(!baseDialog.isShowing())baseDialog.show();
    				
        		}
        } else {
        	// Every key other than back keeps the default handling and its return value.
        	bRet = super.onKeyDown(keyCode, event);
        }
        return bRet; 
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// Each SDK's onPause here is paired with its onResume call below, so the two lists should
    	// be changed together.
    	MobclickAgent.onPause(this);
		EgameAgent.onPause(this);
		Utils.getInstances().onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        MobclickAgent.onResume(this);
		EgameAgent.onResume(this);
		Utils.getInstances().onResume(this);
    }
    
    DownloadThread download_thread;
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
