/*
 * Runs one screen of a sound-guessing game: each level plays a clip through a visualizer, lays out
 * 24 letter buttons and a row of answer slots, and the player fills the slots in order to spell
 * the answer. onStart loads bitmaps, paints, buttons and sounds, then calls onInitLevel, which
 * builds the slots and letters for the current level from LevelInfo and starts playback. In
 * onTouchEvent, down and move only mark a button and up performs its action, while onDraw repaints
 * everything each frame from the shared state. The status field moves from INIT (an entry
 * animation) to INPUT, then to ERROR or FINISH once every slot is full, and selItem, tipList and
 * deleteList record which letter sits where. Coin-priced tip and delete tools, a payment prompt
 * and message sharing run through dialogs that all reuse the baseDialog field.
 */
package com.talmevio.guesssound;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.talmevio.crazysound80.R;
import com.talmevio.util.BaseButton;
import com.talmevio.util.BaseDialog;
import com.talmevio.util.DisplayUtil;
import com.talmevio.util.HelpDialog;
import com.talmevio.util.PaymentDialog;
import com.talmevio.util.Scene;
import com.talmevio.visualizer.VisualizerManage;
import com.talmevio.visualizer.VisualizerView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;

public class PlayScene extends Scene {

	/**
	 * Status values: INIT while the letter buttons animate in, INPUT while slots are being filled,
	 * ERROR when all slots are full but wrong (slots drawn red), FINISH when the answer matched
	 * and the overlay is shown.
	 */
	static final int STATUS_INIT = 1;
	static final int STATUS_INPUT = 2;
	static final int STATUS_ERROR = 3;
	static final int STATUS_FINISH = 4;

	/**
	 * One of the STATUS_ values; onInitLevel resets it to STATUS_INIT and onDraw moves it to
	 * STATUS_INPUT once the entry animation ends.
	 */
	int status;

	/**
	 * Set in onStart only when marketExist is false and LevelInfo reports getInstall() of 0.
	 */
	boolean marketShow;
	boolean marketExist;
	/**
	 * True from onStart until the first onResume, so that resume does not stop the clip
	 * onInitLevel has just started.
	 */
	boolean bOnStart;

	/**
	 * Frame counter for the INIT animation; onDraw increments it once per frame and leaves INIT
	 * after it passes 30.
	 */
	int initIdx;

	/**
	 * Number of answer slots; onInitLevel replaces it with LevelInfo.getAnswerLen() and sizes
	 * selItem, showButton and tipList from it.
	 */
	int answerLen = 3;

	/**
	 * Per slot, the textButton index of the letter it holds, or -1 when empty; letters go into the
	 * first -1 entry that getItem finds, so slots fill from the left.
	 */
	int[] selItem;

	// Letters removed by the delete tool, and letters placed by tips, in the order used.
	int[] deleteList;
	int deleteListCount;
	int[] tipList;
	/**
	 * tipListCount also counts how many leading slots are locked: touch handling ignores slots
	 * below it and onDraw paints them green.
	 */
	int tipListCount;

	/**
	 * Answer slots in one centred row; their texts joined in order form the guess.
	 */
	TextButton[] showButton;

	/**
	 * The 24 letter choices in three rows of eight, each labelled with one character of the
	 * level's answer text.
	 */
	RunTextButton[] textButton;

	/**
	 * Gap between letter buttons in pixels, rescaled in onStart to 12 per 800 pixels of screen
	 * height.
	 */
	int textButtonSpace = 12;

	BaseButton tipButton;

	BaseButton helpButton;

	BaseButton backButton;

	BaseButton deleteButton;

	BaseButton applistButton;

	BaseButton scoreButton;

	BaseButton changeButton;

	BaseButton marketButton;

	Bitmap bg;


	Bitmap playImage;

	Bitmap stopImage;

	
	Bitmap iconImage;
	
	Rect visualizerRect;
	VisualizerManage visualizerManage;

	VisualizerView visualizerView;

	Bitmap showBgImage;

	Bitmap TextBgmage;


	Bitmap finishImage;

	Bitmap nextImage;

	Bitmap titleImage;

	Bitmap shareImage;

	Bitmap helpImage;
	Bitmap helpPressImage;

	Bitmap tipImage;
	Bitmap tipPressImage;

	Bitmap deleteImage;
	Bitmap deletePressImage;

	Bitmap applistImage;
	Bitmap applistPressImage;

	Bitmap changeInImage;
	Bitmap changeOutImage;
	Bitmap changeInPressImage;
	Bitmap changeOutPressImage;

	Bitmap backImage;
	Bitmap backPressImage;

	Bitmap scoreImage;

	Bitmap marketImage;
	Bitmap marketPressImage;

	Bitmap level1Image;
	Bitmap level2Image;
	Bitmap level3Image;

	Bitmap TextBgPressImage;

	Bitmap sharePressImage;

	Bitmap nextPressImage;


	Paint textPaint;

	Paint showPaint;

	Paint showErrorPaint;
	Paint showRightPaint;
	Paint levelPaint;

	BaseButton playButton;

	BaseButton finishButton;

	BaseButton nextButton;

	BaseButton shareButton;

	/**
	 * Each dialog is stored here before it is shown, and every listener dismisses through this
	 * field, so it refers to the dialog created most recently.
	 */
	AlertDialog baseDialog;

	LevelInfo levelInfo;

	/** 声音池 **/
	SoundPool soundPool;
	/** 声音池中声音ID和声音名称的映射关系 **/
	HashMap<Integer, Integer> soundPoolMap;
	/**
	 * Screen-sized copy of bg, scaled once in onDraw; recycled in onStop and rebuilt on the next
	 * draw.
	 */
	private Bitmap sceneBg;


	PlayScene(Context con, int vScreenWidth, int vScreenHeight) {
		super(con, vScreenWidth, vScreenHeight);
	}

	@Override
	@SuppressLint("UseSparseArrays")
	public void onStart() {
		super.onStart();

		bOnStart = true;

		levelInfo = LevelInfo.getLevelInfo(m_context);

		if (!marketExist && (levelInfo.getInstall() == 0)) {
			marketShow = true;
		} else {
			marketShow = false;
		}

		visualizerRect = new Rect();

		// Visualizer area given in a 480 by 800 reference layout and scaled to the real screen; on
		// a 480 by 800 screen it is exactly (85, 170) to (395, 470).
		visualizerRect.set((int) m_ScreenWidth * 85 / 480,
				(int) m_ScreenHeight * 170 / 800,
				(int) m_ScreenWidth * 395 / 480,
				(int) m_ScreenHeight * 470 / 800);

		visualizerView = new VisualizerView(visualizerRect);

		visualizerManage = new VisualizerManage(m_context, visualizerView);

		// Text size is 32 at a width of 480 and scales linearly, e.g. 48 at a width of 720.
		float textSize = 32 * m_ScreenWidth / 480;

		{

			String familyName_Player = "宋体";
			Typeface font = Typeface.create(familyName_Player, Typeface.BOLD);

			textPaint = new Paint();
			textPaint.setTypeface(font);
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(textSize);
			textPaint.setAntiAlias(true);

			// The other paints copy textPaint, so they share its typeface, size and anti-aliasing
			// and differ only in colour.
			showPaint = new Paint(textPaint);
			showPaint.setColor(Color.WHITE);

			showErrorPaint = new Paint(showPaint);
			showErrorPaint.setColor(Color.RED);
			showRightPaint = new Paint(showPaint);
			showRightPaint.setColor(Color.GREEN);

			levelPaint = new Paint(showPaint);
			levelPaint.setColor(Color.rgb(0x06, 0x8e, 0xd2));

		}

		textButtonSpace = (int) m_ScreenHeight * 12 / 800;

		bg = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.bg);

		playImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.play);

		stopImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.stop);

		showBgImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.show_bg);

		TextBgmage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.text_bg);
		TextBgPressImage = BitmapFactory.decodeResource(m_context
				.getResources(), R.drawable.text_bg);

		finishImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.finish);

		nextImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.next);
		nextPressImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.next_p);

		titleImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.title);

		shareImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.share);
		sharePressImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.share_p);

		applistImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.applist);

		applistPressImage = BitmapFactory.decodeResource(
				m_context.getResources(), R.drawable.applist_s);

		marketImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.market);

		marketPressImage = BitmapFactory.decodeResource(
				m_context.getResources(), R.drawable.market_s);

		tipImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.tip);
		tipPressImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.tip_s);

		deleteImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.delete);
		deletePressImage = BitmapFactory.decodeResource(m_context
				.getResources(), R.drawable.delete_s);

		helpImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.help);
		helpPressImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.help_s);

		changeInImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.changein);
		changeInPressImage = BitmapFactory.decodeResource(
				m_context.getResources(), R.drawable.changein_s);

		changeOutImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.changeout);
		changeOutPressImage = BitmapFactory.decodeResource(
				m_context.getResources(), R.drawable.changeout_s);

		backImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.back);

		backPressImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.back_s);

		scoreImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.score);

		level1Image = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.level1);
		level2Image = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.level2);
		level3Image = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.level3);
		

		iconImage = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.game_coin);
		
		// Side tools stack from a quarter of the screen height, spaced by 5/4 of the delete icon
		// height: tip, delete and applist on the left; change, help and market on the right.
		int beginY = (int) m_ScreenHeight * 4 / 16;

		int space = deleteImage.getHeight() * 5 / 4;

		tipButton = new BaseButton(tipImage, 5, beginY);
		tipButton.setSelectBitmap(tipPressImage);

		deleteButton = new BaseButton(deleteImage, 5, beginY + space);
		deleteButton.setSelectBitmap(deletePressImage);

		applistButton = new BaseButton(applistImage, 5, beginY + space * 2);
		applistButton.setSelectBitmap(applistPressImage);

		changeButton = new BaseButton(changeOutImage, m_ScreenWidth - 5
				- changeOutImage.getWidth(), beginY);
		changeButton.setSelectBitmap(changeOutPressImage);

		helpButton = new BaseButton(helpImage, m_ScreenWidth - 5
				- helpImage.getWidth(), beginY + space);

		helpButton.setSelectBitmap(helpPressImage);

		// Adding the delete height and subtracting its own aligns the market button's bottom edge
		// with the bottom of the third row.
		marketButton = new BaseButton(marketImage, m_ScreenWidth - 5
				- marketImage.getWidth(), beginY + space * 2
				+ deleteImage.getHeight() - marketImage.getHeight());

		marketButton.setSelectBitmap(marketPressImage);

		// 100 * H / 1600 is the vertical centre of a top bar one sixteenth of the screen high; the
		// back and score buttons are centred on it.
		backButton = new BaseButton(backImage, m_ScreenWidth / 50, 100
				* m_ScreenHeight / 1600 - backImage.getHeight() / 2);

		backButton.setSelectBitmap(backPressImage);

		scoreButton = new BaseButton(scoreImage, (m_ScreenWidth * 49 / 50)
				- scoreImage.getWidth(), 100 * m_ScreenHeight / 1600
				- scoreImage.getHeight() / 2);

		playButton = new BaseButton(playImage, m_ScreenWidth / 2
				- playImage.getWidth() / 2, m_ScreenHeight / 4);

		finishButton = new BaseButton(finishImage, m_ScreenWidth / 2
				- finishImage.getWidth() / 2, m_ScreenHeight / 8);

		nextButton = new BaseButton(nextImage, m_ScreenWidth / 2
				- nextImage.getWidth() / 2, m_ScreenHeight * 3 / 4);
		nextButton.setSelectBitmap(nextPressImage);
		
		shareButton = new BaseButton(shareImage, m_ScreenWidth / 2
				- shareImage.getWidth() / 2, m_ScreenHeight * 3 / 4 + nextImage.getHeight() + 10);
		shareButton.setSelectBitmap(sharePressImage);
		
		// Up to four simultaneous streams on the music stream; keys 1, 2 and 3 map to the enter,
		// cancel and coin samples.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(1,
				soundPool.load(m_context, R.raw.enter, 1));
		soundPoolMap.put(2,
				soundPool.load(m_context, R.raw.cancel, 2));
		soundPoolMap.put(3,
				soundPool.load(m_context, R.raw.coin, 3));

		// Must run last, because it uses showBgImage, stopImage, textButtonSpace and
		// visualizerManage, which are set above.
		onInitLevel();

	}

	/**
	 * Passes sound straight to SoundPool.play as the sample ID, at full volume on both channels;
	 * loop 0 plays once. Callers pass 1 when a letter is placed, 2 when one is removed and 3 on a
	 * correct answer.
	 */
	public void playSound(int sound, int loop) {
		soundPool.play(sound, 1, 1, 1, loop, 1f);

	}

	@Override
	public void onStop() {
		super.onStop();

		// Frees the cached background; onDraw recreates it whenever sceneBg is null.
		if (sceneBg != null) {
			sceneBg.recycle();
			sceneBg = null;
		}

	}

	/**
	 * Playback is stopped on a worker thread, not on the calling thread. The audio mode is the
	 * whole device's, so in-call mode is left while the game is away and set again on resume.
	 */
	@Override
	public void onPause() {
		if (changeButton.getState() == 1)
			((AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE))
					.setMode(AudioManager.MODE_NORMAL);
		new Thread() {
			@Override
			public void run() {
				visualizerManage.stopPlay();
			};
		}.start();

		super.onPause();

	}

	@Override
	public void onResume() {
		if (changeButton.getState() == 1)
			((AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE))
					.setMode(AudioManager.MODE_IN_CALL);
		// The first resume after onStart keeps the clip that onInitLevel started; each later
		// resume stops playback and resets the play button to its play image.
		if (bOnStart) {
			bOnStart = false;
		} else {
			new Thread() {
				@Override
				public void run() {
					visualizerManage.stopPlay();
					playButton.setState(1, playImage);
				};
			}.start();

		}
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(float x, float y, int action) {
		// Down and move only pass the touched button to doChangeSelectButton; the action itself
		// happens on up. The checks run in a fixed order and the first hit returns.
		if (action == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_MOVE) {
			if (status == STATUS_INPUT) {
				// A letter counts only while an empty slot exists.
				for (int i = 0; i < textButton.length; i++) {

					if (textButton[i].onTouchEvent(x, y, action)) {
						int idx = getItem();
						if (idx >= 0) {
							doChangeSelectButton(textButton[i]);
							return true;
						}
					}
				}
			}
			if (status == STATUS_ERROR || status == STATUS_INPUT) {
				for (int i = 0; i < showButton.length; i++) {
					// Slots below tipListCount hold tip letters and ignore touches; among the
					// others, only filled slots respond.
					if (showButton[i].onTouchEvent(x, y, action)
							&& i >= tipListCount) {
						if (selItem[i] >= 0) {
							doChangeSelectButton(showButton[i]);
							return true;
						}
					}
				}
			}

			if (status == STATUS_FINISH) {
				if (nextButton.onTouchEvent(x, y, action)) {

					doChangeSelectButton(nextButton);

					return true;
				}
				if (shareButton.onTouchEvent(x, y, action)) {

					doChangeSelectButton(shareButton);

					return true;
				}

			}

			if (playButton.onTouchEvent(x, y, action)) {
				doChangeSelectButton(playButton);
				return true;
			}

			if (tipButton.onTouchEvent(x, y, action)) {
				doChangeSelectButton(tipButton);
				return true;
			}

			if (deleteButton.onTouchEvent(x, y, action)) {
				doChangeSelectButton(deleteButton);
				return true;
			}

			if (helpButton.onTouchEvent(x, y, action)) {
				doChangeSelectButton(helpButton);
				return true;
			}

			if (backButton.onTouchEvent(x, y, action)) {
				doChangeSelectButton(backButton);
				return true;
			}

			if (scoreButton.onTouchEvent(x, y, action)) {
				doChangeSelectButton(scoreButton);
				return true;
			}

			if (changeButton.onTouchEvent(x, y, action)) {
				doChangeSelectButton(changeButton);
				return true;
			}

			// Nothing was hit, so any marked button is cleared.
			doClearSelectButton();

		} else if (action == MotionEvent.ACTION_UP) {
			// Clears the marking before acting, whichever button was released.
			doClearSelectButton();

			if (status == STATUS_INPUT) {
				for (int i = 0; i < textButton.length; i++) {

					if (textButton[i].onTouchEvent(x, y, action)) {
						int idx = getItem();
						if (idx >= 0) {
							String text = textButton[i].getText();

							// Example: with three slots and selItem {4, -1, -1}, tapping letter 9
							// fills slot 1 and sets selItem[1] to 9; finishJudge then finds slot 2
							// still empty and leaves status unchanged.
							showButton[idx].setText(text);

							textButton[i].setVisable(false);

							selItem[idx] = i;

							playSound(1, 0);

							finishJudge();
							return true;
						}
					}
				}
			}
			if (status == STATUS_ERROR || status == STATUS_INPUT) {
				for (int i = 0; i < showButton.length; i++) {
					if (showButton[i].onTouchEvent(x, y, action)
							&& i >= tipListCount) {

						if (selItem[i] >= 0) {
							// Emptying a slot returns its letter button to the grid and turns
							// ERROR back into INPUT, so the slots are no longer drawn red.
							showButton[i].setText("");

							textButton[selItem[i]].setVisable(true);

							selItem[i] = -1;

							status = STATUS_INPUT;

							playSound(2,0);

							return true;
						}
					}
				}
			}

			if (status == STATUS_FINISH) {
				if (nextButton.onTouchEvent(x, y, action)) {

					// Three coins for each solved level, the same reward the finish overlay
					// displays.
					levelInfo.addScore(3);

					// When nextLevel returns true, a message is shown, the activity finishes and
					// an update check is forced; otherwise the next level is built in place.
					if (levelInfo.nextLevel()) {
						Toast.makeText(m_context, "请关注后续更新版本，谢谢!",
								Toast.LENGTH_SHORT).show();

						Activity activity = (Activity) m_context;
						activity.finish();

						UmengUpdateAgent.forceUpdate(m_context);
					} else {
						onInitLevel();
					}
					
					return true;
				}
				if (shareButton.onTouchEvent(x, y, action)) {
					
					// Of the three listeners, the first shares with type 3 and the second with
					// type 0 (see sendWXMusic); the third only closes the dialog.
					baseDialog = HelpDialog
							.create(m_context,
									"如此轻松过关，给自己的朋友“炫”一下吧！",
									 new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											baseDialog.dismiss();
											
											MobclickAgent.onEvent(m_context, "WxShare");

											sendWXMusic(levelInfo.getLevel(),3);

										}
									}, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											baseDialog.dismiss();
											
											MobclickAgent.onEvent(m_context, "WxShare");

											sendWXMusic(levelInfo.getLevel(),0);

										}
									}, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											baseDialog.dismiss();

										}
									}, true);
					if (!baseDialog.isShowing()) {
						baseDialog.show();
					}
					
					return true;
				}

			}

			if (playButton.onTouchEvent(x, y, action)) {
				// State 0 means playing (stop image shown), so a tap stops playback, and state 1
				// starts it; onDraw resyncs the state from isPlay on every frame.
				if (playButton.getState() == 0) {
					visualizerManage.stopPlay();
					playButton
							.setState(1, playImage);
				} else {
					visualizerManage.startPlay();
					playButton.setState(0, stopImage);
				}

				return true;
			}

			if (tipButton.onTouchEvent(x, y, action)) {

				// The coin check runs inside the confirm listener after the dialog closes; with
				// fewer than 90 coins showPay is opened instead.
				baseDialog = BaseDialog.create(m_context,
						"是否使用“提示”道具？使用成功将消耗90个金币。", "使用", "返回",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								baseDialog.dismiss();
								if (levelInfo.getScore() >= 90) {

									// getTipIdx receives the tips given so far; a negative result
									// counts as failure and costs nothing.
									int ret = levelInfo.getTipIdx(tipList,
											tipListCount);

									if (ret >= 0) {
										levelInfo
												.useScore(90);

										// The tip goes into slot tipListCount, the first unlocked
										// slot; a letter already there goes back to the grid
										// first.
										if (selItem[tipListCount] >= 0) {
											textButton[selItem[tipListCount]]
													.setVisable(true);
										}

										// A slot that already holds the tip letter is emptied, so
										// the letter stands in one slot only.
										clearSlotsHolding(ret);

										String text = textButton[ret].getText();

										showButton[tipListCount]
												.setText(text);

										textButton[ret].setVisable(false);

										selItem[tipListCount] = ret;

										playSound(1, 0);

										// finishJudge reads only the slots, so running it before
										// tipList advances does not change its result.
										finishJudge();

										tipList[tipListCount] = ret;

										// Incrementing locks this slot: touches skip it and it is
										// drawn green.
										tipListCount++;
										
										MobclickAgent.onEvent(m_context, "CoinTip");
									} else {
										Toast.makeText(m_context, "使用道具失败",
												Toast.LENGTH_SHORT).show();
									}

								} else {
									showPay();
								}

							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								baseDialog.dismiss();

							}
						}, true);
				if (!baseDialog.isShowing()) {
					baseDialog.show();
				}
				

				return true;
			}
			if (deleteButton.onTouchEvent(x, y, action)) {

				baseDialog = BaseDialog.create(m_context,
						"是否使用“排错”道具？使用成功将消耗30个金币。", "使用", "返回",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								baseDialog.dismiss();
								if (levelInfo.getScore() >= 30) {

									// Same pattern as the tip: coins are spent only when
									// getDeleteIdx returns a non-negative letter index.
									int ret = levelInfo.getDeleteIdx(
											deleteList, deleteListCount);

									if (ret >= 0) {
										levelInfo
												.useScore(30);

										// If the removed letter sat in a slot, that slot is
										// emptied so no slot shows a hidden letter.
										clearSlotsHolding(ret);

										textButton[ret].setVisable(false);

										playSound(2, 0);

										// deleteList has room for all 24 letters and is passed
										// back to getDeleteIdx on later uses.
										deleteList[deleteListCount] = ret;

										deleteListCount++;
										
										MobclickAgent.onEvent(m_context, "CoinDelWord");

									} else {
										Toast.makeText(m_context, "使用道具失败",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									showPay();
								}

							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								baseDialog.dismiss();

							}
						}, true);
				if (!baseDialog.isShowing()) {
					baseDialog.show();
				}
				

				return true;
			}

			if (helpButton.onTouchEvent(x, y, action)) {

				// Shows the level's hint text, with the same two share listeners and close
				// listener as the finish share dialog.
				baseDialog = HelpDialog
						.create(m_context,
								levelInfo.getHelpText(),
								 new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										baseDialog.dismiss();
										
										MobclickAgent.onEvent(m_context, "WxShare");

										sendWXMusic(levelInfo.getLevel(),3);

									}
								}, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										baseDialog.dismiss();
										
										MobclickAgent.onEvent(m_context, "WxShare");

										sendWXMusic(levelInfo.getLevel(),0);

									}
								}, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										baseDialog.dismiss();

									}
								}, true);
				if (!baseDialog.isShowing()) {
					baseDialog.show();
				}
				
				return true;
			}

			if (backButton.onTouchEvent(x, y, action)) {
				// Back closes the hosting activity, so m_context must be an Activity.
				Activity activity = (Activity) m_context;
				activity.finish();
				return true;
			}

			if (scoreButton.onTouchEvent(x, y, action)) {

				showPay();

				return true;
			}

			if (changeButton.onTouchEvent(x, y, action)) {

				// Toggles the device audio mode between in-call and normal; state 1 with the
				// change-in images marks in-call mode, which onPause and onResume also read.
				AudioManager audioMgr = (AudioManager) m_context
						.getSystemService(Context.AUDIO_SERVICE);

				if (changeButton.getState() == 0) {

					audioMgr.setMode(AudioManager.MODE_IN_CALL);

					changeButton
							.setState(1, changeInImage);
					changeButton.setSelectBitmap(changeInPressImage);
				} else {
					changeButton.setState(0,
							changeOutImage);
					changeButton.setSelectBitmap(changeOutPressImage);

					audioMgr.setMode(AudioManager.MODE_NORMAL);
				}

				return true;
			}
		}
		// Other actions, and touches that hit no button, fall through to the base Scene.
		return super.onTouchEvent(x, y, action);
	}

	/**
	 * Does nothing while any slot is empty. Once all are full, the slot texts are joined in order
	 * and compared: a match plays sound 3 and sets FINISH, otherwise ERROR. E.g. slots holding A,
	 * B and C give the guess ABC.
	 */
	public void finishJudge() {
		int idx = getItem();
		if (idx < 0) {
			String result = "";

			for (int j = 0; j < answerLen; j++) {
				result += showButton[j].getText();
			}

			if (levelInfo.compareAnswer(result)) {

				playSound(3, 0);
				
				status = STATUS_FINISH;
			} else {
				status = STATUS_ERROR;
			}
		}
	}

	/**
	 * Asks whether to get more coins; its confirm listener replaces baseDialog with a
	 * PaymentDialog whose first two listeners share with types 3 and 0.
	 */
	public void showPay() {

		baseDialog = BaseDialog.create(
				m_context,
				"您的金币所剩无几啦，马上去获取更多金币？",
				"获取金币",
				"返回",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dismiss has to come before baseDialog is reassigned, because
						// afterwards this dialog can no longer be reached through the field.
						baseDialog.dismiss();
						
						MobclickAgent.onEvent(m_context, "ClickPay");
						
						baseDialog = PaymentDialog
								.create(m_context,
										"如此轻松过关，给自己的朋友“炫”一下吧！",
										new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												baseDialog.dismiss();
												
												MobclickAgent.onEvent(m_context, "WxShare");

												sendWXMusic(levelInfo.getLevel(),3);

											}
										},
										new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												baseDialog.dismiss();
												
												MobclickAgent.onEvent(m_context, "WxShare");

												sendWXMusic(levelInfo.getLevel(),0);

											}
										},
										new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												baseDialog.dismiss();

											}
										}, true);
						if (!baseDialog.isShowing()) {
							baseDialog.show();
						}
						
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseDialog.dismiss();

					}
				}, true);
		if (!baseDialog.isShowing()) {
			baseDialog.show();
		}
		

	}

	/**
	 * Removes from the canvas clip the region bounded by the two radii and the arc, which spans
	 * endAngle - startAngle. The caller must save the canvas first and restore it afterwards,
	 * because the clip persists.
	 */
	private void getSectorClip(Canvas canvas, float center_X, float center_Y,
			float r, float startAngle, float endAngle) {
		Path path = new Path();
		path.moveTo(center_X, center_Y);
		// 此处为起点的地方所标的角度的坐标
		path.lineTo((float) (center_X + r
				* Math.cos(startAngle * Math.PI / 180)), (float) (center_Y + r
				* Math.sin(startAngle * Math.PI / 180)));
		path.lineTo((float) (center_X + r
				* Math.cos(endAngle * Math.PI / 180)), (float) (center_Y + r
				* Math.sin(endAngle * Math.PI / 180)));
		path.close();
		// The arc is traced in the square of side 2r around the centre, so its ends meet the two
		// radii drawn above.
		RectF rectF = new RectF(center_X - r, center_Y - r, center_X + r,
				center_Y + r);
		// 此处为扇形
		path.addArc(rectF, startAngle, endAngle - startAngle);
		// 此处为反选
		canvas.clipPath(path, Region.Op.DIFFERENCE);
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		
		// The background is scaled once into an off-screen bitmap and copied each frame, so bg is
		// not rescaled on every frame.
		if (sceneBg == null) {
			sceneBg = Bitmap.createBitmap((int) m_ScreenWidth,
					(int) m_ScreenHeight, Config.ARGB_8888);
			if (sceneBg != null) {
				Canvas cv = new Canvas(sceneBg);
				// 绘制背景图
				{
					Rect src;
					RectF dst;

					src = new Rect(0, 0, bg.getWidth(), bg.getHeight());
					dst = new RectF(0, 0, m_ScreenWidth, m_ScreenHeight);
					cv.drawBitmap(bg, src, dst, null);
				}
			}
		}
		
		canvas.drawBitmap(sceneBg, 0, 0, null);
		
		
		// The play button follows isPlay on every frame, which covers playback that ends by itself
		// or is stopped on another thread.
		if (visualizerManage.isPlay()) {
			playButton.setState(0, stopImage);
		} else {
			playButton.setState(1, playImage);
		}

		playButton.onDraw(canvas, paint);

		changeButton.onDraw(canvas, paint);

		tipButton.onDraw(canvas, paint);

		deleteButton.onDraw(canvas, paint);

		helpButton.onDraw(canvas, paint);

		backButton.onDraw(canvas, paint);

		scoreButton.onDraw(canvas, paint);
		
		{
			for (int i = 0; i < showButton.length; i++) {
				Paint showPaint;

				// ERROR paints every slot red; otherwise tipped slots are green and the rest
				// white.
				if (status == STATUS_ERROR) {
					showPaint = showErrorPaint;
				} else {
					if (i < tipListCount) {
						showPaint = showRightPaint;
					} else {
						showPaint = this.showPaint;
					}
				}

				showButton[i].onDraw(canvas, showPaint);
			}
		}

		{
			// Entry animation: each frame reveals one more letter button and gives the newest ones
			// a sequence of sizes. At initIdx 3, buttons 3, 2, 1 and 0 get 0.5, 0.8, 1 and 1.5,
			// and buttons 0 to 2 are drawn. A button reaches size 1 five frames after it appears
			// and keeps that size.
			if (status == STATUS_INIT) {
				initIdx++;

				// After 30 frames the status switches and all buttons are reset to full size and
				// the normal background; the block below then draws them in this same frame.
				if (initIdx > 30) {
					status = STATUS_INPUT;

					for (int i = 0; i < 24; i++) {
						textButton[i]
								.setState(0, TextBgmage);
						textButton[i].setSize(1);
					}

				} else {

					float[] size = new float[] { 0.5f, 0.8f, 1f, 1.5f, 1.2f,
							1f };

					for (int k = size.length - 1; k >= 0; k--) {
						if (initIdx - k >= 0 && initIdx - k < 24)
							textButton[initIdx - k].setSize(size[k]);
					}

					int a = initIdx;

					if (a > textButton.length) {
						a = textButton.length;
					}

					for (int i = 0; i < a; i++) {
						textButton[i].onDraw(canvas, textPaint);
					}
				}
			}
			// A separate if rather than an else, so the frame that leaves INIT still draws the
			// buttons.
			if (status != STATUS_INIT) {
				for (int i = 0; i < textButton.length; i++) {
					textButton[i].onDraw(canvas, textPaint);

				}
			}
		}
		
		{

			canvas.drawBitmap(
					level1Image,
					m_ScreenWidth / 2 - level1Image.getWidth() / 2,
					m_ScreenHeight / 40,
					null);

			// Progress angle in whole degrees: level times 360 over the level count, e.g. level 25
			// of 100 gives 90.
			int a = levelInfo.getLevel() * 360
					/ levelInfo.getLevelCount();

			canvas.save();

			// The clip starts at 90 degrees and sweeps a - 360 degrees: at a = 90 the sweep is
			// -270, and at a = 360 it is zero.
			getSectorClip(canvas, m_ScreenWidth / 2, m_ScreenHeight
							/ 40 + level2Image.getWidth() / 2, level2Image.getWidth() / 2,
					90, a - 270);

			canvas.drawBitmap(
					level2Image,
					m_ScreenWidth / 2 - level1Image.getWidth() / 2,
					m_ScreenHeight / 40,
					null);

			// Restoring drops the sector clip before level3Image and the level number are drawn.
			canvas.restore();

			canvas.drawBitmap(
					level3Image,
					m_ScreenWidth / 2 - level1Image.getWidth() / 2 - 1,
					m_ScreenHeight / 40,
					null);

			{
				String temp = "";

				temp += levelInfo.getLevel();

				RectF dst = new RectF(0, m_ScreenHeight / 40, 
						m_ScreenWidth, m_ScreenHeight / 40 + level1Image.getHeight() * 10/13);

				DisplayUtil.drawText(dst, temp, levelPaint,
						Align.CENTER, 0, canvas);

			}

		}

		{
			canvas.drawBitmap(titleImage, m_ScreenWidth / 2
					- titleImage.getWidth() / 2, m_ScreenHeight / 4
					- titleImage.getHeight(), null);

			String temp = "";

			temp += levelInfo.getTipText();

			RectF dst = new RectF(0, m_ScreenHeight / 4 - titleImage.getHeight(),
					m_ScreenWidth, m_ScreenHeight / 4 );
			
			// showPaint is shared with the slots, so its size is reduced for the hint and put back
			// right after.
			float textSize = showPaint.getTextSize();
			showPaint.setTextSize(textSize * 4/5);
			DisplayUtil.drawText(dst, temp, showPaint,
					Align.CENTER, 0, canvas);
			showPaint.setTextSize(textSize);

		}

		{

			int score = levelInfo.getScore();

			{

				String temp = "";

				temp += score;

				// The score sits in a box at the right of the top bar, half a score icon wide and
				// one eighth of the screen high.
				RectF dst = new RectF(m_ScreenWidth * 49 / 50
						- scoreImage.getWidth() / 2, 0, m_ScreenWidth * 49 / 50,
						200  * m_ScreenHeight / 1600);

				
				float size = showPaint.getTextSize();
				
				showPaint.setTextSize(2f*size/3f);

				DisplayUtil.drawText(dst, temp, showPaint,
						Align.CENTER, 0, canvas);

				showPaint.setTextSize(size);

			}

		}

		{

			visualizerView.onDraw(canvas);
		}

		// Finish overlay: black at alpha 200 dims the game, then the finish, next and share
		// buttons, a second level ring, the joined answer and the reward line are drawn over it.
		if (status == STATUS_FINISH) {

			Paint paint1 = new Paint();
			paint1.setARGB(200, 0, 0, 0);

			canvas.drawRect(0, 0, m_ScreenWidth, m_ScreenHeight, paint1);
			finishButton.onDraw(canvas, paint1);
			nextButton.onDraw(canvas, paint1);
			shareButton.onDraw(canvas, paint1);
			
			float top = m_ScreenHeight * 5 / 18;
			
			{
				canvas.drawBitmap(
						level1Image,
						m_ScreenWidth / 2 - level1Image.getWidth() / 2,
						top,
						null);

				int a = levelInfo.getLevel() * 360 / levelInfo.getLevelCount();

				canvas.save();

				getSectorClip(canvas, m_ScreenWidth / 2, top + level2Image.getWidth() / 2, level2Image.getWidth() / 2,
						90, a - 270);

				canvas.drawBitmap(level2Image, m_ScreenWidth / 2 - level1Image.getWidth() / 2,
						top, null);

				canvas.restore();

				canvas.drawBitmap(
						level3Image,
						m_ScreenWidth / 2 - level1Image.getWidth() / 2 - 1,
						top, null);

				{
					String temp = "";

					temp += levelInfo.getLevel();

					RectF dst = new RectF(0, top, m_ScreenWidth,
							top + level1Image.getHeight() * 10/13);

					DisplayUtil.drawText(dst, temp, levelPaint, Align.CENTER, 0, canvas);

				}

			}

			{
				String temp = "";
				
				for (int j = 0; j < answerLen; j++) {
					temp += showButton[j].getText();
				}

				RectF dst = new RectF(0, m_ScreenHeight / 2, m_ScreenWidth,
						m_ScreenHeight / 2);

				DisplayUtil.drawText(dst, temp, showPaint, Align.CENTER, 0, canvas);

			}
			
			{
				String temp = "";

				RectF dst = new RectF(0, m_ScreenHeight * 3 / 5, m_ScreenWidth,
						m_ScreenHeight * 3 / 5);
				temp = "奖励：       x  3  ";
				DisplayUtil.drawText(dst, temp, showPaint, Align.CENTER, 0, canvas);
				
				{
					// The coin icon is centred on the screen over the reward text, whose spaces
					// leave room for it.
					canvas.drawBitmap(iconImage, m_ScreenWidth / 2 - iconImage.getWidth()
							/ 2,
							m_ScreenHeight * 3 / 5 - iconImage.getHeight() / 2
							, null);
				}


			}

		}

	}

	/**
	 * Empties every answer slot that holds letter button idx. A slot may have been emptied, so a
	 * pending error state no longer applies.
	 */
	private void clearSlotsHolding(int idx) {
		for (int i = 0; i < answerLen; i++) {
			if (selItem[i] == idx) {
				showButton[i].setText("");

				selItem[i] = -1;
			}
		}

		if (status == STATUS_ERROR)
			status = STATUS_INPUT;
	}

	/**
	 * Index of the first empty slot, or -1 when all answerLen slots hold a letter; letter
	 * placement and finishJudge both rely on it.
	 */
	private int getItem() {

		for (int i = 0; i < answerLen; i++) {
			if (selItem[i] < 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Rebuilds all per-level state from LevelInfo: empty slots, cleared tip and delete logs, 24
	 * new letter buttons, and the level's sound started. Called from onStart and after each solved
	 * level.
	 */
	private void onInitLevel() {

		initIdx = 0;

		answerLen = levelInfo.getAnswerLen();

		selItem = new int[answerLen];
		for (int i = 0; i < answerLen; i++) {
			selItem[i] = -1;
		}

		{
			// Slots are centred with 10 pixels between them; e.g. 3 slots 100 wide on a 480-wide
			// screen give a row of 320 and a left edge of 80.
			float allLen = answerLen * showBgImage.getWidth() + (answerLen - 1)
					* 10;
			float left = (m_ScreenWidth - allLen) / 2;
			float top = m_ScreenHeight * 63 / 100;

			showButton = new TextButton[answerLen];
			for (int i = 0; i < answerLen; i++) {
				showButton[i] = new TextButton(showBgImage, left
						+ (showBgImage.getWidth() + 10) * i, top, "");
			}
		}

		{
			// Sized for one entry per letter button and one per slot respectively.
			deleteList = new int[24];
			deleteListCount = 0;

			tipList = new int[answerLen];
			tipListCount = 0;

		}

		{
			// Eight square buttons and nine gaps fill the width, so allLen is the width minus two
			// gaps and left equals one gap; with width 480 and gap 12, each button is (480 - 108)
			// / 8 wide.
			float width = (m_ScreenWidth - textButtonSpace * 9) / 8;

			float allLen;
			float left;

			allLen = width * 8 + textButtonSpace * 7;
			left = (m_ScreenWidth - allLen) / 2;

			// Three rows and three gaps are kept above the bottom edge.
			float top = m_ScreenHeight - width * 3 - textButtonSpace * 3;

			textButton = new RunTextButton[24];

			float x = left;
			float y = top;

			// answerText must hold at least 24 characters; character i labels button i, row by
			// row.
			String answerText = levelInfo.getAnswerText();
			for (int i = 0; i < 24; i++) {
				if (i % 8 == 0 && i != 0) {
					x = left;
					y += textButtonSpace + width;
				}
				textButton[i] = new RunTextButton(TextBgPressImage, x, y, width,
						width, answerText.substring(i, i + 1));
				x += textButtonSpace + width;
			}
		}

		visualizerManage.setSound(levelInfo.getSound());
		visualizerManage.startPlay();

		// Starts in state 0 with the stop image, since playback has just begun.
		playButton.setState(0, stopImage);

		status = STATUS_INIT;

	}

	/**
	 * Continues only when the WeChat app is installed and supports the API; otherwise a message is
	 * shown and nothing is sent. Types 0 and 3 use the guess-this-sound text, and 1 and every
	 * other value use the level-passed text. Types 2 and 3 post to the timeline; other types keep
	 * the request's default scene.
	 */
	public void sendWXMusic(int level,int type) {
		
		if (!StartActivity.api.isWXAppInstalled()) {
			Toast.makeText(m_context, "您还未安装微信，先安装再使用吧。", Toast.LENGTH_SHORT).show();

			return;
		} else if (!StartActivity.api.isWXAppSupportAPI()) {
			Toast.makeText(m_context, "您的微信版本不支持分享。", Toast.LENGTH_SHORT).show();

			return;
		}

		WXMusicObject music = new WXMusicObject();
		music.musicUrl = "http://media.example/share/?id=" + level;
		music.musicDataUrl = "http://media.example/mp3/" + level + ".mp3";

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;

		if (type == 0) {
			msg.title = "亲，您的魔力耳朵能听出这是神马？";
			msg.description = "这声音是广告语，是歌曲，是影视剧？别想歪了哦，你懂的！";
		} else if (type == 3) {
			msg.title = "亲们，您的魔力耳朵能听出这是神马？";
			msg.description = "这声音是广告语，是歌曲，是影视剧？别想歪了哦，你懂的！";
		} else if (type == 1) {
			msg.title = "分享-《疯狂猜声》";
			msg.description = "好不容易闯过一关了，你也来玩吧！";
		}else{
			msg.title = "分享-《疯狂猜声》";
			msg.description = "好不容易闯过一关了，小伙伴们，你们也快加入吧！";
		}

		Bitmap thumb = BitmapFactory.decodeResource(
				m_context.getResources(), R.drawable.wx_logo);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		if (type == 2 || type == 3) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		req.transaction = buildTransaction("music");
		req.message = msg;
		
		StartActivity.api.sendReq(req);
	}

	/**
	 * The tag is type followed by the current time in milliseconds, such as "music" plus the
	 * digits, or just the time when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
