/*
 * Runnable that, when run, logs that a chapter finished and calls playcompleted on the activity
 * held by the given JSInterface.
 */
package com.minodex.ektab.activity;

import android.util.Log;

class ChapterCompletedTask implements Runnable {

    final /*package*/ EpubReaderActivity.JSInterface jsInterface;
        
    ChapterCompletedTask(EpubReaderActivity.JSInterface   jsInterface) {
    	this.jsInterface = jsInterface;
    }

	public void run() {
		Log.i("chapterCompleted","chapterCompleted");
		jsInterface.activity.playcompleted();
	}
    
}
