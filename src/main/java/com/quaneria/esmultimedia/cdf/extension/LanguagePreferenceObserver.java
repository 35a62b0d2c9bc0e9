/*
 * Serves a single language preference value as XML, under product name "preference" and id 258.
 * defineObserverValues passes the one key in VALUES to addObserverValue. getXMLFormattedResponse
 * reads that key back with getValue and ignores the block name it is given.
 */
package com.quaneria.esmultimedia.cdf.extension;

import com.quaneria.esmultimedia.cdf.InitializerAttributes;
import com.quaneria.esmultimedia.cdf.XMLDataObserver;

public class LanguagePreferenceObserver extends XMLDataObserver
{
	private static final String PRODUCT_TAG = "preference";
	private static final int PRODUCT_ID = 258;

	private static final String VALUES[] = new String[] {
		"preference.language.preference"
	};

	public LanguagePreferenceObserver(InitializerAttributes initAttribs)
	{
		super(initAttribs);
	}

	protected void defineObserverValues()
	{
		for (int i = 0; i < VALUES.length; i++) {
			addObserverValue(VALUES[i]);
		}
	}

	protected String getXMLFormattedResponse(String blockName)
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		buffer.append("<" + getProductName() + ">\r\n");
		// The self-closing element has no line break after it, so the closing product tag follows
		// on the same line.
		buffer.append("<language preference=\"" + getValue("preference.language.preference") + "\"/>");
		buffer.append("</" + getProductName() + ">\r\n");

		return buffer.toString();
	}

	public String getProductName() {
		return PRODUCT_TAG;
	}

	public String getProductId() {
		return Integer.toString(PRODUCT_ID);
	}
}
