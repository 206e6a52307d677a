/*
 * Reads the chapter file at the path given as content and stores one imagecontentdetails row for
 * every img element, copying its src, class, alt, poster and align attributes. The seven-argument
 * constructor parses the file and calls insertImage once per element. Each insert opens and closes
 * its own writable handle. A parse failure is printed and ends the scan, and rows already written
 * are kept.
 */
package com.minodex.ektab.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minodex.ektab.database.DatabaseHelper;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is used to parse image details of books available in the
 * “ops” folders
 * 
 * 
 */
public class ImageFileParser {
	/**
	 * These public fields keep the attribute values of the last img processed, so after
	 * construction they describe the final image in the document.
	 */
	public String src = null;
	public String className = null;
	public String alt = null;
	public String poster = null;
	public String align = null;
	Document document;
	DatabaseHelper database;

	public ImageFileParser() {

	}

	/**
	 * @param content
	 * @param tempPath
	 * @param bookFileName
	 * @param fileName
	 * @param imgnum
	 * @param chapter
	 */
	public ImageFileParser(Context context, String content, String tempPath,
			String bookFileName, String fileName, int imgnum, String chapter) {
		database = new DatabaseHelper(context, "eKTab", null, 1);
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			File file = new File(content);
			document = docBuilder.parse(file);
			document.getDocumentElement().normalize();
			NodeList header = document.getElementsByTagName("img");
			if (header.getLength() != 0) {
				// Images are numbered from 1 in document order into imgcount, while imgnum is the
				// caller's value, stored unchanged on every row. Three images give counts 1, 2 and
				// 3.
				for (int img = 0; img < header.getLength(); img++) {
					Element subtag = (Element) header.item(img);
					src = subtag.getAttribute("src");
					className = subtag.getAttribute("class");
					alt = subtag.getAttribute("alt");
					poster = subtag.getAttribute("poster");
					align = subtag.getAttribute("align");
					insertImage(bookFileName, fileName, tempPath, imgnum,
							src.toString(), className.toString(),
							alt.toString(), poster.toString(), align, chapter,
							img + 1);
				}
			}
		} catch (Exception pce) {
			pce.printStackTrace();
		}
	}

	/**
	 * insert ImageDetails in DB
	 * 
	 * @param book_id
	 * @param fileName
	 * @param tempPath
	 * @param alignment
	 * @param poster
	 * @param alt
	 * @param imgcount
	 * @param imgnum
	 */
	public void insertImage(String book_id, String fileName, String tempPath,
			int imgnum, String src, String className, String alt,
			String poster, String alignment, String chapter, int imgcount) {
		// This is opened outside the try, so an open failure reaches the constructor's catch and
		// stops the scan. Insert errors inside the try are absorbed.
		SQLiteDatabase mDatabase = database.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("book_id", book_id);
			values.put("filename", fileName);
			values.put("chaptername", chapter);
			values.put("imgnumber", imgnum);
			values.put("imgpathdetails", src);
			values.put("classpathdetails", className);
			values.put("altpathdetails", alt);
			values.put("posterpathdetails", poster);
			values.put("alignment", alignment);
			values.put("imgcount", imgcount);
			mDatabase.insert("imagecontentdetails", null, values);
			mDatabase.close();
		} catch (Exception e) {
			e.getStackTrace();

		}

	}
}
