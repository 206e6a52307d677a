/*
 * A click listener that dismisses the dialog it was built with; DismissableDialog attaches it to
 * its content view.
 */
package com.minodex.ektab.util;

import android.view.View;

class DismissListener implements View.OnClickListener
{
    final DismissableDialog dialog;
    DismissListener(DismissableDialog dialog) {
    	this.dialog = dialog;
    }
    
    public void onClick(View v) {
    	dialog.dismiss();
    }
}
