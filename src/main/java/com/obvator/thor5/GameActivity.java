/*
 * Hosts the game's surface view and thread, passes key presses to the game, logs in to a GTWGame
 * server and sells in-game items through a two-step SMS billing flow. A purchase runs from
 * MessageDialog to sendMessage, which sends the text through SmsManager; the sendMessage receiver
 * then gets the sent result and advances or finishes that billing point. Progress and purchase
 * flags are static fields, mirrored in the "data" SharedPreferences through the save and load
 * helpers. Those static helpers read the static instance, so onCreate must set it before loadPay
 * or any SMS step runs.
 */
package com.obvator.thor5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.EditText.EditTextFree;
import com.chinagame.billing.GameInfoBean;
import com.chinagame.billing.TouchPay;
import com.gametowin.gtwgamesdk.GTWGame;
import com.gametowin.gtwgamesdk.GTWGameError;
import com.gametowin.part.IUnknowType;
import com.gametowin.part.PacketListen;
import com.gametowin.part.UserInfo;
import com.gametowin.protocol.GameServer;
import com.yc.Games;
import com.yc.MainMIDlet;
import com.yc.Sms;
import com.yc.UI_SMS;
import com.obvator.thor5_uc.R;

public class GameActivity extends Activity {

	/**
	 * One flag per row of message (indices 0 to 10); true means the first SMS for that point has
	 * gone out and the second is still due. saveSms and loadSms mirror each flag in preferences.
	 */
	public static boolean[] bSecondSMS = new boolean[11];
	/**
	 * Dialog ids passed to showDialog and removeDialog and switched on in onCreateDialog.
	 */
	private static final int WAITING_FOR_SMS_CALLBACK = 2;
	private static final int DIALOG_WAITING_FOR_FIRST_SMS = 0;
	private static final int DIALOG_WAITING_FOR_SECOND_SMS = 1;
	public static final String TAG = "Thor5_tencent";
	public GameSurfaceView gameSurfaceView;
	public int densityDpi = 0;
	public static GameActivity instance = null;

	public static boolean DEBUG = false;

	public static boolean isSoundOn = false;

	/**
	 * Picks both the GTWGame init arguments in onCreate and the server index FastRegister uses: 0
	 * when true, 1 when false.
	 */
	public static boolean isTestServer = true;

	/**
	 * Billing point whose SMS is in flight; -1 when none. The receiver and the first-SMS dismiss
	 * listener both read it.
	 */
	private static int indexx = -1;
	public static boolean gameRated = false;
	public static boolean hasRated = false;
	public static boolean isPlayMusic = false;

	public static boolean isPayForGold = false;
	public static boolean isPayForLevel = false;
	public static boolean isPayForGame = false;
	public static boolean isPayForFly = false;
	public static boolean isPayForWeapon = false;
	public static boolean isPayForBox = false;
	public static boolean isPayForHalfPrice = false;
	public static boolean isPayForAlive = false;
	public static boolean isPayForCombine = false;
	public static boolean hasPay = false;

	/**
	 * Set by the receiver each time a first SMS for any point is sent successfully.
	 */
	protected static boolean bFirstSMSSent = false;

	/**
	 * Each row is read by column: [0] item name, [3] price and [4] description for the
	 * confirmation text, [2] the destination number and [1] the SMS body for sendTextMessage.
	 */
	public static String[][] message = {
			{
					"购买剧情",
					"YOUR_SMS_BILLING_CODE_01",
					"10659811004", "4", "激活游戏所有关卡" },
			{
					"原地复活",
					"YOUR_SMS_BILLING_CODE_02",
					"10659811002",
					"2",
					"角色死亡后原地复活，短时间无敌，赠送3次免费复活，一万金钱" },
			{
					"飞行",
					"YOUR_SMS_BILLING_CODE_03",
					"10659811002", "2", "立即开启飞行功能，无视地形限制，躲避怪物，拾取宝箱" },
			{
					"升级礼包",
					"YOUR_SMS_BILLING_CODE_04",
					"10659811002", "2", "立即连升5级，首次点播赠送双倍经验功能，人物大于94级点播时立即升级到上限99级" },
			{
					"金钱礼包",
					"YOUR_SMS_BILLING_CODE_05",
					"10659811002",
					"2",
					"获得3万金币，首次点播赠送双倍金钱功能（怪物掉落），让你获取金钱更轻松" },
			{ "契约之誓",
					"YOUR_SMS_BILLING_CODE_06",
					"10659811002", "2", "立即与契约武器定下誓言，解除所有契约武器的封印，各种地图武器等你来拿" },
			{ "英雄之触",
					"YOUR_SMS_BILLING_CODE_07",
					"10659811002", "2", "立即获得开锁技能，开启所有高级宝箱锁" },
			{ "惊喜打折",
					"YOUR_SMS_BILLING_CODE_08",
					"10659811002", "2", "立即获得打折卡，让你半价购买装备，附魔，药水，精炼石" },
			{
					"限量英雄套装",
					"YOUR_SMS_BILLING_CODE_09",
					"10659811002", "2", "超值大甩卖，立即获得限量版英雄4件套套装，拉风外形强力能力" },
			{ "装备合成",
					"YOUR_SMS_BILLING_CODE_10",
					"10659811002", "2", "立即合成装备，武器必出卓越，打造您的神装人物" },
			{
					"神之怒",
					"YOUR_SMS_BILLING_CODE_11",
					"10659811002", "2", "神之怒，立即消灭屏幕内所有的敌人" } };

	public static boolean isSend = false;

	protected Games game;

	/**
	 * Holds whichever progress dialog onCreateDialog built last, so the handler's 0 and -1 cases
	 * dismiss that one.
	 */
	ProgressDialog pd;

	public boolean isFinishing = false;

	/**
	 * Posts a code to myHandler so its dialog and lifecycle work runs on the handler's thread
	 * rather than the caller's.
	 */
	public void sendMsg(int _msg) {
		Message msg = new Message();
		msg.what = _msg;
		myHandler.sendMessage(msg);
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity. Code 1 shows the SMS waiting dialog, 0 dismisses pd, -1 dismisses pd and may kill
	 * the player, and -999 tears the activity down.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showDialog(WAITING_FOR_SMS_CALLBACK);
				break;
			case 0:
				pd.dismiss();
				break;
			case -1:
				pd.dismiss();
				// Point 1 is the one whose cancel button in MessageDialog also calls
				// player.dead(), so a -1 result on that point ends the same way.
				if (game.currentSmsPoint == 1) {
					gameThread.mc.game.player.dead();
				}
				break;
			case -999:
				GameActivity.this.onDestroy();
				GameActivity.this.finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stays -1 until loginlisten receives a type 1 packet.
	 */
	public int UserId = -1;

	public String UserName = "";

	public String ret2 = "-1";

	public int ret = -1;

	public boolean isLogin = false;

	/**
	 * Registers loginlisten, then asks the chosen server for a quick registration. Success is the
	 * string "0", and the method tries at most twice. It returns true on success and false
	 * otherwise; any exception, including one from an empty server list, shows a network message
	 * and returns false.
	 */
	public boolean FastRegister() {
		try {
			gameThread.mc.showMsg("登录中请稍候...");

			GTWGame.listen = loginlisten;

			GameServer server[] = GTWGame.GetServerList();
			String ret;
			if (!isTestServer) {
				ret = GTWGame.FastRegister(server[1].getServerId());
			} else {
				ret = GTWGame.FastRegister(server[0].getServerId());
			}

			if (ret.equals("0")) {
				isLogin = true;
				gameThread.mc.showMsg("登录成功!"
						+ (UserName.equals("") ? "" : ",欢迎您," + UserName));
			} else {
				isLogin = false;
				// The second attempt uses the same server index as the first.
				if (!isTestServer) {
					ret = GTWGame.FastRegister(server[1].getServerId());
				} else {
					ret = GTWGame.FastRegister(server[0].getServerId());
				}

				if (ret.equals("0")) {
					isLogin = true;
					gameThread.mc.showMsg("登录成功!"
							+ (UserName.equals("") ? "" : ",欢迎您," + UserName));
				} else {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			gameThread.mc.showMsg("网络异常!请检查网络!");
		}
		return false;
	}

	/**
	 * Handles GTWGame packets. Type 1 carries the user's id and nickname, and type 34 clears
	 * isLogin and shows a toast. A null packet means an error, whose text GTWGameError builds from
	 * packetId and errCode.
	 */
	public PacketListen loginlisten = new PacketListen() {
		public void Process(int errCode, int packetId, IUnknowType packet) {
			if (packet != null) {
				switch (packet.GetType()) {
				case 1:
					UserInfo info = (UserInfo) packet;
					UserId = info.userid;
					UserName = info.GetNickName();

					Log.e("UserId", UserId + "");
					Log.e("UserName", UserName);

					break;
				case 34:
					instance.isLogin = false;
					isLogin = false;
					// Toasts are posted through runOnUiThread, so Process can be called from any
					// thread.
					getInstance().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(instance, "游戏服务器已经断开", Toast.LENGTH_LONG)
									.show();
						}
					});
					break;
				}
			} else {
				try {
					final String err = GTWGameError.GetGameError(packetId,
							errCode);
					getInstance().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(instance, err, Toast.LENGTH_LONG)
									.show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private EditTextFree editText = null;

	/**
	 * Shows a text-entry dialog on the UI thread. While it is open, gameThread.isNotPause is true,
	 * and either button sets it back to false. editText is a single field, so a second call before
	 * the first dialog closes replaces it.
	 */
	public void createEditText(final int type, final String title,
			final int getType) {
		getInstance().runOnUiThread(new Runnable() {
			public void run() {
				try {
					gameThread.isNotPause = true;
					editText = new EditTextFree(GameActivity.getInstance(),
							type);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							GameActivity.getInstance());
					builder.setView(editText);
					builder.setTitle(title);
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									gameThread.isNotPause = false;
									// getType is passed back unchanged so the game can tell which
									// input this text answers.
									gameThread.mc.getEditMessage(
											editText.getMessage(), getType);
								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									gameThread.isNotPause = false;
									editText = null;
								}
							});

					builder.create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// TouchPay is initialised first because the sound state read next comes from it.
		TouchPay.initSdk(
				this,
				new GameInfoBean("YOUR_TOUCHPAY_APP_ID", "YOUR_TOUCHPAY_APP_KEY", "地下城勇士与魔女",
						"示例工作室", "000-00000000"));

		// isSoundOn is true only when TouchPay reports exactly 0xA.
		if (TouchPay.getGameMusicState() == 0xA) {
			isSoundOn = true;
		} else {
			isSoundOn = false;
		}

		gameSurfaceView = new GameSurfaceView(this, null);
		// instance must be set before loadPay and the other static helpers, which all call
		// instance.getSharedPreferences.
		instance = this;

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		densityDpi = metric.densityDpi;
		Log.i("densityDpi", "" + densityDpi);
		setContentView(R.layout.main);
		// Replaces the view built above with the one inflated from the layout; the thread is taken
		// from this inflated view.
		gameSurfaceView = findViewById(R.id.gameview);

		gameThread = gameSurfaceView.getThread();
		// A fresh launch starts the game thread; after recreation, the thread restores what
		// onSaveInstanceState stored.
		if (savedInstanceState == null) {
			gameThread.doStart();
			Log.w(this.getClass().getName(), "SIS is null");

		} else {
			gameThread.restoreState(savedInstanceState);
			Log.w(this.getClass().getName(), "SIS is nonnull");
		}
		// game is cached only after the thread has started or been restored, since it comes from
		// the thread's mc.
		game = gameThread.mc.game;

		// The action matches the PendingIntent in sendMessage. On API 33 and later the receiver is
		// registered as not exported, and sendMessage sets the package on its intent so the
		// broadcast reaches it.
		IntentFilter sentSmsFilter = new IntentFilter("SENT_SMS_ACTION");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(sendMessage, sentSmsFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(sendMessage, sentSmsFilter);
		}
		loadPay();

		if (!isTestServer) {
			GTWGame.initGTWGame("YOUR_GTW_GAME_ID", "2012-10-15", "1.0.0", 1, true, this);
		} else {
			GTWGame.initGTWGame("YOUR_GTW_TEST_GAME_ID", "2012-10-15", "1.0.0", 8, false, this);
		}

		Sms.initSmsVariables();
	}

	public static GameActivity getInstance() {
		return instance;
	}

	/**
	 * Taken from the surface view in onCreate; onDestroy sets it to null.
	 */
	private GameThread gameThread;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the game thread's state into the bundle that onCreate later passes to
		// restoreState.
		gameThread.saveState(outState);
		Log.w(this.getClass().getName(), "SIS called");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MainMIDlet.disp.playSound(-1, -1);

		gameSurfaceView.getThread().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameSurfaceView.getThread().unpause();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gameThread.mc.hideNotify();
			// Back does not leave at once: TouchPay shows its exit prompt, and only the confirm
			// callback posts -999.
			TouchPay.exit(getInstance(), new TouchPay.ExitCallBack() {
				@Override
				public void onConfirmExit() {
					sendMsg(-999);
				}

				@Override
				public void onCancelExit() {
				}
			});
		} else {
			gameThread.mc.keyPressed(keyCode);
		}
		// Returns false for every key, including those forwarded to mc.keyPressed.
		return false;
	}

	/**
	 * The same exit prompt built with a plain AlertDialog; confirm posts -999 and cancel only
	 * closes the dialog.
	 */
	public void exit() {
		AlertDialog.Builder ab = new AlertDialog.Builder(
				GameActivity.getInstance());
		ab.setTitle("确认退出");
		ab.setMessage("您确定要退出游戏吗？");
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GameActivity.this.sendMsg(-999);
			}
		});

		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		ab.show();
	}

	private boolean notSupportKeyCodeBack() {
		return true;
	}

	/**
	 * Every case stores its ProgressDialog in pd. Because dismissPd uses removeDialog, the next
	 * showDialog with the same id calls this method again and builds a fresh dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(this);
		switch (id) {
		case WAITING_FOR_SMS_CALLBACK:
			pd = ProgressDialog.show(this, "请稍后", "正在发送短信");
			dialog = pd;
			break;
		case DIALOG_WAITING_FOR_FIRST_SMS:

			pd = ProgressDialog
					.show(this,
							"请稍后",
							"正在发送短信(这是第一条)，您将会收到外部短信，请不要切出游戏手动回复短信，请直接点击确认即可，稍后将发送第二条短信");
			// Removing the first-SMS dialog fires this listener, which asks the user to confirm
			// the second SMS for the same point.
			pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					Log.d("onDismiss", "onDismiss: " + "DIALOG_WAITING_FOR_FIRST_SMS");
					// When indexx has been reset to -1, no second prompt is shown.
					if (indexx >= 0) {
						MessageDialog(indexx, false);
					}
				}
			});
			dialog = pd;

			break;
		case DIALOG_WAITING_FOR_SECOND_SMS:
			pd = ProgressDialog
					.show(this,
							"请稍后",
							"正在发送短信(这是第二条)，您将会收到外部短信，请不要切出游戏手动回复短信，请直接点击确认即可完成付费。");
			dialog = pd;
			break;
		default:
			dialog = null;
			break;
		}

		return dialog;
	}

	/**
	 * With isSec true, it shows the item's name, description and price and, on confirm, calls
	 * itself with isSec false. With isSec false, confirm calls sendMessage. For example,
	 * MessageDialog(2, true) quotes message[2][3], which is "2", then leads to sendMessage(2).
	 */
	public void MessageDialog(final int index, final boolean isSec) {
		AlertDialog.Builder b = new AlertDialog.Builder(GameActivity.this);
		b.setTitle("提示");
		if (isSec) {
			b.setMessage("购买" + message[index][0] + "，" + message[index][4] + "信息费"
					+ message[index][3] + "元（不含通信费），通过短信代收，是否确认购买？");
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MessageDialog(index, false);
				}

			});
		} else {
			b.setMessage("确定支付？");
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sendMessage(index);
				}
			});
		}

		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling point 1 kills the player, the same outcome the handler's -1 case
				// gives that point.
				if (index == 1) {
					GameActivity.getInstance().gameSurfaceView.gameThread.mc.game.player
							.dead();
				}
				GameActivity.getInstance().gameSurfaceView.gameThread.mc.showNotify();
			}
		});
		b.show();
	}

	// Each billing point takes two SMS: the first sets bSecondSMS, the second completes the purchase.
	private BroadcastReceiver sendMessage = new BroadcastReceiver() {

		// Runs once for each SMS that SmsManager reports as sent. RESULT_OK moves indexx's point
		// forward, and any other code counts as a failure. On a first SMS the flag is flipped and
		// saved; on a second it sets that point's purchase flag and clears bSecondSMS.
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:

				// Points 0 to 9 each have a case. Index 10, or -1, reaches default, which only
				// writes and rereads the purchase flags and leaves bSecondSMS alone.
				switch (indexx) {
				case 0:
					// The first-SMS branch of every case follows the same pattern, and only the
					// second-SMS branch differs, by the flag it sets.
					if (bSecondSMS[indexx] == false) {
						// dismissPd must run while the flag still has its old value, so it removes
						// the dialog for the step that just finished. Removing the first-SMS
						// dialog triggers its dismiss listener, which leads to the second prompt.
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						Log.d("bSecondSMS", "bSecondSMS[" + indexx + "] = "
								+ bSecondSMS[indexx]);
						// Saved before the user can confirm the second SMS, because sendMessage
						// reloads the flag from preferences. For point 0 this writes true under
						// key "bSecondSMS0", so the next send shows the second-SMS dialog.
						GameActivity.saveSms(indexx);
						bFirstSMSSent = true;

					} else if (bSecondSMS[indexx] == true) {
						dismissPd(indexx);
						hasPay = true;
						bSecondSMS[indexx] = false;
						Log.d("bSecondSMS", "bSecondSMS[" + indexx + "] = "
								+ bSecondSMS[indexx]);

						GameActivity.saveSms(indexx);
					}
					break;
				case 1:
					if (bSecondSMS[indexx] == false) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						Log.d("bSecondSMS", "bSecondSMS[" + indexx + "] = "
								+ bSecondSMS[indexx]);
						GameActivity.saveSms(indexx);
						bFirstSMSSent = true;
					} else if (bSecondSMS[indexx] == true) {
						dismissPd(indexx);
						hasPay = true;
						bSecondSMS[indexx] = false;
						Log.d("bSecondSMS", "bSecondSMS[" + indexx + "] = "
								+ bSecondSMS[indexx]);

						GameActivity.saveSms(indexx);
					}
					break;
				case 2:
					if (bSecondSMS[indexx] == false) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						GameActivity.saveSms(indexx);

						bFirstSMSSent = true;
					} else if (bSecondSMS[indexx] == true) {
						dismissPd(indexx);
						// savePay writes the new flag and loadPay rereads all stored flags into
						// the static fields.
						isPayForFly = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;
						GameActivity.saveSms(indexx);
					}
					break;
				case 3:
					if (bSecondSMS[indexx] == false) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						GameActivity.saveSms(indexx);

						bFirstSMSSent = true;
					} else if (bSecondSMS[indexx] == true) {
						dismissPd(indexx);
						isPayForHalfPrice = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;
						GameActivity.saveSms(indexx);
					}
					break;
				case 4:
					if (bSecondSMS[indexx] == false) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						GameActivity.saveSms(indexx);

						bFirstSMSSent = true;
					} else if (bSecondSMS[indexx] == true) {
						dismissPd(indexx);
						hasPay = true;
						bSecondSMS[indexx] = false;
						GameActivity.saveSms(indexx);
					}
					break;
				case 5:
					if (bSecondSMS[indexx] == false) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						GameActivity.saveSms(indexx);

						bFirstSMSSent = true;
					} else if (bSecondSMS[indexx] == true) {
						dismissPd(indexx);
						isPayForBox = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;

						GameActivity.saveSms(indexx);
					}
					break;
				case 6:
					if (bSecondSMS[indexx] == false) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						GameActivity.saveSms(indexx);

						bFirstSMSSent = true;
					} else if (bSecondSMS[indexx] == true) {
						dismissPd(indexx);
						isPayForWeapon = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;

						GameActivity.saveSms(indexx);
					}
					break;
				case 7:
					if (bSecondSMS[indexx] == false) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						GameActivity.saveSms(indexx);

						bFirstSMSSent = true;
					} else if (bSecondSMS[indexx] == true) {
						dismissPd(indexx);
						isPayForGame = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;

						GameActivity.saveSms(indexx);
					}
					break;
				case 8:
					if (bSecondSMS[indexx] == false) {
						Log.d("bSecondSMS", "" + bSecondSMS[indexx]);
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						GameActivity.saveSms(indexx);

						bFirstSMSSent = true;
					} else if (bSecondSMS[indexx] == true) {
						Log.d("bSecondSMS", "" + bSecondSMS[indexx]);
						dismissPd(indexx);
						isPayForAlive = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;

						GameActivity.saveSms(indexx);
					}
					break;
				case 9:
					if (bSecondSMS[indexx] == false) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						GameActivity.saveSms(indexx);

						bFirstSMSSent = true;
					} else if (bSecondSMS[indexx] == true) {
						dismissPd(indexx);
						isPayForCombine = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;

						GameActivity.saveSms(indexx);
					}
					break;
				default:
					savePay();
					loadPay();
					break;
				}
				break;

			// The flag is left unchanged on failure, so retrying the point resends the same step.
			default:
				hasPay = false;
				Toast.makeText(GameActivity.getInstance(),
						"计费短信发送失败", Toast.LENGTH_SHORT).show();
				// The flag still reflects the step that failed, so it decides which waiting dialog
				// to remove.
				if (bSecondSMS[indexx] == true) {
					removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
				} else {
					removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
				}

				// Clearing indexx stops the first-SMS dismiss listener from opening the second
				// prompt after a failure.
				indexx = -1;
				break;
			}
			Log.d("onReceive", "pass one onReceive");
			boolean bb = indexx >= 0 && bSecondSMS[indexx];
		}
	};

	/**
	 * Removes the dialog that matches the current flag, so callers must call it before changing
	 * bSecondSMS[index].
	 */
	private void dismissPd(int index) {
		if (bSecondSMS[index] == false) {
			removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
		} else {
			removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(this.getClass().getName(), "onDestroy");

		boolean retry = true;
		// Stops the game loop, then keeps retrying join after any interrupt until the thread has
		// ended.
		gameThread.setRunning(false);
		android.os.Process.killProcess(android.os.Process.myPid());
		Log.i("exit", "ok");
		while (retry) {
			try {
				gameThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		gameThread = null;
	}

	public boolean platformRequest(String URL) {
		boolean result = true;
		if (URL.startsWith("http://")) {
			Uri uri = Uri.parse(URL);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else if (URL.startsWith("tel:")) {
			Uri uri = Uri.parse(URL);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		} else if (URL.startsWith("market://")) {
			Uri uri = Uri.parse(URL);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else {
			Log.w("", "Not supported " + URL);
			result = false;
		}
		return result;
	}

	/**
	 * Confirm sets only gameRated; savePay stores hasRated, not this field.
	 */
	public void rateGame() {
		AlertDialog.Builder ab = new AlertDialog.Builder(
				GameActivity.getInstance());
		ab.setMessage("Please rate us, we will give you 30,000 gold, thanks.");
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				gameRated = true;
			}
		});

		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		ab.show();
	}

	/**
	 * Stores one point's flag under "bSecondSMS" plus the index, so index 3 uses key
	 * "bSecondSMS3". commit writes synchronously, before the next step reads it.
	 */
	public static void saveSms(int index) {
		SharedPreferences sp = instance.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("bSecondSMS" + index, bSecondSMS[index]);
		editor.commit();
	}

	/**
	 * A key that was never saved reads as false, which means the point starts at its first SMS.
	 */
	public static void loadSms(int index) {
		SharedPreferences sp = instance.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		bSecondSMS[index] = sp.getBoolean("bSecondSMS" + index, false);
	}

	/**
	 * Persists the UI_SMS paid-fee counter, reward-complete flag and reward milestone to the
	 * shared "data" preferences.
	 */
	public static void saveFeeHasPaid() {
		SharedPreferences sp = instance.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("feesHasPaid", UI_SMS.feesHasPaid);
		editor.putBoolean("isRewardFullComplete", UI_SMS.isRewardFullComplete);
		editor.putInt("rewardsMileStone", UI_SMS.rewardsMileStone);
		editor.commit();
	}

	/**
	 * Missing keys give 0, false and 0.
	 */
	public static void loadFeeHasPaid() {
		SharedPreferences sp = instance.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		UI_SMS.feesHasPaid = sp.getInt("feesHasPaid", 0);
		UI_SMS.isRewardFullComplete = sp.getBoolean("isRewardFullComplete",
				false);
		UI_SMS.rewardsMileStone = sp.getInt("rewardsMileStone", 0);
	}

	/**
	 * Starts one SMS step for the given point and records it in indexx and game.currentSmsPoint so
	 * the receiver and the handler know which point is billing.
	 */
	public void sendMessage(int index) {
		indexx = index;
		game.currentSmsPoint = index;
		// Reloads the flag from preferences so the step survives a restart. A stored true shows
		// the second-SMS dialog and false shows the first.
		loadSms(index);
		showDialog(bSecondSMS[index] ? DIALOG_WAITING_FOR_SECOND_SMS
				: DIALOG_WAITING_FOR_FIRST_SMS);
		// The intent's action matches the receiver's filter and its package is set to this app.
		// Request code 0 is the same for every send.
		PendingIntent sent = PendingIntent.getBroadcast(this, 0, new Intent(
				"SENT_SMS_ACTION").setPackage(getPackageName()),
				PendingIntent.FLAG_IMMUTABLE);
		// Only the sent result is tracked; no delivery intent is passed.
		SmsManager.getDefault().sendTextMessage(message[index][2], null,
				message[index][1], sent, null);
	}

	/**
	 * Each field is read from a key with the same name and defaults to false when absent.
	 */
	public static void loadPay() {
		SharedPreferences sp = instance.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		isPayForGame = sp.getBoolean("isPayForGame", false);
		isPayForFly = sp.getBoolean("isPayForFly", false);
		isPayForLevel = sp.getBoolean("isPayForLevel", false);
		isPayForGold = sp.getBoolean("isPayForGold", false);
		isPayForWeapon = sp.getBoolean("isPayForWeapon", false);
		isPayForBox = sp.getBoolean("isPayForBox", false);
		isPayForHalfPrice = sp.getBoolean("isPayForHalfPrice", false);
		hasRated = sp.getBoolean("hasRated", false);
	}

	/**
	 * Writes the same set of keys that loadPay reads and commits them synchronously.
	 */
	public static void savePay() {
		SharedPreferences sp = instance.getSharedPreferences("data",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isPayForGame", isPayForGame);
		editor.putBoolean("isPayForFly", isPayForFly);
		editor.putBoolean("isPayForLevel", isPayForLevel);
		editor.putBoolean("isPayForGold", isPayForGold);
		editor.putBoolean("isPayForWeapon", isPayForWeapon);
		editor.putBoolean("isPayForBox", isPayForBox);
		editor.putBoolean("isPayForHalfPrice", isPayForHalfPrice);
		editor.putBoolean("hasRated", hasRated);
		editor.commit();
	}
}
