/*
 * Keeps the image, text and checkbox views of one row together behind getters. Only the
 * three-argument constructor sets them; the no-argument one leaves all three null.
 */
package com.minodex.ektab.epub;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	private ImageView imageView;
	private TextView textView;
	private CheckBox checkBox;
	public ViewHolder() {}

	public ViewHolder(ImageView imageView, TextView textView, CheckBox checkBox ) {
		this.checkBox = checkBox;
		this.textView = textView;
		this.imageView = imageView;
	}

	public CheckBox getCheckBox() {
	    return checkBox;
	}
	
	public TextView getTextView() {
	  return textView;
	}
	
	public ImageView getImageView() {
		  return imageView;
		}

}
