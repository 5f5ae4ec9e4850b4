/*
 * Draws one avatar picture masked by its border's shader, with the border texture on top, and
 * moves it. Both constructors pick textures from the shared MyGdxGame arrays: tborders and shaders
 * are indexed by borderid, and tavatar supplies the picture. act drives one of two motions.
 * f_start begins a rising sideways sway anchored at lastPostion, and f_elipmovement_start begins
 * an orbit on an ellipse. Either way, the actor removes itself once its y passes the game's
 * cameraHeight.
 */
package com.pririvia.LiveWallpaperForLove;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MyAvatar extends Actor {
	MyGdxGame mGame;
	TextureRegion tr_border, tr_image;
	int borderid = 0;
	/**
	 * time counts seconds since f_start, speed is the climb in units per second, and r is the
	 * sideways sway amplitude.
	 */
	float time = 0, frequency = 100, r = 20, speed = 150, add = 1;
	/**
	 * Anchor of the rising motion; while it is non-null act moves the actor, and f_stop sets it to
	 * null to freeze it.
	 */
	Vector2 lastPostion;
	Boolean em_movement = false;

	/**
	 * em_stepsum is the current ellipse angle in radians, em_width and em_height are the
	 * horizontal and vertical half-axes, and em_speed is in degrees per second.
	 */
	float em_stepsum = 0, em_width = 200, em_height = 100, em_speed = 50;
	Vector2 em_firstposition = null;

	public MyAvatar(MyGdxGame myGdxGame) {
		mGame = myGdxGame;
		// Random x keeps the 150-wide box inside the camera width; y 0 starts it at the bottom
		// edge.
		setBounds(MathUtils.random(0, mGame.cameraWidth - 150f), 0, 150f, 150f);

		setOrigin(getWidth() / 2f, getHeight() / 2f);
		// The origin is at the centre, so the random 0.3 to 1 scale shrinks the avatar about its
		// middle.
		setScale(MathUtils.random(0.3f, 1f));

		// Uses a random entry of the game's configured border ids; without them
		// MathUtils.random(6) picks 0 to 6 inclusive, one of the seven loaded borders.
		if (mGame.ids != null && mGame.ids.length > 0) {
			borderid = Integer
					.valueOf(mGame.ids[MathUtils.random(mGame.ids.length - 1)]);
		} else {
			borderid = MathUtils.random(6);
		}

		tr_border = new TextureRegion(mGame.tborders[borderid]);

		tr_image = new TextureRegion(
				mGame.tavatar[MathUtils.random(mGame.tavatar.length - 1)]);
	}

	/**
	 * Takes a fixed border and avatar index instead of random ones.
	 */
	public MyAvatar(MyGdxGame myGdxGame, int borderid, int avatarindex) {
		mGame = myGdxGame;
		this.borderid = borderid;

		setBounds(MathUtils.random(0, mGame.cameraWidth - 150f), 0, 150f, 150f);

		setOrigin(getWidth() / 2f, getHeight() / 2f);
		setScale(MathUtils.random(0.3f, 1f));

		tr_border = new TextureRegion(mGame.tborders[this.borderid]);

		tr_image = new TextureRegion(mGame.tavatar[avatarindex]);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (tr_image != null) {
			Color c = batch.getColor();
			float alpha = c.a;
			// The actor's own alpha times parentAlpha lets its fades and group fades reach the
			// image; the old alpha is put back after drawing.
			c.a = getColor().a * parentAlpha;
			batch.setColor(c);
			// the image is drawn through the mask shader of its border
			batch.setShader(mGame.shaders[borderid]);
			batch.draw(tr_image, getX(), getY(), getOriginX(), getOriginY(),
					getWidth(), getHeight(), getScaleX(), getScaleY(),
					getRotation());
			// Back to the default shader so the border itself is drawn unmasked over the image.
			batch.setShader(null);
			batch.draw(tr_border, getX(), getY(), getOriginX(), getOriginY(),
					getWidth(), getHeight(), getScaleX(), getScaleY(),
					getRotation());
			batch.setColor(c.r, c.g, c.b, alpha);
		}
	}

	/**
	 * Pops the avatar in from scale 0 to its random scale over sx * 2 seconds (scale 0.5 takes 1
	 * second), then starts the climb at 100 to 150 units per second.
	 */
	public void f_start() {
		lastPostion = new Vector2(getX(), getY());

		float sx = getScaleX();
		float sy = getScaleY();
		setScale(0f);
		addAction(Actions.scaleTo(sx, sy, sx * 2f));

		speed = 100f + MathUtils.random(50);
	}

	public void f_stop() {
		lastPostion = null;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (em_movement)
			f_elipmove_update(delta);

		if (lastPostion != null) {
			time += delta;

			// The same value is the climb and the sine angle in degrees: speed 120 at 0.75 s gives
			// tempy 90, so x is offset by the full r of 20.
			float tempy = speed * time;
			float tempx = r * MathUtils.sin(MathUtils.degreesToRadians * tempy);
			float temp1 = tempy % r;
			float temp2 = tempy / r;

			if (temp2 % 2 == 0) {
				if (temp1 < r / 2f)
					add = 1;
				else
					add = -1f;
			} else {
				if (temp1 < r / 2f)
					add = -1f;
				else
					add = 1f;
			}

			add = 1f;

			setPosition(lastPostion.x + add * tempx, lastPostion.y + tempy);
		}

		// Checked every frame whichever motion is running.
		if (getY() > mGame.cameraHeight) {
			remove();
		}
	}

	/**
	 * em_firstposition stores the position minus half the size, and the update adds that half
	 * back, so the ellipse is centred on where the actor stood at this call.
	 */
	public void f_elipmovement_start(float stepsum) {
		setScale(1f);
		em_stepsum = stepsum;
		em_movement = true;
		em_firstposition = new Vector2(getX() - getWidth() / 2, getY()
				- getHeight() / 2);
	}

	public void f_elipmovement_stop() {
		em_movement = false;
	}

	public void f_elipmove_update(float deltatime) {
		// 50 degrees per second is about 0.873 radians per second, a full lap in 7.2 s; past 2π
		// the angle restarts at 0.
		em_stepsum += (em_speed * deltatime * MathUtils.degreesToRadians);
		if (em_stepsum > MathUtils.PI2) {
			em_stepsum = 0;
		}
		setPosition(em_firstposition.x + em_width * MathUtils.cos(em_stepsum)
				+ getWidth() / 2, em_firstposition.y + em_height
				* MathUtils.sin(em_stepsum) + getHeight() / 2);
	}
}
