// A plain stand-in for the egame channel SDK's CheckTool (cn.play.dserv), for this project's build and tests.
// exit shows a plain two-button prompt; more (the channel's more-games page) does nothing.
package cn.play.dserv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CheckTool {
	public static void exit(Context context, final ExitCallBack callback) {
		new AlertDialog.Builder(context)
				.setMessage("退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.exit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.cancel();
					}
				})
				.show();
	}

	public static void more(Context context) {
	}
}
