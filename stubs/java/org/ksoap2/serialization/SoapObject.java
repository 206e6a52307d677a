// Stands in for ksoap2-android's org.ksoap2.serialization.SoapObject (not on Maven Central): only what the app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A request element: operation name in a namespace with ordered named properties. */
public class SoapObject
{
	public final String namespace;
	public final String name;
	public final List<String> propertyNames = new ArrayList<String>();
	public final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value)
	{
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(name).append("{");
		for(int i = 0; i < propertyNames.size(); i++)
		{
			sb.append(propertyNames.get(i)).append("=").append(propertyValues.get(i)).append("; ");
		}
		return sb.append("}").toString();
	}
}
