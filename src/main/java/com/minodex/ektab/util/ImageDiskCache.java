/*
 * Picks a thumbnail cache folder, under the user's book folder when external storage is mounted
 * and in the app cache otherwise, and creates it if missing.
 */
package com.minodex.ektab.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ImageDiskCache
{
	private File cacheDir;

	public ImageDiskCache(Context context)
	{
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			cacheDir = new File(AppUtils.getBookFolder(context), AppConfig.thumbnailFolderName);
	    }
	    
	    else
	    {
	    	cacheDir = context.getCacheDir();
	    }
	    
		if(!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
	}

	public File getCacheFile(String url)
	{
		// Files are named by the URL's hashCode, so two URLs with equal hashes share one file;
		// clearCache deletes only direct files.
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}
	
	public void clearCache()
	{
		File[] files = cacheDir.listFiles();
		
		if (files != null)
		{
			for (File file:files)
			{
				file.delete();
			}
		}
	}
}
