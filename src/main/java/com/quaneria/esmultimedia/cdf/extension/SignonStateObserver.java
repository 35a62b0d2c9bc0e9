/*
 * Serves one sign-on state value as XML, under product name "signOnState" and id 2622.
 * defineObserverValues passes the single key in VALUES to addObserverValue.
 * getXMLFormattedResponse reads that key back into a details element's signedOn attribute and
 * ignores the block name.
 */
package com.quaneria.esmultimedia.cdf.extension;

import com.quaneria.esmultimedia.cdf.InitializerAttributes;
import com.quaneria.esmultimedia.cdf.XMLDataObserver;

public class SignonStateObserver extends XMLDataObserver
{
	private static final String PRODUCT_TAG = "signOnState";
	private static final int PRODUCT_ID = 2622;

	private static final String VALUES[] = new String[] {
		"signonstate.details.signedon"
	};

	public SignonStateObserver(InitializerAttributes initAttribs)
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
		// No line break follows this element, so the closing product tag ends up on the same line.
		buffer.append("<details signedOn=\"" + getValue("signonstate.details.signedon") + "\"/>");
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
