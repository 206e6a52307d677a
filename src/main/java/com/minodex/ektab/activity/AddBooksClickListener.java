/*
 * Handles the upload button of the file explorer. With at least one book selected, it saves the
 * folder to reopen next time and starts an AddBooksTask; otherwise it shows an alert asking for at
 * least one book.
 */
package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.view.View;

import com.minodex.ektab.R;

import java.io.File;

class AddBooksClickListener implements View.OnClickListener {
	final FileExplorerFragment fragment;

	AddBooksClickListener(FileExplorerFragment fileExplorerFragment) {
		fragment = fileExplorerFragment;
	}

	@Override
	public void onClick(View v) {
		// The "side" flag is stored on every click, before the selection is checked.
		fragment.preferencesEditor = fragment.preferences.edit();
		fragment.preferencesEditor.putBoolean("side", true);
		fragment.preferencesEditor.commit();

		if(fragment.selectedPaths.size()>0){
			if(new File(fragment.currentPath).isFile()){

				// currentPath holds a file after a book row was tapped, so the file name is cut
				// off: /sdcard/Books/a.epub gives /sdcard/Books.
				String vTempPath=fragment.currentPath.substring(0,fragment.currentPath.lastIndexOf("/"));
				fragment.preferencesEditor.putString("file_explorer_path", vTempPath);
				fragment.preferencesEditor.commit();
			}else{
				fragment.preferencesEditor = fragment.preferences.edit();
				fragment.preferencesEditor.putString("file_explorer_path", fragment.currentPath);
				fragment.preferencesEditor.commit();

			}
			new AddBooksTask(fragment, fragment.fileRows).execute();
		}else{
			new AlertDialog.Builder(fragment.activity)

			.setTitle(fragment.getResources().getString(R.string.alert))
			.setMessage(fragment.getResources().getString(R.string.atleastonebook))
			.setPositiveButton(fragment.getResources().getString(R.string.ok), new AddBooksDialogOkListener(this))

			.show();
		}
	}
}
