package com.pririvia.LiveWallpaperForLove;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws the background region tr stretched over its bounds, from 0,0 to the given size.
 */
public class BackgroundActor extends Actor {
	TextureRegion tr;

	public BackgroundActor(TextureRegion textureRegion, float width, float height) {
		tr = textureRegion;
		setBounds(0, 0, width, height);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(tr, getX(), getY(), getWidth(), getHeight());
	}
}
