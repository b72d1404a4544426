/*
 * Stand-in for the TouchPay billing SDK (com.chinagame.billing), which can't be had here: it
 * keeps the game's info, answers that music is on and asks before the game exits. It bills
 * nothing.
 */
package com.chinagame.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class TouchPay {

	public interface ExitCallBack {
		void onConfirmExit();

		void onCancelExit();
	}

	private static GameInfoBean info;

	public static void initSdk(Activity activity, GameInfoBean bean) {
		info = bean;
	}

	public static int getGameMusicState() {
		return 0xA;
	}

	public static void exit(Activity activity, final ExitCallBack callBack) {
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(info.gameName);
		b.setMessage("退出游戏？");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callBack.onConfirmExit();
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callBack.onCancelExit();
			}
		});
		b.show();
	}
}
