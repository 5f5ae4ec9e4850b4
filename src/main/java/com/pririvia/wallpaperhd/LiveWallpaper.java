/*
 * Runs MyGdxGame as the live wallpaper and serves it the saved settings. onCreateApplication
 * builds the game in a 640x960 world with a scale factor for each axis taken from the display. It
 * then registers a local receiver, so each of the four settings actions calls the matching update
 * method on the running game. The MyLeaderBoard getters read TempData on every call, so the game
 * always sees what the settings screen last saved.
 */
package com.pririvia.wallpaperhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.pririvia.LiveWallpaperForLove.MyGdxGame;
import com.pririvia.LiveWallpaperForLove.MyLeaderBoard;

/**
 * The wallpaper service: runs MyGdxGame over the settings in TempData and hands it the settings
 * screen's broadcasts.
 */
public class LiveWallpaper extends AndroidLiveWallpaperService implements MyLeaderBoard
{
	MyGdxGame mGame;

	/**
	 * mGame is used without a null check, so this receiver must be registered only after
	 * onCreateApplication has set mGame.
	 */
	BroadcastReceiver mReceiver=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action=intent.getAction();
			if(action.equals(TempData.action_BackgroundIDChanged))mGame.f_updatebg();
			if(action.equals(TempData.action_BorderIDChanged))mGame.f_updateborder();
			if(action.equals(TempData.action_AvatarIDsChanged))mGame.f_updateavatar();
			if(action.equals(TempData.action_StyleChanged))mGame.f_updatestyle();
		}
	};

	@Override
	public void onCreateApplication()
	{
		super.onCreateApplication();
		// The game works in a 640x960 camera, scaled to the screen.
		DisplayMetrics metrics=getResources().getDisplayMetrics();
		// The axes scale separately: a 1080x1920 display gives 1080/640 = 1.6875 across and
		// 1920/960 = 2 down.
		mGame=new MyGdxGame(640, 960, metrics.widthPixels/640f, metrics.heightPixels/960f, this);
		initialize(mGame, new AndroidApplicationConfiguration());

		IntentFilter filter=new IntentFilter();
		filter.addAction(TempData.action_BackgroundIDChanged);
		filter.addAction(TempData.action_BorderIDChanged);
		filter.addAction(TempData.action_AvatarIDsChanged);
		filter.addAction(TempData.action_StyleChanged);
		// LocalBroadcastManager delivers only within this process, so the settings screen must
		// send its changes the same way.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy()
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public String getAvatarIDS()
	{
		return TempData.getAvatarIDs(this);
	}

	@Override
	public String getBorderIDS()
	{
		return TempData.getBorderIDs(this);
	}

	@Override
	public byte[] getAvatarCustomBase64(int id)
	{
		// The custom photo is stored as Base64 text, as the tests write it with Base64.DEFAULT,
		// and is decoded here back to the raw image bytes.
		return Base64.decode(TempData.getAvatarCustom(this, id), Base64.DEFAULT);
	}

	@Override
	public int getBackgroundID()
	{
		return TempData.getBackgroundID(this);
	}

	@Override
	public int getStyleID()
	{
		return TempData.getStyleID(this);
	}
}
