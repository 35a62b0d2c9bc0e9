package com.quaneria.esmultimedia.cdf;

import java.util.Hashtable;

/**
 * A plain map of names to String values.
 */
public class NameValuePairs
{
	private Hashtable _pairs = new Hashtable();

	public void setValue(String name, String value)
	{
		_pairs.put(name, value);
	}

	/**
	 * Returns null for a name never set.
	 */
	public String getValue(String name)
	{
		return (String) _pairs.get(name);
	}
}
