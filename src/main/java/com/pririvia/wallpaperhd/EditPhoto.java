package com.pririvia.wallpaperhd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picked image cut to a centred square at the size of the library pictures, and
 * returns that square as PNG bytes under "bitmap". Back returns RESULT_CANCELED.
 */
public class EditPhoto extends Activity
{
	Bitmap bmPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bitmap bm=null,bmMask=null;
		try
		{
			InputStream istr=getContentResolver().openInputStream(getIntent().getData());
			bm=BitmapFactory.decodeStream(istr);
			istr.close();
			istr=getAssets().open("bordermask.png");
			bmMask=BitmapFactory.decodeStream(istr);
			istr.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		// A Uri that gives no image ends the screen with no result.
		if(bm==null)
		{
			finish();
			return;
		}
		int side=Math.min(bm.getWidth(), bm.getHeight());
		Bitmap bmSquare=Bitmap.createBitmap(bm, (bm.getWidth()-side)/2, (bm.getHeight()-side)/2, side, side);
		bmPhoto=Bitmap.createScaledBitmap(bmSquare, bmMask.getWidth(), bmMask.getHeight(), true);
		setContentView(R.layout.editphoto);
		((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(bmPhoto);
	}

	public void f_usephoto(View v)
	{
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		bmPhoto.compress(Bitmap.CompressFormat.PNG, 100, out);
		setResult(RESULT_OK, new Intent().putExtra("bitmap", out.toByteArray()));
		finish();
	}
}
