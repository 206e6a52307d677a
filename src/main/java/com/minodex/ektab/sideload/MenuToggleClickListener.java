/*
 * Opens the slide menu after marking the options menu as closed, choosing the slide direction from
 * the configured language.
 */
package com.minodex.ektab.sideload;

import android.view.View;

import com.minodex.ektab.util.AppConfig;

class MenuToggleClickListener implements View.OnClickListener {
		final MuPDFActivity activity;

	MenuToggleClickListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.optionsMenuOpen = false;
		// English uses direction -1 and every other language uses 1.
		if (AppConfig.language.equals("en"))
			activity.slideHolder.setDirection(-1);
		else
			activity.slideHolder.setDirection(1);

		// Toggling only when the menu is closed means a tap never closes a menu that is already
		// open.
		if (!activity.slideHolder.isOpened())
			activity.slideHolder.toggle();
	}
}
