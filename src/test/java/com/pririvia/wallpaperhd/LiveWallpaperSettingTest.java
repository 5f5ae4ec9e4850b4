/*
 * Robolectric tests of LiveWallpaperSetting and EditPhoto. They check what each tap saves in
 * TempData, which local broadcast it sends and what the rows show. A receiver registered before
 * each test records every settings action in broadcasts, so tests can count change notices;
 * refused taps add none. open builds the activity through setup, so its views exist. tap goes
 * through the click check, then drains the main looper so queued broadcasts and toasts arrive
 * before the asserts.
 */
package com.pririvia.wallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingTest {
	Context app = RuntimeEnvironment.getApplication();
	List<String> broadcasts = new ArrayList<String>();
	ActivityController<LiveWallpaperSetting> controller;
	LiveWallpaperSetting activity;

	/**
	 * The receiver is registered on the application context before open, so it catches broadcasts
	 * from the activity's first tap.
	 */
	@Before
	public void listen() {
		IntentFilter filter = new IntentFilter();
		for (String action : Arrays.asList(TempData.action_AvatarIDsChanged, TempData.action_BorderIDChanged,
				TempData.action_BackgroundIDChanged, TempData.action_StyleChanged)) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, filter);
	}

	void open() {
		controller = Robolectric.buildActivity(LiveWallpaperSetting.class).setup();
		activity = controller.get();
	}

	/** A user's tap: refused by a disabled or hidden view. */
	void tap(View view) {
		// Robolectric's checkedPerformClick throws on a disabled or unshown view. Idling the main
		// looper is needed because LocalBroadcastManager delivers sendBroadcast through a
		// main-thread handler.
		shadowOf(view).checkedPerformClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tap(int list, int index) {
		tap(list(list).getChildAt(index));
	}

	LinearLayout list(int id) {
		return (LinearLayout) activity.findViewById(id);
	}

	int[] ids(int list) {
		int[] ids = new int[list(list).getChildCount()];
		// MyImageView.id is the picture, border or background id the tile carries, not its View
		// id.
		for (int i = 0; i < ids.length; i++) ids[i] = ((MyImageView) list(list).getChildAt(i)).id;
		return ids;
	}

	static Bitmap bitmap(View view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	@Test
	public void picturesAreAddedAndRemovedSavedAndBroadcast() {
		open();
		// The library has 22 tiles. Tile 0 opens the photo picker, as the photo test shows, and
		// tile i adds picture i, so tile 5 adds 5.
		assertArrayEquals(new int[] { 1, 2, 3 }, ids(R.id.ll_pictureshow));
		assertEquals(22, list(R.id.ll_picturelib).getChildCount());
		tap(R.id.ll_picturelib, 5);
		assertEquals("1,2,3,5", TempData.getAvatarIDs(app));
		tap(R.id.ll_pictureshow, 0);
		assertArrayEquals(new int[] { 2, 3, 5 }, ids(R.id.ll_pictureshow));
		assertEquals("2,3,5", TempData.getAvatarIDs(app));
		// Each successful change sends exactly one broadcast.
		assertEquals(Arrays.asList(TempData.action_AvatarIDsChanged, TempData.action_AvatarIDsChanged), broadcasts);
	}

	@Test
	public void picturesRefuseDuplicatesASixthAndTheLastRemoval() {
		open();
		// Picture 2 is already shown, so it is refused. Adding 4 and 5 fills the five places. Then
		// tile 6 and the picker tile 0 are both refused. Four removals from the front leave "5"
		// and the fifth is refused, so 2 adds plus 4 removals make 6 broadcasts.
		tap(R.id.ll_picturelib, 2);
		assertEquals("This one had!", ShadowToast.getTextOfLatestToast());
		tap(R.id.ll_picturelib, 4);
		tap(R.id.ll_picturelib, 5);
		tap(R.id.ll_picturelib, 6);
		assertEquals("Max is 5!", ShadowToast.getTextOfLatestToast());
		tap(R.id.ll_picturelib, 0);
		assertEquals("Max is 5!", ShadowToast.getTextOfLatestToast());
		assertEquals("1,2,3,4,5", TempData.getAvatarIDs(app));
		for (int i = 0; i < 5; i++) tap(R.id.ll_pictureshow, 0);
		assertEquals("Min is 1!", ShadowToast.getTextOfLatestToast());
		assertEquals("5", TempData.getAvatarIDs(app));
		assertEquals(6, broadcasts.size());
	}

	@Test
	public void ownPhotoIsPickedCutToASquareStoredAndRemoved() {
		// A 300x200 image whose centred square is green and whose sides are red.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 50; x++) {
				photo.setPixel(x, y, Color.RED);
				photo.setPixel(299 - x, y, Color.RED);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://photos/1");
		// The content resolver will hand these PNG bytes to EditPhoto when it opens this Uri.
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

		open();
		tap(R.id.ll_picturelib, 0);
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
		IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(EditPhoto.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(uri, edit.intent.getData());

		EditPhoto editPhoto = Robolectric.buildActivity(EditPhoto.class, edit.intent).setup().get();
		View photoView = editPhoto.findViewById(R.id.iv_photo);
		// The second child of the photo view's parent is the button whose tap returns the photo
		// with RESULT_OK.
		tap(((ViewGroup) photoView.getParent()).getChildAt(1));
		assertEquals(Activity.RESULT_OK, shadowOf(editPhoto).getResultCode());
		byte[] bytes = shadowOf(editPhoto).getResultIntent().getByteArrayExtra("bitmap");
		// Checks the four-byte start of the PNG signature, read as Latin-1.
		assertEquals("\u0089PNG", new String(bytes, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1));
		shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editPhoto).getResultIntent());

		assertArrayEquals(new int[] { 1, 2, 3, -1 }, ids(R.id.ll_pictureshow));
		assertTrue(TempData.getAvatarIDs(app).endsWith(",-1"));
		byte[] stored = Base64.decode(TempData.getAvatarCustom(app, -1), Base64.DEFAULT);
		Bitmap custom = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		// The 300x200 image gives side 200 and an x offset of (300-200)/2 = 50, so the kept square
		// is exactly the green centre. It is then scaled to the border mask's 150x150, and green
		// corners show that the red sides were cut off.
		assertEquals(150, custom.getWidth());
		assertEquals(150, custom.getHeight());
		assertEquals(Color.GREEN, custom.getPixel(0, 0));
		assertEquals(Color.GREEN, custom.getPixel(149, 149));

		// Removing the own photo also clears its stored Base64 text.
		tap(R.id.ll_pictureshow, 3);
		assertEquals("1,2,3", TempData.getAvatarIDs(app));
		assertEquals("", TempData.getAvatarCustom(app, -1));
	}

	@Test
	public void unreadablePhotoEndsEditPhotoAndAddsNothing() {
		// As on Android, bytes that are no image decode to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Uri uri = Uri.parse("content://photos/2");
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		open();
		tap(R.id.ll_picturelib, 0);
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
		IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();

		EditPhoto editPhoto = Robolectric.buildActivity(EditPhoto.class, edit.intent).setup().get();
		assertTrue(editPhoto.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editPhoto).getResultCode());
		shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_CANCELED, shadowOf(editPhoto).getResultIntent());
		assertArrayEquals(new int[] { 1, 2, 3 }, ids(R.id.ll_pictureshow));
		// A cancelled pick changes nothing, so no broadcast is sent.
		assertTrue(broadcasts.isEmpty());
	}

	@Test
	public void bordersAreAddedAndRemovedSavedAndBroadcast() {
		open();
		// Only border 0 is shown at first, and the library offers the seven borders 0 to 6.
		assertArrayEquals(new int[] { 0 }, ids(R.id.ll_bordershow));
		assertEquals(7, list(R.id.ll_borderlib).getChildCount());
		tap(R.id.ll_borderlib, 3);
		assertEquals("0,3", TempData.getBorderIDs(app));
		tap(R.id.ll_bordershow, 0);
		assertEquals("3", TempData.getBorderIDs(app));
		assertEquals(Arrays.asList(TempData.action_BorderIDChanged, TempData.action_BorderIDChanged), broadcasts);
	}

	@Test
	public void bordersRefuseDuplicatesAndTheLastRemoval() {
		open();
		// Refusing the last border shows "Min is 1." the first time and "Min is 1!" the later
		// time, so both texts are checked exactly. Adding 5 gives "0,5", one removal leaves "5"
		// and the next is refused.
		tap(R.id.ll_borderlib, 0);
		assertEquals("This one had!", ShadowToast.getTextOfLatestToast());
		tap(R.id.ll_bordershow, 0);
		assertEquals("Min is 1.", ShadowToast.getTextOfLatestToast());
		tap(R.id.ll_borderlib, 5);
		tap(R.id.ll_bordershow, 0);
		tap(R.id.ll_bordershow, 0);
		assertEquals("Min is 1!", ShadowToast.getTextOfLatestToast());
		assertEquals("5", TempData.getBorderIDs(app));
	}

	@Test
	public void backgroundTapSavesBroadcastsAndMovesTheCheck() throws Exception {
		// One pixel of the check image serves as a marker; finding it in a tile's bitmap tells
		// whether that tile shows the check.
		int check = BitmapFactory.decodeStream(app.getAssets().open("check.png")).getPixel(15, 15);
		open();
		LinearLayout tiles = list(R.id.ll_background);
		// Tile i selects background i+1: tile 0 is the stored default, disabled and checked, and
		// tapping tile 4 stores 5 and moves both the check and the disabled state.
		assertEquals(37, tiles.getChildCount());
		assertFalse(tiles.getChildAt(0).isEnabled());
		assertEquals(check, bitmap(tiles.getChildAt(0)).getPixel(85, 135));
		tap(tiles.getChildAt(4));
		assertEquals(5, TempData.getBackgroundID(app));
		assertEquals(Arrays.asList(TempData.action_BackgroundIDChanged), broadcasts);
		assertFalse(tiles.getChildAt(4).isEnabled());
		assertEquals(check, bitmap(tiles.getChildAt(4)).getPixel(85, 135));
		assertTrue(tiles.getChildAt(0).isEnabled());
		assertNotEquals(check, bitmap(tiles.getChildAt(0)).getPixel(85, 135));
	}

	@Test
	public void styleButtonsSaveAndBroadcastOnlyAChange() {
		// These three arrays are indexed by style id: 0 default, 1 spin, 2 random, 3 none.
		int[] buttons = { R.id.iv_styledefault, R.id.iv_stylespin, R.id.iv_stylerandom, R.id.iv_stylenone };
		int[] normal = { R.drawable.b_default_normal, R.drawable.b_spin_normal, R.drawable.b_random_normal,
				R.drawable.b_none_normal };
		int[] selected = { R.drawable.b_default_selected, R.drawable.b_spin_selected, R.drawable.b_random_selected,
				R.drawable.b_none_selected };
		open();
		// A fresh start selects none. Each tap in the loop changes the style, giving four
		// broadcasts. The last tap re-selects none, already stored, and must add none.
		assertEquals(selected[3], shadowOf(activity.findViewById(buttons[3]).getBackground()).getCreatedFromResId());
		for (int style = 0; style < 4; style++) {
			tap(activity.findViewById(buttons[style]));
			assertEquals(style, TempData.getStyleID(app));
			for (int i = 0; i < 4; i++) {
				assertEquals(i == style ? selected[i] : normal[i],
						shadowOf(activity.findViewById(buttons[i]).getBackground()).getCreatedFromResId());
			}
		}
		tap(activity.findViewById(buttons[3]));
		assertEquals(4, broadcasts.size());
		assertEquals(TempData.action_StyleChanged, broadcasts.get(3));
	}

	@Test
	public void setWallpaperClosesTheScreenAndDestroyUnbindsItsViews() {
		open();
		Bitmap picture = bitmap(list(R.id.ll_pictureshow).getChildAt(0));
		// The last child of the background list's grandparent is the set-wallpaper button in this
		// layout.
		ViewGroup column = (ViewGroup) list(R.id.ll_background).getParent().getParent();
		tap(column.getChildAt(column.getChildCount() - 1));
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// After destroy the root layout is emptied and the shown picture's bitmap is recycled.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.rl_setting)).getChildCount());
		assertTrue(picture.isRecycled());
	}

	@Test
	public void adBannerLoadsARequest() {
		open();
		// The AdView here keeps the request given to loadAd, so a non-null value means the screen
		// asked for an ad.
		assertNotNull(((AdView) activity.findViewById(R.id.adView)).loadedRequest);
	}
}
