/*
 * Parses chapter markup passed directly as a string, encoded to UTF-8 bytes, and stores one
 * audiocontentdetails row per audio source, in the same way as the file-based audio parser. The
 * seven-argument constructor does everything: it parses the markup, scans the audio elements,
 * calls insertAudio and sets hasAudio. Each insert opens and closes its own writable handle. A
 * parse failure is printed and ends the scan, and rows already written are kept.
 */
package com.minodex.ektab.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minodex.ektab.database.DatabaseHelper;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is used to parse audio details of books from a content string
 * 
 * 
 */
public class AudioStringParser {
	public String source = null;
	Document document;
	/**
	 * True once at least one audio element is found and false when there are none. It also stays
	 * false if parsing throws before the check.
	 */
	boolean hasAudio;
	DatabaseHelper database;

	public AudioStringParser() {

	}

	/**
	 * Constructor Method
	 * 
	 * @param content
	 * @param tempPath
	 * @param bookFileName
	 * @param fileName
	 * @param audionum
	 * @param chapter
	 */
	public AudioStringParser(Context context, String content, String tempPath,
			String bookFileName, String fileName, int audionum, String chapter) {
		database = new DatabaseHelper(context, "eKTab", null, 1);
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			document = docBuilder.parse(new ByteArrayInputStream(content
					.getBytes("UTF-8")));
			document.getDocumentElement().normalize();
			NodeList header = document.getElementsByTagName("audio");
			if (header.getLength() != 0) {
				hasAudio = true;
				// Each audio element's position, counted from 1, becomes the audiocount shared by
				// all of its sources. Two sources under the first element both get 1, and a bare
				// <audio src> in second place gets 2.
				for (int au = 0; au < header.getLength(); au++) {
					Element element = (Element) header.item(au);
					NodeList subNodes = element.getElementsByTagName("source");
					if (subNodes.getLength() != 0) {
						for (int i = 0; i < subNodes.getLength(); i++) {
							Element subElement = (Element) subNodes.item(i);
							source = subElement.getAttribute("src");
							insertAudio(bookFileName, fileName, tempPath,
									audionum, source.toString(), chapter,
									au + 1);
						}
					} else {
						// No source children: this element carries the src itself.
						for (int i = au; i < au + 1; i++) {
							Element subElement = (Element) header.item(i);
							source = subElement.getAttribute("src");
							insertAudio(bookFileName, fileName, tempPath,
									audionum, source.toString(), chapter,
									i + 1);
						}
					}
				}
			} else {
				hasAudio = false;
			}

		} catch (Exception pce) {
			pce.printStackTrace();
		}
	}

	/**
	 * insert audioDetails in DB
	 * 
	 * @param book_id
	 * @param fileName
	 * @param tempPath
	 */
	public void insertAudio(String book_id, String fileName, String tempPath,
			int audionum, String src, String chapter, int audiocount) {
		// This is opened outside the try, so a failure to open the database reaches the
		// constructor's catch and ends the scan. Insert errors inside the try are absorbed.
		SQLiteDatabase mDatabase = database.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("book_id", book_id);
			values.put("filename", fileName);
			values.put("chaptername", chapter);
			values.put("audionumber", audionum);
			values.put("audiopathdetails", src);
			values.put("audiocount", audiocount);
			mDatabase.insert("audiocontentdetails", null, values);
			mDatabase.close();
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

}
