package com.talmevio.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.talmevio.AppDriver;
import com.talmevio.application.MyApplication;
import com.talmevio.library.charge.ChargePayCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ChargeAndPayTest {
	@Before
	public void newProcess() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void payChargesTheItemsPayCodeAndReports() throws Exception {
		JSONObject payData = new JSONObject("{andpay:{chargeInfo:{coins:{goodName:'100金币',price:'2',chargeID:'30000830558006'}}}}");
		List<Object[]> results = new ArrayList<Object[]>();
		// Every callback is recorded in order, so the test can check both what each pay reported
		// and how often it reported.
		ChargePayCallback callback = (success, params) -> results.add(new Object[] { success, params });
		ChargeAndPay.pay(AppDriver.context(), "coins", payData, callback);
		// Idling lets callbacks posted to the main looper run before they are checked.
		AppDriver.idle();
		assertEquals(false, results.get(0)[0]);
		JSONObject failed = (JSONObject) results.get(0)[1];
		assertTrue(failed.getString("msg").contains("100金币"));
		assertEquals(failed.getString("msg"), ShadowToast.getTextOfLatestToast());
		assertEquals("2", failed.getString("price"));

		GameInterface.paid = true;
		ChargeAndPay.pay(AppDriver.context(), "coins", payData, callback);
		AppDriver.idle();
		assertEquals(true, results.get(1)[0]);
		// With the paid flag set the same item succeeds, and msg holds "006", the last three
		// digits of its chargeID.
		assertEquals("006", ((JSONObject) results.get(1)[1]).getString("msg"));

		// "gold" is not a key in chargeInfo; it is checked without idling, so its failure with
		// empty params comes back during pay itself.
		ChargeAndPay.pay(AppDriver.context(), "gold", payData, callback);
		assertEquals(false, results.get(2)[0]);
		assertEquals(0, ((JSONObject) results.get(2)[1]).length());
		// Three calls give three results, so no pay called back twice.
		assertEquals(3, results.size());
	}

	@Test
	public void exitPromptCancelKeepsTheGame() throws Exception {
		MyApplication.CurrentChannel = MyApplication.CHANNEL_ANDGAME;
		// Clears the active network before the title screen starts, with the channel set to the
		// ANDGAME one.
		shadowOf(AppDriver.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity title = AppDriver.launch();
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The negative button must close the prompt and leave the activity unfinished.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertFalse(prompt.isShowing());
		assertFalse(title.isFinishing());
	}
}
