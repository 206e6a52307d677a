/*
 * Static helper that copies bytes from one stream to another in 8 KB chunks until the input ends.
 */
package com.minodex.ektab.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream copying for ImageLoader and the text readers. */
public class StreamUtils
{
	/** Copies all bytes from in to out; leaves both open. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 only at end of stream; a zero-byte read just loops again.
		while((n = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, n);
		}
	}
}
