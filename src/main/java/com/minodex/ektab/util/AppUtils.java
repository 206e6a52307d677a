/*
 * Static helpers shared across the app: screen metrics, typed getters and setters on one
 * shared-preferences file named "lektz", file deletion, logging, dialogs and toasts, and loading
 * of book HTML pages. loadHtmlContent reads a page, decrypting it through AesDecryptor when the
 * "aelid" preference is set. It then swaps each video element for a clickable poster image and
 * injects script tags into the head. Several setters exist under two names that do the same thing,
 * and the loading dialog lives in a static field that pairs showLoading with hideLoading across
 * activities.
 */
package com.minodex.ektab.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.book.AesDecryptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils
{
	public static ProgressDialog loadingDialog;
	/**
	 * Gates logInfo and logInt, which both write under the APPLOG tag.
	 */
	private static boolean loggingEnabled = true;	
	
    /** Gets the screen height. */
	public static int getScreenHeight(Context anyActivityContext)
	{
	    // The context is cast to Activity to reach the window manager, so passing any other
	    // Context throws ClassCastException; the same holds for getScreenWidth.
	    final DisplayMetrics displaymetrics = new DisplayMetrics();
	    ((Activity) anyActivityContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    return displaymetrics.heightPixels;
	}
	
    /** Gets the screen width. */
	public static int getScreenWidth(Context anyActivityContext)
	{
	    final DisplayMetrics displaymetrics = new DisplayMetrics();
	    ((Activity) anyActivityContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    return displaymetrics.widthPixels;
	}
	
	public static int dpToPx(Context anyActivityContext, int dp)
	{
	    // Scales by the horizontal physical dpi rather than the density bucket: with xdpi 320 and
	    // DENSITY_DEFAULT 160, 10 dp gives 20 px.
	    return Math.round(dp*(anyActivityContext.getResources().getDisplayMetrics().xdpi/DisplayMetrics.DENSITY_DEFAULT));  
	}
	
    /** Opens specified activity class safely. */	
	public static void startActivitySafely(Context anyActivityContext, Class targetActivity)
	{
		try {
			// Any failure, such as an activity missing from the manifest, is printed and
			// swallowed, so the caller gets no signal.
			anyActivityContext.startActivity(new Intent(anyActivityContext, targetActivity));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /** Gets the path to external storage. */	
	public static String getExternalStoragePath()
	{
		return Environment.getExternalStorageDirectory().toString();
	}
	
    /** Gets the path to the current user's root folder. */	
	public static String getBookFolder(Context c)
	{
		SharedPreferences preferences = getPrefs(c);	
		// Builds the storage root, "/", rootFolderName, the saved Username (empty if none) and
		// "/", so the result always ends with a separator.
		return Environment.getExternalStorageDirectory().toString()+"/"+AppConfig.rootFolderName+preferences.getString("Username", "")+"/";
	}
		
    /** Gets content of specified html file. */	
	public static String loadHtmlContent(Context anyActivityContext, File htmlFile)
	{
		// Any read or decrypt error leaves this empty string as the result.
		String htmlContent = new String();
		try
		{
			final StringBuilder stringBuilder = new StringBuilder();
			final InputStream inputStream;
			String line = new String();
			String videoTag = new String();
			String imageTag = new String();
			
			// A non-empty "aelid" preference marks the content as encrypted; the decryptor's key
			// is that value with a fixed suffix appended.
			if(AppUtils.getSavedString(anyActivityContext, "aelid", "").length() > 0)
			{
				AesDecryptor decryptor = new AesDecryptor();
				stringBuilder.append(decryptor.decryptToString(anyActivityContext, new FileInputStream(htmlFile), AppUtils.getSavedString(anyActivityContext, "aelid", "") + "KEY_SUFFIX"));
			}
			else
			{
				inputStream = new FileInputStream(htmlFile);
				final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));			
				// readLine drops line endings, so the lines are joined with nothing between them.
				while (( line = reader.readLine()) != null)
				{
					stringBuilder.append(line);
				}
				reader.close();
			}
			
			line = stringBuilder.toString();
			// Line breaks are removed so the patterns below, where "." does not match a newline,
			// can span a whole element.
			line = line.replaceAll("(\\r|\\n)", "");
			// The first alternative matches a video element up to its closing tag, the second a
			// self-closing form; both are non-greedy, so each match ends at the first closing
			// marker.
			String regex = "(<video.*?</video>)|(<video.*? [^/]+/>)";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(line);
			while(matcher.find())
			{
				videoTag = matcher.group();
				
				regex = "(<video.*?>)";
				pattern = Pattern.compile(regex);
				Matcher videoMatcher = pattern.matcher(videoTag.toString());
				while(videoMatcher.find())
				{
					// The opening video tag becomes an img tag whose src is the poster, with every
					// ">" turned into " />" and the controls attribute removed; if several matches
					// occur, the last one is kept.
					imageTag = videoMatcher.group();
					imageTag = imageTag.replaceAll("<video", "<img");
					imageTag = imageTag.replaceAll("poster", "src");
					imageTag = imageTag.replaceAll(">", " />");
					imageTag = imageTag.replaceAll("controls=\"controls\"", "");
				}
				
				regex = "(<source.*?>)";
				pattern = Pattern.compile(regex);
				Matcher sourceMatcher = pattern.matcher(videoTag.toString());
				while(sourceMatcher.find())
				{
					regex = "src=\"(.*?)\"";
					pattern = Pattern.compile(regex);
					Matcher srcMatcher = pattern.matcher(sourceMatcher.group());
					while(srcMatcher.find())
					{
						// The src value loses its attribute name and quotes and has .ogg swapped
						// for .mp4, then becomes the argument of an onclick that calls
						// window.interface.startAELVideoPlayer.
						String videoSrc = srcMatcher.group();
						videoSrc = videoSrc.replaceAll("src=\"", "");
						videoSrc = videoSrc.replaceAll("\"", "");
						videoSrc = videoSrc.replace(".ogg", ".mp4");
						imageTag = imageTag.replace("<img", "<img onclick=\"window.interface.startAELVideoPlayer('" + videoSrc + "')\"");
					}
				}
				// Each video is swapped for its image as it is found, so a page with several videos
				// has them all replaced; the tags are taken literally, not as regular expressions.
				line = line.replace(videoTag, imageTag);
			}
			
			final StringBuilder lineBuilder = new StringBuilder();
			String content = new String();
			lineBuilder.append(line);
			content = lineBuilder.toString();
			content = content.replaceAll("(\\r|\\n)", "");			
			content = content.replace(videoTag, imageTag);
			final StringBuilder builder = new StringBuilder();
			builder.append(content);
			htmlContent = builder.toString();
			final StringBuilder sb = new StringBuilder();
			sb.append(htmlContent);


			// Before API 19 a viewport meta tag with scale fixed at 0.1 is added as well; both
			// branches add jQuery and fixlayael.js from the app assets, and only a bare "<head>"
			// with no attributes is matched.
			if(AppConfig.sdkVersion < 19)
			{
			htmlContent = sb.toString().replaceAll("<head>","<head>"+"<meta content=\"width=" +
						"device-width;  initial-scale=0.1; maximum-scale=0.1; minimum-scale=0.1; user-scalable=no;\" name=\"viewport\" /> "
						+ " <script src=\"file:///android_asset/jquery-2.1.0.min.js\"></script> <script src=\"file:///android_asset/fixlayael.js\"></script>");
			}
			else
			{
				htmlContent = sb.toString().replaceAll("<head>","<head>"
						+ "<script src=\"file:///android_asset/jquery-2.1.0.min.js\"></script> <script src=\"file:///android_asset/fixlayael.js\"></script>");
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return htmlContent;
	}
	
    /** Loads splash image of specified index. */	
	public static Bitmap loadPng(int index)
	{
		Bitmap bitmap = null;
		try
		{
			// decodeFile returns null when the file is missing or cannot be decoded, and the
			// caller receives that null.
			bitmap = BitmapFactory.decodeFile(AppConfig.pngBasePath+index+".png");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}
	
    /** Collects all child views of specified view group that carry specified tag. */	
	private static ArrayList findTaggedViews(ViewGroup v, String tag)
	{
		// Depth-first: a group's tagged descendants are added before the group itself is tested,
		// and tags are compared with equals, so only a tag equal to the given String matches.
		ArrayList views = new ArrayList();
		int cnt = v.getChildCount();
		for (int i = 0; i < cnt; i++)
		{
			View child = v.getChildAt(i);
			if(child instanceof ViewGroup)
			{
				views.addAll(findTaggedViews((ViewGroup)child, tag));
			}
			Object t = child.getTag();
			if(t != null)
			{
				if(t.equals(tag))
				{
					views.add(child);
				}
			}
		}
		return views;
	}
	
	public static void showToast(Context c, String text)
	{
	    Toast toast = Toast.makeText(c, text, Toast.LENGTH_SHORT); 
	    toast.show();
	    // The Handler binds to the calling thread's Looper, so this must run on a thread that has
	    // one; the toast is cancelled after 500 ms, shorter than LENGTH_SHORT.
	    Handler handler = new Handler(); 
	    handler.postDelayed(new ToastCanceller(toast), 500);
	}
	
    /** Updates 'tick' icons based on specified group and index. */	
	public static void updateTickIcons(ExpandableListView list, int groupPosition, int childPosition)
	{
		// childPosition is matched against each tagged view's index in findTaggedViews order,
		// counted across the whole list; only that tick shows, and the rest are hidden but keep
		// their space.
		ArrayList tickIcons = findTaggedViews(list, "tick");
		for(int i=0; i<tickIcons.size(); i++)
		{
			ImageView favIcon = (ImageView)((View)tickIcons.get(i)).findViewById(R.id.ivSelectIcon);
			if(i == childPosition)
			{
				favIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				favIcon.setVisibility(View.INVISIBLE);
			}			
		}
	}
	
    /**
     * Deletes files or folders recursively. 
     */
	public static void deleteRecursively(File file)
	{
		// A directory is first deleted directly, which only succeeds when it is empty; otherwise
		// its children are removed recursively and the delete is retried, and a path that does not
		// exist is ignored.
		if(file.isFile()) 
		{
			file.delete();            
		}
       	 
		else if(file.isDirectory())
		{
          	if(file.delete())  
          	{      	      
          	}
          	else
          	{ 
              File[] fileList = file.listFiles();
              if(fileList != null)
              {	
            	  
            	  for(int i=0; i<fileList.length; i++)
            	  {
            		  deleteRecursively(fileList[i]);
            	  }
            	  
            	  file.delete();
            	}
          	}
		}        
	}
	
	public static void logInfo(String message)
	{
		if(loggingEnabled == true)
		{
			Log.i("APPLOG", message);
		}		
	}
	
	public static void logInt(int message)
	{
		if(loggingEnabled == true)
		{
			Log.i("APPLOG", ""+message);
		}		
	}
	

	public static void showAlert(Context c, String message)
	{		
		// The positive button uses the yes string with a null listener, so pressing it just closes
		// the dialog.
		new AlertDialog.Builder(c).setMessage(message).setPositiveButton(c.getResources().getString(R.string.yes), null).show();
	}
		
	public static SharedPreferences getPrefs(Context c)
	{
		// Every preference helper goes through this one private file, so a key means the same
		// value everywhere in the app.
		return c.getSharedPreferences("lektz",Context.MODE_PRIVATE);
	}
	
	// return integer matching key from preferences
	public static int getSavedInt(Context c, String key, int defaultValue)
	{
		return c.getSharedPreferences("lektz",Context.MODE_PRIVATE).getInt(key, defaultValue);
	}
	
	// return string matching key from preferences
	public static String getSavedString(Context c, String key, String defaultValue)
	{
		return c.getSharedPreferences("lektz",Context.MODE_PRIVATE).getString(key, defaultValue);
	}
	
	// return boolean matching key from preferences
	public static boolean getSavedBoolean(Context c, String key, boolean defaultValue)
	{
		return c.getSharedPreferences("lektz",Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}
	
	
	public static String getAndroidId(Context c)
	{
		return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID); 
	}
	
	
	/**
	 * Children are deleted before their parent because File.delete only removes empty directories;
	 * unlike deleteRecursively, it never tries the parent first.
	 */
	private static void deleteTree(File file)
	{
		if(file.isDirectory())
		{
			for(File f : file.listFiles())
			{
				deleteTree(f);	
			}	
		}
		
		file.delete();
	}
	
	public static void saveIntPref(Context c, String key, int value)
	{
		// commit writes synchronously, so a read right after it sees the value; each save and set
		// pair below behaves identically.
		getPrefs(c).edit().putInt(key, value).commit();
	}
	
	public static void setStringPref(Context c, String key, String value)
	{
		getPrefs(c).edit().putString(key, value).commit();
	}
	
	public static String getStringPref(Context c, String key, String value)
	{
		return getPrefs(c).getString(key, value);
	}
	
	public static void setIntPref(Context c, String key, int value)
	{
		getPrefs(c).edit().putInt(key, value).commit();
	}
	
	public static int getIntPref(Context c, String key, int value)
	{
		return getPrefs(c).getInt(key, value);
	}
	
	public static int getIntPreference(Context c, String key, int value)
	{
		return getIntPref(c, key, value);
	}
	
	public static void setFloatPref(Context c, String key, float value)
	{
		getPrefs(c).edit().putFloat(key, value).commit();
	}
	
	public static float getFloatPref(Context c, String key, float value)
	{
		return getPrefs(c).getFloat(key, value);
	}
	
	public static void saveBooleanPref(Context c, String key, boolean value)
	{
		getPrefs(c).edit().putBoolean(key, value).commit();
	}

	public static void setBooleanPref(Context c, String key, boolean value)
	{
		getPrefs(c).edit().putBoolean(key, value).commit();
	}
	
	public static void saveStringPref(Context c, String key, String value)
	{
		getPrefs(c).edit().putString(key, value).commit();		
	}
	
	// renames the book folder to a unique name and deletes it
	public static void archiveFile(Context c, String filePath)
	{
		// The folder name is the path without its last extension, for example book.epub maps to
		// the folder book; a path with no dot makes lastIndexOf return -1, and substring then
		// throws.
		File srcDir = new File(getExternalStoragePath() + AppConfig.filesFolderName + filePath.substring(0, filePath.lastIndexOf(".")));
		File dstDir = new File(getExternalStoragePath() + AppConfig.filesFolderName + filePath.substring(0, filePath.lastIndexOf(".")) + System.currentTimeMillis());	
		// Renaming first frees the original path at once, and deleteTree then removes the renamed
		// copy; if the rename fails, the original folder stays in place.
		srcDir.renameTo(dstDir);
		deleteTree(dstDir);
	}
	
	public static void showLoading(Context c)
	{
		// Each call builds a new dialog and overwrites the field, so hideLoading can only dismiss
		// the latest one; a touch outside does not close it.
		loadingDialog = new ProgressDialog(c);		
		loadingDialog.setMessage(c.getResources().getString(R.string.loading));
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}
	
	public static void hideLoading(Context c)
	{
		// Before any showLoading this does nothing; the field is never cleared, so later calls
		// dismiss the same dialog again.
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
	}
	
	// returns mac address for known wifi connection
	public static String getMacAddress2(Context c)
	{
		WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		return wInfo.getMacAddress();
	}	
	
	// returns device orientation
	public static int getOrientation(Context c)
	{
		// Returns 0 for portrait, and 1 for any other orientation or a null context.
		if(c != null)
		{
			int orientation = c.getResources().getConfiguration().orientation;
			
			if(orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				return 0;
			}
			
		}
		
		return 1;
	}
	
	//Reads htmlprefs file and return html contents.
	public static String readHtmlPrefs(Context context){
		AssetPrefsReader reader = new AssetPrefsReader();
		String htmlPrefsString="";
	    try {
	    	// Reads HtmlPrefs.js from the app assets through AssetPrefsReader; on an I/O error the
	    	// empty string is returned.
	    	InputStream is = context.getResources().getAssets().open("HtmlPrefs.js");
	    	htmlPrefsString = reader.readStream(is);
		} catch (IOException e) {

			e.printStackTrace();
		}
		return htmlPrefsString;
		
	}
	
}
