/*
 * Closes the Registration screen by calling its finish() whenever the attached view is clicked.
 */
package com.minodex.ektab.store;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final Registration registration;
	CloseClickListener(Registration registration) {
			this.registration=registration;
	}
	@Override
	public void onClick(View views) {
		registration.finish();	
	}

}
