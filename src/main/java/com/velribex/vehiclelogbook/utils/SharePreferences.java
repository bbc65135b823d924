/*
 * Stores app settings and one-time flags in a single private SharedPreferences file, PREFS_NAME.
 * Paired static setters and getters each open the file and use one key. Setters write with commit,
 * which blocks until the value is saved. Getters supply defaults for keys never written: 1 for the
 * unit type, 0 for the date-time type and all timestamps, and false for every flag.
 */
package com.velribex.vehiclelogbook.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferences {
	public static final String KEY_HAVE_BEEN_RATE = "key_have_been_rate";
	public static final String KEY_TIME_START_APP = "time_start_app";
	public static final String KEY_FIRST_SHOW = "key_first_show";
	/**
	 * Every method uses this file name, so changing it leaves all earlier stored values unread.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String KEY_SHARE_UNIT_TYPE = "unit";
	public static final String KEY_SHARE_DATE_TIME_TYPE = "datetime";
	public static final String KEY_ITEM_HAVE_PURCHASED = "itemhavebeenpurchase";
	public static final String KEY_SHARE_IS_PRO = "proversion";
	public static final String KEY_TIME_SHARE = "time_share_facebook";
	public static final String KEY_TIME_FIRST_START_APP = "time_first_start_app";
	
	public static final String KEY_SHOW_NOTI = "key_show_noti";
	public static final String KEY_SHOW_UPDATE = "key_show_update_26";
	
	
	/**
	 * Overwrites any earlier unit type and stores the value as given, with no range check.
	 */
	public static void setUnitstatus(Context context, int initType) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt(KEY_SHARE_UNIT_TYPE, initType);
		editor.commit();
	}

	public static int getUnitStatus(Context context) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to 1, so a fresh install reports unit type 1 until setUnitstatus runs; the
		// date-time type defaults to 0 instead.
		int unitType = pre.getInt(KEY_SHARE_UNIT_TYPE,
				1);
		return unitType;
	}

	public static void setDateTimestatus(Context context, int initType) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt(KEY_SHARE_DATE_TIME_TYPE, initType);
		editor.commit();
	}

	public static int getDateTimestatus(Context context) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int unitType = pre.getInt(KEY_SHARE_DATE_TIME_TYPE,
				0);
		return unitType;
	}

	
	/**
	 * Uses its own key, separate from the pro flag of setProVersion, and neither setter changes
	 * the other value.
	 */
	public static void setItemHaveBeenPurchased(Context context,
			boolean isPurchased) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(KEY_ITEM_HAVE_PURCHASED, isPurchased);
		editor.commit();
	}

	public static boolean getItemHaveBeenPurchased(Context context) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean isPurchased = pre.getBoolean(KEY_ITEM_HAVE_PURCHASED, false);
		return isPurchased;
	}

	public static void setProVersion(Context context, boolean isPurchased) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(KEY_SHARE_IS_PRO, isPurchased);
		editor.commit();
	}

	public static boolean getProVersion(Context context) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean version = pre.getBoolean(KEY_SHARE_IS_PRO,
				false);
		return version; // Fals normal version
		// True pro version
	}

	// Set thờì gian share len facebook
	public static void setTimerShareFacebook(Context context, long time) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		// Stores the time as given and imposes no unit, so readers must assume the unit the caller
		// wrote.
		editor.putLong(KEY_TIME_SHARE, time);
		editor.commit();
	}
	
	// Lay thời gian share len facebook
	public static long getTimerSharefacebook(Context context) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns 0 when nothing was stored, which cannot be told apart from a stored time of 0.
		long time = pre.getLong(KEY_TIME_SHARE, 0);
		
		
		return time;
	}

	public static void setHaveBeenRate(Context context, boolean rate) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(KEY_HAVE_BEEN_RATE, rate);
		editor.commit();
	}

	public static boolean getHaveBeenRate(Context context) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean flag = pre.getBoolean(KEY_HAVE_BEEN_RATE, false);
		return flag;
	}

	// set thòi gian lan dau tiên sử dụng ứng dụng
	public static void setTimerStartApp(Context context,long time) {
		// Uses KEY_TIME_START_APP, a different key from setTimerFirstStartApp, so the two times
		// are stored and read apart from each other.
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putLong(KEY_TIME_START_APP, time);
		editor.commit();
	}
	
	// Tra ve thoi gian lan dau tiên sử dung
	public static long getTimerStartApp(Context context){
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		long time = pre.getLong(KEY_TIME_START_APP, 0);
		return time;
	}
	// set thòi gian lan dau tiên sử dụng ứng dụng
		public static void setTimerFirstStartApp(Context context,long time) {
			SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putLong(KEY_TIME_FIRST_START_APP, time);
			editor.commit();
		}
		
		// Tra ve thoi gian lan dau tiên sử dung
		public static long getTimerFirstStartApp(Context context){
			SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			long time = pre.getLong(KEY_TIME_FIRST_START_APP, 0);
			return time;
		}
	// Lan dau tien su dung khoi dong app
	public static void setFirstShow(Context context,boolean flag){
		// Writes whatever flag is passed, so unlike the notification and update flags it can be
		// set back to false.
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(KEY_FIRST_SHOW, flag);
		editor.commit();
	}
	
	public static boolean getFirstShow(Context context){
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to false, so an install that never called setFirstShow reads false.
		return pre.getBoolean(KEY_FIRST_SHOW, false);
	}
	
	public static void setShawNoti(Context context,int notiID){
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		// The key is KEY_SHOW_NOTI with the id appended; for example, id 7 gives "key_show_noti7"
		// and id -7 gives "key_show_noti-7". Only true is ever written, and nothing here sets it
		// back.
		editor.putBoolean(KEY_SHOW_NOTI+notiID, true);
		editor.commit();
		
	}
	
	public static boolean didShowNoti(Context context,int notiID){
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Reads the same composed key, so the id must match the one given to setShawNoti; an id
		// never set reads false.
		boolean didShow = pre.getBoolean(KEY_SHOW_NOTI+notiID, false);
		return didShow;
		
	}
	
	public static void setShowUpdate(Context context){
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		// KEY_SHOW_UPDATE is a fixed key, so once this runs didShowUpdate stays true; only a new
		// key string would let the flag read false again.
		editor.putBoolean(KEY_SHOW_UPDATE, true);
		editor.commit();
	}
	
	public static boolean didShowUpdate(Context context){
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean didshow = pre.getBoolean(KEY_SHOW_UPDATE, false);
		return didshow;
	}
	
}
