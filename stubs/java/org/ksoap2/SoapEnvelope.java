// Stands in for ksoap2-android's org.ksoap2.SoapEnvelope (not on Maven Central): only what the app calls.
package org.ksoap2;

/** A SOAP envelope: the request to send and, after the call, the reply body's text. */
public class SoapEnvelope
{
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	/** The request object written into the body. */
	public Object bodyOut;
	/** The text of the first element inside the response element, after a call. */
	public Object bodyIn;

	public SoapEnvelope(int version)
	{
		this.version = version;
	}
}
