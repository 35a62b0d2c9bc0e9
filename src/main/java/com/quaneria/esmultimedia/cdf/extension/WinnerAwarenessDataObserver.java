/*
 * Publishes three groups of winner-awareness values as XML. Each group holds six lines, a time and
 * a display value. setValue escapes XML special characters and then stores the value through the
 * superclass. getXMLFormattedResponse reads the stored values back by key and builds a document
 * under a root element named after the product. The requested name picks one group, and any other
 * name returns all three.
 */
package com.quaneria.esmultimedia.cdf.extension;

import com.quaneria.esmultimedia.cdf.InitializerAttributes;
import com.quaneria.esmultimedia.cdf.XMLDataObserver;

/**
 * Winner Awareness XML Request Handler
 */
public class WinnerAwarenessDataObserver extends XMLDataObserver
{
	/**
	 * Used as the root element name, opening and closing each response.
	 */
	private final String PRODUCT_NAME = "winnerAwareness";
	private final int PRODUCT_ID = 263;
	/**
	 * Element names for the fallback response. Lowercased, each must match the middle part of the
	 * keys in VALUES, e.g. "highAmount" becomes "winnerawareness.highamount.line1".
	 */
	private static final String[] NODE_NAMES = {
		"totalCount", "totalAmount", "highAmount"
	};
	/**
	 * Three groups of eight keys (line1 to line6, time, display), 24 in all, spelled exactly as
	 * the response builder rebuilds them.
	 */
	private static final String[] VALUES = {
		"winnerawareness.totalcount.line1",
		"winnerawareness.totalcount.line2",
		"winnerawareness.totalcount.line3",
		"winnerawareness.totalcount.line4",
		"winnerawareness.totalcount.line5",
		"winnerawareness.totalcount.line6",
		"winnerawareness.totalcount.time",
		"winnerawareness.totalcount.display",
		"winnerawareness.totalamount.line1",
		"winnerawareness.totalamount.line2",
		"winnerawareness.totalamount.line3",
		"winnerawareness.totalamount.line4",
		"winnerawareness.totalamount.line5",
		"winnerawareness.totalamount.line6",
		"winnerawareness.totalamount.time",
		"winnerawareness.totalamount.display",
		"winnerawareness.highamount.line1",
		"winnerawareness.highamount.line2",
		"winnerawareness.highamount.line3",
		"winnerawareness.highamount.line4",
		"winnerawareness.highamount.line5",
		"winnerawareness.highamount.line6",
		"winnerawareness.highamount.time",
		"winnerawareness.highamount.display"
	};
	
/**
 * Creates new WinnerAwarenessDataObserver
 *
 * @param attributes Initializer attributes
 */
public WinnerAwarenessDataObserver(InitializerAttributes attributes)
{
	super(attributes);
}

/**
 * Register the observed value keys
 */
protected void defineObserverValues()
{
	// Registers each of the 24 keys in VALUES order.
	for ( int i=0; i<VALUES.length; i++ )
		addObserverValue(VALUES[i]);
}

/**
 * Escapes XML special characters in the string value and calls the super
 * method to complete the set.
 * 
 * @param key String value key
 * @param value String value
 */
@Override
public void setValue(String key, String value)
{
	// A null value throws NullPointerException at value.length(). An empty value is stored as an
	// empty string.
	String buffer = "";
	for ( int i=0; i<value.length(); i++ )
	{
		if ( value.charAt(i) == '<' )
			buffer += "&lt;";
		else if ( value.charAt(i) == '>' )
			buffer += "&gt;";
		else if ( value.charAt(i) == '&' )
			buffer += "&amp;";
		else if ( value.charAt(i) == '"' )
			buffer += "&quot;";
		else if ( value.charAt(i) == '\'' )
			buffer += "&apos;";
		else
			buffer += value.charAt(i);
	}
	// Values are stored already escaped, so getXMLFormattedResponse can place them straight into
	// double-quoted attributes. For example, Tom & "Jo" is stored as Tom &amp; &quot;Jo&quot;.
	super.setValue(key, buffer);
}

/**
 * Construct the xml formatted response
 */
protected String getXMLFormattedResponse(String name)
{
	StringBuffer buffer = new StringBuffer();
	buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\r\n");
	buffer.append("<" + getProductName() + ">\r\n");
	// Matching ignores case, so "TotalCount" or "TOTALCOUNT" selects this branch. A null name
	// throws NullPointerException here.
	if ( name.equalsIgnoreCase("totalcount") )
	{
		buffer.append("<totalCount ");
		// Emits line1 to line6 in order, each value already escaped by setValue.
		for ( int i=1; i<=6; i++ )
			buffer.append("line" + i + "=\"" + getValue("winnerawareness.totalcount.line" + i) + "\" ");
		buffer.append("time=\"" + getValue("winnerawareness.totalcount.time") + "\" ");
		buffer.append("display=\"" + getValue("winnerawareness.totalcount.display") + "\" ");
		buffer.append("/>\r\n");
	}
	else if ( name.equalsIgnoreCase("totalamount") )
	{
		buffer.append("<totalAmount ");
		for ( int i=1; i<=6; i++ )
			buffer.append("line" + i + "=\"" + getValue("winnerawareness.totalamount.line" + i) + "\" ");
		buffer.append("time=\"" + getValue("winnerawareness.totalamount.time") + "\" ");
		buffer.append("display=\"" + getValue("winnerawareness.totalamount.display") + "\" ");
		buffer.append("/>\r\n");
	}
	else if ( name.equalsIgnoreCase("highamount") )
	{
		buffer.append("<highAmount ");
		for ( int i=1; i<=6; i++ )
			buffer.append("line" + i + "=\"" + getValue("winnerawareness.highamount.line" + i) + "\" ");
		buffer.append("time=\"" + getValue("winnerawareness.highamount.time") + "\" ");
		buffer.append("display=\"" + getValue("winnerawareness.highamount.display") + "\" ");
		buffer.append("/>\r\n");
	}
	else
	{
		// Any unrecognised name, including an empty string, yields all three elements in
		// NODE_NAMES order: totalCount, totalAmount, highAmount.
		for ( int i=0; i<NODE_NAMES.length; i++ )
		{
			buffer.append("<" + NODE_NAMES[i] + " ");
			for ( int j=1; j<=6; j++ )
				buffer.append("line" + j + "=\"" + getValue("winnerawareness." + NODE_NAMES[i].toLowerCase() + ".line" + j) + "\" ");
			buffer.append("time=\"" + getValue("winnerawareness." + NODE_NAMES[i].toLowerCase() + ".time") + "\" ");
			buffer.append("display=\"" + getValue("winnerawareness." + NODE_NAMES[i].toLowerCase() + ".display") + "\" ");
			buffer.append("/>\r\n");
		}
	}
	// Every branch closes the same root element opened above, so the document stays well formed.
	buffer.append("</" + getProductName() + ">\r\n");
	return buffer.toString();
}

/**
 * Get the product name.
 *
 * @return String The product name.
 */
public String getProductName()
{
	return PRODUCT_NAME;
}

/**
 * Get the product identifier.
 *
 * @return String The product identifier.
 */
public String getProductId()
{
	// Converts the numeric identifier, so callers receive "263".
	return Integer.toString(PRODUCT_ID);
}

}
