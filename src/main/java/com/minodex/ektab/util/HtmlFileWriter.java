/*
 * Replaces a file's whole contents with a string encoded as UTF-8. An I/O failure is only logged,
 * so callers never get an exception.
 */
package com.minodex.ektab.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Writes rewritten chapter HTML back to its file. */
public class HtmlFileWriter
{
	/** Overwrites the file with the content (UTF-8). */
	public void writeFile(String path, String content)
	{
		try
		{
			// FileOutputStream truncates an existing file and creates a missing one.
			Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			writer.write(content);
			writer.close();
		}
		catch(IOException e)
		{
			AppUtils.logInfo("writeFile: " + e);
		}
	}
}
