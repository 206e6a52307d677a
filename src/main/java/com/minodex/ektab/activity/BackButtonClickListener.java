/*
 * Works from the fragment's currentPath, using MainActivity's drawer at the root and reloading the
 * list otherwise.
 */
package com.minodex.ektab.activity;

import android.view.View;

import java.io.File;

// At the root it toggles the side menu, elsewhere it goes to the parent folder
class BackButtonClickListener implements View.OnClickListener {
	final FileExplorerFragment fragment;

	BackButtonClickListener(FileExplorerFragment fileExplorerFragment) {
		fragment = fileExplorerFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.currentFile=new File(fragment.currentPath);
		if(fragment.currentFile.getAbsolutePath().equals("/")){
			MainActivity vParent=(MainActivity)fragment.getActivity();
			if(vParent.drawerLayout.isDrawerOpen(vParent.menuList)){
				vParent.drawerLayout.closeDrawer(vParent.menuList);
			}else{
				vParent.drawerLayout.openDrawer(vParent.menuList);
			}
		}else{

			// loadDirectory appends to fileRows, so the old rows are removed first.
			fragment.fileRows.clear();
			if(!"/".equalsIgnoreCase(fragment.currentPath)){
				// If currentPath is a tapped file such as /sdcard/Books/a.epub, its parent
				// /sdcard/Books is reloaded.
				fragment.loadDirectory(fragment.currentFile.getParent());
			}else{
				fragment.loadDirectory("/");
			}
		}
	}
}
