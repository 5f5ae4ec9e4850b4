/*
 * One GL proxy from GLStandIn is shared by every call. start creates the service, builds its
 * engine and surface, marks it visible, then replays surface creation and sizing on
 * AndroidGraphics with that proxy. Gdx.graphics and Gdx.app are the statics set by the last
 * started service, so frames drives the wallpaper that start last made.
 */
package com.pririvia.wallpaperhd;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.pririvia.LiveWallpaperForLove.MyGdxGame;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

import stubs.GLStandIn;

/**
 * Runs the wallpaper as Android does: starts the service and its engine, then plays the GL
 * thread's part with the GL stand-in, frame after frame.
 */
public class WallpaperHost {
	static final Object gl = GLStandIn.create();
	static final int width = 320, height = 480;

	public static MyGdxGame start() throws Exception {
		LiveWallpaper service = Robolectric.buildService(LiveWallpaper.class).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, width, height);
		// The engine's private reported-visibility flag is set by reflection before
		// onVisibilityChanged(true), so the engine is marked as visible.
		Field reportedVisible = WallpaperService.Engine.class.getDeclaredField("mReportedVisible");
		reportedVisible.setAccessible(true);
		reportedVisible.set(engine, true);
		engine.onVisibilityChanged(true);

		AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
		// The GL is set before onSurfaceCreated, so the backend's surface setup makes its GL calls
		// on the proxy.
		graphics.setGL20((GL20) gl);
		graphics.onSurfaceCreated((GL10) gl, null);
		graphics.onSurfaceChanged((GL10) gl, width, height);
		return (MyGdxGame) Gdx.app.getApplicationListener();
	}

	/** Draws count frames, pausing millis before each. */
	public static void frames(int count, long millis) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			// With millis 0 the frames run back to back, so each frame's delta time is only the
			// time the drawing takes.
			Thread.sleep(millis);
			((AndroidGraphics) Gdx.graphics).onDrawFrame((GL10) gl);
		}
	}
}
