/*
 * Runs the live wallpaper as a libGDX application. It builds a stage with a background actor and a
 * transformable group that holds the avatars and stars, and reads every setting from the
 * MyLeaderBoard it is given. create loads the background and seven border and mask texture pairs,
 * compiles one mask shader per pair, and binds mask i to texture unit i + 1. render acts and draws
 * the stage, then spawns avatars according to styleid and spawns stars. Style 1's three orbiting
 * avatars are built by f_updateavatar instead. The f_update methods post their work with
 * postRunnable so that textures are created and disposed on the render thread.
 */
package com.pririvia.LiveWallpaperForLove;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class MyGdxGame extends ApplicationAdapter {
	Stage mStage;
	BackgroundActor bg;
	Group groupAvatar;
	Texture tbg, tstar;
	Texture[] tmasks, tborders, tavatar;
	ShaderProgram[] shaders;
	/**
	 * Units 1 to 16 for the masks, leaving unit 0 to SpriteBatch; create uses only the first
	 * seven.
	 */
	int[] glActiveTextures = { GL20.GL_TEXTURE1, GL20.GL_TEXTURE2,
			GL20.GL_TEXTURE3, GL20.GL_TEXTURE4, GL20.GL_TEXTURE5,
			GL20.GL_TEXTURE6, GL20.GL_TEXTURE7, GL20.GL_TEXTURE8,
			GL20.GL_TEXTURE9, GL20.GL_TEXTURE10, GL20.GL_TEXTURE11,
			GL20.GL_TEXTURE12, GL20.GL_TEXTURE13, GL20.GL_TEXTURE14,
			GL20.GL_TEXTURE15, GL20.GL_TEXTURE16 };
	/**
	 * Defaults only; the constructor overwrites the camera size and scale factors.
	 */
	float cameraWidth = 640, cameraHeight = 960, scaleX = 1f, scaleY = 1f,
			scale = 1f;
	MyLeaderBoard mLeaderBoard;
	/**
	 * Border ids split from getBorderIDS by f_updateborder; MyAvatar picks borders from them.
	 */
	String[] ids;

	/**
	 * 0 spawns rising avatars, 1 keeps three orbiting ones, 2 spawns pop-in avatars at random
	 * spots.
	 */
	int styleid = 0;
	float timedelay = 0, star_timedelay = 0;
	/**
	 * isUpdateAvatar starts true, so render spawns no avatar until the first avatar load has run.
	 */
	Boolean showStar = true, isUpdateAvatar = true;

	public MyGdxGame(float mCameraWidth, float mCameraHeight,
			float mScaleDeviceX, float mScaleDeviceY,
			MyLeaderBoard mMyLeaderBoard) {
		cameraWidth = mCameraWidth;
		cameraHeight = mCameraHeight;
		scaleX = mScaleDeviceX;
		scaleY = mScaleDeviceY;
		// The smaller of the two device factors.
		scale = scaleX > scaleY ? scaleY : scaleX;
		mLeaderBoard = mMyLeaderBoard;
	}

	@Override
	public void create() {

		// The world is always cameraWidth by cameraHeight, stretched to the screen.
		mStage = new Stage(new StretchViewport(cameraWidth, cameraHeight));
		Gdx.input.setCatchBackKey(false);
		Gdx.input.setCatchMenuKey(false);

		tstar = new Texture(Gdx.files.internal("star.png"));
		tbg = new Texture(Gdx.files.internal("wallpaper_full/"
				+ mLeaderBoard.getBackgroundID() + ".jpg"));
		bg = new BackgroundActor(new TextureRegion(tbg), cameraWidth,
				cameraHeight);

		mStage.addActor(bg);

		styleid = mLeaderBoard.getStyleID();

		// Posted, so ids is filled on a later frame, not before the code below runs.
		f_updateborder();

		tmasks = new Texture[7];
		tborders = new Texture[7];
		shaders = new ShaderProgram[7];

		int i;

		for (i = 0; i < shaders.length; i++) {

			tmasks[i] = new Texture(Gdx.files.internal("border/m" + i + ".png"));
			tborders[i] = new Texture(Gdx.files.internal("border/b" + i
					+ ".png"));
			shaders[i] = new ShaderProgram(
					Gdx.files.internal("shaders/mask.vert"),
					Gdx.files.internal("shaders/mask.frag"));
		}

		// u_mask is set to i + 1 to match the texture unit mask i is bound to below; shaders that
		// failed to compile are skipped.
		for (i = shaders.length - 1; i >= 0; i--) {
			if (shaders[i].isCompiled()) {
				shaders[i].begin();
				shaders[i].setUniformMatrix("u_projTrans", mStage.getCamera()
						.combined);
				shaders[i].setUniformi("u_mask", i + 1);
				shaders[i].end();
			}
		}

		// bind all textures, from high index to low index
		// we finally re-activate texture unit 0 since that's what
		// SpriteBatch expects
		for (i = shaders.length - 1; i >= 0; i--) {
			// These bindings stay for the app's life, while SpriteBatch binds each drawn image on
			// unit 0.
			Gdx.gl.glActiveTexture(glActiveTextures[i]);
			tmasks[i].bind();
		}
		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);

		groupAvatar = new Group();
		groupAvatar.setBounds(0, 0, cameraWidth, cameraHeight);
		groupAvatar.setTransform(true);
		groupAvatar.setOrigin(cameraWidth / 2f, cameraHeight / 2f);

		mStage.addActor(groupAvatar);

		f_updateavatar();
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();

		mStage.act(delta);

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		mStage.draw();

		// No spawning while textures are being rebuilt or when no avatar loaded.
		if (!isUpdateAvatar) {
			if (tavatar != null && tavatar.length > 0) {
				timedelay -= delta;
				if (styleid == 0 && timedelay <= 0) {
					timedelay = MathUtils.random(1.5f, 3.5f);
					MyAvatar ma = new MyAvatar(this);
					ma.f_start();
					groupAvatar.addActor(ma);
				}
				if (styleid == 2 && timedelay <= 0) {
					// Style 2 grows to 0.8 to 1 scale while fading in (0.9 s, the longer of the
					// parallel pair), waits 0.3 s, shrinks and fades for 0.5 s, then is removed:
					// about 1.7 s per avatar.
					timedelay = MathUtils.random(0.5f, 1f);
					MyAvatar ma = new MyAvatar(this);
					// Random position keeps the whole box on screen.
					ma.setPosition(
							MathUtils.random((int) (cameraWidth - ma.getWidth())),
							MathUtils.random((int) (cameraHeight - ma
									.getHeight())));
					ma.setColor(1, 1, 1, 0f);
					ma.setScale(0f);
					float scale1 = MathUtils.random(0.8f, 1f);
					ma.addAction(Actions.sequence(Actions.parallel(
							Actions.scaleTo(scale1, scale1, 0.9f),
							Actions.alpha(1, 0.6f)),
							Actions.delay(
									0.3f,
									Actions.parallel(
											Actions.scaleTo(0f, 0f, 0.5f),
											Actions.alpha(0, 0.5f))),
							Actions.removeActor()));
					groupAvatar.addActor(ma);
				}
			}
		}

		if (showStar) {
			star_timedelay -= delta;

			if (star_timedelay <= 0) {
				star_timedelay = MathUtils.random(0.5f, 2.5f);

				MyStar ms = new MyStar(tstar);
				ms.setOrigin(ms.getWidth() / 2f, ms.getHeight() / 2f);
				ms.setScale(MathUtils.random(0.5f, 1f));
				// The star starts fading once it rises between a quarter and three quarters of
				// screen height (240 to 720 on a 960-high camera).
				ms.mCameraHeight = MathUtils.random((int) cameraHeight / 4,
						(int) (3f * cameraHeight / 4f));
				ms.speed = MathUtils.random(50, 200);
				ms.setPosition(
						MathUtils.random((int) cameraWidth - ms.getWidth()), 0f);

				// Stars share groupAvatar, so the clearChildren in f_updateavatar removes them
				// too.
				groupAvatar.addActor(ms);
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);

		mStage.getViewport().setScreenSize(width, height);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Stage disposal is caught so the texture and shader disposal below still runs.
		try {
			if (mStage != null) {
				mStage.dispose();
				mStage = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tbg != null) {
			tbg.dispose();
			tbg = null;
		}
		if (tstar != null) {
			tstar.dispose();
			tstar = null;
		}
		if (tmasks != null) {
			for (int i = 0; i < tmasks.length; i++) {
				if (tmasks[i] != null) {
					tmasks[i].dispose();
					tmasks[i] = null;
				}
			}
		}
		if (tborders != null) {
			for (int i = 0; i < tborders.length; i++) {
				if (tborders[i] != null) {
					tborders[i].dispose();
					tborders[i] = null;
				}
			}
		}
		if (tavatar != null) {
			for (int i = 0; i < tavatar.length; i++) {
				if (tavatar[i] != null) {
					tavatar[i].dispose();
					tavatar[i] = null;
				}
			}
		}
		tmasks = null;
		tborders = null;
		tavatar = null;

		if (shaders != null) {
			for (int i = 0; i < shaders.length; i++) {
				if (shaders[i] != null) {
					shaders[i].dispose();
					shaders[i] = null;
				}
			}
		}
		shaders = null;

	}

	/**
	 * Disposes the old background texture before loading the new one, then points the background
	 * actor's region at it.
	 */
	public void f_updatebg() {
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				if (mLeaderBoard != null) {
					if (tbg != null) {
						tbg.dispose();
						tbg = null;
					}
					tbg = new Texture("wallpaper_full/"
							+ mLeaderBoard.getBackgroundID() + ".jpg");

					if (bg != null) {
						bg.tr = new TextureRegion(tbg);
					}
				}
			}
		});
	}

	/**
	 * A string without a comma becomes a one-element array; in style 1 the orbit avatars are
	 * rebuilt to pick up the new borders.
	 */
	public void f_updateborder() {
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				if (mLeaderBoard != null) {
					String strids = mLeaderBoard.getBorderIDS();
					if (strids.contains(",")) {
						ids = strids.split(",");
					} else {
						ids = new String[] { strids };
					}

					if (styleid == 1) {
						f_updateavatar();
					}
				}
			}
		});
	}

	public void f_updateavatar() {
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {

				isUpdateAvatar = true;
				String[] aids = null;
				int i;
				if (mLeaderBoard != null) {
					if (groupAvatar != null) {
						// Removes every avatar and star before their textures are disposed.
						groupAvatar.clearChildren();
					}

					if (tavatar != null && tavatar.length > 0) {
						for (i = 0; i < tavatar.length; i++) {
							if (tavatar[i] != null) {
								tavatar[i].dispose();
								tavatar[i] = null;
							}
						}
					}
					tavatar = null;

					String strids = mLeaderBoard.getAvatarIDS();
					if (strids.contains(",")) {
						aids = strids.split(",");
					} else {
						aids = new String[] { strids };
					}

					if (aids != null && aids.length > 0) {
						tavatar = new Texture[aids.length];
						for (i = 0; i < aids.length; i++) {
							int id = Integer.valueOf(aids[i]);
							// negative ids are custom avatars, positive ids are bundled pictures
							if (id < 0) {
								byte[] bytesbase64 = mLeaderBoard
										.getAvatarCustomBase64(id);
								// Pixmap decodes the bytes as an encoded image, and it is disposed
								// once the texture holds its pixels. An id of 0 matches neither
								// branch and leaves that slot null.
								Pixmap p = new Pixmap(bytesbase64, 0,
										bytesbase64.length);
								tavatar[i] = new Texture(p);
								p.dispose();
							}

							if (id > 0) {
								tavatar[i] = new Texture(
										Gdx.files.internal("picture/p" + id
												+ ".jpg"));
							}
						}
					}
				}

				isUpdateAvatar = false;

				// The index list holds tavatar positions, custom ones first, then bundled ones,
				// and is padded to three: one entry is repeated, and with two, one of them is
				// picked again at random. For "-3,5" it becomes [0,1,0] or [0,1,1].
				if (styleid == 1) {
					Array<Integer> index = new Array<Integer>();
					if (aids != null && aids.length > 0){
						for (i = 0; i < aids.length; i++) {
							if(Integer.valueOf(aids[i])<0){
								index.add(i);
							}
						}
						
						for (i = 0; i < aids.length; i++) {
							if(Integer.valueOf(aids[i])>0){
								index.add(i);
							}
						}
					}
					
					if(index.size==1) index.add(index.get(0));
					if(index.size==2) index.add(index.get(MathUtils.random(1)));

					// All three start at the centre with angles 0, 2π/3 and 4π/3, evenly spaced
					// 120° apart on the ellipse. Borders come from ids 0 to 2, falling back to
					// ids[0].
					MyAvatar ma1 = new MyAvatar(
							MyGdxGame.this,
							Integer.valueOf(ids[0]),index.get(0));
					ma1.setPosition(cameraWidth / 2f - ma1.getWidth() / 2,
							cameraHeight / 2f);
					ma1.f_elipmovement_start(0);

					MyAvatar ma2 = new MyAvatar(
							MyGdxGame.this,
							Integer.valueOf(
                                    ids.length > 1 ? ids[1] : ids[0]),index.get(1));
					ma2.setPosition(cameraWidth / 2f - ma2.getWidth() / 2,
							cameraHeight / 2f);
					ma2.f_elipmovement_start((float) (Math.PI * 2f) / 3f);

					MyAvatar ma3 = new MyAvatar(
							MyGdxGame.this,
							Integer.valueOf(
                                    ids.length > 2 ? ids[2] : ids[0]),index.get(2));
					ma3.setPosition(cameraWidth / 2f - ma3.getWidth() / 2,
							cameraHeight / 2f);
					ma3.f_elipmovement_start((float) (4f * Math.PI) / 3f);
					groupAvatar.addActor(ma1);
					groupAvatar.addActor(ma2);
					groupAvatar.addActor(ma3);
				}
			}
		});
	}

	/**
	 * The style is read now, but the rebuild is posted, which also clears every current avatar.
	 */
	public void f_updatestyle() {
		styleid = mLeaderBoard.getStyleID();
		f_updateavatar();
	}
}
