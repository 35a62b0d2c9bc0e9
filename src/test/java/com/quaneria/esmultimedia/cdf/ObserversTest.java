/*
 * Drives each of the seven extension observers directly through XMLDataObserver's public methods,
 * the same ones the host uses, and checks the XML or path each one returns. Besides one test per
 * product, it covers change notification, routing by name or by id, starting values taken from
 * initializer attributes, partial updates from malformed documents, and images without a path.
 */
package com.quaneria.esmultimedia.cdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaneria.esmultimedia.cdf.extension.LanguagePreferenceObserver;
import com.quaneria.esmultimedia.cdf.extension.ParameterImageDataObserver;
import com.quaneria.esmultimedia.cdf.extension.SignonStateObserver;
import com.quaneria.esmultimedia.cdf.extension.SystemDateTimeObserver;
import com.quaneria.esmultimedia.cdf.extension.TerminalGroupsDataObserver;
import com.quaneria.esmultimedia.cdf.extension.TextDataObserver;
import com.quaneria.esmultimedia.cdf.extension.WinnerAwarenessDataObserver;

import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

/**
 * Each observer as the host drives it: data offered with canProcessData, responses asked with
 * getData, changes heard through addObserver.
 */
public class ObserversTest
{
	/**
	 * DATE and TIME are written exactly as they must reappear in the response, so their attribute
	 * order has to match the order in which the observer writes them back.
	 */
	private static final String DATE = "dayName=\"Thursday\" dayOfWeek=\"5\" dayOfMonth=\"17\" month=\"12\" year=\"2026\" fullDate=\"17/12/2026\"";
	private static final String TIME = "hour=\"19\" minute=\"45\" fullTime=\"19:45\"";
	/**
	 * Two images share one root but have different paths, so a correct lookup must pick the right
	 * path for each name.
	 */
	private static final String IMAGES = "<images root=\"/img\"><image name=\"logo.png\" path=\"brand\"/><image name=\"bg.png\" path=\"back\"/></images>";

	private static String response(XMLDataObserver observer, String name)
	{
		return (String) observer.getData(name).get("value");
	}

	/**
	 * Counts occurrences by splitting. The limit of -1 keeps trailing empty pieces, so the count
	 * is pieces minus one: "a,b," split on "," gives 3 pieces, which means 2 occurrences. The part
	 * is read as a regular expression.
	 */
	private static int count(String text, String part)
	{
		return text.split(part, -1).length - 1;
	}

	private static String textBlock(String block, String lines)
	{
		return "<TextBlock name=\"" + block + "\"><TextStrings lang=\"english\">" + lines + "</TextStrings></TextBlock>";
	}

	@Test
	public void languagePreference()
	{
		XMLDataObserver observer = new LanguagePreferenceObserver(new InitializerAttributes());
		assertTrue(observer.canProcessData("preference", "258", "<preference><language preference=\"fr\"/></preference>"));
		assertEquals("text/xml", observer.getData("any").get("contentType"));
		assertTrue(response(observer, "any").contains("<language preference=\"fr\"/>"));
	}

	@Test
	public void signonState()
	{
		XMLDataObserver observer = new SignonStateObserver(new InitializerAttributes());
		assertTrue(observer.canProcessData("signOnState", "2622", "<signOnState><details signedOn=\"true\"/></signOnState>"));
		assertTrue(response(observer, "any").contains("<details signedOn=\"true\"/>"));
	}

	@Test
	public void systemDateTimeGivesAllNineValues()
	{
		XMLDataObserver observer = new SystemDateTimeObserver(new InitializerAttributes());
		assertTrue(observer.canProcessData("dateTime", "259", "<dateTime><date " + DATE + "/><time " + TIME + "/></dateTime>"));
		String value = response(observer, "any");
		assertTrue(value, value.contains("<date " + DATE + "/>"));
		assertTrue(value, value.contains("<time " + TIME + "/>"));
	}

	@Test
	public void terminalGroupsDataAndVersion()
	{
		XMLDataObserver observer = new TerminalGroupsDataObserver(new InitializerAttributes());
		assertTrue(observer.canProcessData("TerminalGroups", "1", "<TerminalGroups><list data=\"1,2,3\" version=\"7\"/></TerminalGroups>"));
		// The trailing space in the expected text shows that each attribute in the response is
		// followed by a space.
		assertTrue(response(observer, "any").contains("data=\"1,2,3\" version=\"7\" "));
	}

	@Test
	public void winnerAwarenessOneNodeByNameAllForOtherNamesEscaped()
	{
		XMLDataObserver observer = new WinnerAwarenessDataObserver(new InitializerAttributes());
		// The parser decodes the entities, so the raw text is what gets stored, and the response
		// escapes it again, as the check on the display attribute shows.
		observer.canProcessData("winnerAwareness", "263", "<winnerAwareness><totalCount line1=\"12\" display=\"Tom &amp; &quot;Jo&quot; &lt;3\"/>"
			+ "<highAmount line6=\"500\"/></winnerAwareness>");

		// The upper-case name still selects the single totalCount node. Any other name, such as
		// "everything", returns all nodes, including totalAmount, which was never sent and shows
		// empty attributes.
		String one = response(observer, "TOTALCOUNT");
		assertTrue(one, one.contains("<totalCount line1=\"12\" "));
		assertTrue(one, one.contains("display=\"Tom &amp; &quot;Jo&quot; &lt;3\""));
		assertFalse(one, one.contains("highAmount"));

		String all = response(observer, "everything");
		assertTrue(all, all.contains("<totalCount line1=\"12\" "));
		assertTrue(all, all.contains("<totalAmount line1=\"\" "));
		assertTrue(all, all.contains("line6=\"500\""));
	}

	@Test
	public void textBlocksWithHasValueFlags()
	{
		XMLDataObserver observer = new TextDataObserver(new InitializerAttributes());
		observer.canProcessData("DynamicText", "260", "<DynamicText>" + textBlock("text3", "<TextLine> Hello </TextLine><TextLine>World</TextLine>")
			+ textBlock("amber", "<TextLine>Alert &amp; \"go\" &lt;now&gt;</TextLine>") + "</DynamicText>");

		String one = response(observer, "text3");
		// The spaces around " Hello " are trimmed, and a line that was never sent comes back
		// empty.
		assertTrue(one, one.contains("<text3 line1=\"Hello\" line2=\"World\" line3=\"\""));
		assertTrue(one, one.contains("hasvalue=\"true\""));

		String all = response(observer, "textmessages");
		assertTrue(all, all.contains("<text3 line1=\"Hello\" line2=\"World\""));
		assertTrue(all, all.contains("<amber line1=\"Alert &amp; &quot;go&quot; &lt;now&gt;\""));
		// Two blocks were sent and nine more report false, so the full response lists eleven
		// blocks.
		assertEquals(2, count(all, "hasvalue=\"true\""));
		assertEquals(9, count(all, "hasvalue=\"false\""));
	}

	@Test
	public void parameterImageResolvesDirectoryAndFile()
	{
		XMLDataObserver observer = new ParameterImageDataObserver(new InitializerAttributes());
		assertTrue(observer.canProcessData("ParameterImage", "261", IMAGES));
		assertEquals("mustResolve", observer.getData("logo.png").get("contentType"));
		assertEquals("/img/brand/logo.png", response(observer, "logo.png"));
		assertEquals("/img/back/bg.png", response(observer, "bg.png"));
	}

	@Test
	public void observerHearsChangedNamesAndNothingWhenNothingChanged()
	{
		XMLDataObserver dateTime = new SystemDateTimeObserver(new InitializerAttributes());
		XMLDataObserver text = new TextDataObserver(new InitializerAttributes());
		final Vector heard = new Vector();
		// A lambda can stand in for Observer because the interface has a single method.
		dateTime.addObserver((source, names) -> heard.add(names));
		text.addObserver((source, names) -> heard.add(names));

		String document = "<dateTime><time hour=\"19\" minute=\"45\"/></dateTime>";
		dateTime.canProcessData("dateTime", "259", document);
		// The repeated document changes no value, so setValue records nothing, _changedNames stays
		// empty, and no second notification happens.
		dateTime.canProcessData("dateTime", "259", document);
		assertEquals(1, heard.size());
		// The TreeSet sorts the keys so that the check does not depend on Hashtable order.
		assertEquals("[datetime.time.hour, datetime.time.minute]", new TreeSet(((Map) heard.get(0)).keySet()).toString());

		String lines = textBlock("text1", "<TextLine>Hi</TextLine>");
		text.canProcessData("DynamicText", "260", lines);
		text.canProcessData("DynamicText", "260", lines);
		// As with dateTime, the repeated text document adds nothing, so the first text call raises
		// the count from 1 to 2.
		assertEquals(2, heard.size());
	}

	@Test
	public void routingTakesOnlyTheMatchingProductAndOthersKeepTheirValues()
	{
		XMLDataObserver observers[] = new XMLDataObserver[] {
			new LanguagePreferenceObserver(new InitializerAttributes()),
			new SignonStateObserver(new InitializerAttributes()),
			new SystemDateTimeObserver(new InitializerAttributes()),
			new TerminalGroupsDataObserver(new InitializerAttributes()),
			new WinnerAwarenessDataObserver(new InitializerAttributes()),
			new TextDataObserver(new InitializerAttributes()),
			new ParameterImageDataObserver(new InitializerAttributes())
		};
		observers[1].canProcessData("signOnState", "2622", "<signOnState><details signedOn=\"true\"/></signOnState>");
		observers[6].canProcessData("ParameterImage", "261", IMAGES);

		// by name ignoring case, then by id alone
		String names[] = { "DATETIME", "none" };
		String ids[] = { "0", "259" };
		// Round 0 matches dateTime only by name, ignoring case, with a wrong id. Round 1 matches
		// it only by id, with a wrong name. Each round sends hour n, so the final hour is "1".
		for (int n = 0; n < names.length; n++)
		{
			for (int i = 0; i < observers.length; i++)
				assertEquals(i == 2, observers[i].canProcessData(names[n], ids[n], "<dateTime><time hour=\"" + n + "\"/></dateTime>"));
		}

		// Observers that did not match still hold their earlier data, as the checks on signOnState
		// and ParameterImage below show.
		assertTrue(response(observers[2], "any").contains("hour=\"1\""));
		assertTrue(response(observers[1], "any").contains("signedOn=\"true\""));
		assertEquals("/img/brand/logo.png", response(observers[6], "logo.png"));
	}

	@Test
	public void startingValuesComeFromInitializerAttributes()
	{
		InitializerAttributes attributes = new InitializerAttributes();
		// Keys take the lower-cased dotted-path form that performDataProcessing stores, so this
		// preset fills the version before any data arrives.
		attributes.setValue("terminalgroups.list.version", "3");
		String value = response(new TerminalGroupsDataObserver(attributes), "any");
		assertTrue(value, value.contains("data=\"\" version=\"3\" "));
	}

	@Test
	public void malformedDocumentKeepsValuesSetBeforeTheError()
	{
		XMLDataObserver dateTime = new SystemDateTimeObserver(new InitializerAttributes());
		// The document is cut short. The parse error is printed, but the attributes read before it
		// stay stored, and canProcessData still returns true because the product matched.
		assertTrue(dateTime.canProcessData("dateTime", "259", "<dateTime><date dayName=\"Friday\"/><time hour=\"1\""));
		assertTrue(response(dateTime, "any").contains("<date dayName=\"Friday\" dayOfWeek=\"\""));

		XMLDataObserver text = new TextDataObserver(new InitializerAttributes());
		// The second TextLine never closes, so "Kept" is stored and "Lost" never reaches a stored
		// value.
		assertTrue(text.canProcessData("DynamicText", "260", "<DynamicText>" + textBlock("text2", "<TextLine>Kept</TextLine><TextLine>Lost")));
		assertTrue(response(text, "text2").contains("line1=\"Kept\" line2=\"\""));
	}

	@Test
	public void imageWithoutPathHasNoEntryAndEmptyPathIsTheRoot()
	{
		XMLDataObserver observer = new ParameterImageDataObserver(new InitializerAttributes());
		observer.canProcessData("ParameterImage", "261", "<images root=\"/img\"><image name=\"a.png\"/><image name=\"b.png\" path=\"\"/></images>");
		// With no path attribute the image gets no entry, and the response is the literal
		// "null/a.png". An empty path resolves straight under the root.
		assertEquals("null/a.png", response(observer, "a.png"));
		assertEquals("/img/b.png", response(observer, "b.png"));
	}
}
