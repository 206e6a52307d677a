/*
 * Fetches one ImageLoadTask's bitmap through its ImageLoader and shows the result. View reuse is
 * checked twice: before the slow fetch, and again on the UI thread, since the view may be rebound
 * in between.
 */
package com.minodex.ektab.util;

import android.graphics.Bitmap;

/** Loads one image on ImageLoader's pool, then shows it on the UI thread unless the view was reused. */
public class ImageLoadRunnable implements Runnable
{
	final ImageLoader loader;
	final ImageLoadTask task;

	public ImageLoadRunnable(ImageLoader loader, ImageLoadTask task)
	{
		this.loader = loader;
		this.task = task;
	}

	@Override
	public void run()
	{
		if(loader.isViewReused(task))
		{
			return;
		}
		final Bitmap bitmap = loader.getBitmap(task.url);
		if(bitmap != null)
		{
			// Only non-null bitmaps are cached, so a failed URL is fetched again next time.
			loader.memoryCache.put(task.url, bitmap);
		}
		task.imageView.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(loader.isViewReused(task))
				{
					return;
				}
				if(bitmap != null)
				{
					task.imageView.setImageBitmap(bitmap);
				}
				else
				{
					// A failed fetch shows the loader's placeholder rather than leaving the
					// previous image.
					task.imageView.setImageResource(loader.placeholderRes);
				}
			}
		});
	}
}
