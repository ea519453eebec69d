package com.talmevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.talmevio.application.MyApplication;
import com.talmevio.common.PhoneUtils;
import com.talmevio.download.DownloadThread;
import com.talmevio.guesssound.LevelInfo;
import com.talmevio.util.BaseButton;
import com.talmevio.util.BaseView;
import com.talmevio.util.Scene;
import com.unicom.dcLoader.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import mm.purchasesdk.Purchase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays the host's part: starts activities as Android would, touches and draws the game's views. */
public class AppDriver {
	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the intent names, as the system does, and brings it to the front. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}

	/** Waits, idling the main looper, for the activity to start another; gives its intent. */
	public static Intent nextStarted(Activity activity, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(50);
		}
		return null;
	}

	/** The launcher intent that the manifest names. */
	public static Intent launcher() {
		return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
	}

	/** Launches the game from the manifest's launcher: the splash, then the title screen. */
	public static Activity launch() throws Exception {
		Activity splash = start(launcher());
		return start(nextStarted(splash, 10000));
	}

	/** Launches the game and touches the title screen's start button: the play screen. */
	public static Activity play() throws Exception {
		Activity title = launch();
		touch(view(title), (BaseButton) get(scene(view(title)), "startButton"));
		return start(nextStarted(title, 1000));
	}

	public static BaseView view(Activity activity) {
		return (BaseView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A new process: the game's and the stand-ins' static state as at a first start. */
	public static void reset() throws Exception {
		set(LevelInfo.class, "info", null);
		set(PhoneUtils.class, "phoneinfo", null);
		set(DownloadThread.class, "m_instance", null);
		MyApplication.CurrentChannel = MyApplication.CHANNEL_CUSTOM;
		Purchase.paid = false;
		GameInterface.paid = false;
		Utils.paid = false;
		EgamePay.paid = false;
	}

	public static Object get(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
				if (type == null)
					throw e;
			}
		}
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	public static Scene scene(BaseView view) throws Exception {
		return (Scene) get(view, "scene");
	}

	/** Touches the middle of a button as the scene lays it out. */
	public static void touch(BaseView view, BaseButton button) throws Exception {
		float width = (Float) get(button, "m_width"), height = (Float) get(button, "m_height");
		Bitmap bitmap = (Bitmap) get(button, "bitmap");
		if (width == 0)
			width = bitmap.getWidth();
		if (height == 0)
			height = bitmap.getHeight();
		touch(view, (Float) get(button, "m_x") + width / 2, (Float) get(button, "m_y") + height / 2);
	}

	public static void touch(BaseView view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}

	public static Bitmap draw(BaseView view) {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.doDraw(new Canvas(bitmap));
		return bitmap;
	}

	public static void save(Bitmap bitmap, String name) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
