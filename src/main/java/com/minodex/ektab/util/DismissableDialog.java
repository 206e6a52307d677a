/*
 * An AlertDialog showing a given view, which closes on back, on a touch outside, or on a click on
 * the view itself through DismissListener.
 */
package com.minodex.ektab.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class DismissableDialog extends AlertDialog
{
	public DismissableDialog(Context context, View dialogView)
	{
		super(context);
		this.setView(dialogView);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		dialogView.setOnClickListener(new DismissListener(this));
	}
	
}
