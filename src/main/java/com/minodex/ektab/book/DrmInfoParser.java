/*
 * Parses an XML file at the given path and copies the text of the first lektz, ektab_id, drmbook,
 * filetype and aelpass elements into fields. A field keeps "not specified" when its element is
 * missing. All parsing happens in the constructor, and the getters only return stored values. A
 * parse failure leaves every default in place, and only an ektab_id element sets hasInfo, which
 * DrmPreferenceWriter checks.
 */
package com.minodex.ektab.book;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DrmInfoParser {
	
	Document doc;
	
	boolean hasInfo = false;
	
	String ektabId = "not specified";
	
	String version = "not specified";
	
	String PERMISSION = "not specified";
	
	String FILETYPE = "not specified";
	
	String AELPASS = "not specified";
	
	public DrmInfoParser(String opfPath){
		try {
			File opfFile = new File(opfPath);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// External entities and external DTD loading are turned off so the parser reads
			// nothing beyond this file. Each feature is applied only where the parser supports it.
			setFeatureIfSupported(dbFactory, "http://xml.org/sax/features/external-general-entities", false);
			setFeatureIfSupported(dbFactory, "http://xml.org/sax/features/external-parameter-entities", false);
			setFeatureIfSupported(dbFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(opfFile);
			doc.getDocumentElement().normalize();
			
			// version
			NodeList ndLst = doc.getElementsByTagName("lektz");
			if (ndLst.item(0)!=null){
				Node nd = ndLst.item(0);
				version = nd.getTextContent();
			}
			
			// ektab id
			ndLst = doc.getElementsByTagName("ektab_id");
			if(ndLst.item(0)!=null){
				Node nd = ndLst.item(0);
				ektabId = nd.getTextContent();
				// The element's presence, not its value, sets this flag, so even an empty ektab_id
				// counts.
				hasInfo = true;
			}
			
			// permission
			ndLst = doc.getElementsByTagName("drmbook");
			if (ndLst.item(0)!=null){
				Node nd = ndLst.item(0);
				PERMISSION = nd.getTextContent();
			}
			
			// file type
			ndLst = doc.getElementsByTagName("filetype");
			if (ndLst.item(0)!=null){
				Node nd = ndLst.item(0);
				FILETYPE = nd.getTextContent();
			}
			
			// password
			ndLst = doc.getElementsByTagName("aelpass");
			if (ndLst.item(0)!=null){
				Node nd = ndLst.item(0);
				AELPASS = nd.getTextContent();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Only ParserConfigurationException is caught, so an unsupported feature is skipped instead of
	 * stopping the parse.
	 */
	private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
		try {
			factory.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// feature not available in this parser implementation
		}
	}
	
	public String getEktabId(){
		return ektabId;
	}
	
	public String getVersion(){
		return version;
	}
	
	public boolean hasEktabId(){
		return hasInfo;
	}
	
	public String getFileType(){
		return FILETYPE;
	}
	
	public String getAelPass(){
		return AELPASS;
	}
}
