/*
 * Builds the extraction folder path from the book folder, the files-folder name and the current
 * time in milliseconds, so separate getPath calls can return different paths.
 */
package com.minodex.ektab.epub;

import android.content.Context;

import java.util.Date;

import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

public class ExtractDir {
	Context context;
	String fileName;
	public ExtractDir(Context context,String fileName) {
		this.context=context;
		this.fileName = fileName;
	}
	public String getPath(){
		return AelUtils.getBookFolder(context)+AppConfig.filesFolderName+getTimestamp();
	}
	public String getTimestamp(){
		return ((new Date()).getTime())+"";
	}
}
