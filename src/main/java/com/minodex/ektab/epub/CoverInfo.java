/*
 * Reads an OPF package file to find the author, the title and the cover image href, falling back
 * to defaults such as "Unknown" when an element is absent. The constructor does all the parsing
 * and keeps the OPF path. getCoverPath later joins that path's folder with the href. Parse
 * failures are printed and leave the defaults in place.
 */
package com.minodex.ektab.epub;

import android.util.Log;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CoverInfo {
    String coverHref = "";
    String coverId = "Unknown";
    String author = "Unknown Author";
    String title = "Unknown";
    String filePath;

    public CoverInfo(String file) {

        try {

            Log.i("imagepath", file);
            filePath = file;
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new File(file));

            doc.getDocumentElement().normalize();
            // A dc:creator value is taken first, and a dc:author value replaces it when present.
            NodeList creator = doc.getElementsByTagName("dc:creator");
            if (creator.getLength() > 0)
                author = creator.item(0).getTextContent();

            NodeList authorNode = doc.getElementsByTagName("dc:author");
            if (authorNode.getLength() > 0)
                author = authorNode.item(0).getTextContent();

            NodeList titleNode = doc.getElementsByTagName("dc:title");
            if (titleNode.getLength() > 0)
                title = titleNode.item(0).getTextContent();

            NodeList nodes = doc.getElementsByTagName("meta");

            // The search depends on whether any meta elements exist. With meta elements, the cover
            // id comes from the last meta named "cover". Without them, only a manifest item whose
            // id is exactly "cover" (any case) counts.
            if (nodes.getLength() > 0) {
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element ele = (Element) nodes.item(i);
                    if (ele.getAttribute("name").equalsIgnoreCase("cover")) {
                        this.coverId = ele.getAttribute("content");
                    }
                }

                nodes = doc.getElementsByTagName("item");
                // getElementsByTagName matches qualified names, so manifests written with an
                // "opf:" prefix need this second lookup.
                if (nodes.getLength() == 0) {
                    nodes = doc.getElementsByTagName("opf:item");
                }

                // A match on coverId records the href but keeps scanning. The first item whose id
                // contains "cover" and whose media-type contains "image" records its href and
                // stops the loop, so it can replace an earlier coverId match.
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element ele = (Element) nodes.item(i);
                    if (ele.getAttribute("id").equalsIgnoreCase(this.coverId)) {
                        this.coverHref = ele.getAttribute("href");
                    } else if (ele.getAttribute("id").contains("cover")
                            && ele.getAttribute("media-type").contains("image")) {
                        this.coverHref = ele.getAttribute("href");
                        break;
                    }
                }
            } else {
                nodes = doc.getElementsByTagName("item");

                if (nodes.getLength() == 0) {
                    nodes = doc.getElementsByTagName("opf:item");
                }
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element ele = (Element) nodes.item(i);
                    if (ele.getAttribute("id").equalsIgnoreCase("cover")) {
                        this.coverHref = ele.getAttribute("href");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * It overwrites filePath with the joined result and uses a backslash as the joiner. For
     * example, "/x/OEBPS/content.opf" with href "img/c.jpg" gives "/x/OEBPS\img/c.jpg". With no
     * href it returns the empty href.
     */
    public String getCoverPath() {
        if (this.coverHref.length() != 0) {
            File file = new File(this.filePath);
            this.filePath = file.getParent();
            this.filePath += "\\" + this.coverHref;
            return this.filePath;
        } else {
            return this.coverHref;
        }
    }

    public String getAuthor() {
        return this.author;
    }

    public String getTitle() {
        return this.title;
    }
}
