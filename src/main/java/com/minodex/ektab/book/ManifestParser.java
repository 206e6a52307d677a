/*
 * Walks a manifest XML stream with a pull parser and records resource and item attributes into
 * static collections in AppConfig rather than returning them. parse positions the parser on the
 * root manifest tag and hands it to readSection. readSection recurses into resources and
 * organizations and dispatches each element to its reader, skipping unknown elements with their
 * subtrees. Each reader consumes its element through the end tag, so the caller's loop resumes at
 * the next sibling. The returned list has no entries, so results must be read from AppConfig after
 * the call.
 */
package com.minodex.ektab.book;

import android.util.Xml;

import com.minodex.ektab.util.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class parses a manifest's resources and organizations and stores
 * their attributes in AppConfig.
 */

public class ManifestParser {

	/**
	 * With a null namespace, require matches tags by name alone, which fits namespace processing
	 * being turned off in parse.
	 */
	private static final String namespace = null;

	// <resource> then </resource>
	private ManifestEntry readResource(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, "resource");
		String idval = null;
		// The loop stops at this element's own end tag, because nested elements are fully consumed
		// by the recursive call or by skip before next runs again.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("resource")) {
				// Attributes are readable only while the parser sits on the start tag, so they are
				// recorded before the recursive call consumes the element.
				idval = readResourceAttributes(parser);
				readResource(parser);
			} else {
				skip(parser);
			}
		}

		// idval is "" when a nested resource was seen and null otherwise, since
		// readResourceAttributes always returns an empty string.
		return new ManifestEntry(idval, null, null);
	}

	// <resources> then </resources>
	// <resources>
	// <resource></resource>.....
	private List readSection(XmlPullParser parser, String section)
			throws IOException, XmlPullParserException {
		List entries = new ArrayList();

		parser.require(XmlPullParser.START_TAG, namespace, section);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			// Handles manifest > resources > resource and manifest > organizations > organization
			// through this same loop with the inner tag name. The lists the recursive calls return
			// are dropped.
			if (name.equals("resources")) {
				readSection(parser, "resources");
			} else if (name.equals("resource")) {
				readResourceAttributes(parser);
				readResource(parser);
			} else if (name.equals("organizations")) {
				readSection(parser, "organizations");
			} else if (name.equals("organization")) {
				this.readOrganization(parser);
			} else {
				skip(parser);
			}
		}

		return entries;
	}

	// <organization>
	// <item></item>
	// <title>...</title>
	// </organization>
	private ManifestEntry readOrganization(XmlPullParser parser)
			throws IOException, XmlPullParserException {

		parser.require(XmlPullParser.START_TAG, namespace, "organization");
		String title = null;
		String idval = null;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			System.out.println("Entry name  " + name);
			if (name.equals("item")) {
				// Items are recorded before their children, so AppConfig.itemRefs lists nested
				// items in document order, depth first.
				idval = readResourceAttributes(parser);
				readItem(parser);
			} else if (name.equals("title")) {
				title = readTitle(parser);
			} else {
				skip(parser);
			}
		}
		return new ManifestEntry(idval, title, null);
	}

	// <item>
	// <title>...</title>
	// <item>...</item>
	// <item>...</item>
	// </item>
	private ManifestEntry readItem(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, "item");
		String title = null;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("item")) {
				readResourceAttributes(parser);
				readItem(parser);
			} else if (name.equals("title")) {
				title = readTitle(parser);
			} else {
				skip(parser);
			}
		}
		return new ManifestEntry(null, title, null);
	}

	// <resource identifier="17e8614fe28e5887ffd388c8808249e5" type="webcontent"
	// href="text1061.html" />
	private String readResourceAttributes(XmlPullParser parser) {
		// Only resources with a non-empty href are stored, keyed by identifier; a missing
		// identifier attribute gives a null key.
		if ("resource".equalsIgnoreCase(parser.getName())) {
			String href = parser.getAttributeValue(null, "href");
			if (href != null && href.length() > 0) {
				String key = parser.getAttributeValue(null, "identifier");
				AppConfig.resourceHrefs.put(key, href);
			}

		} else if ("item".equalsIgnoreCase(parser.getName())) {
			// Every item adds its identifierref to itemRefs. Only items that carry a parameters
			// attribute are also put in itemParameters under that identifierref.
			String params = parser.getAttributeValue(null, "parameters");
			if (params != null) {
				AppConfig.itemRefs.add(parser.getAttributeValue(null, "identifierref"));
				AppConfig.itemParameters.put(parser.getAttributeValue(null, "identifierref"), params);				
			} else {
				AppConfig.itemRefs.add(parser.getAttributeValue(null, "identifierref"));
			}
		}
		return "";
	}

	// The method processes the <title> element
	private String readTitle(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, "title");
		String title = readText(parser);
		parser.require(XmlPullParser.END_TAG, namespace, "title");
		return title;
	}

	// The method essentially processes the string contained in the title tag
	private String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
		// For an empty title, the next event is the end tag, so the result stays "" and the parser
		// already sits where readTitle requires. Otherwise nextTag moves past the text to that end
		// tag.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	// The method skips the current element together with its children
	private void skip(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		// depth counts the current start tag. For <a><b/></a> it goes 1, 2, 1, 0 and stops on
		// </a>.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

	// The method first creates a parser and then processes the manifest,
	// returning the list of entries
	public List parse(InputStream in) throws IOException,
			XmlPullParserException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// nextTag skips the prolog and whitespace to the root start tag, which readSection
			// requires to be manifest or it throws XmlPullParserException.
			parser.nextTag();
			return this.readSection(parser, "manifest");
		} finally {
			// The stream is closed even when parsing throws, so the caller cannot reuse it.
			in.close();
		}
	}
	
}
