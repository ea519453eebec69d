/*
 * Builds a three-button help AlertDialog from R.layout.help, 90% of the screen width and kept at a
 * 416:329 ratio. Its y offset is computed from the screen height. Its static create hides
 * BaseDialog's and repeats the same show-then-resize steps.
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

public class HelpDialog extends BaseDialog{
    public static AlertDialog create(Context context,String title,
            View.OnClickListener listener1,View.OnClickListener listener2,View.OnClickListener listener3,boolean isCancelable) {		
		View dialogView = LayoutInflater.from(context).inflate(R.layout.help,null);
		Button bt1 = (Button) dialogView.findViewById(R.id.bt1);
		Button bt2 = (Button) dialogView.findViewById(R.id.bt2);
		Button bt3 = (Button) dialogView.findViewById(R.id.bt3);
		TextView tv = (TextView) dialogView.findViewById(R.id.d_title);
		tv.setText(title);

		AlertDialog aDialog = new AlertDialog.Builder(context).create();
		// As in BaseDialog, a failure to show is swallowed and window setup continues.
		try {
			aDialog.show();
		} catch (Exception e) {

		}
		WindowManager.LayoutParams params = aDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		PhoneUtils phoneInfo = PhoneUtils.getInfo();
		int w = (int)(Integer.parseInt(phoneInfo.getScreenWidth()) * 0.9);
		// Integer math keeps the 416:329 ratio; a 1080-wide screen gives w 972 and h 972*329/416 =
		// 768.
		int h = w*329/416;
		
		params.width = w;
		params.height = h;
		// y is the screen height minus the dialog height; for example 1920 - 768 gives 1152.
		params.y = Integer.parseInt(phoneInfo.getScreenHeight())-h;
		aDialog.getWindow().setAttributes(params);
		aDialog.getWindow().setContentView(dialogView);
		bt1.setOnClickListener(listener1);
		bt2.setOnClickListener(listener2);
		bt3.setOnClickListener(listener3);
		aDialog.setCancelable(isCancelable);
		return aDialog;

	}
}
