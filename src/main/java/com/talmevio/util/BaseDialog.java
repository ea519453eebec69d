/*
 * Builds a centered two-button AlertDialog from R.layout.d, with its size set to 80% of the screen
 * width and 35% of the screen height taken from PhoneUtils.
 */
package com.talmevio.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talmevio.common.PhoneUtils;
import com.talmevio.crazysound80.R;

public class BaseDialog {
	public static AlertDialog create(Context context, String title,String btsString1, String btString2,
			View.OnClickListener listener1, View.OnClickListener listener2,boolean isCancelable) {		
		View dialogView = LayoutInflater.from(context).inflate(R.layout.d,null);
		Button bt1 = (Button) dialogView.findViewById(R.id.bt1);
		Button bt2 = (Button) dialogView.findViewById(R.id.bt2);
		bt1.setText(btsString1);
		bt2.setText(btString2);
		TextView tv = (TextView) dialogView.findViewById(R.id.d_title);
		tv.setText(title);

		AlertDialog aDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its size and content are set; if show throws, the error is
		// swallowed and setup goes on.
		try {
			aDialog.show();
		} catch (Exception e) {

		}
		WindowManager.LayoutParams params = aDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		PhoneUtils phoneInfo = PhoneUtils.getInfo();
		// Screen sizes arrive as strings and are parsed; a 1080 by 1920 screen gives a dialog 864
		// wide and 672 high.
		params.width = (int) (Integer.parseInt(phoneInfo.getScreenWidth())*0.8);
		params.height = (int) (Integer.parseInt(phoneInfo.getScreenHeight())* 0.35);
		aDialog.getWindow().setAttributes(params);
		aDialog.getWindow().setContentView(dialogView);
		bt1.setOnClickListener(listener1);
		bt2.setOnClickListener(listener2);
		// The returned dialog has already been shown unless show threw, so callers need not show
		// it again.
		aDialog.setCancelable(isCancelable);
		return aDialog;

	}
}
