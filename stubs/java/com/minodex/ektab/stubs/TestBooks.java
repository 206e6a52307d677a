// Stands in for the store's real book files: builds small test books in code (no binaries committed),
// for the store stand-in to serve and for tests to sideload.
package com.minodex.ektab.stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Book files as byte arrays: a reflowable EPUB (3 chapters, NCX, a cover image), a fixed-layout
 * EPUB (4 pages, viewport size, media overlays with audio), a plain PDF (3 pages), the DRM PDF
 * book (an EPUB-like zip holding one AES-encrypted PDF per page) and a DRM reflowable EPUB.
 * DRM files are encrypted as the reading path decrypts them (book/AesDecryptor: the hex text of
 * the bytes, space padded, AES/CBC/NoPadding, IV "fedcba9876543210") with the key that path builds:
 * OPF &lt;ektab_id&gt; + the literal suffix in the code ("YOUR_KEY_SUFFIX" in activity/PdfLoadTask,
 * "KEY_SUFFIX_PLACEHOLDER" in activity/ChapterLoader). The key must come to 16, 24 or 32 bytes,
 * so a DRM PDF id has 1, 9 or 17 characters and a DRM EPUB id 2 or 10.
 */
public class TestBooks {
	public static final String PDF_KEY_SUFFIX = "YOUR_KEY_SUFFIX";
	public static final String EPUB_KEY_SUFFIX = "KEY_SUFFIX_PLACEHOLDER";
	static final String CONTAINER = "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
			+ "<rootfiles><rootfile full-path=\"%s\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>";

	public static byte[] epub() {
		return epub("The Desert Caravan", "Amina Haddad", "en");
	}

	/** Reflowable EPUB 2: chapters ch1-ch3.xhtml in OEBPS/, toc.ncx, images/cover.png (also shown in chapter 1). */
	public static byte[] epub(String title, String author, String lang) {
		return reflowable(title, author, lang, null);
	}

	/** The reflowable EPUB with its chapters encrypted for the key ektabId + "KEY_SUFFIX_PLACEHOLDER". */
	public static byte[] drmEpub(String ektabId, String title, String author) {
		return reflowable(title, author, "en", ektabId);
	}

	static byte[] reflowable(String title, String author, String lang, String ektabId) {
		Map<String, byte[]> z = epubStart("OEBPS/content.opf");
		StringBuilder items = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
		for (int c = 1; c <= 3; c++) {
			StringBuilder body = new StringBuilder("<h1>Chapter " + c + "</h1>");
			if (c == 1) {
				body.append("<p><img src=\"images/cover.png\" alt=\"cover\"/></p>");
			}
			for (int p = 1; p <= 4; p++) {
				body.append("<p>Chapter ").append(c).append(", paragraph ").append(p).append(" of ").append(esc(title))
						.append(". The caravan moved slowly across the dunes while the stars came out one by one over the quiet sand.</p>");
			}
			byte[] xhtml = utf8(xhtml("Chapter " + c, "", body.toString()));
			z.put("OEBPS/ch" + c + ".xhtml", ektabId == null ? xhtml : encrypt(xhtml, ektabId + EPUB_KEY_SUFFIX));
			items.append(item("ch" + c, "ch" + c + ".xhtml", "application/xhtml+xml", ""));
			spine.append("<itemref idref=\"ch").append(c).append("\"/>");
			nav.append(navPoint(c, "Chapter " + c, "ch" + c + ".xhtml"));
		}
		z.put("OEBPS/images/cover.png", png(60, 80, 0x3366aa));
		items.append(item("cover-image", "images/cover.png", "image/png", ""));
		String drm = ektabId == null ? "" : "<ektab_id>" + ektabId + "</ektab_id><lektz>1.0</lektz><drmbook>Y</drmbook><filetype>epub</filetype><aelpass></aelpass>";
		z.put("OEBPS/content.opf", utf8(opf(title, author, lang, "<meta name=\"cover\" content=\"cover-image\"/>" + drm, items, spine)));
		z.put("OEBPS/toc.ncx", utf8(ncx(title, nav)));
		return zip(z);
	}

	/**
	 * Fixed-layout EPUB 3 (rendition:layout pre-paginated, English, left to right): pages
	 * page1-page4.xhtml of 600x800 (viewport meta "width=600,height=800"), all in OEBPS/ beside
	 * the OPF; pages 1 and 2 have media overlays page1.smil/page2.smil (two clips each, spans w1/w2)
	 * over audio.wav (1 s).
	 */
	public static byte[] fixedLayoutEpub(String title, String author) {
		Map<String, byte[]> z = epubStart("OEBPS/content.opf");
		StringBuilder items = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
		for (int n = 1; n <= 4; n++) {
			String body = "<div style=\"width:600px;height:800px\"><h1>Page " + n + "</h1><p><span id=\"w1\">" + esc(title)
					+ ", page " + n + ".</span> <span id=\"w2\">The little camel walks on.</span></p></div>";
			z.put("OEBPS/page" + n + ".xhtml", utf8(xhtml("Page " + n, "<meta name=\"viewport\" content=\"width=600,height=800\"/>", body)));
			boolean overlay = n <= 2;
			items.append(item("page" + n, "page" + n + ".xhtml", "application/xhtml+xml", overlay ? " media-overlay=\"mo" + n + "\"" : ""));
			if (overlay) {
				z.put("OEBPS/page" + n + ".smil", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<smil xmlns=\"http://www.w3.org/ns/SMIL\" xmlns:epub=\"http://www.idpf.org/2007/ops\" version=\"3.0\"><body>"
						+ "<seq id=\"seq" + n + "\" epub:textref=\"page" + n + ".xhtml\">"
						+ "<par id=\"par" + n + "a\"><text src=\"page" + n + ".xhtml#w1\"/><audio src=\"audio.wav\" clipBegin=\"0s\" clipEnd=\"0.5s\"/></par>"
						+ "<par id=\"par" + n + "b\"><text src=\"page" + n + ".xhtml#w2\"/><audio src=\"audio.wav\" clipBegin=\"0.5s\" clipEnd=\"1s\"/></par>"
						+ "</seq></body></smil>"));
				items.append(item("mo" + n, "page" + n + ".smil", "application/smil+xml", ""));
			}
			spine.append("<itemref idref=\"page").append(n).append("\" properties=\"page-spread-").append(n % 2 == 1 ? "left" : "right").append("\"/>");
			nav.append(navPoint(n, "Page " + n, "page" + n + ".xhtml"));
		}
		z.put("OEBPS/audio.wav", wav());
		items.append(item("audio", "audio.wav", "audio/x-wav", ""));
		z.put("OEBPS/cover.png", png(60, 80, 0xcc8833));
		items.append(item("cover-image", "cover.png", "image/png", ""));
		z.put("OEBPS/content.opf", utf8(opf(title, author, "en", "<meta name=\"cover\" content=\"cover-image\"/>"
				+ "<meta property=\"rendition:layout\">pre-paginated</meta><meta property=\"rendition:spread\">landscape</meta>", items, spine)));
		z.put("OEBPS/toc.ncx", utf8(ncx(title, nav)));
		return zip(z);
	}

	/** A plain 3-page PDF; page n reads "&lt;title&gt;" and "Page n of 3". */
	public static byte[] pdf(String title) {
		return pdfPages(title, 1, 3, 3);
	}

	/**
	 * The DRM PDF book that activity/PDFReaderActivity reads: a zip with META-INF/container.xml,
	 * content.opf (dc metadata, &lt;ektab_id&gt;, &lt;lektz&gt;, &lt;drmbook&gt;, &lt;filetype&gt;,
	 * &lt;aelpass&gt; = Base64 of "ektab"), toc.ncx and 1.pdf-3.pdf at its root, each a one-page PDF
	 * encrypted for the key ektabId + "YOUR_KEY_SUFFIX". The page PDFs carry no password of their own.
	 */
	public static byte[] drmPdf(String ektabId, String title, String author) {
		Map<String, byte[]> z = epubStart("content.opf");
		StringBuilder items = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
		for (int n = 1; n <= 3; n++) {
			z.put(n + ".pdf", encrypt(pdfPages(title, n, n, 3), ektabId + PDF_KEY_SUFFIX));
			items.append(item("p" + n, n + ".pdf", "application/pdf", ""));
			spine.append("<itemref idref=\"p").append(n).append("\"/>");
			nav.append(navPoint(n, "Page " + n, n + ".pdf"));
		}
		z.put("content.opf", utf8(opf(title, author, "en", "<ektab_id>" + ektabId + "</ektab_id><lektz>1.0</lektz>"
				+ "<drmbook>Y</drmbook><filetype>pdf</filetype><aelpass>ZWt0YWI=</aelpass>", items, spine)));
		z.put("toc.ncx", utf8(ncx(title, nav)));
		return zip(z);
	}

	/** Writes the bytes to the file (making its folder) and returns the file. */
	public static File write(byte[] data, File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	/** The reading path's cipher in reverse: lower-case hex of the bytes, padded with spaces, AES/CBC/NoPadding. */
	public static byte[] encrypt(byte[] plain, String key) {
		StringBuilder hex = new StringBuilder();
		for (byte b : plain) {
			hex.append(String.format("%02x", b & 0xff));
		}
		while (hex.length() % 16 != 0) {
			hex.append(' ');
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec("fedcba9876543210".getBytes()));
			return cipher.doFinal(hex.toString().getBytes("US-ASCII"));
		} catch (Exception e) {
			throw new IllegalArgumentException("key " + key + ": " + e, e);
		}
	}

	/** A solid-colour RGB PNG. */
	public static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write(rgb >> 16);
					raw.write(rgb >> 8);
					raw.write(rgb);
				}
			}
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(idat, new Deflater(9))) {
				raw.writeTo(d);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
					(byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
			chunk(out, "IDAT", idat.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		int n = data.length;
		out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}

	/** 1 s of a 440 Hz tone, 8 kHz 8-bit mono PCM WAV. */
	static byte[] wav() {
		int n = 8000;
		java.nio.ByteBuffer w = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		w.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
		for (int i = 0; i < n; i++) {
			w.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		}
		return w.array();
	}

	static byte[] pdfPages(String title, int from, int to, int total) {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			for (int n = from; n <= to; n++) {
				PDPage page = new PDPage();
				doc.addPage(page);
				try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
					s.beginText();
					s.setFont(PDType1Font.HELVETICA_BOLD, 20);
					s.newLineAtOffset(72, 700);
					s.showText(title);
					s.setFont(PDType1Font.HELVETICA, 14);
					s.newLineAtOffset(0, -30);
					s.showText("Page " + n + " of " + total);
					s.endText();
				}
			}
			doc.save(out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, byte[]> epubStart(String opfPath) {
		Map<String, byte[]> z = new LinkedHashMap<String, byte[]>();
		z.put("mimetype", utf8("application/epub+zip"));
		z.put("META-INF/container.xml", utf8(String.format(CONTAINER, opfPath)));
		return z;
	}

	static String opf(String title, String author, String lang, String meta, CharSequence items, CharSequence spine) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"uid\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"uid\">urn:ektab:" + esc(title) + "</dc:identifier>"
				+ "<dc:title>" + esc(title) + "</dc:title><dc:creator>" + esc(author) + "</dc:creator>"
				+ "<dc:publisher>Ektab Test Press</dc:publisher><dc:language>" + lang + "</dc:language>" + meta + "</metadata>"
				+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + items + "</manifest>"
				+ "<spine toc=\"ncx\">" + spine + "</spine></package>";
	}

	static String ncx(String title, CharSequence navPoints) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/>"
				+ "<docTitle><text>" + esc(title) + "</text></docTitle><navMap>" + navPoints + "</navMap></ncx>";
	}

	static String navPoint(int n, String label, String src) {
		return "<navPoint id=\"nav" + n + "\" playOrder=\"" + n + "\"><navLabel><text>" + label + "</text></navLabel><content src=\"" + src + "\"/></navPoint>";
	}

	public static String item(String id, String href, String type, String extra) {
		return "<item id=\"" + id + "\" href=\"" + href + "\" media-type=\"" + type + "\"" + extra + "/>";
	}

	static String xhtml(String title, String head, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title>"
				+ head + "</head><body>" + body + "</body></html>";
	}

	public static byte[] zip(Map<String, byte[]> entries) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				for (Map.Entry<String, byte[]> e : entries.entrySet()) {
					ZipEntry entry = new ZipEntry(e.getKey());
					if (e.getKey().equals("mimetype")) {
						CRC32 crc = new CRC32();
						crc.update(e.getValue());
						entry.setMethod(ZipEntry.STORED);
						entry.setSize(e.getValue().length);
						entry.setCrc(crc.getValue());
					}
					zip.putNextEntry(entry);
					zip.write(e.getValue());
					zip.closeEntry();
				}
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
