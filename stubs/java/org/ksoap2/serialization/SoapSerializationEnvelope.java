// Stands in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not on Maven Central): only what the app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

/** Writes a SoapObject as a SOAP 1.1 request and holds the parsed reply. */
public class SoapSerializationEnvelope extends SoapEnvelope
{
	/** Set by the transport when the reply was a fault. */
	public SoapFault fault;

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	public void setOutputSoapObject(Object request)
	{
		bodyOut = request;
	}

	/** The text of the first element inside the response element; throws the reply's fault. */
	public Object getResponse() throws SoapFault
	{
		if(fault != null)
		{
			throw fault;
		}
		return bodyIn;
	}

	/** The request as SOAP 1.1 XML: one child element per property, values as escaped text. */
	public String toXml()
	{
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
				.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		for(int i = 0; i < request.propertyNames.size(); i++)
		{
			String p = request.propertyNames.get(i);
			Object v = request.propertyValues.get(i);
			sb.append("<").append(p).append(">").append(v == null ? "" : escape(v.toString())).append("</").append(p).append(">");
		}
		return sb.append("</n0:").append(request.name).append("></soap:Body></soap:Envelope>").toString();
	}

	static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
