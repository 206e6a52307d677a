/*
 * Finds the href of the navigation or NCX document among a package file's manifest items.
 */
package com.minodex.ektab.epub;

import android.util.Log;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NavFinder {
	
	String navHref="";
	public NavFinder() {
		
	}
	/**
	 * Elements named "item" are tried first, and "opf:item" only when there are none. The loop
	 * never stops early, so when several items match by id or media-type, the last one in document
	 * order wins. An empty string is returned when nothing matches or parsing fails, unless an
	 * earlier call on the same instance already set the field.
	 */
	public String findNavHref(String fileName){
		
		try{
			File file = new File( fileName );
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		DocumentBuilder builder = factory.newDocumentBuilder();
    		Document document = builder.parse( file );
    		document.getDocumentElement().normalize();
    		
    		NodeList itemlist = document.getElementsByTagName("item");
    		if(itemlist.getLength()==0){
    			itemlist = document.getElementsByTagName("opf:item");
    		}
    		for (int temp = 0; temp < itemlist.getLength(); temp++) {
    			   Element element = (Element)itemlist.item(temp);
    			   Log.i("Element",element.getAttribute("id"));
    			   if( element.getAttribute("id").equals("ncx") || 
    				   element.getAttribute("id").equals("toc") ||
    				   element.getAttribute("id").equals("nav") || 
    				   element.getAttribute("media-type").equals("application/x-dtbncx+xml") ||
    				   element.getAttribute("media-type").equals("text/xml")  ||
    				   element.getAttribute("media-type").equals("text")){
   
    				   this.navHref = element.getAttribute("href");
    			   }
    			   Log.i("GetFileName","GetFileName   "+this.navHref);
		}
    		
		}catch (Exception e) {
			e.printStackTrace();
		}
		return this.navHref;
	}
}
