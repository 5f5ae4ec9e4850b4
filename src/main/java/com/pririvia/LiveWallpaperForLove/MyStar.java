/*
 * An Image that rises speed units each second and, once its y passes mCameraHeight, fades out over
 * one second and removes itself. The constructors only pass their arguments through to Image.
 */
package com.pririvia.LiveWallpaperForLove;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class MyStar extends Image {
	/**
	 * mCameraHeight is the fade threshold, which MyGdxGame sets below the real screen height.
	 */
	public float mCameraHeight = 960f, speed = 200;
	Boolean isAddActionRemove = false;

	public MyStar(Texture texture) {
		super(texture);
	}

	public MyStar() {
	}

	public MyStar(NinePatch patch) {
		super(patch);
	}

	public MyStar(TextureRegion region) {
		super(region);
	}

	public MyStar(Skin skin, String drawableName) {
		super(skin, drawableName);
	}

	public MyStar(Drawable drawable) {
		super(drawable);
	}

	public MyStar(Drawable drawable, Scaling scaling) {
		super(drawable, scaling);
	}

	public MyStar(Drawable drawable, Scaling scaling, int align) {
		super(drawable, scaling, align);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		setPosition(getX(), getY() + speed * delta);

		// The flag adds the fade-and-remove sequence once; the star keeps rising while it fades.
		if (getY() > mCameraHeight && !isAddActionRemove) {
			isAddActionRemove = true;
			addAction(Actions.sequence(Actions.alpha(0, 1f), Actions.removeActor()));
		}
	}
}
