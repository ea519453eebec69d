/*
 * Robolectric tests of buying coins at the play screen. play() starts a new process with a chosen
 * SIM, a channel and no network. openPayment goes from the score button through the buy prompt to
 * the payment dialog, and buy presses an offer's pay button. Which billing SDK takes the order
 * depends on the SIM and the channel. Each SDK class posts its answer to the main looper, hence
 * the idle after a click, and its static paid flag decides that answer. The coins are read from
 * LevelInfo and from the saved DataSave text.
 */
package com.talmevio.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.talmevio.AppDriver;
import com.talmevio.application.MyApplication;
import com.talmevio.crazysound80.R;
import com.talmevio.guesssound.LevelInfo;
import com.unicom.dcLoader.Utils;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PaymentTest {
	private static final int[] OFFERS = { R.id.payitem2, R.id.payitem4, R.id.payitem6, R.id.payitem8 };

	/** A new process on a phone with this SIM (null: none), channel and no network, at the play screen. */
	private Activity play(String imsi, int channel) throws Exception {
		AppDriver.reset();
		shadowOf(AppDriver.context().getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		shadowOf(AppDriver.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		MyApplication.CurrentChannel = channel;
		return AppDriver.play();
	}

	/** Touches the score button and takes the buy prompt to the payment dialog. */
	private Dialog openPayment(Activity play) throws Exception {
		AppDriver.touch(AppDriver.view(play), (BaseButton) AppDriver.get(AppDriver.scene(AppDriver.view(play)), "scoreButton"));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("获取金币", ((TextView) prompt.findViewById(R.id.bt1)).getText().toString());
		prompt.findViewById(R.id.bt1).performClick();
		AppDriver.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String offer(Dialog payment, int item) {
		return ((TextView) payment.findViewById(item).findViewById(R.id.iconText)).getText().toString();
	}

	private static void buy(Dialog payment, int item) {
		payment.findViewById(item).findViewById(R.id.buttonPay).performClick();
		AppDriver.idle();
	}

	@Test
	public void scoreButtonOffersCoinsAndAlipaySwitchesThem() throws Exception {
		Dialog payment = openPayment(play("46000123456789", 0));
		// The carrier prices show first; pressing payitemAli swaps all four offers to the Alipay
		// prices and hides that item.
		String[] carrier = { "100", "220", "360", "520" }, alipay = { "280", "600", "1600", "3800" };
		for (int i = 0; i < 4; i++)
			assertEquals(carrier[i], offer(payment, OFFERS[i]));
		buy(payment, R.id.payitemAli);
		for (int i = 0; i < 4; i++)
			assertEquals(alipay[i], offer(payment, OFFERS[i]));
		assertEquals(View.INVISIBLE, payment.findViewById(R.id.payitemAli).getVisibility());
	}

	@Test
	public void offerGoesToTheSimsCarrierAndOnlyPaidAddsCoins() throws Exception {
		// IMSI, channel, the failure toast, then the stand-in that must answer the order
		Object[][] routes = {
				{ "46003123456789", 0, "订购失败：错误代码：-1", "egame" },
				{ "46001123456789", 0, "订购失败：未支付", "unicom" },
				{ "46000123456789", 1, "订购失败：2", "andgame" },
				{ "46000123456789", 0, "订购失败：未支付", "mm" },
				{ null, 0, "订购失败：未支付", "mm" } };
		// Each route's failure toast matches its SDK's unpaid answer: EgamePay fails with -1,
		// GameInterface gives code 2, and Utils and Purchase both give 未支付.
		for (Object[] route : routes) {
			Activity play = play((String) route[0], (Integer) route[1]);
			LevelInfo coins = LevelInfo.getLevelInfo(null);
			int before = coins.getScore();
			buy(openPayment(play), R.id.payitem2);
			assertEquals(route[2], ShadowToast.getTextOfLatestToast());
			assertEquals(before, coins.getScore());
			// pay turns on only the route's own SDK, so the second order succeeding shows that it
			// went to that SDK.
			pay((String) route[3]);
			buy(openPayment(play), R.id.payitem4);
			assertEquals("支付成功，获得220金币", ShadowToast.getTextOfLatestToast());
			assertEquals(before + 220, coins.getScore());
			// For example, with 0 coins before, the saved middle value is 220 * 13 + 200 = 3060.
			assertEquals("100|" + ((before + 220) * 13 + 200) + "|0", new DataSave(play).load());
		}
	}

	private static void pay(String sdk) {
		// A name that matches none of the four clears every flag.
		EgamePay.paid = sdk.equals("egame");
		Utils.paid = sdk.equals("unicom");
		GameInterface.paid = sdk.equals("andgame");
		Purchase.paid = sdk.equals("mm");
	}

	@Test
	public void paymentScreenResultAddsItsCoins() throws Exception {
		Activity play = play(null, 0);
		LevelInfo coins = LevelInfo.getLevelInfo(null);
		int before = coins.getScore();
		Intent data = new Intent().putExtra("pay_result_msg", "余额不足");
		// Result code 0 gives the failure toast with the pay_result_msg text and adds no coins;
		// result code 100 adds 360.
		shadowOf(play).callOnActivityResult(360, 0, data);
		assertEquals("支付失败:余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals(before, coins.getScore());
		shadowOf(play).callOnActivityResult(360, 100, data);
		assertEquals("支付成功，获得360金币", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 360, coins.getScore());
	}
}
