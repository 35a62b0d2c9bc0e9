/*
 * Maps image names to filesystem paths taken from incoming XML, and answers lookups for them under
 * product name "ParameterImage" and id 261. canProcessData accepts data by name or id, starts a
 * fresh NameValuePairs and parses the data with the inner SAX handler. That handler stores each
 * image element's name against a path built from the current root directory. getData and
 * getFormattedResponse then join the stored path with the requested name, and
 * getXMLFormattedResponse wraps a single lookup in XML.
 */
package com.quaneria.esmultimedia.cdf.extension;

import com.quaneria.esmultimedia.cdf.InitializerAttributes;
import com.quaneria.esmultimedia.cdf.NameValuePairs;
import com.quaneria.esmultimedia.cdf.XMLDataObserver;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class ParameterImageDataObserver extends XMLDataObserver
{
	/**
	 * Holds name-to-path entries from the last accepted document only; the overridden getValue
	 * reads from here and not from the base class.
	 */
	private NameValuePairs _pNameValuePairs = new NameValuePairs();
	private String _rootDir = null;

	public ParameterImageDataObserver(InitializerAttributes initAttribs)
	{

		super(initAttribs);
		// Default root used until an images element supplies a root attribute. The field is never
		// reset, so a root received once stays in force for later documents that lack one.
		_rootDir = "/var/quaneria/esmm/temp/prm0/applic/parameters/assets/images";
	}

	/**
	 * No keys are predefined: every value comes from parsed image elements.
	 */
	protected void defineObserverValues()
	{
	}

	public String[] getAttributeNames()
	{
		return new String[] {};
	}

	@Override
	public String getValue(String name)
	{
		return _pNameValuePairs.getValue(name);
	}

	public String getXMLFormattedResponse(String name)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		buffer.append("<" + getProductName() + ">\r\n");
		// The requested name is written as given, beside whatever path is stored for it.
		buffer.append("  <value name=\"" + name + "\" value=\"" + getValue(name) + "\" />\r\n");
		buffer.append("</" + getProductName() + ">\r\n");
		return buffer.toString();
	}

	private String getFormattedResponse()
	{
		return "ParameterImageDataObserver";
	}

	public String getFormattedResponse(String src)
	{
		// Joins the stored directory with the requested name: if "logo" was stored with root "/r"
		// and path "icons", the result is "/r/icons/logo".
		String result = _pNameValuePairs.getValue(src) + "/" + src;
		System.out.println("ParameterImageDataObserver:: The request image name is " + src + " and its path is" + result);
		return result;
	}

	public Hashtable getData(String src)
	{
		String result;
		// A null name yields the fixed class-name string instead of a lookup.
		if (src != null)
			result = getFormattedResponse(src);
		else
			result = getFormattedResponse();
		Hashtable info = new Hashtable();
		// The caller receives content type "mustResolve" with the joined path under "value".
		info.put("contentType", "mustResolve");
		info.put("value", result);

		return info;
	}

	public String getProductName()
	{
		return "ParameterImage";
	}

	public String getProductId()
	{
		return Integer.toString(261);
	}

	public boolean canProcessData(String productName, String productId, String data)
	{
		// Either test is enough, and both ignore case: a matching name with any id is accepted,
		// and so is id "261" with any name.
		if (productName.equalsIgnoreCase(getProductName()) || productId.equalsIgnoreCase(getProductId()))
		{
			// The map is replaced only when the data is taken, so a rejected call keeps it.
			_pNameValuePairs = new NameValuePairs();
			System.out.println("ParameterImageDataObserver:canProcessData() :: Incoming Data :\n" + data);
			// Parse errors are only printed inside parseXML, so true is still returned, and
			// entries stored before the error remain.
			performDataProcessing(data);
			return true;
		}
		else
		{
			return false;
		}
	}

	public void performDataProcessing(String data)
	{
		parseXML(new InputSource(new StringReader(data)));
	}

	private void parseXML(InputSource inputSource)
	{
		try
		{
			// A new handler and parser are built for each call, so no parse state carries over
			// apart from the outer root field.
			XMLHandler theXMLHandler = new XMLHandler();
			// The Xerces SAX parser is requested by class name; if it cannot be created, the
			// SAXException is caught below and nothing is stored.
			XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// do not resolve external entities in incoming data
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(theXMLHandler);
			parser.parse(inputSource);
		}
		catch (SAXException se)
		{
			se.printStackTrace();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	class XMLHandler extends DefaultHandler
	{
		private CharArrayWriter _contents = new CharArrayWriter();

		public XMLHandler()
		{
		}

		public void startDocument() throws SAXException
		{

		}

		public void endDocument() throws SAXException
		{
		}

		public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException
		{
			try
			{
				if (strippedName.equalsIgnoreCase("images"))
				{
					// This root applies only to image elements that come after it. Without a root
					// attribute the root in use stays.
					if (attributes.getValue("root") != null)
						_rootDir = attributes.getValue("root");
				}
				// The key is the name attribute. An empty path stores the root itself; otherwise
				// root + "/" + path is stored, so root "/r" and path "a" give "/r/a".
				if (strippedName.equalsIgnoreCase("image"))
				{
					String imageName = attributes.getValue("name");
					String imagePath = attributes.getValue("path");
					// A missing path attribute makes this call throw; the catch below prints the
					// trace and that image is skipped.
					if (imagePath.equalsIgnoreCase(""))
					{
						_pNameValuePairs.setValue(imageName, _rootDir);
					}
					else
					{
						_pNameValuePairs.setValue(imageName, _rootDir + "/" + imagePath);
					}
					_contents.reset();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public void endElement(String nsURI, String strippedName, String tagName) throws SAXException
		{
		}

		public void characters(char[] ch, int start, int length) throws SAXException
		{
			try
			{
				_contents.write(ch, start, length);
			}
			catch (Exception e)
			{
			}
		}
	}
}
