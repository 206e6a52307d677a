/*
 * OK handler of the unreadable-folder alert; it does nothing, as the alert closes itself when the
 * button is pressed and the list stays as it was.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

class FolderErrorDialogOkListener implements DialogInterface.OnClickListener {
	final FileItemClickListener itemListener;

	FolderErrorDialogOkListener(FileItemClickListener fileItemClickListener) {
		itemListener = fileItemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
