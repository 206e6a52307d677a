/*
 * Copies a bundled zip book from the app assets into a folder under the book directory, then reads
 * that folder's imsmanifest.xml and turns the item references in the static AppConfig lists into
 * absolute file paths. The constructor does all the work and only prints failures, so a caller
 * sees the outcome only through what AppConfig holds afterwards.
 */
package com.minodex.ektab.epub;

import android.content.Context;

import com.minodex.ektab.book.ManifestParser;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.ZipExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class AssetBookExtractor {

	Context context;
	String fileName;
	ExtractDir dir;

	public AssetBookExtractor(Context context, String data, String filename) {
		this.context = context;
		InputStream is;
		try {
			is = this.context.getAssets().open(filename + ".zip");
			File f = new File(filename + ".zip");
			// File is used here only to take the last path component, so an asset name such as
			// "books/b1" gives "b1.zip".
			fileName = f.getName();
			dir = new ExtractDir(context, fileName);
			File bookDir = new File(dir.getPath());

			if (!bookDir.exists()) {
				bookDir.mkdir();
				File growFilesDir = new File(AelUtils.getBookFolder(this.context)
						+ "/.grow_files");
				growFilesDir.setReadOnly();
				new ZipExtractor(is, bookDir.toString());
			}

			try {
				FileInputStream fstream = new FileInputStream(
						bookDir.toString() + "/imsmanifest.xml");
				ManifestParser manifestobj = new ManifestParser();
				manifestobj.parse(fstream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (int i = 0; i < AppConfig.itemRefs.size(); i++) {

				if (AppConfig.resourceHrefs.containsKey(AppConfig.itemRefs
						.get(i))) {
					if (AppConfig.itemParameters.containsKey(AppConfig.itemRefs
							.get(i))) {
						// The parameter is appended straight after the href with no separator:
						// href "page.html" with parameter "?p=2" gives bookDir/page.html?p=2. A
						// ref that has no resource href adds nothing, and itemFilePaths is only
						// appended to here, never cleared.
						AppConfig.itemFilePaths.add(bookDir.toString()
								+ "/"
								+ AppConfig.resourceHrefs.get(AppConfig.itemRefs
										.get(i))
								+ AppConfig.itemParameters.get(AppConfig.itemRefs
										.get(i)));
					} else {
						AppConfig.itemFilePaths
								.add(bookDir.toString()
										+ "/"
										+ AppConfig.resourceHrefs
												.get(AppConfig.itemRefs.get(i)));
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
