/*
 * The constructor does all the work. It creates the destination and takes its canonical path plus
 * a separator as the root, then streams each ZipInputStream entry into a file under that root. An
 * IOException stops extraction at that entry and is logged. The input stream is closed in every
 * case.
 */
package com.minodex.ektab.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip (an EPUB, a downloaded book) into a folder as it is constructed. Folders are made
 * as needed; entries leading outside the folder are skipped; input that is not a zip extracts nothing.
 * The stream is closed.
 */
public class ZipExtractor
{
	public ZipExtractor(InputStream zip, String destDir)
	{
		File dest = new File(destDir);
		dest.mkdirs();
		try
		{
			// The trailing separator stops a sibling such as /books/a2 from matching the root
			// /books/a.
			String root = dest.getCanonicalPath() + File.separator;
			ZipInputStream zis = new ZipInputStream(zip);
			ZipEntry entry;
			while((entry = zis.getNextEntry()) != null)
			{
				File out = new File(dest, entry.getName());
				// Skips entries such as ../x whose canonical path falls outside the root.
				if(!out.getCanonicalPath().startsWith(root))
				{
					continue;
				}
				if(entry.isDirectory())
				{
					out.mkdirs();
					continue;
				}
				// Parent folders are created because an entry may come without its directory
				// entries.
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				// copyStream reads zis only to the end of the current entry, so the loop can move
				// on to the next one.
				StreamUtils.copyStream(zis, os);
				os.close();
			}
		}
		catch(IOException e)
		{
			AppUtils.logInfo("unzip " + destDir + ": " + e);
		}
		finally
		{
			try
			{
				zip.close();
			}
			catch(IOException e)
			{
			}
		}
	}
}
