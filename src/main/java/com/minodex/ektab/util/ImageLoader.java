/*
 * Loads book cover bitmaps into ImageViews through a memory cache, a disk cache and finally an
 * HTTP download, showing the no_book drawable while a load is pending. displayImage records the
 * URL each view last asked for and, on a memory miss, submits an ImageLoadTask to a pool of five
 * threads. isViewReused reports whether a task's view has since been given another URL. getBitmap
 * tries the disk file first, downloads into it on a miss, and decodes it downsampled.
 */
package com.minodex.ektab.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.minodex.ektab.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader 
{
    ImageDiskCache diskCache;
    MemoryImageCache memoryCache = new MemoryImageCache();
    ExecutorService executor;
    final int placeholderRes = R.drawable.no_book;
    
    public ImageLoader(Context context)
    {
    	diskCache = new ImageDiskCache(context);
    	executor = Executors.newFixedThreadPool(5);    
    }
    
    public Bitmap getBitmap(String url)
    {    
		// The cache key has %20 turned back into spaces while the download uses the URL as given,
		// so both spellings of one URL share a file.
		File f = diskCache.getCacheFile(url.replace("%20", " "));
		Bitmap bitmap = decodeSampled(f);
		
		if(bitmap != null)
		{
			return bitmap;
		}	
		
		// Download image file from web
		try 
		{ 
	        URL imageUrl = new URL(url);
	        HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
	        // Sets 30-second connect and read timeouts.
	        connection.setConnectTimeout(5000 * 6);
	        connection.setReadTimeout(5000 * 6);
	        connection.setInstanceFollowRedirects(true);
	        InputStream is = connection.getInputStream();
	        OutputStream os = new FileOutputStream(f);
	        StreamUtils.copyStream(is, os);
	        os.close();        
	        bitmap = decodeSampled(f);
		} 
		catch (Throwable ex)
		{
			// Any failure returns null; an out-of-memory error also empties the memory cache.
			if(ex instanceof OutOfMemoryError)
			{
				memoryCache.clear();
			}	     
			
		    return null;
		}	
		
		return bitmap;
    }	
    
	public void clearCaches()
	{
		memoryCache.clear();
		diskCache.clearCache();
	}	
	
   
	private void loadImageAsync(String url, ImageView imageView)
	{
		ImageLoadTask p = new ImageLoadTask(this, url, imageView);
		executor.submit(new ImageLoadRunnable(this, p));
	}
    
    private Bitmap decodeSampled(File file)
    {
        int scale = 1;
        
        // A missing file yields null, which getBitmap treats as a cache miss.
        try 
        {
    		final BitmapFactory.Options o = new BitmapFactory.Options();
    		o.inJustDecodeBounds = true;
    		BitmapFactory.decodeStream(new FileInputStream(file),null,o);
    		
    		final int REQUIRED_SIZE = 1000;
    		int width_tmp = o.outWidth, height_tmp = o.outHeight;

    		// Halves both sides while each half stays at least 1000, so the sample size is a power
    		// of two; for 4000x3000, one halving gives 2000x1500 at scale 2, the next would reach
    		// 750, so scale stays 2.
    		while (true)
    		{
    			if (width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE)
    			{
    				break;
    			}
    			
    			width_tmp /= 2;
    			height_tmp /= 2;
    			scale *= 2;
    		}
    		
    		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    		decodeOptions.inSampleSize = scale;
    		return BitmapFactory.decodeStream(new FileInputStream(file), null, decodeOptions);
        }
        catch (FileNotFoundException e) 
        {
        }
        
        return null;
    }
	
    /**
     * Weak keys let a discarded ImageView drop out of the map, and the synchronized wrapper allows
     * access from several threads.
     */
    private Map pendingUrls
    		= Collections.synchronizedMap(new WeakHashMap());
    
    public void displayImage(String url, ImageView imageView)
    {
    	// The URL is recorded first, so a later call for the same view replaces the URL that an
    	// older task is compared against.
    	pendingUrls.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
    	
		if(bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
   	    else
    	{
    		loadImageAsync(url, imageView);
    		imageView.setImageResource(placeholderRes);
    	}
    }
    
    boolean isViewReused(ImageLoadTask task)
    {
    	String url = (String)pendingUrls.get(task.imageView);
    	
    	// A view missing from the map counts as reused, so its result is treated as stale.
    	if (url == null)
    	{
    		return true;
    	}
    	else if (url.equals(task.url))
    	{
        	return false;
    	}
    	else
    	{
    		return true;
    	}
    }
    
}
