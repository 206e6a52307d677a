/*
 * Stop-button handler that clears the owner's searchStarted flag, cancels its search task with
 * interruption, and hides the progress bar and stop button.
 */
package com.minodex.ektab.search;

import android.view.View;

public class SearchStopListener implements View.OnClickListener {

	final SearchDialog owner;
	
	public SearchStopListener(SearchDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		owner.searchStarted = false;
		owner.searchTask.cancel(true);
		owner.progressBar.setVisibility(View.INVISIBLE);
		owner.stopButton.setVisibility(View.INVISIBLE);
	}
	
}
