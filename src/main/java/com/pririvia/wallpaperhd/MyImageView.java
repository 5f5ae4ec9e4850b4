package com.pririvia.wallpaperhd;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that carries the id of what it shows and hands a tap to f_onClickListtenner.
 */
public class MyImageView extends ImageView
{
	public int id;

	public MyImageView(Context context)
	{
		super(context);
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				f_onClickListtenner(MyImageView.this);
			}
		});
	}

	public void f_onClickListtenner(MyImageView miv)
	{
	}
}
