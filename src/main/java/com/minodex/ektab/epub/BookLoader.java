/*
 * Loads an unpacked EPUB into the reader's shared state, and all the work happens in the
 * constructor. It takes the extracted folder from BookDao and has PackageLocator read
 * META-INF/container.xml to find the OPF and navigation paths. It then stores the book's metadata
 * in shared preferences and refills the static AppConfig spine and table-of-contents lists. Next
 * it classifies the layout and saves both lists as JSON. The steps must run in this order:
 * detectLayout needs opfPath, the spinePages read needs the bookType that detectLayout sets, and
 * saveContents needs the filled lists. Any exception is printed and ends loading, so whatever was
 * already written stays in place.
 */
package com.minodex.ektab.epub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.highlight.BookRef;
import com.minodex.ektab.highlight.ChapterInfo;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.BookType;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookLoader {
	/**
	 * Static, so the value is shared by every BookLoader instance; nothing in this class reads or
	 * writes it.
	 */
	public static String lastBookId = "";
	public static int loadCount = 0;
	String opfPath, tocPath;
	Context context;
	/**
	 * Static and overwritten on each load with the last path segment of the extracted folder, e.g.
	 * "/data/books/abc" gives "abc".
	 */
	public static String bookFileName;

	boolean loaded = false;

	public BookLoader(Context context, String bookfilepath, String bookPath,
			String bookID) {
		this.context = context;
		try {
			System.out.println("Book ID : " + bookID);
			File file;
			// Both branches run the same lookup and path setup. They differ only in the extra log
			// call, and the branch is picked by whether bookID contains "sideload".
			if (!bookID.contains("sideload")) {
				// Unzipped file location is fetched from db

				BookDao daoObject = new BookDao();
				String extractedPath = daoObject.getExtractedPath(context, bookID);
				Log.i("ext_path", "fffff==>path content"+extractedPath);
				file = new File(extractedPath);

                bookFileName = new File(extractedPath).getName();
				PackageLocator plocator = new PackageLocator(
						file.toString(), file.toString()
								+ "/META-INF/container.xml");
				// Extracting the opfpath and tocpath
				opfPath = plocator.getOpfPath().replace("\\", "/");
				tocPath = plocator.getNavPath().replace("\\", "/");
				// Setting the thumbnail path.

				AppConfig.pngBasePath = extractedPath + File.separator
						+ "thumbnails" + File.separator;
			} else {
				BookDao vDaoObject = new BookDao();
				String vExtractedPath = vDaoObject.getExtractedPath(context, bookID);
				file = new File(vExtractedPath);

				bookFileName =  new File(vExtractedPath).getName();
				PackageLocator plocator = new PackageLocator(
						file.toString(),  file.toString()
								+ "/META-INF/container.xml");
				// Extracting the opfpath and tocpath
				opfPath = plocator.getOpfPath().replace("\\", "/");
				tocPath = plocator.getNavPath().replace("\\", "/");
				// Setting the thumbnail path.

				AppConfig.pngBasePath = vExtractedPath + File.separator
						+ "thumbnails" + File.separator;
			}

			// Runs after PackageLocator has already used the folder, so it only creates an empty
			// directory when the lookup named one that does not exist.
			if (!file.exists())
			file.mkdir();
			
			// Parse the OPF metadata and save the book info
			Metadata metadata = new Metadata(opfPath);

			// The metadata is saved before the chapter lists are built, so preferences hold the
			// new title even if a later step throws.
			saveBookInfo(bookFileName, file.toString(), metadata, bookID);

			// Get contents of the book from the opfpath
			
			OpfParser parser = new OpfParser(opfPath,context);
			Vector<BookRef> links = parser.getChapters();
			Enumeration<BookRef> keys = links.elements();
			// AppConfig.spineRefs is static and is cleared before refilling, so chapters from the
			// previously opened book do not remain.
			AppConfig.spineRefs.clear();
			while (keys.hasMoreElements()) {
				BookRef ref = keys.nextElement();
				AppConfig.spineRefs.add(ref);
			}

			// Cleared for the same reason as spineRefs; it is refilled from the navigation file in
			// TocParser order.
			AppConfig.tocEntries.clear();

			TocParser tocParser = new TocParser(tocPath);

			Vector<ChapterInfo> entries = tocParser.getEntries();

			Enumeration<ChapterInfo> fkeys = entries.elements();

			while (fkeys.hasMoreElements()) {
				ChapterInfo info = fkeys.nextElement();

				AppConfig.tocEntries.add(info);

			}

			// Must run before the check below, because it resets and then sets AppConfig.bookType
			// and the page size.
			detectLayout();

			// Spine pages are read only for fixed-layout books; for a normal book
			// AppConfig.spinePages is left unchanged.
			if (AppConfig.bookType != BookType.NORMAL_BOOK) {
				AppConfig.spinePages = SpineReader
						.readSpineItems(opfPath);
			}

			saveContents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Classifies the book in three passes. The first parses the OPF and maps spine idrefs to
	 * manifest hrefs. The second looks for a viewport meta tag in the chosen chapter, which marks
	 * FIXEDLAYOUT_HTML and sets the page size. The third, run only if the book is still normal,
	 * looks for rendition meta properties, which mark FIXEDLAYOUT_SVG. Each pass catches its own
	 * exceptions, so a failure leaves bookType at NORMAL_BOOK.
	 */
	private void detectLayout() {
		String firstChapterPath = new String();
		AppConfig.bookType = BookType.NORMAL_BOOK;
		try {
			ArrayList<String> spine = new ArrayList<String>();

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(new File(opfPath));

			doc.getDocumentElement().normalize();
			NodeList spineNodes = doc.getElementsByTagName("itemref");

			for (int i = 0; i < spineNodes.getLength(); i++) {
				Element ele = (Element) spineNodes.item(i);
				spine.add(ele.getAttribute("idref"));
			}

			NodeList idNodes = doc.getElementsByTagName("item");

			// Every spine entry that matches a manifest item overwrites firstChapterPath. The path
			// therefore ends as the href of the last matched spine item, resolved against the
			// OPF's folder.
			for (String item : spine) {
				for (int i = 0; i < idNodes.getLength(); i++) {
					Element ele = (Element) idNodes.item(i);
					if (ele.getAttribute("id").equals(item)) {
						ChapterInfo s = new ChapterInfo();
						s.setPath(ele.getAttribute("href"));
						firstChapterPath = new File(opfPath).getParent()
								+ File.separator + ele.getAttribute("href");
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Get the meta element to detect the layout

		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(new File(firstChapterPath));

			doc.getDocumentElement().normalize();
			NodeList nodez = doc.getElementsByTagName("meta");

			// Both sizes are reset to 0 and stay 0 when no viewport meta is found.
			AppConfig.pageHeight = 0;
			AppConfig.pageWidth = 0;

			for (int i = 0; i < nodez.getLength(); i++) {
				Element ele = (Element) nodez.item(i);
				if (ele.getAttribute("name").equalsIgnoreCase("viewport")) {
					AppConfig.bookType = BookType.FIXEDLAYOUT_HTML;

					String width = new String();
					String height = new String();

					String viewport = ele.getAttribute("content");
					// For content "width=600px,height=800" the width is the text between the first
					// '=' and the first ',' ("600px"), and the height is the text after the last
					// '=' ("800"). The "px" suffix is then cut at its 'p', giving 600 and 800.
					width = viewport.substring(viewport.indexOf("=") + 1,
							viewport.indexOf(","));
					height = viewport.substring(viewport.lastIndexOf("=") + 1);

					if (width.contains("px")) {
						width = width.substring(0, width.indexOf("p"));
					}

					if (height.contains("px")) {
						height = height.substring(0, height.indexOf("p"));
					}

					AppConfig.pageWidth = Integer.parseInt(width);

					AppConfig.pageHeight = Integer.parseInt(height);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Check the chapter for rendition properties
		if (AppConfig.bookType == BookType.NORMAL_BOOK) {
			try {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(new File(firstChapterPath.replace("%20"," ")));

				doc.getDocumentElement().normalize();
				NodeList nodez = doc.getElementsByTagName("meta");

				for (int i = 0; i < nodez.getLength(); i++) {
					Element ele = (Element) nodez.item(i);
					String attr = ele.getAttribute("property");

					if (attr.equalsIgnoreCase("rendition:layout")
							|| (attr.equalsIgnoreCase("rendition:spread"))) {
						AppConfig.bookType = BookType.FIXEDLAYOUT_SVG;
						// Not applicable for fixed layout SVG Books
						AppConfig.pageHeight = -1;
						AppConfig.pageWidth = -1;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the current book's identity and metadata under fixed preference keys. commit() writes
	 * synchronously before returning. The language is also stored a second time under "bookLang"
	 * through AelUtils.saveStringPref.
	 */
	@SuppressLint("CommitPrefEdits")
	private void saveBookInfo(String fileName, String filepath,
			Metadata metadata, String bookID) {

		SharedPreferences prefmanager = AelUtils.getPrefs(context);
		SharedPreferences.Editor editor = prefmanager.edit();
		editor.putString("book_id", bookID);
		editor.putString("filename", fileName);
		editor.putString("filepath", filepath);
		editor.putString("bookname", metadata.getTitle());

		editor.putString("authorname", metadata.getCreator());
		editor.putString("publishername", metadata.getPublisher());
		editor.putString("book_language", metadata.getLanguage());

		editor.commit();
		AelUtils.saveStringPref(context, "bookLang",metadata.getLanguage());
		

	}

	/**
	 * Serialises the static spine and table-of-contents lists with Gson into the "bookContents"
	 * and "tocContents" preferences. It must run after both lists are filled, or it saves whatever
	 * they held before.
	 */
	private void saveContents() {
		SharedPreferences prefmanager = AelUtils.getPrefs(context);

		String downloadsJson = new com.google.gson.Gson().toJson(AppConfig.spineRefs).toString();

		String contentJson = new com.google.gson.Gson().toJson(AppConfig.tocEntries).toString();

		SharedPreferences.Editor editor = prefmanager.edit();
		editor.putString("bookContents", downloadsJson);
		editor.putString("tocContents", contentJson);
		editor.commit();
	}
}
