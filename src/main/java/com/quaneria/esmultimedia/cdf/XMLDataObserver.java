package com.quaneria.esmultimedia.cdf;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Base of the data observers. Holds the published values, takes the data of its own product, and
 * notifies its observers with the names that an update changed.
 */
public abstract class XMLDataObserver extends Observable
{
	/**
	 * Names changed by the current update, each with its new value.
	 */
	protected Hashtable _changedNames;

	private NameValuePairs _values;
	private InitializerAttributes _initAttribs;

	public XMLDataObserver(InitializerAttributes initAttribs)
	{
		_values = new NameValuePairs();
		_changedNames = new Hashtable();
		_initAttribs = initAttribs;
		defineObserverValues();
	}

	/**
	 * Registers the published values with addObserverValue.
	 */
	protected abstract void defineObserverValues();

	protected abstract String getXMLFormattedResponse(String name);

	public abstract String getProductName();

	public abstract String getProductId();

	/**
	 * Registers a published value. It starts with the initializer attributes' value for that name,
	 * or "".
	 */
	protected void addObserverValue(String name)
	{
		String value = _initAttribs.getValue(name);
		setValue(name, value == null ? "" : value);
	}

	public String getValue(String name)
	{
		return _values.getValue(name);
	}

	/**
	 * Stores the value, and records it in _changedNames when it differs from the one held.
	 */
	public void setValue(String name, String value)
	{
		if (!value.equals(_values.getValue(name)))
		{
			_values.setValue(name, value);
			_changedNames.put(name, value);
		}
	}

	protected void fireValueChanged(Hashtable changedNames)
	{
		setChanged();
		notifyObservers(changedNames);
	}

	/**
	 * Takes the data when the product name or id matches, ignoring case.
	 */
	public boolean canProcessData(String productName, String productId, String data)
	{
		if (productName.equalsIgnoreCase(getProductName()) || productId.equalsIgnoreCase(getProductId()))
		{
			performDataProcessing(data);
			return true;
		}
		return false;
	}

	/**
	 * Stores each attribute of each element under the lower-cased dotted path of element names
	 * from the root, then the attribute's name. Parse errors are printed, and values set before the
	 * error stay.
	 */
	public synchronized void performDataProcessing(String data)
	{
		_changedNames = new Hashtable();

		try
		{
			XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// do not resolve external entities in incoming data
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(new PathHandler());
			parser.parse(new InputSource(new StringReader(data)));
		}
		catch (SAXException se)
		{
			se.printStackTrace();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}

		if (_changedNames.size() != 0)
		{
			fireValueChanged(_changedNames);
		}
	}

	/**
	 * The response that the host asks for: its content type and its value.
	 */
	public Hashtable getData(String name)
	{
		Hashtable info = new Hashtable();
		info.put("contentType", "text/xml");
		info.put("value", getXMLFormattedResponse(name));
		return info;
	}

	class PathHandler extends DefaultHandler
	{
		private Vector _path = new Vector();

		public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException
		{
			String prefix = _path.isEmpty() ? "" : (String) _path.lastElement() + ".";
			String path = prefix + strippedName.toLowerCase();
			_path.addElement(path);

			for (int i = 0; i < attributes.getLength(); i++)
				setValue(path + "." + attributes.getLocalName(i).toLowerCase(), attributes.getValue(i));
		}

		public void endElement(String nsURI, String strippedName, String tagName) throws SAXException
		{
			_path.removeElementAt(_path.size() - 1);
		}
	}
}
