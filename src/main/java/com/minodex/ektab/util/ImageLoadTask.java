/*
 * Plain holder whose public, mutable url and imageView fields are set once by the constructor.
 */
package com.minodex.ektab.util;

import android.widget.ImageView;

/** One requested image: the URL and the view it is for. */
public class ImageLoadTask
{
	public String url;
	public ImageView imageView;

	public ImageLoadTask(ImageLoader loader, String url, ImageView imageView)
	{
		this.url = url;
		this.imageView = imageView;
	}
}
