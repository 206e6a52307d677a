/*
 * Checks once, at construction, whether any WIFI or MOBILE network reported by ConnectivityManager
 * is connected. isOnline returns that snapshot, so later changes need a new instance.
 */
package com.minodex.ektab.book;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 
 * Helper class to get network status in device
 */

public class NetworkStatus {
	
	boolean wifiConnected = false;
	boolean mobileConnected = false;
	
	Context context;
	
	public NetworkStatus(Context context){
		this.context = context;
		
		// find connected network state
		ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Type names are compared without case. Networks of any other type never set a flag.
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
		    if (ni.getTypeName().equalsIgnoreCase("WIFI"))
		        if (ni.isConnected())
		            wifiConnected = true;
		    if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
		        if (ni.isConnected())
		            mobileConnected = true;
		}
	}
	
	// method to return network state as true or false
	public boolean isOnline(){
		return (mobileConnected || wifiConnected);
	}

}
