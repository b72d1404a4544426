/*
 * Holds eight purchasable SMS items as parallel arrays indexed by item id, and grants an item
 * after a successful purchase. initSmsVariables must run before the arrays are read. smsBuyOK
 * sends the id to a GameShare or UI_SMS grant method on the running game, then, while
 * rechargeReward is set, adds fee to a running paid total. That total and two reward values are
 * static fields on UI_SMS, read from and written to the "data" preferences by the load and save
 * pair.
 */
package com.yc;

import android.content.SharedPreferences;

import com.obvator.thor5.GameActivity;

public class Sms {
	public static String[] smsTitle   = new String[9];// 短信
	public static String[] cuccConsumeCode = new String[8];
	public static String[] cmccCode   = new String[8];
	public static String[] buyMoney   = new String[8];
	public static String[] smsInfo   = new String[9];
	/**
	 * Added to the stored paid total on each purchase while rechargeReward is true; it starts at
	 * 0, so nothing builds up until it is set.
	 */
	public static int fee=0;
	static boolean rechargeReward = true;
	/**
	 * Fills indices 0 to 7 of every array, so one id picks the same item's title, text, both
	 * carrier codes and price; for example, id 1 is the revive item priced "2".
	 */
	public static void initSmsVariables(){
		smsTitle[0] = "正版激活";
		smsTitle[1] = "原地复活";
		smsTitle[2] = "钻石道具";
		smsTitle[3] = "经验礼包";
		smsTitle[4] = "双倍金币礼包";
		smsTitle[5] = "契约之誓";
		smsTitle[6] = "英雄之触";
		smsTitle[7] = "惊喜打折";

		smsInfo[0] = "美女公主已经出现，更多惊险的挑战即将到来，立即开启游戏所有关卡！！";
		smsInfo[1] = "角色死亡后原地复活，短时间无敌，赠送3次免费复活，一万金钱。";
		smsInfo[2] = "立即获得100钻石币，轻松强化合成修炼，神装人物等你来！";
		smsInfo[3] = "立即激活双倍经验，加速您的人物成长。";
		smsInfo[4] = "获得兑换3万金币，首次点播赠送双倍金钱功能（怪物掉落），让你获取金钱更轻松！";
		smsInfo[5] = "立即与契约武器定下誓言，解除所有契约武器的封印，各种地图武器等你来拿！";
		smsInfo[6] = "立即获得开锁技能，开启所有高级宝箱锁。";
		smsInfo[7] = "立即获得打折卡，让你半价购买装备，附魔，药水，精炼石。";
		cuccConsumeCode[0] = "130506000900";
		cuccConsumeCode[1] = "130506000901";
		cuccConsumeCode[2] = "130506000902";
		cuccConsumeCode[3] = "130506000903";
		cuccConsumeCode[4] = "130506000904";
		cuccConsumeCode[5] = "130506000905";
		cuccConsumeCode[6] = "130506000906";
		cuccConsumeCode[7] = "130506000907";
		cmccCode[0] = "000";
		cmccCode[1] = "001";
		cmccCode[2] = "002";
		cmccCode[3] = "003";
		cmccCode[4] = "004";
		cmccCode[5] = "005";
		cmccCode[6] = "006";
		cmccCode[7] = "007";
		buyMoney[0] = "4";
		buyMoney[1] = "2";
		buyMoney[2] = "2";
		buyMoney[3] = "2";
		buyMoney[4] = "2";
		buyMoney[5] = "2";
		buyMoney[6] = "2";
		buyMoney[7] = "2";
	}
	/**
	 * Ids outside 0 to 7 match no case, so nothing is granted, yet the fee step below still runs.
	 */
	public static void smsBuyOK(int id){
		switch(id){
		case 0:
			(new GameShare (GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)).payForGame();
			break;
		case 1:
			(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).player.restart();
			break;
		case 2:
			(new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)).payForDiamond();
			break;
		case 3:
			(new UI_SMS (GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)).payForLevel();
			break;
		case 4:
			(new UI_SMS (GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)).payForGold();
			break;
		case 5:
			(new  GameShare(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)).payForWeapon();
			break;
		case 6:
			(new GameShare (GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)).payForBox();
			break;
		case 7:
			(new UI_SMS (GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)).payForHalfPrice();
			break;
		}

		if (rechargeReward)
		{
			// Reloading first makes the increment build on the stored total; the save then writes
			// all three values back together, so the reward fields are kept.
			loadFeeHasPaid();
			UI_SMS.feesHasPaid += fee;
			saveFeeHasPaid();
		}
	}
	public static void saveFeeHasPaid() {
		SharedPreferences sp = GameActivity.getInstance().getSharedPreferences("data",
			GameActivity.getInstance().MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("feesHasPaid", UI_SMS.feesHasPaid);
		editor.putBoolean("isRewardFullComplete", UI_SMS.isRewardFullComplete);
		editor.putInt("rewardsMileStone", UI_SMS.rewardsMileStone);
		editor.commit();
	}

	/**
	 * Missing keys fall back to 0, false and 0, so a first run starts with no paid total and no
	 * milestone.
	 */
	public static void loadFeeHasPaid() {
		SharedPreferences sp = GameActivity.getInstance().getSharedPreferences("data",
			GameActivity.getInstance().MODE_PRIVATE);
		UI_SMS.feesHasPaid = sp.getInt("feesHasPaid", 0);
		UI_SMS.isRewardFullComplete = sp.getBoolean("isRewardFullComplete", false);
		UI_SMS.rewardsMileStone = sp.getInt("rewardsMileStone", 0);
	}
	
}
