/*
 * Settings screen for a live wallpaper. It reads the saved style, avatar list, border list and
 * background from TempData and builds thumbnail rows for the chosen items and for the libraries of
 * selectable items. Each change is written back through TempData and followed by a local
 * broadcast. Library thumbnails carry an add badge and put a copy into the matching "show" row.
 * Copies in a show row carry a remove badge and remove themselves; the avatar row is kept between
 * 1 and 5 entries and the border row at 1 or more. Custom photos go from pickImage to the
 * EditPhoto activity and come back through onActivityResult, which stores them as Base64 under a
 * negative id.
 */
package com.pririvia.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class LiveWallpaperSetting extends Activity
{
	/**
	 * Overlay bitmaps loaded once in onCreate and reused for every thumbnail. The mask and border
	 * frame avatar pictures, border2 frames border thumbnails, and the add and sub badges mark
	 * library items and chosen items. They stay usable because f_makepicturebitmap recycles only
	 * its first argument.
	 */
	Bitmap 		bmBorder,bmBorderMask,bmBorder2,bmButtonAdd,bmButtonSub;
	/**
	 * Style buttons. The one matching the stored style id, from 0 to 3, shows its selected
	 * drawable.
	 */
	ImageView 	iv_styledefault,iv_stylespin,iv_stylerandom,iv_stylenone;
	/**
	 * ll_pictureshow and ll_bordershow hold the chosen avatars and borders, and their MyImageView
	 * ids are saved in row order. The lib rows hold the selectable catalog, and ll_background
	 * holds the wallpapers.
	 */
	LinearLayout ll_bordershow,ll_borderlib,ll_pictureshow,ll_picturelib,ll_background;
	/**
	 * Side of the square thumbnails in pixels, derived from 75dp.
	 */
	int msize;
	/**
	 * Background thumbnail size in pixels, derived from 100 by 150 dp.
	 */
	int bgwidth,bgheight;
	/**
	 * The background thumbnail that currently carries the check badge; f_changebackground moves
	 * the badge from it to the newly tapped one.
	 */
	MyImageView miv_backgroundselected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.livewallpapersetting);
		msize=(int) convertDpToPixel(75f, getApplicationContext());
		bgwidth=(int) convertDpToPixel(100f, getApplicationContext());
		bgheight=(int) convertDpToPixel(150f, getApplicationContext());
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
		
		iv_styledefault=(ImageView) findViewById(R.id.iv_styledefault);
		iv_stylespin=(ImageView) findViewById(R.id.iv_stylespin);
		iv_stylerandom=(ImageView) findViewById(R.id.iv_stylerandom);
		iv_stylenone=(ImageView) findViewById(R.id.iv_stylenone);
		// A stored style outside 0 to 3 leaves all four buttons with their layout backgrounds.
		int styleid=TempData.getStyleID(LiveWallpaperSetting.this);
		if(styleid==0)iv_styledefault.setBackgroundResource(R.drawable.b_default_selected);
		if(styleid==1)iv_stylespin.setBackgroundResource(R.drawable.b_spin_selected);
		if(styleid==2)iv_stylerandom.setBackgroundResource(R.drawable.b_random_selected);
		if(styleid==3)iv_stylenone.setBackgroundResource(R.drawable.b_none_selected);
				
		ll_pictureshow=(LinearLayout) findViewById(R.id.ll_pictureshow);
		ll_picturelib=(LinearLayout) findViewById(R.id.ll_picturelib);
		ll_bordershow=(LinearLayout) findViewById(R.id.ll_bordershow);
		ll_borderlib=(LinearLayout) findViewById(R.id.ll_borderlib);
		ll_background=(LinearLayout) findViewById(R.id.ll_background);
		
		bmBorder=f_getBitmapFromAsset("border.png");
		bmBorderMask=f_getBitmapFromAsset("bordermask.png");
		bmBorder2=f_getBitmapFromAsset("border2.png");
		bmButtonAdd=f_getBitmapFromAsset("b_add.png");
		bmButtonSub=f_getBitmapFromAsset("b_sub.png");
		
		//--------------------AVATARS------------------------
			final String str_avatarids=TempData.getAvatarIDs(getApplicationContext());
			// The stored avatar list is a comma-separated id string, and a value without a comma
			// becomes a one-element array. For example, "3,-1" gives {"3","-1"} and "7" gives
			// {"7"}.
			String [] avatarids;
			if(str_avatarids.contains(","))avatarids=str_avatarids.split(",");
			else
			{
				avatarids=new String[1];
				avatarids[0]=str_avatarids;
			}
				if(avatarids!=null&&avatarids.length>0)
					for(int i=0;i<avatarids.length;i++)
					{
						try
						{
							// Ids above 0 are bundled assets picture/p<id>.jpg, ids below 0 are
							// custom photos kept as Base64 in TempData, and 0 is skipped. A
							// non-numeric entry throws, and the catch skips only that entry.
							int id=Integer.valueOf(avatarids[i]);
							if(id!=0)
							{
								Bitmap bm=null;
								if(id<0)
								{
									String bmBase64=TempData.getAvatarCustom(getApplicationContext(), id);
									byte[] decodedString = Base64.decode(bmBase64, Base64.DEFAULT);
									bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
								}
								if(id>0)bm=f_getBitmapFromAsset("picture/p"+String.valueOf(id)+".jpg");
								// A missing asset or undecodable Base64 leaves bm null, so that id
								// gets no thumbnail.
								if(bm!=null)
								{
									// Chosen-avatar thumbnail. Tapping it removes it unless it is
									// the last one, clears its stored Base64 when the id is
									// custom, and rewrites the saved id list.
									MyImageView mivtemp=new MyImageView(LiveWallpaperSetting.this)
									{
										@Override
										public void f_onClickListtenner(final MyImageView miv)
										{
											runOnUiThread(new Runnable()
												{
													@Override
													public void run()
													{
														if(ll_pictureshow.getChildCount()>1)
														{
															ll_pictureshow.removeView(miv);
															if(miv.id<0)TempData.setAvatarCustom(getContext(), miv.id, "");
															f_updateavatar();
														}
														else Toast.makeText(getApplicationContext(), "Min is 1!", Toast.LENGTH_SHORT).show();
													}
												});
										}
									};
									mivtemp.id=id;
									mivtemp.setImageBitmap(f_makepicturebitmap(bm,bmBorderMask,bmBorder, bmButtonSub));
									f_addview(mivtemp, ll_pictureshow, msize, msize);
								}
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				
			// Catalog of 22 library pictures with ids 0 to 21, loaded from picture/p0.jpg onward.
			// Tapping the id 0 entry opens the image picker instead of adding a copy.
			for(int i=0; i<22;i++)
			{
				MyImageView miv=new MyImageView(LiveWallpaperSetting.this)
				{
					@Override
					public void f_onClickListtenner(final MyImageView mivr)
					{
						super.f_onClickListtenner(mivr);
						// id 0 is the "add own photo" entry
						if(id==0)
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// The picker opens only while fewer than 5 avatars are chosen,
									// because the edited photo is added to the same row.
									if(ll_pictureshow.getChildCount()<5)
									{
										pickImage();
									}
									else Toast.makeText(getApplicationContext(), "Max is 5!", Toast.LENGTH_SHORT).show();
								}
							});
						}
						else runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if(ll_pictureshow.getChildCount()<5)
								{
									// A linear scan of the chosen row rejects an id already
									// present. Custom ids are negative, so they never match a
									// library id.
									int count=ll_pictureshow.getChildCount();
									Boolean check=true;
									if(count>0)
									for(int i=0;i<count;i++)
									{
										MyImageView miver=(MyImageView) ll_pictureshow.getChildAt(i);
										if(mivr.id==miver.id)
										{
											check=false;
											break;
										}
									}
									if(check)
									{
										MyImageView mivtemp=new MyImageView(LiveWallpaperSetting.this)
										{
											@Override
											public void f_onClickListtenner(final MyImageView miv)
											{
												runOnUiThread(new Runnable()
													{
														@Override
														public void run()
														{
															if(ll_pictureshow.getChildCount()>1)
															{
																ll_pictureshow.removeView(miv);
																if(miv.id<0)TempData.setAvatarCustom(getContext(), miv.id, "");
																f_updateavatar();
															}
															else Toast.makeText(getApplicationContext(), "Min is 1!", Toast.LENGTH_SHORT).show();
														}
													});
											}
										};
										mivtemp.id=mivr.id;
										// The asset is reloaded here because f_makepicturebitmap
										// already recycled the bitmap that built the library
										// thumbnail.
										mivtemp.setImageBitmap(f_makepicturebitmap(f_getBitmapFromAsset("picture/p"+String.valueOf(mivr.id)+".jpg"),bmBorderMask,bmBorder,bmButtonSub));
										f_addview(mivtemp, ll_pictureshow, msize, msize);
										// f_updateavatar runs after the view is added so the saved
										// list includes the new id.
										f_updateavatar();
									}
									else Toast.makeText(getApplicationContext(), "This one had!", Toast.LENGTH_SHORT).show();
								}
								else Toast.makeText(getApplicationContext(), "Max is 5!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				};
				miv.id=i;
				miv.setImageBitmap(f_makepicturebitmap(f_getBitmapFromAsset("picture/p"+String.valueOf(i)+".jpg"),bmBorderMask,bmBorder,bmButtonAdd));
				
				f_addview(miv, ll_picturelib, msize, msize);
			}

		//--------------------BORDERS------------------------
		
			final String str_bids=TempData.getBorderIDs(getApplicationContext());
			String [] bids;
			// The stored border list uses the same comma split as the avatar list.
			if(str_bids.contains(","))bids=str_bids.split(",");
			else
			{
				bids=new String[1];
				bids[0]=str_bids;
			}
			// Seven library borders with ids 0 to 6, loaded from border/b<id>.png. They are
			// composed with no mask, so the picture keeps its full size under bmBorder2.
			for(int i=0;i<7;i++)
			{
				MyImageView miv=new MyImageView(LiveWallpaperSetting.this)
				{
					@Override
					public void f_onClickListtenner(final MyImageView mivr)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// Tapping a library border appends a copy to the chosen row unless
								// that id is already there. Unlike avatars, borders have no upper
								// limit.
								int count=ll_bordershow.getChildCount();
								Boolean check=true;
								if(count>0)
								for(int i=0;i<count;i++)
								{
									MyImageView miver=(MyImageView) ll_bordershow.getChildAt(i);
									if(mivr.id==miver.id)
									{
										check=false;
										break;
									}
								}
								if(check)
								{
									MyImageView mivtemp=new MyImageView(LiveWallpaperSetting.this)
									{
										@Override
										public void f_onClickListtenner(final MyImageView miv)
										{
											// This removal runs directly in the click callback,
											// while the avatar removals post to runOnUiThread.
											if(ll_bordershow.getChildCount()>1)
											{
												ll_bordershow.removeView(miv);
												f_updateborder();
											}
											else Toast.makeText(getApplicationContext(), "Min is 1!", Toast.LENGTH_SHORT).show();
										}
									};
									mivtemp.id=mivr.id;
									mivtemp.setImageBitmap(f_makepicturebitmap(f_getBitmapFromAsset("border/b"+String.valueOf(mivr.id)+".png"),null,bmBorder2,bmButtonSub));
									f_addview(mivtemp, ll_bordershow, msize, msize);
									f_updateborder();
								}
								else Toast.makeText(getApplicationContext(), "This one had!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				};
				miv.id=i;
				miv.setImageBitmap(f_makepicturebitmap(f_getBitmapFromAsset("border/b"+String.valueOf(i)+".png"),null,bmBorder2,bmButtonAdd));
				f_addview(miv, ll_borderlib, msize, msize);
			}
			// Rebuilds the chosen border row from the saved ids. Each id is parsed with
			// Integer.valueOf and also inserted as text into the asset path border/b<id>.png.
			if(bids!=null&&bids.length>0)
			for(int i=0;i<bids.length; i++)
			{
				MyImageView mivtemp=new MyImageView(LiveWallpaperSetting.this)
				{
					@Override
					public void f_onClickListtenner(final MyImageView miv)
					{
						if(ll_bordershow.getChildCount()>1)
						{
							ll_bordershow.removeView(miv);
							f_updateborder();
						}
						else Toast.makeText(getApplicationContext(), "Min is 1.", Toast.LENGTH_SHORT).show();
					}
				};
				mivtemp.id=Integer.valueOf(bids[i]);
				mivtemp.setImageBitmap(f_makepicturebitmap(f_getBitmapFromAsset("border/b"+bids[i]+".png"),null,bmBorder2,bmButtonSub));
				f_addview(mivtemp, ll_bordershow, msize, msize);
			}
		//--------------------BACKGROUND------------------------
			final int bgid=TempData.getBackgroundID(getApplicationContext());
			// 37 wallpapers with ids 1 to 37, shown from wallpaper_small/<id>.jpg. The one equal
			// to the stored background id starts disabled and carries the check badge.
			for(int i=1; i<38; i++)
			{
				MyImageView miv=new MyImageView(LiveWallpaperSetting.this)
				{
					@Override
					public void f_onClickListtenner(final MyImageView miv)
					{
						// Disabling the tapped thumbnail stops repeat taps on the current
						// background; f_changebackground re-enables the previously selected one.
						miv.setEnabled(false);
						TempData.setBackgroundID(getApplicationContext(), miv.id);
						Intent mIntent=new Intent(TempData.action_BackgroundIDChanged);
						// The new id is saved and broadcast before the thumbnails are repainted.
						LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mIntent);
						f_changebackground(miv);
					}
				};
				miv.id=i;
				if(i==bgid)
				{
					miv.setEnabled(false);
					miv_backgroundselected=miv;
					Bitmap bmselected=f_getBitmapFromAsset("check.png");
					miv.setImageBitmap(f_addbutton_tobottomright(f_getBitmapFromAsset("wallpaper_small/"+String.valueOf(i)+".jpg"),bmselected));
					// The check badge is decoded for this one use and recycled once it has been
					// drawn into the composed bitmap.
					bmselected.recycle();
				}
				else miv.setImageBitmap(f_getBitmapFromAsset("wallpaper_small/"+String.valueOf(i)+".jpg"));
				f_addview(miv, ll_background, bgwidth, bgheight);
			}
	}
	
	//--------------------------------------------------------------------------------------
		public void f_changebackground(MyImageView miv)
		{
			// Acts only when a different thumbnail was tapped. The previous thumbnail gets a plain
			// bitmap reloaded from assets. The new one is composed from its current bitmap, which
			// f_addbutton_tobottomright then recycles.
			if(miv_backgroundselected.id!=miv.id)
			{
				miv_backgroundselected.setImageBitmap(f_getBitmapFromAsset("wallpaper_small/"+String.valueOf(miv_backgroundselected.id)+".jpg"));
				miv_backgroundselected.setEnabled(true);
				Bitmap bmselected=f_getBitmapFromAsset("check.png");
				miv.setImageBitmap(f_addbutton_tobottomright(((BitmapDrawable)miv.getDrawable()).getBitmap(),bmselected));
				miv_backgroundselected=miv;
				bmselected.recycle();
			}
		}
	//--------------------------------------------------------------------------------------
		public void f_choosestyledefault(View v)
		{
			iv_styledefault.setBackgroundResource(R.drawable.b_default_selected);
			iv_stylerandom.setBackgroundResource(R.drawable.b_random_normal);
			iv_stylespin.setBackgroundResource(R.drawable.b_spin_normal);
			iv_stylenone.setBackgroundResource(R.drawable.b_none_normal);
			if(TempData.getStyleID(getApplicationContext())!=0)
			{
				TempData.setStyleID(getApplicationContext(), 0);
				Intent mIntent=new Intent(TempData.action_StyleChanged);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mIntent);
			}
		}
		public void f_choosestylespin(View v)
		{
			iv_styledefault.setBackgroundResource(R.drawable.b_default_normal);
			iv_stylerandom.setBackgroundResource(R.drawable.b_random_normal);
			iv_stylespin.setBackgroundResource(R.drawable.b_spin_selected);
			iv_stylenone.setBackgroundResource(R.drawable.b_none_normal);
			if(TempData.getStyleID(getApplicationContext())!=1)
			{
				TempData.setStyleID(getApplicationContext(), 1);
				Intent mIntent=new Intent(TempData.action_StyleChanged);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mIntent);
			}
		}
		public void f_choosestylerandom(View v)
		{
			iv_styledefault.setBackgroundResource(R.drawable.b_default_normal);
			iv_stylerandom.setBackgroundResource(R.drawable.b_random_selected);
			iv_stylespin.setBackgroundResource(R.drawable.b_spin_normal);
			iv_stylenone.setBackgroundResource(R.drawable.b_none_normal);
			if(TempData.getStyleID(getApplicationContext())!=2)
			{
				TempData.setStyleID(getApplicationContext(), 2);
				Intent mIntent=new Intent(TempData.action_StyleChanged);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mIntent);
			}
		}
		public void f_choosestylenone(View v)
		{
			iv_styledefault.setBackgroundResource(R.drawable.b_default_normal);
			iv_stylerandom.setBackgroundResource(R.drawable.b_random_normal);
			iv_stylespin.setBackgroundResource(R.drawable.b_spin_normal);
			iv_stylenone.setBackgroundResource(R.drawable.b_none_selected);
			if(TempData.getStyleID(getApplicationContext())!=3)
			{
				TempData.setStyleID(getApplicationContext(), 3);
				Intent mIntent=new Intent(TempData.action_StyleChanged);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mIntent);
			}
		}
	//--------------------------------------------------------------------------------------
	public Bitmap f_mask(Bitmap bmpicture,Bitmap bmmask)
	{
		// The output takes the mask's size. The picture is drawn at the origin, then the mask with
		// DST_IN keeps picture pixels only where the mask is opaque, scaled by the mask's alpha.
		// The input picture is recycled, so callers must not reuse it.
		Bitmap result = Bitmap.createBitmap(bmmask.getWidth(), bmmask.getHeight(), Bitmap.Config.ARGB_8888);
		      Canvas mCanvas = new Canvas(result);
		      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		      mCanvas.drawBitmap(bmpicture, 0, 0, null);
		      mCanvas.drawBitmap(bmmask, 0, 0, paint);
		      paint.setXfermode(null);
		      if(!bmpicture.isRecycled())bmpicture.recycle();
		      return result;
	}
	/**
	 * Masks the picture the same way as f_mask, then draws the border unmasked on top. The input
	 * picture is recycled.
	 */
	public Bitmap f_mask_border(Bitmap bmpicture,Bitmap bmmask,Bitmap bmborder)
	{
		Bitmap result = Bitmap.createBitmap(bmmask.getWidth(), bmmask.getHeight(), Bitmap.Config.ARGB_8888);
		      Canvas mCanvas = new Canvas(result);
		      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		      mCanvas.drawBitmap(bmpicture, 0, 0, null);
		      mCanvas.drawBitmap(bmmask, 0, 0, paint);
		      mCanvas.drawBitmap(bmborder,0,0,null);
		      paint.setXfermode(null);
		      if(!bmpicture.isRecycled())bmpicture.recycle();
		      return result;
	}
	public Bitmap f_addbutton_tobottomright(Bitmap bmpicture,Bitmap bmselected)
	{
		// Copies the picture into a same-size bitmap and draws the badge flush with its
		// bottom-right corner. For example, a 200x300 picture and a 40x40 badge put the badge at
		// (160, 260). The input picture is recycled.
		Bitmap result = Bitmap.createBitmap(bmpicture.getWidth(), bmpicture.getHeight(), Bitmap.Config.ARGB_8888);
		      Canvas mCanvas = new Canvas(result);
		      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		      mCanvas.drawBitmap(bmpicture, 0, 0, null);
		      mCanvas.drawBitmap(bmselected,bmpicture.getWidth()-bmselected.getWidth(),bmpicture.getHeight()-bmselected.getHeight(),null);
		      paint.setXfermode(null);
		      if(!bmpicture.isRecycled())bmpicture.recycle();
		      return result;
	}
	public Bitmap f_makepicturebitmap(Bitmap bmpicture,Bitmap bmmask,Bitmap bmborder,Bitmap bmbutton)
	{
		// Canvas size comes from the mask when one is given, else from the picture, so a picture
		// larger than the mask is clipped to it.
		Bitmap result = Bitmap.createBitmap(bmmask==null?bmpicture.getWidth():bmmask.getWidth(), bmmask==null?bmpicture.getHeight():bmmask.getHeight(), Bitmap.Config.ARGB_8888);
	      Canvas mCanvas = new Canvas(result);
	      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	      mCanvas.drawBitmap(bmpicture, 0, 0, null);
	      // DST_IN keeps the picture only where the mask is opaque; the border is drawn afterwards
	      // so it is not masked.
	      if(bmmask!=null)mCanvas.drawBitmap(bmmask, 0, 0, paint);
	      if(bmborder!=null)mCanvas.drawBitmap(bmborder,0,0,null);
	      // The button sits 10 px in from the picture's bottom-right corner. For example, a
	      // 300x300 picture and a 60x60 button put it at (230, 230). The picture's size is used
	      // even when the canvas has the mask's size.
	      mCanvas.drawBitmap(bmbutton,bmpicture.getWidth()-bmbutton.getWidth()-10,bmpicture.getHeight()-bmbutton.getHeight()-10,null);
	      paint.setXfermode(null);
	      // Only the picture is recycled. The mask, border and button are the shared fields and
	      // must stay usable for later thumbnails.
	      bmpicture.recycle();
	      return result;
	}
	public void f_addview(MyImageView miv,LinearLayout parent,int width,int height)
	{
		// Width and height are in pixels, with 10 px margins left and right between thumbnails.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
	    params.setMargins(10, 0, 10, 0);
		parent.addView(miv,params);
	}
	public float convertDpToPixel(float dp, Context context)
	{
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // densityDpi / 160 gives the scale factor. At 480 dpi, 75dp becomes 75 * 3 = 225 px, and
	    // callers truncate the result to int.
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	private Bitmap f_getBitmapFromAsset(String strName) {
		  AssetManager assetManager = getAssets();
	
		  InputStream istr = null;
		try {
			// A missing asset logs the exception and leaves istr null. decodeStream then yields
			// null, which the avatar loop checks for.
			istr = assetManager.open(strName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		  Bitmap bitmap = BitmapFactory.decodeStream(istr);
		  try {
			if (istr != null)
				istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		  return bitmap;
		}
	/**
	 * Joins the chosen border ids in row order with commas, so ids 2, 0, 5 give "2,0,5". It then
	 * saves the string and broadcasts the change. An empty row saves nothing.
	 */
	private void f_updateborder()
	{
		if(ll_bordershow!=null)
		{
			int count=ll_bordershow.getChildCount();
			if(count>0)
			{
				String str_bids="";
				for(int i=0;i<count;i++)
				{
					MyImageView miv=(MyImageView) ll_bordershow.getChildAt(i);
					if(i==0) str_bids=String.valueOf(miv.id);
					else str_bids+=","+String.valueOf(miv.id);
				}
				TempData.setBorderIDs(getApplicationContext(), str_bids);
				Intent mIntent=new Intent(TempData.action_BorderIDChanged);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mIntent);
			}
		}
	}	
	/**
	 * Joins the chosen avatar ids in row order with commas, so a library picture 3 followed by a
	 * custom photo gives "3,-1". It then saves the string and broadcasts the change.
	 */
	private void f_updateavatar()
	{
		int count=ll_pictureshow.getChildCount();
			if(count>0)
			{
				String str_avatar="";
				for(int i=0;i<count;i++)
				{
					MyImageView miv=(MyImageView) ll_pictureshow.getChildAt(i);
					if(i==0) str_avatar=String.valueOf(miv.id);
					else str_avatar+=","+String.valueOf(miv.id);
				}
				TempData.setAvatarIDs(getApplicationContext(), str_avatar);
				Intent mIntent=new Intent(TempData.action_AvatarIDsChanged);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mIntent);
			}
	}
	
	
	
	public void pickImage()
	{
		Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
        // The chosen image comes back in onActivityResult under requestcode_PicPhoto.
        startActivityForResult(intent,TempData.requestcode_PicPhoto);
		
	}
	public void F_SetWallpaper(View v)
	{
		// Every setting is already saved and broadcast when it changes, so this handler only
		// closes the screen.
		finish();
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Two-step flow. A picked image URI is forwarded to EditPhoto, whose result returns the
		// edited image as bytes in the "bitmap" extra.
		if(requestCode==TempData.requestcode_PicPhoto && resultCode==RESULT_OK)
		{
			 try
			 {
				 if(data==null)
				 {
					return;
				 }
				else
				{
					Uri uri = data.getData();
					if(uri != null)
					{
						Intent intent = new Intent(this, EditPhoto.class); 	
						// pass Uri to activity via Intent
						intent.setData(uri);		
						startActivityForResult(intent, TempData.requestcode_EditPhoto);
					}
				}
			 }
			 catch (Exception e)
			 {
				 e.printStackTrace();
			 }
		}
		if(requestCode==TempData.requestcode_EditPhoto && resultCode==RESULT_OK)
		{
			try
			{
				byte[] bytes=data.getByteArrayExtra("bitmap");
				if(bytes!=null)
				{
							Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							// The raw bytes are kept as a Base64 string so TempData can store them
							// and onCreate can decode them on the next visit.
							String bmBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
							// The limit of 5 is checked again because the chosen row may have
							// changed while the picker and editor were open.
							if(ll_pictureshow!=null&&ll_pictureshow.getChildCount()<5)
							{
								MyImageView miv=new MyImageView(LiveWallpaperSetting.this)
								{
									@Override
									public void f_onClickListtenner(final MyImageView miv)
									{
										runOnUiThread(new Runnable()
											{
												@Override
												public void run()
												{
													if(ll_pictureshow.getChildCount()>1)
													{
														ll_pictureshow.removeView(miv);
														if(miv.id<0)TempData.setAvatarCustom(getContext(), miv.id, "");
														f_updateavatar();
													}
													else Toast.makeText(getApplicationContext(), "Min is 1!", Toast.LENGTH_SHORT).show();
												}
											});
									}
								};
								// TempData supplies the id for the new custom photo. Only a
								// negative id is accepted; any other value drops the photo without
								// adding it.
								int id=TempData.getAvatarCustomID(getApplicationContext());
								if(id<0)
								{
									TempData.setAvatarCustom(getApplicationContext(), id, bmBase64);
									miv.id=id;
									miv.setImageBitmap(f_makepicturebitmap(bm,bmBorderMask,bmBorder,bmButtonSub));
									f_addview(miv, ll_pictureshow, msize, msize);
									f_updateavatar();
								}
							}
				}
				
			}
			catch (Exception e)
			{
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Walks the whole settings layout to detach drawables and recycle thumbnail bitmaps.
			unbindDrawables(findViewById(R.id.rl_setting));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clears background callbacks and recurses into every ViewGroup except AdapterViews before
	 * removing their children. It recycles the bitmap of any ImageView holding a BitmapDrawable.
	 * An exception in one view is swallowed inside that view's own call.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null)
				view.getBackground().setCallback(null);
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				((ViewGroup) view).removeAllViews();
			}
			if (view instanceof ImageView) {
				Drawable drawable = ((ImageView) view).getDrawable();
				if (drawable != null && drawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				
					Bitmap bitmap = bitmapDrawable.getBitmap();
					bitmap.recycle();
				}
			}
		} catch (Exception ex) {
		}
	}
}
