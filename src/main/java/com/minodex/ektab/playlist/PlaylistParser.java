/*
 * Reads the par entries of a timing XML file into Paragraph objects that pair a text reference
 * with an audio clip. Text and audio paths get the AppConfig.opfFolderPath prefix, and clipBegin
 * and clipEnd values go through parseTime to become seconds. Results pile up in one shared list
 * that getParagraphs hands out.
 */
package com.minodex.ektab.playlist;

import android.util.Log;

import com.minodex.ektab.util.AppConfig;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PlaylistParser {
	/**
	 * Raw list of Paragraph objects; it is never cleared, so each loadParagraphs call appends to
	 * whatever earlier calls left.
	 */
	private ArrayList paragraphs=new ArrayList();
	
	public ArrayList getParagraphs() {
		return paragraphs;
	}
	/**
	 * Any failure while parsing, including a bad clip time, ends the loop, but the paragraphs
	 * already added stay in the list.
	 */
	public void loadParagraphs(String filePath){		
		Log.i("collectArrayListValues", filePath);
		try{
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	    Document doc = dBuilder.parse(new File(filePath));
	    doc.getDocumentElement().normalize();
	    
	    NodeList nList = doc.getElementsByTagName("par");
	    
	    for (int temp = 0; temp < nList.getLength(); temp++) {
			Element nNode = (Element) nList.item(temp);	
			
			// A par with no text or audio child is still added, with null paths and zero clip
			// bounds.
			Paragraph paragraph = new Paragraph();
			
				for(int node=0;node<nNode.getChildNodes().getLength();node++){
					if(nNode.getChildNodes().item(node).getNodeName().equalsIgnoreCase("text")){										
							Element textNode=(Element)nNode.getChildNodes().item(node);
							String text = AppConfig.opfFolderPath+textNode.getAttribute("src");
							paragraph.setTextSrc(text);
							
							System.out.println("getText" + text.toString());
							
						}else if(nNode.getChildNodes().item(node).getNodeName().equalsIgnoreCase("audio")){
							Element audioNode= (Element) nNode.getChildNodes().item(node);
							
							String src = audioNode.getAttribute("src");
							// drop a leading "../" style parent reference
                            if(src.startsWith("..")){

                            	// Only the first path segment is cut, so "../audio/a.mp3" becomes
                            	// "audio/a.mp3".
                            	src = src.substring(src.indexOf("/") + 1);
                           
                           }
                            
                            // The backslash swap runs after prefixing, so backslashes in the
                            // folder path become slashes too.
                            paragraph.setAudioSrc((AppConfig.opfFolderPath+src).replace("\\", "/"));
							paragraph.setClipBegin(parseTime(audioNode.getAttribute("clipBegin")));
							paragraph.setClipEnd(parseTime(audioNode.getAttribute("clipEnd")));
							
						}
					}
				paragraphs.add(paragraph);
	    }	    
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * An empty string, such as an absent attribute, has no colon, so it reaches parseDouble and
	 * throws.
	 */
	public double parseTime(String str){
		double time=0;
		String[] items=str.split(":");
		
		if(str.indexOf(':')>= 0){// clock value: hh:mm:ss or mm:ss, otherwise seconds with an "s" suffix
			if(items.length==2){
				// Two parts read as minutes and seconds: "1:30" gives 60 + 30 = 90.
				time=(Double.parseDouble(items[0])*60)+(Double.parseDouble(items[1]));
			}else{
				// Three parts read as hours, minutes and seconds: "0:01:05.5" gives 0 + 60 + 5.5 =
				// 65.5.
				time=(Double.parseDouble(items[0])*60*60)+(Double.parseDouble(items[1])*60)+(Double.parseDouble(items[2]));
			}
			
		}else{
			// "12.5s" gives 12.5.
			time= Double.parseDouble(str.replace("s",""));
			
		}
		
		return time;
	}

}
