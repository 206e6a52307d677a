/*
 * Locates the book's package file from the "filepath" preference and its META-INF/container.xml,
 * parses it with DrmInfoParser, and records the result in shared preferences. When an ektab_id
 * exists it stores drm=true with version, aelid, filetype and aelpass. Otherwise it stores
 * drm=false and empties those four strings, so values from an earlier book are overwritten.
 * Everything runs in the constructor.
 */
package com.minodex.ektab.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.minodex.ektab.epub.PackageLocator;
import com.minodex.ektab.util.AelUtils;

import java.io.File;

public class DrmPreferenceWriter {

	SharedPreferences prefs;
	String opfPath;
	String rootFilePath;
	String bookPath;
	SharedPreferences.Editor prefsEditor;

	public DrmPreferenceWriter(Context context) {
		try {
			this.prefs = AelUtils.getPrefs(context);
			File file = new File(this.prefs.getString("filepath",""));
			this.bookPath = file.toString();
			PackageLocator locator = new PackageLocator(file.toString(),
					file + "/META-INF/container.xml");
			// Backslashes become forward slashes so paths with either separator resolve as Android
			// file paths.
			this.opfPath = locator.getOpfPath().replace("\\", "/");
			this.rootFilePath = locator.getNavPath().replace("\\", "/");

			// encryption parser
			DrmInfoParser cek = new DrmInfoParser(opfPath);
			boolean found = cek.hasEktabId();

			// if encryption information is available write it to shared prefs
			if (found) {
				this.prefsEditor = this.prefs.edit();
				// commit writes synchronously, and each key here is committed on its own before
				// the next put.
				prefsEditor.putBoolean("drm", true).commit();
				prefsEditor.putString("version", cek.getVersion()).commit();
				prefsEditor.putString("aelid", cek.getEktabId()).commit();
				prefsEditor.putString("filetype", cek.getFileType()).commit();
				prefsEditor.putString("aelpass", cek.getAelPass()).commit();
				Log.i("test",
						"cek.getAelid()==> " + cek.getEktabId() + cek.getFileType());
			} else {
				this.prefsEditor = this.prefs.edit();
				prefsEditor.putBoolean("drm", false).commit();
				prefsEditor.putString("aelid", "").commit();
				prefsEditor.putString("version", "").commit();
				prefsEditor.putString("filetype", "").commit();
				prefsEditor.putString("aelpass", "").commit();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

}
