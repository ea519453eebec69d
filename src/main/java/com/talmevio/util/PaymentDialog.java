/*
 * Builds a coin-purchase dialog and sends each purchase to a carrier billing SDK, crediting coins
 * when that SDK reports success. create inflates the layout into the shared static view. It labels
 * four price items whose buttons call payment, and a fifth item that swaps in a second price set.
 * It then shows the dialog and stores it in payDialog. payment picks a billing path from the SIM
 * type and sales channel, then dismisses payDialog, so create must run before any purchase. Each
 * billing path maps the price amount to its own product code and, in its success callback, maps
 * the same amount to a coin grant added through LevelInfo and shown in a toast.
 */
package com.talmevio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.talmevio.application.MyApplication;
import com.talmevio.common.PhoneUtils;
import com.talmevio.crazysound80.R;
import com.talmevio.guesssound.LevelInfo;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class PaymentDialog extends BaseDialog {
	
	/**
	 * Holds the coin argument of the most recent payment call.
	 */
	private static int paycoin;
	/**
	 * Dialog from the latest create call; payment dismisses it, so it must be non-null before any
	 * purchase runs.
	 */
	private static AlertDialog payDialog;
	
	/**
	 * Shared with the fifth item's click handler, which relabels the items through it; each create
	 * call replaces it.
	 */
	static View view;
	/**
	 * Returns the shown dialog. Of the three listeners, only btnclick3 is attached here, to the
	 * bt3 button.
	 */
	public static AlertDialog create(final Context context,String str, 
				   final View.OnClickListener btnclick1,
				   final View.OnClickListener btnclick2,
				   final View.OnClickListener btnclick3,
				   boolean kpause){
		view = LayoutInflater.from(context).inflate(R.layout.payment, null);
	
		
		// Each price item reuses one sub-layout, so iconText, amountText and buttonPay are looked
		// up inside the item view rather than in the whole layout.
		View item = view.findViewById(R.id.payitem2);
		TextView iconText = (TextView) item.findViewById(R.id.iconText);
		iconText.setText("100");
		TextView amountText = (TextView) item.findViewById(R.id.amountText);
		amountText.setText("2元    购买 >");
		Button paybutton = (Button) item.findViewById(R.id.buttonPay);
		paybutton.setOnClickListener(new Button.OnClickListener()
        {    
            public void onClick(View v) 
            {
            	// Arguments are type, price amount and coin; the billing callbacks map amount 2 to
            	// a 100-coin grant, matching this item's label.
            	payment(context, 0, 2, 100);
            }            
        });
		
		item = view.findViewById(R.id.payitem4);
		iconText = (TextView) item.findViewById(R.id.iconText);
		iconText.setText("220");
		amountText = (TextView) item.findViewById(R.id.amountText);
		amountText.setText("4元    购买 >");
		paybutton = (Button) item.findViewById(R.id.buttonPay);
		paybutton.setOnClickListener(new Button.OnClickListener()
        {    
            public void onClick(View v) 
            {
            	// The credited grant is looked up from amount 4 in the billing callbacks (220
            	// coins), not from the coin argument.
            	payment(context, 0, 4, 200);
            }            
        });
		
		item = view.findViewById(R.id.payitem6);
		iconText = (TextView) item.findViewById(R.id.iconText);
		iconText.setText("360");
		amountText = (TextView) item.findViewById(R.id.amountText);
		amountText.setText("6元    购买 >");
		paybutton = (Button) item.findViewById(R.id.buttonPay);
		paybutton.setOnClickListener(new Button.OnClickListener()
        {    
            public void onClick(View v) 
            {
            	payment(context, 0, 6, 300);
            }            
        });
		
		item = view.findViewById(R.id.payitem8);
		iconText = (TextView) item.findViewById(R.id.iconText);
		iconText.setText("520");
		amountText = (TextView) item.findViewById(R.id.amountText);
		amountText.setText("8元    购买 >");
		paybutton = (Button) item.findViewById(R.id.buttonPay);
		paybutton.setOnClickListener(new Button.OnClickListener()
        {    
            public void onClick(View v) 
            {
            	payment(context, 0, 8, 400);
            }            
        });
		
		item = view.findViewById(R.id.payitemAli);
		iconText = (TextView) item.findViewById(R.id.iconText);
		iconText.setText("更多");
		amountText = (TextView) item.findViewById(R.id.amountText);
		amountText.setText("支付宝支付>");
		item.setFocusable(true);
		paybutton = (Button) item.findViewById(R.id.buttonPay);
		// Pressing this item rewires the four price items in place with type 1 and new amounts,
		// then hides this item. The new listeners replace the old ones on the same buttons.
		paybutton.setOnClickListener(new Button.OnClickListener()
        {    
            public void onClick(View v) 
            {
            	View item = view.findViewById(R.id.payitem2);
        		TextView iconText = (TextView) item.findViewById(R.id.iconText);
        		iconText.setText("280");
        		TextView amountText = (TextView) item.findViewById(R.id.amountText);
        		amountText.setText("￥6 >");
        		Button paybutton = (Button) item.findViewById(R.id.buttonPay);
        		paybutton.setOnClickListener(new Button.OnClickListener()
                {    
                    public void onClick(View v) 
                    {
                    	payment(context, 1, 6, 280);
                    }            
                });
        		
        		item = view.findViewById(R.id.payitem4);
        		iconText = (TextView) item.findViewById(R.id.iconText);
        		iconText.setText("600");
        		amountText = (TextView) item.findViewById(R.id.amountText);
        		amountText.setText("￥12 >");
        		paybutton = (Button) item.findViewById(R.id.buttonPay);
        		paybutton.setOnClickListener(new Button.OnClickListener()
                {    
                    public void onClick(View v) 
                    {
                    	payment(context, 1, 12, 600);
                    }            
                });
        		
        		item = view.findViewById(R.id.payitem6);
        		iconText = (TextView) item.findViewById(R.id.iconText);
        		iconText.setText("1600");
        		amountText = (TextView) item.findViewById(R.id.amountText);
        		amountText.setText("￥30 >");
        		paybutton = (Button) item.findViewById(R.id.buttonPay);
        		paybutton.setOnClickListener(new Button.OnClickListener()
                {    
                    public void onClick(View v) 
                    {
                    	payment(context, 1, 30, 1600);
                    }            
                });
        		
        		item = view.findViewById(R.id.payitem8);
        		iconText = (TextView) item.findViewById(R.id.iconText);
        		iconText.setText("3800");
        		amountText = (TextView) item.findViewById(R.id.amountText);
        		amountText.setText("￥68 >");
        		paybutton = (Button) item.findViewById(R.id.buttonPay);
        		paybutton.setOnClickListener(new Button.OnClickListener()
                {    
                    public void onClick(View v) 
                    {
                    	payment(context, 1, 68, 3800);
                    }            
                });
        		
        		item = view.findViewById(R.id.payitemAli);
        		// INVISIBLE keeps the item's space in the layout, so the other items do not shift.
        		item.setVisibility(View.INVISIBLE);
            }            
        });
		// The builder gets no content; the inflated view is installed directly on the window after
		// show().
		payDialog = new AlertDialog.Builder(context).create();
		// A failure in show is swallowed, and the window setup below still runs.
		try {  
			payDialog.show(); 
		} catch (Exception e) {  
        }  
		android.view.WindowManager.LayoutParams params  =payDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		PhoneUtils pinfo = PhoneUtils.getInfo();
		// Sizes the dialog to 90% of screen width and 80% of height, truncated: a 1080 by 1920
		// screen gives 972 by 1536. The sizes arrive as strings, so a non-numeric value throws
		// NumberFormatException.
		int w = (int)(Integer.parseInt(pinfo.getScreenWidth())*0.9);
		int h = (int)(Integer.parseInt(pinfo.getScreenHeight())*0.8);
		params.width = w;
		params.height = h;
		payDialog.getWindow().setAttributes(params);
		// Replaces the window's content with the inflated view, which is why the price items are
		// wired on view rather than through the dialog.
		payDialog.getWindow().setContentView(view);	
		Button btn3 = (Button) view.findViewById(R.id.bt3);
		btn3.setOnClickListener(btnclick3);
		return payDialog;
		
	 }
	/**
	 * Orders through the Purchase singleton with a code chosen by amount; type and coin do not
	 * change the order. Amounts other than 2, 4, 6 and 8 leave the code empty.
	 */
	public static void paymentMM(final Context context, int type, final int amount, final int coin)
	{
	String paycode = "";
	switch(amount)
	{
	case 2:
		paycode = "30000830558505";
		break;
	case 4:
		paycode = "30000830558506";
		break;
	case 6:
		paycode = "30000830558507";
		break;
	case 8:
		paycode = "30000830558508";
		break;
	}
	Purchase purchase = Purchase.getInstance();
	// Of this listener's callbacks, only onBillingFinish acts; the rest have empty bodies.
	purchase.order(context, paycode,  new OnPurchaseListener() {
	@Override
	public void onAfterApply() {
	}
	@Override
	public void onAfterDownload() {						
	}
	@Override
	public void onBeforeApply() {
	}
	@Override
	public void onBeforeDownload() {					
	}
	@Override
	public void onBillingFinish(int code, HashMap info) {
	switch (code) {
	// Result codes 104 and 102 both credit coins; any other code shows the text from
	// Purchase.getReason.
	case 104:
	case 102:
		int getScore = 0;
		// Grant table repeated in every billing path: amount 2 gives 100 coins, 4 gives 220, 6
		// gives 360 and 8 gives 520. Any other amount leaves 0.
		switch(amount)
		{
		case 2:
			getScore = 100;
			break;
		case 4:
			getScore = 220;
			break;
		case 6:
			getScore = 360;
			break;
		case 8:
			getScore = 520;
			break;
		
		}
		// Adds the grant through LevelInfo's addScore, then reports the same number in a success
		// toast.
		LevelInfo levelinfo = LevelInfo.getLevelInfo(null);
		levelinfo.addScore(getScore);
		Toast.makeText(context, "支付成功，获得" + getScore + "金币", Toast.LENGTH_SHORT).show();
		break;
	default:
		Toast.makeText(context, "订购失败：" + Purchase.getReason(code), Toast.LENGTH_SHORT).show();
		break;
	}
	}
	@Override
	public void onInitFinish(int code) {
	}
	@Override
	public void onQueryFinish(int code, HashMap info) {
	}
	@Override
	public void onUnsubscribeFinish(int code) {
	}
	});
	}
	/**
	 * Bills through GameInterface.doBilling with a three-digit code chosen by amount and a
	 * 16-character parameter built from the clock.
	 */
	public static void paymentAndgame(final Context context, int type, final int amount, int coin){
		   String paycode = "";
		   switch(amount)
			{
			case 2:
				paycode = "001";
				break;
			case 4:
				paycode = "002";
				break;
			case 6:
				paycode = "003";
				break;
			case 8:
				paycode = "004";
				break;
			}
		// Left-pads the current time in milliseconds with zeros and keeps the last 16 characters:
		// a time of 123456789 gives 0000000123456789. A value longer than 16 digits keeps only its
		// last 16.
		String cpparam = "0000000000000000" + System.currentTimeMillis();
		cpparam = cpparam.substring(cpparam.length() - 16);
		GameInterface.doBilling(context, true, true, paycode, cpparam,
				new GameInterface.IPayCallback() {
					@Override
					public void onResult(int resultCode, String billingIndex,
							Object obj) {
						// Only result code 1 credits coins; any other code is shown in the failure
						// toast.
						if (resultCode == 1)
						{
							int getScore = 0;
							switch(amount)
							{
							case 2:
								getScore = 100;
								break;
							case 4:
								getScore = 220;
								break;
							case 6:
								getScore = 360;
								break;
							case 8:
								getScore = 520;
								break;
							}
							LevelInfo levelinfo = LevelInfo.getLevelInfo(null);
							levelinfo.addScore(getScore);
							Toast.makeText(context, "支付成功，获得" + getScore + "金币", Toast.LENGTH_SHORT).show();
						}
						else
							Toast.makeText(context, "订购失败：" + resultCode, Toast.LENGTH_SHORT).show();
					}
				});
		
		
	}
	/**
	 * Result listener for the Utils pay call. It keeps the context and amount so the grant can be
	 * chosen when the result arrives.
	 */
	public static class PaymentUnionCallback implements Utils.UnipayPayResultListener
	{
		Context context;
		int amount;
		PaymentUnionCallback(final Context context, final int amount){
			this.context = context;
			this.amount = amount;
		}
		@Override
		public void PayResult(String paycode, int flag, int billType, String msg) {
			// Flag 1 credits coins, 2 shows the failure message and 3 shows a cancel toast; any
			// other flag does nothing.
			switch(flag)
			{
			case 1:
				int getScore = 0;
				switch(amount)
				{
				case 2:
					getScore = 100;
					break;
				case 4:
					getScore = 220;
					break;
				case 6:
					getScore = 360;
					break;
				case 8:
					getScore = 520;
					break;
				}
				LevelInfo levelinfo = LevelInfo.getLevelInfo(null);
				levelinfo.addScore(getScore);
				Toast.makeText(context, "支付成功，获得" + getScore + "金币", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "订购失败：" + msg, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "取消订购", Toast.LENGTH_SHORT).show();
				break;
			}
		}	
	}
	/**
	 * Uses the same amount-to-code table as paymentAndgame and passes a PaymentUnionCallback that
	 * carries the amount.
	 */
	public static void paymentUnion(final Context context, int type, final int amount, final int coin){
		String paycode = "";
		   switch(amount)
			{
			case 2:
				paycode = "001";
				break;
			case 4:
				paycode = "002";
				break;
			case 6:
				paycode = "003";
				break;
			case 8:
				paycode = "004";
				break;
			}
		   PaymentUnionCallback plistener = new PaymentUnionCallback(context, amount);
		   Utils.getInstances().pay(context, paycode, plistener);
	} 
	 /**
	  * Bills through EgamePay with a tool alias and description chosen by amount. The context is
	  * cast to Activity, so a non-Activity context throws ClassCastException before billing
	  * starts.
	  */
	 public static void paymentCtcc(final Context context, int type, final int amount, int coin){
		 String toolsDesc = "";
		 String toolsAlias = "";
		 switch(amount)
			{
			case 2:
				toolsAlias = "TOOL1";
				toolsDesc = "100金币";
				break;
			case 4:
				toolsAlias = "TOOL2";
				toolsDesc = "220金币";
				break;
			case 6:
				toolsAlias = "TOOL3";
				toolsDesc = "360金币";
				break;
			case 8:
				toolsAlias = "TOOL4";
				toolsDesc = "520金币";
				break;
			}
		 // An amount outside 2, 4, 6 and 8 puts empty strings under both keys.
		 HashMap<String, String> maps = new HashMap<String, String>();
         maps.put("toolsDesc", toolsDesc);
          maps.put("toolsAlias", toolsAlias);
          EgamePay.pay((Activity)context, maps, new EgamePayListener() {
            @Override
            public void paySuccess(Map<String, String> params) {
            	int getScore = 0;
				switch(amount)
				{
				case 2:
					getScore = 100;
					break;
				case 4:
					getScore = 220;
					break;
				case 6:
					getScore = 360;
					break;
				case 8:
					getScore = 520;
					break;
				}
				LevelInfo levelinfo = LevelInfo.getLevelInfo(null);
				levelinfo.addScore(getScore);
				Toast.makeText(context, "支付成功，获得" + getScore + "金币", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void payFailed(Map<String, String> params, int errorCode) {
            	Toast.makeText(context, "订购失败：错误代码：" + errorCode, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void payCancel(Map<String, String> params) {
            	Toast.makeText(context, "取消订购", Toast.LENGTH_SHORT).show();
            }
        });
	 }
	/**
	 * Routes by SIM type: SIM_CTCC goes to paymentCtcc and SIM_CUCC to paymentUnion. SIM_CMCC or
	 * any other type goes to paymentAndgame when the channel is CHANNEL_ANDGAME, otherwise to
	 * paymentMM.
	 */
	public static void payment(Context context, int type, int amount, int coin) {
		paycoin = coin;
		PhoneUtils pinfo = PhoneUtils.getInfo();
		if (pinfo.getSIMCardType() == PhoneUtils.SIM_CTCC)//电信
		{
			paymentCtcc(context, type, amount, coin);
		}
		else if (pinfo.getSIMCardType() == PhoneUtils.SIM_CUCC)//联通
		{
			paymentUnion(context, type, amount, coin);
		}
		else if (pinfo.getSIMCardType() == PhoneUtils.SIM_CMCC)//移动
		{
			if (MyApplication.CurrentChannel == MyApplication.CHANNEL_ANDGAME)
				paymentAndgame(context, type, amount, coin);
			else
				paymentMM(context, type, amount, coin);
		}
		else
		{
			if (MyApplication.CurrentChannel == MyApplication.CHANNEL_ANDGAME)
				paymentAndgame(context, type, amount, coin);
			else
				paymentMM(context, type, amount, coin);
		}
		// Runs once the chosen billing call returns; coins are credited only in that call's
		// callback. If create never ran, payDialog is null and this throws NullPointerException.
		payDialog.dismiss();
	}

}
