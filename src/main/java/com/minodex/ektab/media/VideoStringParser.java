/*
 * Parses chapter markup passed as a string, encoded to UTF-8 bytes, and stores one
 * videocontentdetails row per video source with the element's poster, as the file-based video
 * parser does. The seven-argument constructor does all the work and sets hasVideo. Each insert
 * opens and closes its own writable handle. A parse failure is printed and ends the scan, and rows
 * already written are kept.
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
 * This class is used to parse video details of books from a content string
 * 
 * 
 */
public class VideoStringParser {
	public String source = null;
	Document document;
	/**
	 * True once any video element is found and false when there are none. It stays false if
	 * parsing throws first.
	 */
	boolean hasVideo;
	/**
	 * Poster of the element currently being scanned, shared by all of its source rows.
	 */
	String poster;
	DatabaseHelper database;

	public VideoStringParser() {

	}

	/**
	 * Constructor Method
	 * 
	 * @param content
	 * @param tempPath
	 * @param bookFileName
	 * @param fileName
	 * @param vidnum
	 * @param chapter
	 */
	public VideoStringParser(Context context, String content, String tempPath,
			String bookFileName, String fileName, int vidnum, String chapter) {
		database = new DatabaseHelper(context, "eKTab", null, 1);
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			document = docBuilder.parse(new ByteArrayInputStream(content
					.getBytes("UTF-8")));
			document.getDocumentElement().normalize();
			NodeList header = document.getElementsByTagName("video");
			if (header.getLength() != 0) {
				hasVideo = true;
				// The element's position, counted from 1, becomes videocount. Two sources under
				// the first video both get 1, and a bare <video src> after it gets 2.
				for (int vi = 0; vi < header.getLength(); vi++) {
					Element element = (Element) header.item(vi);
					poster = element.getAttribute("poster");
					poster = poster.toString();

					// This is a descendant search, so source elements nested at any depth under
					// this video are included.
					NodeList subNodes = element.getElementsByTagName("source");
					if (subNodes.getLength() != 0) {
						for (int i = 0; i < subNodes.getLength(); i++) {
							Element subElement = (Element) subNodes.item(i);
							source = subElement.getAttribute("src");
							insertVideo(bookFileName, fileName, tempPath,
									vidnum, source.toString(), chapter, poster,
									vi + 1);
						}
					} else {
						// No source children: this element carries the src itself.
						for (int i = vi; i < vi + 1; i++) {
							Element subElement = (Element) header.item(i);
							source = subElement.getAttribute("src");
							insertVideo(bookFileName, fileName, tempPath,
									vidnum, source.toString(), chapter, poster,
									i + 1);
						}
					}
				}
			} else {
				hasVideo = false;
			}

		} catch (Exception pce) {
			pce.printStackTrace();
		}
	}

	/**
	 * insert VideoDetails in DB
	 * 
	 * @param bookFileName
	 * @param fileName
	 * @param tempPath
	 * @param vidnum
	 * @param sources
	 * @param chapter
	 * @param poster
	 * @param videocount
	 */
	public void insertVideo(String bookFileName, String fileName,
			String tempPath, int vidnum, String sources, String chapter,
			String poster, int videocount) {
		// This is opened outside the try, so an open failure reaches the constructor's catch and
		// ends the scan. Insert errors inside the try are absorbed.
		SQLiteDatabase mDatabase = database.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("book_id", bookFileName);
			values.put("filename", fileName);
			values.put("chaptername", chapter);
			values.put("videonumber", videocount);
			values.put("videopathdetails", sources);
			values.put("posterImage", poster);
			values.put("videocount", videocount);
			mDatabase.insert("videocontentdetails", null, values);
			mDatabase.close();
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

}
