/*
 * OK-button handler for the file-not-found dialog; onClick is empty, so tapping it only closes the
 * dialog.
 */
package com.minodex.ektab.adapter;

import android.content.DialogInterface;

class FileNotFoundDialogListener implements DialogInterface.OnClickListener {
	final LibraryRowClickListener  parent;

	FileNotFoundDialogListener(LibraryRowClickListener libraryRowClickListener) {
		this.parent = libraryRowClickListener;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
