/*
 * Handler bound to a Registration screen. Its handleMessage only defers to the base Handler, so
 * messages sent to it cause no action.
 */
package com.minodex.ektab.store;

import android.os.Handler;
import android.os.Message;

class RegistrationHandler extends Handler {


	final Registration registration;
	RegistrationHandler(final Registration registration) {

		this.registration = registration;
	}

	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
	}
	
	

}
