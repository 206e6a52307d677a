/*
 * Reads book metadata from a package XML file in the constructor: the first dc:publisher,
 * dc:creator, dc:title and dc:language values, and whether any item's media-type mentions audio or
 * video. The media flags are static AppConfig state and are reset to false first, so each new
 * Metadata replaces the previous book's flags. The getters return only what the constructor
 * stored.
 */
package com.minodex.ektab.epub;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.minodex.ektab.util.AppConfig;

public class Metadata {
	
	String publisher;
	String creator;
	String title;
	String language;
	
	public Metadata(String fileName) {
		AppConfig.bookHasAudio = AppConfig.bookHasVideo = false;
		
		try{
			File file = new File( fileName );
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		DocumentBuilder builder = factory.newDocumentBuilder();
    		Document document = builder.parse( file );
    		document.getDocumentElement().normalize();
    		
    		NodeList publisherList = document.getElementsByTagName("dc:publisher");
    		if(publisherList.item(0)!=null){
    			Element element = (Element)publisherList.item(0);
    			publisher = element.getTextContent();
    		 }else{
    			 publisher ="Not Specified";
    		 }
    		
    		NodeList creatorList = document.getElementsByTagName("dc:creator");
    		if(creatorList.item(0)!=null){
    			Element element = (Element)creatorList.item(0);
    			creator =element.getTextContent();
    		}else{
    			creator ="Not Specified";
    		}
    		
    		NodeList titleList = document.getElementsByTagName("dc:title");
    		if(titleList.item(0)!=null){
    			Element element = (Element)titleList.item(0);
    			title = element.getTextContent();
    		}else{
    			title="Not Specified";
    		}
			NodeList languagelist = document.getElementsByTagName("dc:language");
    		if(languagelist.item(0)!=null){
    			Element element = (Element)languagelist.item(0);
    			language = element.getTextContent();
    			// Language is reduced by substring tests, with "en" checked first: "en-US" becomes
    			// "en", "ar-EG" becomes "ar", and a value such as "fr" is kept unchanged. A
    			// missing element defaults to "en".
    			if(language.toLowerCase().contains("en")){
    				language ="en";
    			}else if(language.toLowerCase().contains("ar")){
    				language="ar";
    			}
    			
    		}else{
    			language ="en";
    		}
    			
    		
    		NodeList itemlist = document.getElementsByTagName("item");
    		for (int temp = 0; temp < itemlist.getLength(); temp++) {
 			   Element element = (Element)itemlist.item(temp);
 			   String type = element.getAttribute("media-type");
 			   if(type.contains("audio")){
 				   AppConfig.bookHasAudio = true;
 			   }
 			   if(type.contains("video")){
 				   AppConfig.bookHasVideo = true;
 			   } 
    		}
		}catch (Exception e) {
			// If parsing fails, any field not yet reached stays null rather than "Not Specified".
			e.printStackTrace();
		}
	}
	public String getPublisher(){
		return publisher;
	}
	public String getCreator(){
		return creator;
	}
	public String getTitle(){
		return title;
	}
	public String getLanguage(){
		return language;
	}
}
