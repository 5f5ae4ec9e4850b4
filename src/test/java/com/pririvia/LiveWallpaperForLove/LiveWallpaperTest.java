/*
 * Starts the real wallpaper service through WallpaperHost, steps frames and checks the game's
 * textures and actors. Each test first writes its settings with TempData, and the game reads them
 * through the service's getters. Frames with no pause let loading run. Frames with pauses let time
 * pass, so movement shows. shown filters groupAvatar's children by class and keeps their child
 * order; assertOrbit builds on it.
 */
package com.pririvia.LiveWallpaperForLove;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pririvia.wallpaperhd.LiveWallpaperSetting;
import com.pririvia.wallpaperhd.R;
import com.pririvia.wallpaperhd.TempData;
import com.pririvia.wallpaperhd.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
	Context app = RuntimeEnvironment.getApplication();

	/**
	 * Casts to FileTextureData, so it is used only on textures loaded from asset files.
	 */
	static String path(Texture texture) {
		return ((FileTextureData) texture.getTextureData()).getFileHandle().path();
	}

	static <T extends Actor> List<T> shown(MyGdxGame game, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Actor actor : game.groupAvatar.getChildren()) {
			if (type.isInstance(actor)) found.add(type.cast(actor));
		}
		return found;
	}

	/**
	 * Expects exactly three MyAvatar children, each with em_movement set, whose borderid values
	 * match the given ids in child order; fewer than three ids throws out of bounds.
	 */
	static void assertOrbit(MyGdxGame game, int... borderids) {
		List<MyAvatar> avatars = shown(game, MyAvatar.class);
		assertEquals(3, avatars.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(borderids[i], avatars.get(i).borderid);
			assertTrue(avatars.get(i).em_movement);
		}
	}

	@Test
	public void startLoadsBackgroundBordersShadersAndStoredPictures() throws Exception {
		MyGdxGame game = WallpaperHost.start();
		assertEquals("wallpaper_full/1.jpg", path(game.tbg));
		assertSame(game.tbg, game.bg.tr.getTexture());
		for (int i = 0; i < 7; i++) {
			assertEquals("border/b" + i + ".png", path(game.tborders[i]));
			assertEquals("border/m" + i + ".png", path(game.tmasks[i]));
			assertTrue(game.shaders[i].isCompiled());
		}
		// Pictures exist only after frames are drawn; the third is picture/p3.jpg, matching the
		// default picture ids 1,2,3 that the settings screen shows.
		WallpaperHost.frames(2, 0);
		assertEquals(3, game.tavatar.length);
		assertEquals("picture/p3.jpg", path(game.tavatar[2]));
	}

	@Test
	public void defaultStyleFloatsPicturesUp() throws Exception {
		TempData.setStyleID(app, 0);
		MyGdxGame game = WallpaperHost.start();
		WallpaperHost.frames(2, 0);
		MyAvatar avatar = shown(game, MyAvatar.class).get(0);
		float y = avatar.getY();
		// The 20 ms pauses give each frame a nonzero delta time, so the picture's rise shows in
		// its y.
		WallpaperHost.frames(3, 20);
		assertTrue(avatar.getY() > y);
	}

	@Test
	public void spinStyleOrbitsThreePicturesInTheStoredBorders() throws Exception {
		TempData.setBorderIDs(app, "2,4,6");
		TempData.setStyleID(app, 1);
		MyGdxGame game = WallpaperHost.start();
		WallpaperHost.frames(3, 0);
		assertOrbit(game, 2, 4, 6);
		MyAvatar avatar = shown(game, MyAvatar.class).get(0);
		float x = avatar.getX();
		WallpaperHost.frames(3, 20);
		// With a tolerance of 0.001, this fails only if x moved by less than that.
		assertNotEquals(x, avatar.getX(), 0.001f);
	}

	@Test
	public void randomStylePopsPicturesInAndOut() throws Exception {
		TempData.setStyleID(app, 2);
		MyGdxGame game = WallpaperHost.start();
		WallpaperHost.frames(1, 0);
		MyAvatar avatar = shown(game, MyAvatar.class).get(0);
		// The first frame shows the picture at scale 0. It has grown after 60 ms. After 40 frames
		// 50 ms apart, about two seconds, it has left the group while other pictures are shown.
		assertEquals(0f, avatar.getScaleX(), 0f);
		WallpaperHost.frames(3, 20);
		assertTrue(avatar.getScaleX() > 0f);
		WallpaperHost.frames(40, 50);
		assertNull(avatar.getParent());
		assertTrue(shown(game, MyAvatar.class).size() > 0);
	}

	@Test
	public void noneStyleShowsNoPicturesButStarsRise() throws Exception {
		// No style is written here, so the stored default applies; the settings test shows the
		// none button selected on a fresh start.
		MyGdxGame game = WallpaperHost.start();
		WallpaperHost.frames(2, 0);
		assertEquals(0, shown(game, MyAvatar.class).size());
		MyStar star = shown(game, MyStar.class).get(0);
		float y = star.getY();
		WallpaperHost.frames(3, 20);
		assertTrue(star.getY() > y);
	}

	@Test
	public void customPhotoTextureIsMadeFromItsStoredBytes() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Id -1 marks the own photo. Its PNG bytes are stored as Base64 under -1 and listed first,
		// so tavatar[0] has the 7x5 size of those bytes. Index 1 is loaded from picture/p2.jpg.
		TempData.setAvatarCustom(app, -1, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
		TempData.setAvatarIDs(app, "-1,2");
		MyGdxGame game = WallpaperHost.start();
		WallpaperHost.frames(2, 0);
		assertEquals(7, game.tavatar[0].getWidth());
		assertEquals(5, game.tavatar[0].getHeight());
		assertEquals("picture/p2.jpg", path(game.tavatar[1]));
	}

	@Test
	public void settingsChangesReachTheRunningWallpaper() throws Exception {
		MyGdxGame game = WallpaperHost.start();
		WallpaperHost.frames(2, 0);
		// The taps go through the real screen. Background tile 4 stores id 5. Border library tile
		// 3 adds border 3. Picture library tile 4 adds picture 4 as the fourth texture. The spin
		// button sets the orbit style.
		LiveWallpaperSetting settings = Robolectric.buildActivity(LiveWallpaperSetting.class).setup().get();
		((ViewGroup) settings.findViewById(R.id.ll_background)).getChildAt(4).performClick();
		((ViewGroup) settings.findViewById(R.id.ll_borderlib)).getChildAt(3).performClick();
		((ViewGroup) settings.findViewById(R.id.ll_picturelib)).getChildAt(4).performClick();
		settings.findViewById(R.id.iv_stylespin).performClick();
		// Draining the main looper delivers the queued local broadcasts; the frames that follow
		// let the game apply them.
		shadowOf(Looper.getMainLooper()).idle();
		WallpaperHost.frames(3, 0);
		assertEquals("wallpaper_full/5.jpg", path(game.tbg));
		assertSame(game.tbg, game.bg.tr.getTexture());
		assertArrayEquals(new String[] { "0", "3" }, game.ids);
		assertEquals("picture/p4.jpg", path(game.tavatar[3]));
		// With only the two borders 0 and 3, the three orbiting pictures take 0, 3, 0 in turn.
		assertOrbit(game, 0, 3, 0);
	}
}
