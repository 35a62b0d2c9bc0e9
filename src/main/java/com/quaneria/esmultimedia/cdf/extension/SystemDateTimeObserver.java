/*
 * Serves nine date and time values as XML, under product name "dateTime" and id 259.
 * defineObserverValues passes each key in VALUES to addObserverValue. getXMLFormattedResponse
 * reads every key back with getValue, whatever block name is asked for.
 */
package com.quaneria.esmultimedia.cdf.extension;

import com.quaneria.esmultimedia.cdf.InitializerAttributes;
import com.quaneria.esmultimedia.cdf.XMLDataObserver;

public class SystemDateTimeObserver extends XMLDataObserver
{
	private final String PRODUCT_TAG = "dateTime";
	private final int PRODUCT_ID = 259;

	/**
	 * Six date keys followed by three time keys; the response reads each one by the same literal
	 * name.
	 */
	private static final String VALUES[] = new String[] {
		"datetime.date.dayname",
		"datetime.date.dayofweek",
		"datetime.date.dayofmonth",
		"datetime.date.month",
		"datetime.date.year",
		"datetime.date.fulldate",
		"datetime.time.hour",
		"datetime.time.minute",
		"datetime.time.fulltime"
	};

	public SystemDateTimeObserver(InitializerAttributes initAttribs)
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
		// The six date keys become attributes of one self-closing date element, in the order
		// dayName, dayOfWeek, dayOfMonth, month, year, fullDate.
		buffer.append("<date dayName=\"" + getValue("datetime.date.dayname")+"\"");
		buffer.append(" dayOfWeek=\"" + getValue("datetime.date.dayofweek")+"\"");
		buffer.append(" dayOfMonth=\"" + getValue("datetime.date.dayofmonth")+"\"");
		buffer.append(" month=\"" + getValue("datetime.date.month")+"\"");
		buffer.append(" year=\"" + getValue("datetime.date.year")+"\"");
		buffer.append(" fullDate=\"" + getValue("datetime.date.fulldate")+"\"");
		buffer.append("/>\r\n");

		// The hour, minute and full time form a second element, time, which sits beside date
		// inside the product tag.
		buffer.append("<time hour=\"" + getValue("datetime.time.hour")+"\"");
		buffer.append(" minute=\"" + getValue("datetime.time.minute")+"\"");
		buffer.append(" fullTime=\"" + getValue("datetime.time.fulltime")+"\"");
		buffer.append("/>\r\n");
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
