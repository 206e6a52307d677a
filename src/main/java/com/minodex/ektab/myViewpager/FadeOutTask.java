/*
 * Counts roughly one millisecond per tick on a background thread until the count equals the
 * indicator's fadeOutTime, then on the UI thread loads the platform fade-out animation into the
 * indicator and attaches its listener. reset() restarts the count, and clearing running ends the
 * wait early.
 */
package com.minodex.ektab.myViewpager;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

class FadeOutTask extends AsyncTask<Void, Void, Void> {
	
	final CircleFlowIndicator indicator;
	
	private int elapsed = 0;
	boolean running = true;
		
	FadeOutTask(CircleFlowIndicator indicator)
	{
		this.indicator = indicator;
	}
	
	// Counts milliseconds until the indicator's fade-out delay is reached
	protected Void waitLoop(Void... params) {
		  
	    while(this.running) {	        	
	        try {
	            Thread.sleep(1);
	            this.elapsed++;
	            if(this.elapsed == this.indicator.fadeOutTime){
	            	this.running = false;
	            }
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	    }
	    return null;
	}
	
	public void reset(){
		this.elapsed = 0;
	}
	
	protected void applyFadeOut(Void result) {
		// The animation is only loaded and given its listener here; nothing starts it.
		indicator.fadeOutAnimation = AnimationUtils.loadAnimation(indicator.getContext(), android.R.anim.fade_out);
		indicator.fadeOutAnimation.setAnimationListener(indicator.fadeOutListener);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return waitLoop(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		applyFadeOut(result);
	}
	
}
