// Stands in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (not on Maven Central): only what the app calls.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts a SOAP 1.1 envelope over HTTP(S) and reads the reply into the envelope. */
public class HttpTransportSE
{
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout)
	{
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException
	{
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] body = env.toXml().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("SOAPAction", soapAction);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream os = conn.getOutputStream();
		os.write(body);
		os.close();
		int code = conn.getResponseCode();
		InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		String reply = is == null ? "" : read(is);
		conn.disconnect();
		parse(env, reply);
		if(env.fault == null && code >= 400)
		{
			throw new IOException("HTTP request failed, HTTP status: " + code);
		}
	}

	/** Puts the first response child's text into bodyIn, or a Fault into env.fault. */
	private static void parse(SoapSerializationEnvelope env, String reply) throws XmlPullParserException, IOException
	{
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(new StringReader(reply));
		int depth = -1;
		String faultcode = null, faultstring = null;
		boolean inFault = false;
		for(int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next())
		{
			if(e != XmlPullParser.START_TAG)
			{
				continue;
			}
			String name = p.getName();
			if(name.equals("Body") && SoapEnvelope.ENV.equals(p.getNamespace()))
			{
				depth = p.getDepth();
			}
			else if(depth > 0 && name.equals("Fault"))
			{
				inFault = true;
			}
			else if(inFault && name.equals("faultcode"))
			{
				faultcode = p.nextText();
			}
			else if(inFault && name.equals("faultstring"))
			{
				faultstring = p.nextText();
			}
			else if(!inFault && depth > 0 && p.getDepth() == depth + 2)
			{
				// Only the text of the first element two levels below Body is kept, so a nested or
				// complex result comes back as flat text, unlike ksoap2-android, which parses the
				// whole response into a SoapObject.
				env.bodyIn = p.nextText();
				return;
			}
		}
		if(inFault)
		{
			env.fault = new SoapFault(faultcode, faultstring);
			return;
		}
		if(depth < 0)
		{
			throw new XmlPullParserException("no SOAP Body in reply");
		}
	}

	private static String read(InputStream is) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for(int n; (n = is.read(buf)) != -1; )
		{
			out.write(buf, 0, n);
		}
		is.close();
		return out.toString("UTF-8");
	}
}
