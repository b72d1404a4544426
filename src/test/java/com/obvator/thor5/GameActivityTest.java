/*
 * Robolectric tests that drive GameActivity through its keys, dialogs, callbacks and SMS results,
 * then check the game it hosts, the static GameActivity flags and the stored preferences. setUp
 * builds a fresh, fully started activity with hasPay cleared. Helpers fake surface creation, key
 * presses, dialog clicks and SMS send results, and poll for changes made on the game thread.
 * tearDown tells the game thread to stop. The GameActivity flags are static and outlive each test,
 * so a test that asserts one going from false to true clears it first.
 */
package com.obvator.thor5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.EditText;

import com.gametowin.gtwgamesdk.GTWGameError;
import com.gametowin.part.IUnknowType;
import com.obvator.thor5_uc.R;
import com.yc.MainMIDlet;
import com.yc.Player;
import com.yc.Sms;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test activity uses the shadow below, so a dialog the activity removes also reads as not
 * showing.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(shadows = GameActivityTest.RemoveDialogDismisses.class)
public class GameActivityTest {
	/** Android's removeDialog dismisses the dialog; Robolectric's only forgets it. */
	@Implements(Activity.class)
	public static class RemoveDialogDismisses extends ShadowActivity {
		/**
		 * Dismisses first, while getDialogById can still find the dialog; super.removeDialog then
		 * forgets it.
		 */
		@Implementation
		protected void removeDialog(int id) {
			if (getDialogById(id) != null) {
				getDialogById(id).dismiss();
			}
			super.removeDialog(id);
		}
	}

	/**
	 * Kept so tests can recreate, pause and resume the same activity.
	 */
	ActivityController<GameActivity> controller;
	/**
	 * Reassigned after recreate, because the controller then holds a new instance.
	 */
	GameActivity act;

	@Before
	public void setUp() {
		// hasPay is static; clearing it keeps a value left by an earlier test from making step
		// call Sms.smsBuyOK.
		GameActivity.hasPay = false;
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		act = controller.get();
	}

	@After
	public void tearDown() {
		// The loop ends only after its current 50 ms sleep; for a thread never started this just
		// sets the flag.
		act.gameSurfaceView.gameThread.setRunning(false);
	}

	/**
	 * Looked up through the view each time, so it follows the current activity after recreate.
	 */
	MainMIDlet mc() {
		return act.gameSurfaceView.gameThread.mc;
	}

	/**
	 * Robolectric creates no real surface, so every registered callback is called by hand; for
	 * GameSurfaceView this starts its GameThread, which can happen once per view.
	 */
	void surfaceCreated() {
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(act.gameSurfaceView)
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : h.getCallbacks()) {
			c.surfaceCreated(h);
		}
	}

	/**
	 * Sends only a down event; no matching up event follows.
	 */
	void key(int code) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/**
	 * Runs the tasks queued on the main looper, such as posted dialogs, toasts and result
	 * handling.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks a button on the latest dialog, then idles so that whatever the click triggers, often
	 * the next dialog, has run before the test looks.
	 */
	static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button)
				.performClick();
		idle();
	}

	/**
	 * Mode 0 is MODE_PRIVATE; the tests expect purchases and fees to be kept in this "data" file.
	 */
	static SharedPreferences data() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
	}

	/**
	 * Takes the last SMS sent and clears it, so the next call sees only a newer one. It then fires
	 * the SMS's sent PendingIntent with the given result code, as the platform reports a send
	 * result, and idles so the activity handles it. A call with no new SMS fails with a
	 * NullPointerException.
	 */
	ShadowSmsManager.TextSmsParams sent(int result) throws Exception {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams last = sms.getLastSentTextMessageParams();
		sms.clearLastSentTextMessageParams();
		last.getSentIntent().send(act, result, null);
		idle();
		return last;
	}

	/**
	 * Polls up to 100 times at 20 ms, about two seconds, for a change made on the game thread,
	 * then asserts once more so a timeout fails the test.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * A flag stored before startup must reach the static field; the fresh activity replaces the
	 * one from setUp, whose thread was never started.
	 */
	@Test
	public void startShowsTheGameWithStoredFlags() {
		data().edit().putBoolean("isPayForFly", true).commit();
		act = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertSame(act.gameSurfaceView, act.findViewById(R.id.gameview));
		assertSame(mc(), MainMIDlet.disp);
		assertSame(act.game, mc().game);
		assertTrue(GameActivity.isSoundOn);
		assertTrue(GameActivity.isPayForFly);
		assertEquals("原地复活", Sms.smsTitle[1]);
	}

	@Test
	public void recreateKeepsThePlayer() {
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		mc().game.player.gold = 7;
		controller.recreate();
		act = controller.get();
		assertEquals(6, mc().game.player.x);
		assertEquals(7, mc().game.player.gold);
	}

	@Test
	public void pauseStopsTheGameAndResumeGoesOn() throws Exception {
		surfaceCreated();
		assertTrue(GameActivity.isPlayMusic);
		controller.pause();
		assertFalse(GameActivity.isPlayMusic);
		GameActivity.hasPay = true;
		Thread.sleep(200);
		assertTrue(GameActivity.hasPay);
		controller.resume();
		waitFor(() -> GameActivity.isPayForGame);
	}

	@Test
	public void dpadMovesALivePlayerAndWakesAHiddenGame() {
		Player p = mc().game.player;
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(6, p.x);
		assertEquals(6, p.y);
		mc().hideNotify();
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(6, p.x);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(5, p.x);
		p.dead();
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(5, p.x);
	}

	@Test
	public void backConfirmedEndsTheActivity() {
		surfaceCreated();
		GameThread t = act.gameSurfaceView.gameThread;
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("游戏暂停", mc().msg);
		click(AlertDialog.BUTTON_POSITIVE);
		assertFalse(t.isAlive());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(act.isFinishing());
	}

	@Test
	public void backCancelledKeepsTheGameRunning() {
		surfaceCreated();
		key(KeyEvent.KEYCODE_BACK);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(act.gameSurfaceView.gameThread.isAlive());
		assertFalse(act.isFinishing());
	}

	@Test
	public void exitConfirmedEndsTheActivity() {
		act.exit();
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(act.isFinishing());
	}

	@Test
	public void fastRegisterSignsInAsGuest() {
		assertTrue(act.FastRegister());
		assertTrue(act.isLogin);
		assertEquals("登录成功!,欢迎您," + act.UserName, mc().msg);
		assertTrue(act.UserName.startsWith("游客"));
	}

	@Test
	public void serverPacketsDropTheLoginOrShowTheError() {
		act.FastRegister();
		act.loginlisten.Process(0, 0, new IUnknowType() {
			public int GetType() {
				return 34;
			}
		});
		idle();
		assertFalse(act.isLogin);
		assertEquals("游戏服务器已经断开", ShadowToast.getTextOfLatestToast());
		act.loginlisten.Process(GTWGameError.NO_SERVER, 1, null);
		idle();
		assertEquals(GTWGameError.GetGameError(1, GTWGameError.NO_SERVER),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textInputGoesToTheGameOnlyWhenConfirmed() {
		act.createEditText(InputType.TYPE_CLASS_TEXT, "名字", 3);
		idle();
		EditText edit = (EditText) shadowOf(
				(AlertDialog) ShadowDialog.getLatestDialog()).getView();
		edit.setText("勇士");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("勇士", mc().editMessage);
		assertEquals(3, mc().editType);
		act.createEditText(InputType.TYPE_CLASS_TEXT, "名字", 4);
		idle();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, mc().editType);
	}

	@Test
	public void platformRequestOpensWebAndDialerOnly() {
		assertTrue(act.platformRequest("http://example.com"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(act).getNextStartedActivity()
				.getAction());
		assertTrue(act.platformRequest("tel:10086"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(act).getNextStartedActivity()
				.getAction());
		assertFalse(act.platformRequest("ftp://example.com"));
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void rateGameConfirmedSetsGameRated() {
		GameActivity.gameRated = false;
		act.rateGame();
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(GameActivity.gameRated);
	}

	@Test
	public void smsCallbackMessagesShowAndCloseTheWait() {
		act.sendMsg(1);
		idle();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		act.sendMsg(0);
		idle();
		assertFalse(wait.isShowing());
		act.sendMsg(1);
		idle();
		mc().game.currentSmsPoint = 1;
		act.sendMsg(-1);
		idle();
		assertFalse(wait.isShowing());
		assertFalse(mc().game.player.alive);
	}

	@Test
	public void flyIsBoughtWithTwoSms() throws Exception {
		act.MessageDialog(2, true);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("确定支付？", shadowOf((AlertDialog) ShadowDialog
				.getLatestDialog()).getMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("YOUR_SMS_BILLING_CODE_03", sent(Activity.RESULT_OK).getText());
		click(AlertDialog.BUTTON_POSITIVE);
		ShadowSmsManager.TextSmsParams second = sent(Activity.RESULT_OK);
		assertEquals("10659811002", second.getDestinationAddress());
		assertEquals("YOUR_SMS_BILLING_CODE_03", second.getText());
		assertTrue(GameActivity.isPayForFly);
		assertTrue(data().getBoolean("isPayForFly", false));
	}

	@Test
	public void reviveIsGrantedByTheGameAfterTheSecondSms() throws Exception {
		surfaceCreated();
		mc().game.player.dead();
		act.MessageDialog(1, false);
		click(AlertDialog.BUTTON_POSITIVE);
		sent(Activity.RESULT_OK);
		click(AlertDialog.BUTTON_POSITIVE);
		sent(Activity.RESULT_OK);
		waitFor(() -> mc().game.player.alive);
	}

	@Test
	public void failedSmsToastsAndGrantsNothing() throws Exception {
		act.MessageDialog(2, false);
		click(AlertDialog.BUTTON_POSITIVE);
		sent(Activity.RESULT_OK);
		click(AlertDialog.BUTTON_POSITIVE);
		Dialog wait = ShadowDialog.getLatestDialog();
		sent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("计费短信发送失败", ShadowToast.getTextOfLatestToast());
		assertFalse(wait.isShowing());
		assertFalse(GameActivity.isPayForFly);
		act.MessageDialog(3, false);
		click(AlertDialog.BUTTON_POSITIVE);
		sent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cancelOnReviveLeavesThePlayerDeadAndShowsTheGame() {
		mc().hideNotify();
		act.MessageDialog(1, true);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(mc().game.player.alive);
		assertEquals("", mc().msg);
	}

	@Test
	public void smsBuyOkGrantsTheItemAndAddsTheFee() {
		data().edit().putInt("feesHasPaid", 4).putInt("rewardsMileStone", 2)
				.putBoolean("isRewardFullComplete", true).commit();
		int diamonds = mc().game.player.diamond;
		Sms.fee = 2;
		// Sms.fee is static; finally restores 0 even if a grant throws, so later tests add no fee.
		try {
			Sms.smsBuyOK(2);
			Sms.smsBuyOK(5);
		} finally {
			Sms.fee = 0;
		}
		assertEquals(diamonds + 100, mc().game.player.diamond);
		assertTrue(GameActivity.isPayForWeapon);
		assertEquals(8, data().getInt("feesHasPaid", 0));
		assertEquals(2, data().getInt("rewardsMileStone", 0));
		assertTrue(data().getBoolean("isRewardFullComplete", false));
	}
}
