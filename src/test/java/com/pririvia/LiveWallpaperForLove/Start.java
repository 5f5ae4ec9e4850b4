/*
 * The style is written to TempData before either screen opens, so both read it. ids renders a
 * row's MyImageView ids in child order and brackets each disabled tile. The wallpaper printout
 * gives the background path, the number of loaded pictures, the border ids, then the class,
 * truncated position and x scale of each actor in groupAvatar.
 */
package com.pririvia.LiveWallpaperForLove;

import android.view.ViewGroup;

import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pririvia.wallpaperhd.LiveWallpaperSetting;
import com.pririvia.wallpaperhd.MyImageView;
import com.pririvia.wallpaperhd.R;
import com.pririvia.wallpaperhd.TempData;
import com.pririvia.wallpaperhd.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app in its host (README: mvn test -Dtest=Start, -Dstyle=0..3 picks the style): opens the
 * settings screen, starts the wallpaper, draws two seconds of frames and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	static String ids(LiveWallpaperSetting settings, int list) {
		ViewGroup group = settings.findViewById(list);
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			MyImageView miv = (MyImageView) group.getChildAt(i);
			// For ids 1, 2, 3 with the second tile disabled, this builds " 1 [2] 3". In the
			// background row the disabled tile is the selected one.
			ids.append(miv.isEnabled() ? " " : " [").append(miv.id).append(miv.isEnabled() ? "" : "]");
		}
		return ids.toString();
	}

	@Test
	public void run() throws Exception {
		// Integer.getInteger reads -Dstyle; if it is absent or not a number, style 3 is used.
		TempData.setStyleID(RuntimeEnvironment.getApplication(), Integer.getInteger("style", 3));
		LiveWallpaperSetting settings = Robolectric.buildActivity(LiveWallpaperSetting.class).setup().get();
		System.out.println("Settings screen, style " + TempData.getStyleID(settings));
		System.out.println("  pictures:" + ids(settings, R.id.ll_pictureshow));
		System.out.println("  picture library:" + ids(settings, R.id.ll_picturelib));
		System.out.println("  borders:" + ids(settings, R.id.ll_bordershow));
		System.out.println("  border library:" + ids(settings, R.id.ll_borderlib));
		System.out.println("  backgrounds ([selected]):" + ids(settings, R.id.ll_background));

		MyGdxGame game = WallpaperHost.start();
		// 60 frames about 33 ms apart cover roughly two seconds.
		WallpaperHost.frames(60, 33);
		System.out.println("Wallpaper after 60 frames: background "
				+ ((FileTextureData) game.tbg.getTextureData()).getFileHandle().path() + ", "
				+ game.tavatar.length + " pictures loaded, borders " + String.join(",", game.ids));
		for (Actor actor : game.groupAvatar.getChildren()) {
			System.out.println("  " + actor.getClass().getSimpleName() + " at " + (int) actor.getX() + ","
					+ (int) actor.getY() + " scale " + actor.getScaleX());
		}
	}
}
