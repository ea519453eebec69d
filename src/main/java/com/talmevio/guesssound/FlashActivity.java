/*
 * Shows a splash image chosen by the current channel, starts the billing SDKs, and then opens
 * StartActivity and closes itself. A background thread polls the static mmInitFinish flag, which
 * the purchase listener sets, and posts the switch of activity back to the main thread through
 * handler.
 */
package com.talmevio.guesssound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.egame.terminal.paysdk.EgamePay;

import com.talmevio.application.MyApplication;
import com.talmevio.charge.ChargeAndPay;
import com.talmevio.common.DensityUtil;
import com.talmevio.common.PhoneUtils;
import com.talmevio.crazysound80.R;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class FlashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash);
		PhoneUtils.init(this, this);
		DensityUtil.init(this);
		// On the CTCC channel the iv_egame image is shown and iv_game hidden; on every other
		// channel it is the reverse.
		if(MyApplication.CurrentChannel == MyApplication.CHANNEL_CTCC)
		{
			findViewById(R.id.iv_game).setVisibility(View.GONE);
			findViewById(R.id.iv_egame).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.iv_game).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_egame).setVisibility(View.GONE);
		}
		// Only the non-ANDGAME branch clears mmInitFinish, so only there does the splash thread
		// wait for onInitFinish; on ANDGAME the flag keeps its earlier value (true by default) and
		// the wait loop ends at once.
		if(MyApplication.CurrentChannel == MyApplication.CHANNEL_ANDGAME)
		{
			ChargeAndPay.init(this, null);
		}
		else
		{
			mmInitFinish = false;
			Purchase purchase = Purchase.getInstance(); 
			purchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY"); 
			purchase.init(this, new OnPurchaseListener() { 
				@Override 
				public void onInitFinish(int code) 
				{ 
					// Set whatever the result code is, so a failed init also ends the splash wait.
					mmInitFinish = true;
				} 
				@Override 
				public void onBillingFinish(int arg0, HashMap arg1) {} 
				@Override 
				public void onQueryFinish(int arg0, HashMap arg1) {} 
				@Override 
				public void onUnsubscribeFinish(int arg0) {}
				@Override 
				public void onBeforeApply() {} 
				@Override 
				public void onAfterApply() {} 
				@Override 
				public void onBeforeDownload() {} 
				@Override 
				public void onAfterDownload() {} 
			}); 
		}
		EgamePay.init(this);
		// Wait for the purchase SDK to initialise (at most 4 s), then show the splash for 2 s more
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The flag is checked every 500 ms, so an init that ends at 1.2 s stops the
					// loop after the third sleep (1.5 s), and the screen switches at 3.5 s.
					for(int times=0;!mmInitFinish&&times<8;times++)
					{
						Thread.sleep(500);
					}
					Thread.sleep(2000);
				}
				catch(InterruptedException e)
				{
					// An interrupt skips the rest of the wait but still falls through to the
					// screen switch below.
					e.printStackTrace();					
				}
				// Starting the next activity has to happen on the main thread, so the switch is
				// posted to handler.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Intent intent = new Intent();
						intent.setClass(FlashActivity.this, StartActivity.class);
						startActivity(intent);
						// Finishing removes the splash from the back stack, so Back from
						// StartActivity does not return here.
						finish();
					}
				});
			}
		}).start();
	}
	/**
	 * Static, so the value is shared by every instance and kept while the process lives.
	 */
	static boolean mmInitFinish = true;
	/**
	 * Created while the activity is constructed on the main thread, so posted work runs on the
	 * main looper.
	 */
	Handler handler = new Handler();
}
