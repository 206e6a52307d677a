/*
 * Turns an EPUB 3 navigation document into a flat Vector of ChapterInfo entries, each holding a
 * title, a path and a nesting depth. parseNav sets the navPath and baseDir fields that addNavItem
 * reads, so it must run first. walkNavList recurses through the tree and hands each anchor to
 * addNavItem.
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

public class NavParser
{
  private Vector entries;
  private String navPath;
  private String baseDir;
  private Document document;
  private DocumentBuilderFactory factory;
  private DocumentBuilder builder;
  private String href;
  
  public Vector parseNav(String filePath, String storyHomeUrl)
  {
	  navPath=filePath;
	  this.baseDir=storyHomeUrl;
	  // baseDir keeps storyHomeUrl up to and including its last slash. An empty string, or one
	  // with no slash, gives an empty baseDir.
	  this.baseDir = storyHomeUrl.substring(0,storyHomeUrl.lastIndexOf("/")+1);
	  entries = new Vector();
    
    try
    {
    	// A path ending in the text "null", which is what concatenating a null href produces,
    	// returns the empty list.
    	if (!navPath.endsWith("null"))
        {
  	    File navfile = new File(navPath);
  	    if (!navfile .exists())
  	    {
  	    	System.out.println("NOtExists");	
  	    	return entries;
  	    }

    	  this.factory = DocumentBuilderFactory.newInstance();
    	  this.builder = factory.newDocumentBuilder();
    	  this.document = this.builder.parse(navfile);
          this.document.getDocumentElement().normalize();
          NodeList nodeLst = this.document.getElementsByTagName("nav");
          for (int i = 0; i < nodeLst.getLength(); ++i)
          {
        		Node codeNode = nodeLst.item(i);
        		Element codeElement = (Element)codeNode;
        		
        		// Only nav elements whose id or epub:type is "toc", ignoring case, are read.
        		if (codeElement.getAttribute("id").equalsIgnoreCase("toc") || codeElement.getAttribute("epub:type").equalsIgnoreCase("toc"))
        		{
        			if (codeNode.getNodeName() == "a")
        			{
        				entries = addNavItem (codeNode, entries, 0);
        			}
        		
        			if (codeNode.hasChildNodes())
        			{
        				entries = walkNavList (codeNode, entries, "ol", 0);
        			}
        		}
        	
            }
    }
    }
    catch (Exception e) {
    	e.printStackTrace();
    }
    
    
    return entries;
  }
  
  public Vector addNavItem(Node n, Vector entries, int nestLevel)
  {
    

    Element navitem = (Element)n;
    ChapterInfo info = new ChapterInfo();
    String key = navitem.getTextContent().replaceAll("\n", " ");
    info.setTitle(key);
    Log.i("AA","Key: "+ key);
    this.href= navitem.getAttribute("href");
    // A leading "../" is stripped and the rest used as is, while any other href gets baseDir in
    // front. The path then joins the nav file's folder with a backslash: nav at /b/OPS/nav.xhtml,
    // an empty baseDir and href "c1.xhtml" give "/b/OPS\c1.xhtml".
    if (this.href.startsWith("../"))
    {
  	  this.href = this.href.substring(this.href.indexOf("../") + 3);
    }
    else
    {
    	this.href = this.baseDir + this.href;
    }

    info.setPath(new File(navPath).getParent()+"\\"+this.href);
    Log.i("AA","Content: "+ this.href);
    info.setNumber(nestLevel);
    entries.addElement(info);

    return entries;
  }
  
  public Vector walkNavList(Node n, Vector entries, String nestType, int nestLevel)
  {
    
    

    if (n.hasChildNodes())	  
    {
    	NodeList navitems = n.getChildNodes();
    
    	for(int i=0; i<navitems.getLength(); i++)
    	{ 
    		// Anchors are stored at the current level and not descended into. Any other node with
    		// children is walked at nestLevel + 1, so for nav > ol > li > a the anchor gets level
    		// 2. nestType never decides which nodes are visited.
    		if (navitems.item(i).getNodeName().equals("a"))
    		{			
    			entries = addNavItem (navitems.item(i), entries, nestLevel);
    		}
    		else if (navitems.item(i).hasChildNodes())
    		{
    			if (nestType.equalsIgnoreCase("ol"))
    			{
    				nestType = "li";
    			}
    			else if (nestType.equalsIgnoreCase("li"))
    			{
    				nestType = "a";
    			}
    			entries = walkNavList (navitems.item(i), entries, nestType, nestLevel + 1);
    		}
    	}
      
    	return entries;
    }
    else
    {    
  	  return entries;
    }
  }
}
