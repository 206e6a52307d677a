/*
 * Dialog button handler that reads the text in the given EditText at the moment the button is
 * pressed and passes it to the activity's saveNote.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class TextInputClickListener implements DialogInterface.OnClickListener 
{
		final PDFReaderActivity activity;
		private final EditText input ;
		
		TextInputClickListener(PDFReaderActivity activity,EditText input) {
			super();
			this.activity = activity;
			this.input = input;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) 
		{
			String value = input.getText().toString();
			activity.saveNote(value);
		}
	}
