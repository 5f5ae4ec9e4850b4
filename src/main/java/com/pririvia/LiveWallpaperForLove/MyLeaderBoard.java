/*
 * Supplies wallpaper settings: avatar and border id lists, custom avatar bytes, background, style.
 */
package com.pririvia.LiveWallpaperForLove;

public interface MyLeaderBoard {
	String getAvatarIDS();

	String getBorderIDS();

	byte[] getAvatarCustomBase64(int id);

	int getBackgroundID();

	int getStyleID();
}
