/*
 * Keeps up to ten lines of text for each of the blocks text1 to text10 and amber, fills them from
 * incoming XML, and serves them back as XML under product "DynamicText", id 260.
 * performDataProcessing feeds the data through one shared SAX parser, whose InnerXMLHandler turns
 * each TextLine into a value keyed block.language.lineN. It then recomputes each block's hasvalue
 * flag and fires the collected changes. getXMLFormattedResponse reads the same keys to emit either
 * one block or all eleven. Lines absent from a new document are never cleared, so they keep their
 * earlier values.
 */
package com.quaneria.esmultimedia.cdf.extension;

import com.quaneria.esmultimedia.cdf.InitializerAttributes;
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

public class TextDataObserver extends XMLDataObserver
{

	/**
	 * Created once in the constructor and reused by every parse; it stays null if creation fails,
	 * and then parseXML ignores all data.
	 */
	private XMLReader _parser;

	/**
	 * Eleven blocks with eleven keys each, 121 in all: ten lines plus a hasvalue flag per block.
	 */
	private static final String VALUES[] = new String[] {
		"amber.english.line1",
		"amber.english.line2",
		"amber.english.line3",
		"amber.english.line4",
		"amber.english.line5",
		"amber.english.line6",
		"amber.english.line7",
		"amber.english.line8",
		"amber.english.line9",
		"amber.english.line10",
		"amber.english.hasvalue",
		"text1.english.line1",
		"text1.english.line2",
		"text1.english.line3",
		"text1.english.line4",
		"text1.english.line5",
		"text1.english.line6",
		"text1.english.line7",
		"text1.english.line8",
		"text1.english.line9",
		"text1.english.line10",
		"text1.english.hasvalue",
		"text2.english.line1",
		"text2.english.line2",
		"text2.english.line3",
		"text2.english.line4",
		"text2.english.line5",
		"text2.english.line6",
		"text2.english.line7",
		"text2.english.line8",
		"text2.english.line9",
		"text2.english.line10",
		"text2.english.hasvalue",
		"text3.english.line1",
		"text3.english.line2",
		"text3.english.line3",
		"text3.english.line4",
		"text3.english.line5",
		"text3.english.line6",
		"text3.english.line7",
		"text3.english.line8",
		"text3.english.line9",
		"text3.english.line10",
		"text3.english.hasvalue",
		"text4.english.line1",
		"text4.english.line2",
		"text4.english.line3",
		"text4.english.line4",
		"text4.english.line5",
		"text4.english.line6",
		"text4.english.line7",
		"text4.english.line8",
		"text4.english.line9",
		"text4.english.line10",
		"text4.english.hasvalue",
		"text5.english.line1",
		"text5.english.line2",
		"text5.english.line3",
		"text5.english.line4",
		"text5.english.line5",
		"text5.english.line6",
		"text5.english.line7",
		"text5.english.line8",
		"text5.english.line9",
		"text5.english.line10",
		"text5.english.hasvalue",
		"text6.english.line1",
		"text6.english.line2",
		"text6.english.line3",
		"text6.english.line4",
		"text6.english.line5",
		"text6.english.line6",
		"text6.english.line7",
		"text6.english.line8",
		"text6.english.line9",
		"text6.english.line10",
		"text6.english.hasvalue",
		"text7.english.line1",
		"text7.english.line2",
		"text7.english.line3",
		"text7.english.line4",
		"text7.english.line5",
		"text7.english.line6",
		"text7.english.line7",
		"text7.english.line8",
		"text7.english.line9",
		"text7.english.line10",
		"text7.english.hasvalue",
		"text8.english.line1",
		"text8.english.line2",
		"text8.english.line3",
		"text8.english.line4",
		"text8.english.line5",
		"text8.english.line6",
		"text8.english.line7",
		"text8.english.line8",
		"text8.english.line9",
		"text8.english.line10",
		"text8.english.hasvalue",
		"text9.english.line1",
		"text9.english.line2",
		"text9.english.line3",
		"text9.english.line4",
		"text9.english.line5",
		"text9.english.line6",
		"text9.english.line7",
		"text9.english.line8",
		"text9.english.line9",
		"text9.english.line10",
		"text9.english.hasvalue",
		"text10.english.line1",
		"text10.english.line2",
		"text10.english.line3",
		"text10.english.line4",
		"text10.english.line5",
		"text10.english.line6",
		"text10.english.line7",
		"text10.english.line8",
		"text10.english.line9",
		"text10.english.line10",
		"text10.english.hasvalue"
	};

	public TextDataObserver(InitializerAttributes initAttribs)
	{
		super(initAttribs);

		try
		{
			_parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// do not resolve external entities in incoming data
			_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This handler instance is the only one, so its block, language and line counter
			// persist from one document to the next.
			_parser.setContentHandler(new InnerXMLHandler());
		}
		catch (SAXException e)
		{
			System.out.println("TextDataObserver(): Could not instantiate XML parser:");
			e.printStackTrace();
		}

		// The flags are computed from whatever line values exist at construction, and
		// _changedNames is fired right away.
		updateHasValue();
		fireValueChanged(_changedNames);
	}

	protected void defineObserverValues()
	{
		for (int i = 0; i < VALUES.length; i++)
			addObserverValue(VALUES[i]);
	}

	protected String getXMLFormattedResponse(String blockName)
	{
		StringBuffer buffer = new StringBuffer();

		// The name "textmessages", in any case, returns every block wrapped in one text element;
		// any other name is used as the element name and key prefix of a single block.
		if (blockName.equalsIgnoreCase("textmessages"))
		{
			buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
			buffer.append("<text>");

			// Blocks text1 to text10 come first, each as an element named after the block with
			// attributes line1 to line10 and hasvalue; amber comes last.
			for (int i = 1; i <= 10; i++)
			{
				buffer.append("<text" + i);

				for (int j = 1; j <= 10; j++)
					buffer.append(" line" + j + "=\"" + getValue("text" + i + ".english.line" + j) + "\"");

				buffer.append(" hasvalue=\"" + getValue("text" + i + ".english.hasvalue") + "\"");
				buffer.append("/>\r\n");
			}

			buffer.append("<amber");

			for (int j = 1; j <= 10; j++)
				buffer.append(" line" + j + "=\"" + getValue("amber.english.line" + j) + "\"");

			buffer.append(" hasvalue=\"" + getValue("amber.english.hasvalue") + "\"");
			buffer.append(" />\r\n");
			buffer.append("</text>");
		}
		else
		{
			// For blockName "text3" this gives <text3 line1="..." ... line10="..." hasvalue="..."
			// />; a name outside the eleven blocks reads keys that defineObserverValues never
			// added.
			buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
			buffer.append("<" + blockName);
			buffer.append(" line1=\"" + getValue(blockName + ".english.line1") + "\"");
			buffer.append(" line2=\"" + getValue(blockName + ".english.line2") + "\"");
			buffer.append(" line3=\"" + getValue(blockName + ".english.line3") + "\"");
			buffer.append(" line4=\"" + getValue(blockName + ".english.line4") + "\"");
			buffer.append(" line5=\"" + getValue(blockName + ".english.line5") + "\"");
			buffer.append(" line6=\"" + getValue(blockName + ".english.line6") + "\"");
			buffer.append(" line7=\"" + getValue(blockName + ".english.line7") + "\"");
			buffer.append(" line8=\"" + getValue(blockName + ".english.line8") + "\"");
			buffer.append(" line9=\"" + getValue(blockName + ".english.line9") + "\"");
			buffer.append(" line10=\"" + getValue(blockName + ".english.line10") + "\"");
			buffer.append(" hasvalue=\"" + getValue(blockName + ".english.hasvalue") + "\"");
			buffer.append(" />\r\n");
		}

		return buffer.toString();
	}

	private void updateHasValue()
	{
		// Each of text1 to text10 gets "true" or "false" from String.valueOf, and amber is handled
		// the same way after them.
		for (int i = 1; i <= 10; i++)
		{
			setValue("text" + i + ".english.hasvalue", String.valueOf(hasValue("text" + i)));
		}

		setValue("amber.english.hasvalue", String.valueOf(hasValue("amber")));
	}

	private boolean hasValue(String prefix)
	{
		String compoundText = getValue(prefix + ".english.line1") + getValue(prefix + ".english.line2") + getValue(prefix + ".english.line3") + getValue(prefix + ".english.line4") + getValue(prefix + ".english.line5") + getValue(prefix + ".english.line6") + getValue(prefix + ".english.line7") + getValue(prefix + ".english.line8") + getValue(prefix + ".english.line9") + getValue(prefix + ".english.line10");

		// Because the joined lines are trimmed, a block whose lines are all empty or whitespace
		// counts as having no value. One line "Hi" among nine empty ones makes it true.
		if (compoundText.trim().length() != 0)
			return true;

		return false;
	}

	/**
	 * Escapes the XML special characters, so Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;.
	 */
	private static String escapeXML(String value)
	{
		StringBuffer buffer = new StringBuffer();

		// Characters are copied one at a time. Text that is already escaped is escaped again, so
		// "&amp;" becomes "&amp;amp;".
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);

			if (c == '<')
				buffer.append("&lt;");
			else if (c == '>')
				buffer.append("&gt;");
			else if (c == '&')
				buffer.append("&amp;");
			else if (c == '"')
				buffer.append("&quot;");
			else if (c == '\'')
				buffer.append("&apos;");
			else
				buffer.append(c);
		}

		return buffer.toString();
	}

	public String getProductName()
	{
		return "DynamicText";
	}

	public String getProductId()
	{
		return Integer.toString(260);
	}

	/**
	 * Synchronized because every call shares the one parser and handler, and a SAX reader must not
	 * start a second parse while one is running.
	 */
	public synchronized void performDataProcessing(String data)
	{
		// A fresh table for each call, so only what changes during this document is fired.
		_changedNames = new Hashtable();

		parseXML(new InputSource(new StringReader(data)));

		// The flags are recomputed after parsing, so they reflect the new lines as well as older
		// ones that were kept.
		updateHasValue();

		if (_changedNames.size() != 0)
		{
			fireValueChanged(_changedNames);
		}
	}

	private void parseXML(InputSource inputSource)
	{
		// Without a parser the data is dropped silently. Parse errors are printed, and lines
		// stored before the error stay.
		if (_parser != null)
		{
			try
			{
				_parser.parse(inputSource);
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
	}

	class InnerXMLHandler extends DefaultHandler
	{
		/**
		 * Collects character data since the last TextLine start; it is reset there so each line's
		 * text starts empty.
		 */
		private CharArrayWriter _contents = new CharArrayWriter();
		/**
		 * block, lang and index survive between documents because the handler is reused, so a
		 * TextLine with no new TextBlock is filed under the previous block.
		 */
		private String block = null;
		private String lang = null;
		private String text = null;
		private int index = 0;

		public void startDocument() throws SAXException
		{
		}

		public void endDocument() throws SAXException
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

		public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException
		{
			try
			{
				if (strippedName.equalsIgnoreCase("TextBlock"))
				{
					// The loop keeps only the last attribute's value, whatever its name, so
					// <TextBlock id="text2"> sets block to "text2".
					for (int i = 0; i < attributes.getLength(); i++)
						block = attributes.getValue(i);
				}

				if (strippedName.equalsIgnoreCase("TextStrings"))
				{
					// The language is set and the line counter reset only when TextStrings has at
					// least one attribute; without one, numbering continues from the previous
					// lines.
					for (int i = 0; i < attributes.getLength(); i++)
					{
					 lang = attributes.getValue(i);
					 index = 0;
					}
				}

				if (strippedName.equalsIgnoreCase("TextLine"))
				{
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
			try
			{
				if (strippedName.equalsIgnoreCase("TextLine"))
				{
					text = _contents.toString().trim();

					// Pre-increment numbers the lines from 1: in block text2 with language
					// english, the first two TextLine elements become text2.english.line1 and
					// text2.english.line2. An eleventh line gives line11, a key outside VALUES
					// that the response never reads.
					String name = block + "." + lang + ".line" + ++index ;

					// Stored escaped, so the response can place it straight into an attribute.
					setValue(name, escapeXML(text));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
