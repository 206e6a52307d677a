// Stand-in for MuPDF's com.artifex.mupdf.MuPDFCore (native renderer, not on Maven Central).
// Page count, password check and drawing are handed to Apache PDFBox.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;

public class MuPDFCore {
	static {
		System.setProperty("java.awt.headless", "true");
	}

	private final byte[] data;
	private PDDocument doc;

	/** Opens the PDF file at path; throws for a missing or unreadable file. */
	public MuPDFCore(String path, Context context) throws Exception {
		data = Files.readAllBytes(Paths.get(path));
		try {
			// Only PDF files open here, since PDFBox parses the bytes; MuPDF also opens XPS and
			// CBZ documents.
			doc = PDDocument.load(data);
		} catch (InvalidPasswordException e) {
			doc = null;
		}
	}

	public int countPages() {
		return doc == null ? 0 : doc.getNumberOfPages();
	}

	/** True while the document is locked by a user password. */
	public boolean needsPassword() {
		return doc == null;
	}

	/** True if the password opens the document, or if none is needed. */
	public boolean authenticatePassword(String password) {
		if (doc != null)
			return true;
		try {
			doc = PDDocument.load(data, password);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Draws page (0-based) fitted into width x height. */
	public synchronized Bitmap drawPage(int page, int width, int height) throws IOException {
		PDRectangle box = doc.getPage(page).getCropBox();
		float scale = Math.min(width / box.getWidth(), height / box.getHeight());
		BufferedImage image = new PDFRenderer(doc).renderImage(page, scale);
		int w = image.getWidth(), h = image.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
		return bitmap;
	}

	public void onDestroy() {
		try {
			if (doc != null)
				doc.close();
		} catch (IOException e) {
			// nothing left to release
		}
		doc = null;
	}
}
