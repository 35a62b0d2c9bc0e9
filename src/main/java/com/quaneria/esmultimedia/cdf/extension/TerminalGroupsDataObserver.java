/*
 * Serves a terminal group list and its version as XML, under product name "TerminalGroups" and id
 * 1. defineObserverValues passes both keys in VALUES to addObserverValue. getXMLFormattedResponse
 * reads them back into one list element, whatever block name it is given.
 */
package com.quaneria.esmultimedia.cdf.extension;

import com.quaneria.esmultimedia.cdf.InitializerAttributes;
import com.quaneria.esmultimedia.cdf.XMLDataObserver;

public class TerminalGroupsDataObserver extends XMLDataObserver
{
	private static final String PRODUCT_TAG = "TerminalGroups";
	private static final int PRODUCT_ID = 1;
	private static final String VALUES[] = new String[]
	{
		"terminalgroups.list.data",
		"terminalgroups.list.version"
	};

	public TerminalGroupsDataObserver(InitializerAttributes initAttribs)
	{
		super(initAttribs);
	}

	protected void defineObserverValues()
	{
		for (int i = 0; i < VALUES.length; i++)
		{
			addObserverValue(VALUES[i]);
		}
	}

	protected String getXMLFormattedResponse(String blockName)
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		buffer.append("<" + getProductName() + ">\r\n");
		// Each attribute is followed by a space, so the element closes as version="..." />.
		buffer.append("<list ");
		buffer.append("data=\"" + getValue("terminalgroups.list.data") + "\" ");
		buffer.append("version=\"" + getValue("terminalgroups.list.version") + "\" ");
		buffer.append("/>\r\n");
		buffer.append("</" + getProductName() + ">\r\n");

		return buffer.toString();
	}

	public String getProductName()
	{
		return PRODUCT_TAG;
	}

	public String getProductId()
	{
		return Integer.toString(PRODUCT_ID);
	}
}
