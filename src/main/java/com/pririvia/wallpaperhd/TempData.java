/*
 * Stores and reads a small set of app settings in Android SharedPreferences through static methods
 * that each take a Context: a background id, a style id, comma-separated border and avatar id
 * lists, per-id custom avatar data and a long time value. Each getter returns a fixed default when
 * its key was never written, so no setup call is needed first. getAvatarCustomID reads the list
 * from getAvatarIDs to pick a free negative id, which can then serve as the id for setAvatarCustom
 * and getAvatarCustom. The class also holds public action strings and request codes for other
 * classes to share.
 */
package com.pririvia.wallpaperhd;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private preferences file named by key_app.
 * Every setter uses commit(), which writes synchronously, and its result is ignored.
 */
public class TempData {
	
	/**
	 * Every method opens the file by this name, so all keys share one preferences file.
	 */
	private static String key_app = "com.pririvia.wallpaperhd";
	/**
	 * The stored key text differs from the field name; changing this string would leave values
	 * written under the old key unread.
	 */
	private static String key_backgroundid = "key_background";
	private static String key_borderids = "key_borderids";
	private static String key_avatarids = "key_avatarids";
	private static String key_avatarcustom = "key_avatarcustom";
	private static String key_style = "key_style";
	private static String key_ads_time = "key_ads_time";
	
	/**
	 * Action names built on the package prefix; no method in this class sends or reads them.
	 */
	public static String action_BackgroundIDChanged = "com.pririvia.wallpaperhd.action_BackgroundIDChanged";
	public static String action_BorderIDChanged = "com.pririvia.wallpaperhd.action_BorderIDChanged";
	public static String action_AvatarIDsChanged = "com.pririvia.wallpaperhd.action_AvatarIDsChanged";
	public static String action_StyleChanged = "com.pririvia.wallpaperhd.action_StyleChanged";

	/**
	 * The two codes differ, so a result handler can tell the two requests apart.
	 */
	public static int requestcode_PicPhoto = 1;
	public static int requestcode_EditPhoto = 2;


	public static void setBackgroundID(Context mContext, int id){
		SharedPreferences settings = mContext.getSharedPreferences(key_app, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();		
		editor.putInt(key_backgroundid, id);
		editor.commit();
	}
	
	public static int getBackgroundID(Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences(key_app, Context.MODE_PRIVATE);		
		// Returns 1 until setBackgroundID has written a value.
		return settings.getInt(key_backgroundid, 1);
	}

	public static String getBorderIDs(Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences(key_app, Context.MODE_PRIVATE);
		return settings.getString(key_borderids, "0");
	}

	public static void setBorderIDs(Context mContext, String bids){
		// Null or empty input is ignored, so the previous list, or the "0" default, stays in
		// place; the length check repeats the equals("") test.
		if(bids!=null && !bids.equals("") && bids.length()>0){
			SharedPreferences settings = mContext.getSharedPreferences(key_app, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();		
			editor.putString(key_borderids, bids);		
			editor.commit();
		}		
	}

	
	public static void setStyleID(Context mContext, int id){
		SharedPreferences settings = mContext.getSharedPreferences(key_app, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();		
		editor.putInt(key_style, id);
		editor.commit();
	}
	
	public static int getStyleID(Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences(key_app, Context.MODE_PRIVATE);
		// Returns 3 until setStyleID has written a value.
		return settings.getInt(key_style, 3);
	}
	

	public static String getAvatarIDs(Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences(key_app, Context.MODE_PRIVATE);
		// Returns the list "1,2,3" when none has been stored.
		return settings.getString(key_avatarids, "1,2,3");
	}

	public static void setAvatarIDs(Context mContext, String aids){
		if(aids!=null && !aids.equals("") && aids.length()>0){
			SharedPreferences settings = mContext.getSharedPreferences(key_app, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();		
			editor.putString(key_avatarids, aids);
			editor.commit();
		}		
	}

	public static void setAvatarCustom(Context mContext, int id, String base64Data){
		SharedPreferences settings = mContext.getSharedPreferences(key_app, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();		
		// Each id gets its own key, for example id -2 is stored under "key_avatarcustom-2".
		editor.putString(key_avatarcustom+String.valueOf(id), base64Data);
		editor.commit();
	}

	public static String getAvatarCustom(Context mContext, int id){
		SharedPreferences settings = mContext.getSharedPreferences(key_app, Context.MODE_PRIVATE);
		// Returns an empty string when nothing was stored for that id.
		return settings.getString(key_avatarcustom+String.valueOf(id), "");
	}

	// First custom avatar id (-1 to -5) not yet in the avatar list; -1 when all are taken
	public static int getAvatarCustomID(Context mContext){
		int id = -1;

		String strids = getAvatarIDs(mContext);
		// The checks are substring matches on the raw list, tried in order from -1 to -5; for
		// example "1,-1,2" contains "-1" but not "-2", so -2 is returned.
		if(strids.contains("-1")==false){
			id = -1;
		}else if(strids.contains("-2")==false){
			id = -2;
		}else if(strids.contains("-3")==false){
			id = -3;
		}else if(strids.contains("-4")==false){
			id = -4;
		}else if(strids.contains("-5")==false){
			id = -5;
		}

		// If all five ids are present, no branch runs and the initial -1 is returned, the same
		// value as when -1 itself is free.
		return id;
	}


	public static long getADSTime(Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences(key_app, Context.MODE_PRIVATE);
		// Returns 0 when no time has been stored.
		return settings.getLong(key_ads_time, 0);
	}
	
	public static void setADSTime(Context mContext, long time){
		// Any exception while opening or writing the file is swallowed, so the call never throws
		// and the stored value is left as it was.
		try{
			SharedPreferences settings = mContext.getSharedPreferences(key_app, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();		
			editor.putLong(key_ads_time, time);
			editor.commit();
		}catch(Exception e){}
		
	}

	
	
	
}
