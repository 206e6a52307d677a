/*
 * Reads files into strings. readFile decodes a possibly URL-encoded path, opens the file and
 * passes the stream to readStream. readStream copies every byte into memory and decodes them as
 * UTF-8. readAsset is readFile under another name, and readContent only normalises line endings.
 */
package com.minodex.ektab.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

/** Reads text (asset scripts, chapter files) into a String, keeping line breaks. */
public class AssetPrefsReader
{
	/** Reads the whole stream as UTF-8 and closes it; "" if it cannot be read. */
	public String readStream(InputStream is)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			StreamUtils.copyStream(is, out);
			is.close();
		}
		catch(IOException e)
		{
			AppUtils.logInfo("readStream: " + e);
		}
		// Bytes copied before a failure are still decoded and returned.
		return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Reads a chapter file; the path may still be URL-encoded (%20). */
	public String readFile(String path)
	{
		try
		{
			return readStream(new FileInputStream(decode(path)));
		}
		catch(IOException e)
		{
			AppUtils.logInfo("readFile: " + e);
			// A missing file gives "" rather than an exception, since FileNotFoundException is an
			// IOException.
			return "";
		}
	}


	public String readAsset(String path)
	{
		return readFile(path);
	}

	/** The chapter HTML itself, with line breaks made uniform. */
	public String readContent(String html)
	{
		// CRLF becomes LF first, then every LF becomes the platform separator. On Android "a\r\nb"
		// ends as "a\nb".
		return html == null ? "" : html.replace("\r\n", "\n").replace("\n", System.getProperty("line.separator"));
	}

	private static String decode(String path)
	{
		try
		{
			// Plus signs are escaped first so URLDecoder keeps them instead of making spaces. For
			// example, "a%20b+c" becomes "a b+c".
			return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		}
		catch(Exception e)
		{
			// An invalid escape sequence returns the raw path unchanged.
			return path;
		}
	}
}
