/*
 * Reads an EPUB container.xml and returns the full-path attribute of its rootfile elements. When
 * there are several, the last one wins. If parsing fails, it returns the value kept from an
 * earlier call, which starts as an empty string.
 */
package com.minodex.ektab.epub;

import com.minodex.ektab.util.AelUtils;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContainerParser {
	String rootFilePath = "";

	public String findRootFile(String file) {
		try {
			AelUtils.logInfo("File Name : " + file);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(new File(file));

			doc.getDocumentElement().normalize();
			NodeList nodes = doc.getElementsByTagName("rootfile");

			for (int i = 0; i < nodes.getLength(); i++) {
				Element ele = (Element) nodes.item(i);
				this.rootFilePath = ele.getAttribute("full-path");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootFilePath;
	}
}
