/*
 * Builds a flat table of contents from either an NCX file or a navigation document, choosing by
 * file extension. .html and .xhtml files go to NavParser with an empty base directory. Anything
 * else is read as NCX, and each navPoint under navMap becomes a ChapterInfo with its label, path
 * and depth. getEntries returns the list, which stays empty if parsing fails.
 */
package com.minodex.ektab.epub;

import android.util.Log;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.minodex.ektab.highlight.ChapterInfo;

public class TocParser
{
  Vector entries = new Vector();
  String path;
  Document document;

   public TocParser(String filePath)
  {
	   Log.i("AA","TOC FIle Name ; "+filePath);
     try
       {
		   if (!(filePath.endsWith(".xhtml")) && !(filePath.endsWith(".html")))
         {
         	File file = new File(filePath);
         	this.path= filePath;
         	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
     		DocumentBuilder builder = factory.newDocumentBuilder();
     		this.document = builder.parse( file );
     		this.document.getDocumentElement().normalize();
         	// A file with no navMap makes item(0) null, so the next line throws and the catch
         	// leaves the list empty.
         	Node navMap = this.document.getElementsByTagName("navMap").item(0);
           	
         	if(navMap.getNodeType() == Node.ELEMENT_NODE )
         	{
         		Element navPoints = (Element)navMap;
         		NodeList nlist = navMap.getChildNodes();
         		
         		for(int i =0; i<nlist.getLength(); i++)
         		{         			
         			Node n = nlist.item(i);
         			
         			if (n.getNodeName().equals("navPoint"))
         			{
         				// Top-level navPoints get depth 0, and every child with children is walked
         				// starting at depth 1. Because the recursion passes through each navPoint,
         				// a nested navPoint lands one level deeper than its parent.
         				addNavPoint(n, 0);
         			}
         			
         			if (n.hasChildNodes())
         			{
         			parseNavPoints(n,1);
         			}
         		
         		}
         	}
         }
		   else{
		   
		   File file = new File( filePath);
        	this.path =filePath;
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		DocumentBuilder builder = factory.newDocumentBuilder();
    		this.document = builder.parse( file );
    		this.document.getDocumentElement().normalize();
    		
    		NavParser parser = new NavParser();
    		Log.i("AA",filePath);
    		entries = parser.parseNav(filePath,"");
    	}
       }catch (Exception e){
		   e.printStackTrace();
	   }
  }
	
  
  public String getTagText( String tag, Element e )
  {
	   // Takes the first descendant with this name in document order. For a navPoint, that is its
	   // own label only while its navLabel comes before any nested navPoint; a missing element
	   // throws.
	   String tagText = e.getElementsByTagName( tag ).item(0).getChildNodes().item(0).getNodeValue();
	   return tagText;
  }
  
  public Vector getEntries()
  {
    return entries;
  }
  
  public void parseNavPoints( Node n, int depth )
  {
	  NodeList nlist = n.getChildNodes();
	  for(int i = 0; i < nlist.getLength(); i++ )
	  {
		  if (nlist.item(i).getNodeName().equals("navPoint"))
		  {
		 addNavPoint(nlist.item(i), depth);
		  }
		  
		  if (nlist.item(i).hasChildNodes())
		  {
		  parseNavPoints(nlist.item(i),depth + 1);
		  }
			  
	  }
	  
  }
  
  public String getSrcAttribute( String tag, Element e )
  {
	  String srcAtt = e.getElementsByTagName(tag).item(0).getAttributes().getNamedItem("src").getNodeValue();
	  return srcAtt;
  }
  
  public void addNavPoint(Node n, int depth )
  {
	  Element e = (Element)n;
	  String label = getTagText("text", e);
	  String content = getSrcAttribute("content", e);

	  ChapterInfo info = new ChapterInfo();
	  info.setTitle(label);
	  // The path is the NCX file's folder, a backslash, and the content src unchanged.
	  info.setPath(new File(this.path).getParent()+"\\"+content);
	  info.setNumber(depth);
	  entries.add(info);
  }

}
