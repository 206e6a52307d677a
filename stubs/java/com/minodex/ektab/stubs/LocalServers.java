// Stands in for the app's outside servers as a whole: starts the local stand-ins (store SOAP service and
// download.php) once per JVM and points the app's server addresses at them.
package com.minodex.ektab.stubs;

import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.webservice.SoapClient;

import java.io.IOException;
import java.io.UncheckedIOException;

public class LocalServers {
	public static StoreServer store;
	public static TwitterServer twitter;

	/** Starts the servers on the first call (later calls only re-point the addresses). */
	public static synchronized void start() {
		try {
			if (store == null) {
				store = StoreServer.start();
			}
			if (twitter == null) {
				twitter = new TwitterServer().start(0);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		SoapClient.endpointUrl = store.soapUrl();
		AppConfig.downloadUrl = store.downloadUrl();
		twitter.setSystemProperties();
	}
}
