/*
 * Reads an OPF package file once, in the constructor, into reading-order chapters and
 * media-overlay links. The steps run in a fixed order: spine ids and the manifest id-to-href map
 * are filled first, because buildChapters needs both and buildMediaOverlays needs the manifest. It
 * also writes shared state: the rtl_settings preference and the static AppConfig.mediaOverlayPaths
 * map. That map is cleared first so the previous book's entries do not survive. Any exception in
 * the constructor is dropped silently, leaving whatever was built so far.
 */
package com.minodex.ektab.epub;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.minodex.ektab.highlight.BookRef;
import com.minodex.ektab.highlight.ReaderSettings;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

public class OpfParser {
	
	Context context;
	Document document;
	Vector spineIds = new Vector();
	HashMap manifestHrefs = new HashMap();
	HashMap mediaOverlayIds = new HashMap();
	Vector chapters = new Vector();
	Vector mediaOverlays = new Vector();
	String pageDirection ="";
	
	public OpfParser(String fileName,Context context) {
		
		try{
			AppConfig.mediaOverlayPaths.clear();
			this.context = context;
    		File file = new File( fileName );
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		DocumentBuilder builder = factory.newDocumentBuilder();
    		document = builder.parse( file );
    		document.getDocumentElement().normalize();
    		parseSpine();
    		parseManifest();
    		buildChapters(fileName);
    		buildMediaOverlays();
    	}catch (Exception e) {
    
    	}
	}
	public void parseSpine(){
		try{
			
			NodeList spines = document.getElementsByTagName("spine");
    		 
    		for (int s = 0; s < spines.getLength(); s++) {
    			Element spine = (Element) spines.item(s);
    			// Each spine element overwrites the preference, so with several spines the last
    			// one's page-progression-direction decides. A missing attribute reads as an empty
    			// string and stores false.
    			pageDirection= spine.getAttribute("page-progression-direction").toString();
    			SharedPreferences prefs = AelUtils.getPrefs(context);
				SharedPreferences.Editor prefsEditor = prefs.edit();
    			
    			if("rtl".equalsIgnoreCase(pageDirection)){
    				prefsEditor.putBoolean("rtl_settings",true).commit();
    			}else{
    				prefsEditor.putBoolean("rtl_settings",false).commit();
    			}
    			NodeList itemrefs = spine.getElementsByTagName("itemref");
    			for (int i = 0; i<itemrefs.getLength(); i++){
    				Element itemref = (Element) itemrefs.item(i);
    				spineIds.add(itemref.getAttribute("idref"));
    			}
    		}
		}catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	public void buildChapters(String fileName){
		Enumeration linkKeys = spineIds.elements();
		
		while(linkKeys.hasMoreElements()){
			String key = linkKeys.nextElement().toString();
			// A spine id with no manifest entry is skipped, so there can be fewer chapters than
			// spine entries. Each kept chapter stores the id as its book id and, as its title, the
			// OPF folder, a backslash and the href.
			if(manifestHrefs.containsKey(key)){
				BookRef chapter = new BookRef();
				chapter.setBookId(key);
				File f = new File (fileName);
				chapter.setBookTitle(f.getParent()+"\\"+manifestHrefs.get(key).toString());
				chapters.add(chapter);
			}
		}
	}
	public void parseManifest(){
		try{
			
			NodeList manifests = document.getElementsByTagName("manifest");
    		 
    		for (int s = 0; s < manifests.getLength(); s++) {
    			Element manifest = (Element) manifests.item(s);
    			NodeList items = manifest.getElementsByTagName("item");
    			
    			for (int i = 0; i<items.getLength(); i++){
    				Element item = (Element) items.item(i);
    				// A duplicate id keeps the last href. Only media-overlay values longer than
    				// one character are recorded.
    				manifestHrefs.put(item.getAttribute("id"),item.getAttribute("href"));
    				try{
        				if(item.getAttribute("media-overlay").length()>1){
        					mediaOverlayIds.put(item.getAttribute("id"),item.getAttribute("media-overlay"));
        				}
    				}catch (Exception e) {
    					Log.i("media map",e.getMessage());
    				}
    			}
    		}
		}catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	public void buildMediaOverlays(){
		
		Iterator it = mediaOverlayIds.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			String key =pairs.getValue().toString();
			// Each overlay id is resolved through the manifest. For example, item "p1" with
			// media-overlay "mo1", where the manifest maps "mo1" to "smil/p1.smil", maps "p1" to
			// "smil/p1.smil". Entries are visited in HashMap order, not document order.
			if(manifestHrefs.containsKey(key)){
				Log.i("media content",pairs.getKey()+"**"+manifestHrefs.get(key));
				ReaderSettings settings =new ReaderSettings();
				settings.setFont(pairs.getKey().toString());
				settings.setTheme(manifestHrefs.get(key).toString());
				mediaOverlays.add(settings);
				AppConfig.mediaOverlayPaths.put(pairs.getKey().toString(),manifestHrefs.get(key).toString());
			}
	        
	    }
	}
	public Vector getChapters(){
		return chapters;
	}
}
