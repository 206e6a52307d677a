/*
 * Locates the OPF file from container.xml and the navigation file next to it. When no nav item
 * exists, the nav path ends in a bare slash, and any failure leaves the fields not yet set null.
 */
package com.minodex.ektab.epub;

import java.io.File;

public class PackageLocator {
	
	ContainerParser containerParser;
	NavFinder navFinder;
	String opfPath;
	String navPath;
	public PackageLocator(String baseDir, String containerXMLFile) {
		
		try{
			containerParser= new ContainerParser();
			opfPath = baseDir+"/"+containerParser.findRootFile(containerXMLFile);
			File opffile = new File(opfPath);
			navFinder = new NavFinder();
			String htmlPath = opffile.getParent();
			navPath = htmlPath+"/"+navFinder.findNavHref(opfPath);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getOpfPath(){
		return opfPath;
	}
	
	public String getNavPath(){
		return navPath;
	}
}
