/*
 * When the finger lifts, puts the system screen brightness back to the value saved under
 * Originalbrightness and then decides how to leave the reader. When online, the SYNC_ANNOTATION
 * preference picks the path: 0 uploads at once, 1 asks through the sync dialog, and any other
 * value closes without syncing. When offline, the activity simply finishes.
 */
package com.minodex.ektab.activity;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.download.UploadSyncTask;
import com.minodex.ektab.util.AelUtils;

class BrightnessRestoreTouchListener implements View.OnTouchListener 
{
	final PDFReaderActivity activity;
	
	BrightnessRestoreTouchListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			SharedPreferences.Editor editor=activity.prefs.edit();
			// A missing key yields brightness 0, and that value is written to the system setting
			// as is.
			int originalBrightness=activity.prefs.getInt("Originalbrightness", 0);
			Settings.System.putInt(activity.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS,originalBrightness);
			editor.commit();
			NetworkStatus network = new NetworkStatus(activity);
			if(network.isOnline())
			{
				if(AelUtils.getIntPref(activity.getActivityContext(),"SYNC_ANNOTATION" , 0)==0)
				{
					new UploadSyncTask(activity).execute();
				}
				else if(AelUtils.getIntPref(activity.getActivityContext(),"SYNC_ANNOTATION" , 0)==1)
				{
					activity.showSyncAnnotationDialog();
				}
				else
				{
					activity.finish();
				}
			}
			else
			{
				activity.finish();
			}
					
		}
		return true;
	}

}
