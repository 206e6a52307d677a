/*
 * Button handler for the invalid-email alert. It reaches the registration email field through the
 * focus listener, makes the field focusable again, then cancels the dialog.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;

class EmailErrorListener implements DialogInterface.OnClickListener {

	final EmailFocusListener emailListener;
	EmailErrorListener(EmailFocusListener emailListener) {
		this.emailListener=emailListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		emailListener.registration.emailField.setFocusable(true);
		dialog.cancel();
		
	}

}
