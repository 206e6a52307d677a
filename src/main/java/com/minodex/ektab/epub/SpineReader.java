/*
 * Builds the page list of a fixed-layout book from its OPF file as ChapterInfo entries. Each entry
 * holds a manifest href exactly as written, so the hrefs stay relative to the OPF's folder. That
 * folder, with a trailing separator, is stored in the static AppConfig.opfFolderPath.
 * AppConfig.bookType alone picks the branch, and any other book type returns an empty list.
 */
package com.minodex.ektab.epub;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.minodex.ektab.highlight.ChapterInfo;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.BookType;

public class SpineReader {
    public static ArrayList readSpineItems(String fileName) {
        ArrayList items = new ArrayList();
        boolean openLeftSpread = false;
        ArrayList spineIds = new ArrayList();
        if (AppConfig.bookType == BookType.FIXEDLAYOUT_HTML) {
            try {
                AppConfig.opfFolderPath = new File(fileName).getParent() + File.separator;
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document document = builder.parse(new File(fileName));
                document.getDocumentElement().normalize();

                // Each itemref, in document order, is matched by id against every manifest item. A
                // spine id without a manifest entry yields no page, and an id that appears twice
                // in the manifest yields one page per match.
                NodeList itemrefs = document.getElementsByTagName("itemref");
                for (int i = 0; i < itemrefs.getLength(); i++) {
                    Element itemref = (Element) itemrefs.item(i);
                    spineIds.add(itemref.getAttribute("idref"));
                }

                NodeList fileItems = document.getElementsByTagName("item");
                Iterator it = spineIds.iterator();
                while (it.hasNext()) {
                    String entry = (String) it.next();
                    for (int j = 0; j < fileItems.getLength(); j++) {
                        Element fileItem = (Element) fileItems.item(j);
                        if (fileItem.getAttribute("id").equals(entry)) {
                            ChapterInfo chapter = new ChapterInfo();
                            chapter.setPath(fileItem.getAttribute("href"));
                            items.add(chapter);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AppConfig.bookType == BookType.FIXEDLAYOUT_SVG) {
            try {
                AppConfig.opfFolderPath = new File(fileName).getParent() + File.separator;
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document document = builder.parse(new File(fileName));
                document.getDocumentElement().normalize();

                NodeList itemrefs = document.getElementsByTagName("itemref");
                for (int i = 0; i < itemrefs.getLength(); i++) {
                    Element itemref = (Element) itemrefs.item(i);
                    String idref = itemref.getAttribute("idref");
                    String properties = itemref.getAttribute("properties");

                    DocumentBuilder manifestBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document manifestDocument = manifestBuilder.parse(new File(fileName));
                    manifestDocument.getDocumentElement().normalize();
                    NodeList fileItems = manifestDocument.getElementsByTagName("item");

                    for (int j = 0; j < fileItems.getLength(); j++) {
                        Element fileItem = (Element) fileItems.item(j);
                        // Before anything else, the first manifest item in document order is added
                        // as the opening page, whatever its spine properties.
                        if (items.size() == 0) {
                            ChapterInfo chapter = new ChapterInfo();
                            chapter.setPath(fileItem.getAttribute("href"));
                            items.add(chapter);
                        }
                        if (fileItem.getAttribute("id").equals(idref)) {
                            // Only itemrefs marked page-spread-left or page-spread-right are
                            // added, and all others are skipped. openLeftSpread records whether
                            // the last page added opened a left/right pair.
                            if (properties.equals("page-spread-left")) {
                                ChapterInfo chapter = new ChapterInfo();
                                chapter.setPath(fileItem.getAttribute("href"));
                                items.add(chapter);
                                openLeftSpread = true;
                            }
                            if (properties.equals("page-spread-right")) {
                                // A right page without a preceding left page gets a blank filler page
                                if (!openLeftSpread) {
                                    ChapterInfo chapter = new ChapterInfo();
                                    chapter.setPath("file:///android_asset/dummy-page.html");
                                    items.add(chapter);
                                }
                                ChapterInfo chapter = new ChapterInfo();
                                chapter.setPath(fileItem.getAttribute("href"));
                                items.add(chapter);
                                openLeftSpread = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }
}
