/*
 * Handles taps on explorer rows, treating the value from the row's getAuthor() as its path. A
 * readable folder replaces the list, an unreadable one raises an alert, and a file becomes
 * currentPath. EPUB and PDF rows then flip their flag, checkbox and membership in selectedPaths
 * together.
 */
package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.R;
import com.minodex.ektab.epub.ViewHolder;
import com.minodex.ektab.highlight.Annotation;

import java.io.File;

// Opens folders and toggles the selection of EPUB and PDF rows
public class FileItemClickListener implements AdapterView.OnItemClickListener {

	final FileExplorerFragment fragment;

	public FileItemClickListener(FileExplorerFragment fileExplorerFragment) {
		fragment = fileExplorerFragment;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		Annotation vContent=(Annotation)fragment.fileAdapter.getItem(position);

			// The back icon is set before loading; loadDirectory restores the menu icon only when
			// the path is /.
			fragment.backButton.setBackgroundResource(R.drawable.backbutton);

			fragment.currentFile=new File(vContent.getAuthor());

			fragment.fileAdapter.setNotifyOnChange(true);
			if(fragment.currentFile.isDirectory()){
				if (fragment.currentFile.canRead()) {
					fragment.fileRows.clear();
					// Rows are cleared first since loadDirectory appends.
					fragment.loadDirectory(vContent.getAuthor());
				}else{

					// The list and currentPath stay as they were; the alert only names the folder.
					new AlertDialog.Builder(fragment.activity)
					.setIcon(R.drawable.icon_but)
					.setTitle("[" + fragment.currentFile.getName() + "] " + fragment.getResources().getString(R.string.foldercannotread))
					.setPositiveButton(fragment.getResources().getString(R.string.ok), new FolderErrorDialogOkListener(this))
					.show();
				}

			} else {

				// For a file this only records its path in currentPath, which
				// AddBooksClickListener later trims to the folder.
				fragment.loadDirectory(vContent.getAuthor());
			}

			fragment.selectedExtension =vContent.getAuthor();
			// Text after the last dot, matched case sensitively like the listing: a.pdf gives pdf.
			fragment.selectedExtension = fragment.selectedExtension.substring(fragment.selectedExtension.lastIndexOf(".") + 1);

			if(fragment.selectedExtension.equals("epub")){
				// The row flag leads: the checkbox copies it, and selectedPaths follows the
				// checkbox without adding duplicates.
				vContent.toggleFlagged();
				((ViewHolder)view.getTag()).getCheckBox().setChecked( vContent.isFlagged() );
				if(((ViewHolder)view.getTag()).getCheckBox().isChecked()){
					if (!fragment.selectedPaths.contains(vContent.getAuthor())) {
						fragment.selectedPaths.add(vContent.getAuthor());
					}
				}else{
					if(fragment.selectedPaths.contains(vContent.getAuthor())){
						fragment.selectedPaths.remove(vContent.getAuthor());
					}
				}
			}else if(fragment.selectedExtension.equals("pdf")){
				vContent.toggleFlagged();
				((ViewHolder)view.getTag()).getCheckBox().setChecked( vContent.isFlagged() );
				if(((ViewHolder)view.getTag()).getCheckBox().isChecked()){
					if (!fragment.selectedPaths.contains(vContent.getAuthor())) {
						fragment.selectedPaths.add(vContent.getAuthor());
					}
				}else{
					if(fragment.selectedPaths.contains(vContent.getAuthor())){
						fragment.selectedPaths.remove(vContent.getAuthor());
					}
				}
			}
		}
}
