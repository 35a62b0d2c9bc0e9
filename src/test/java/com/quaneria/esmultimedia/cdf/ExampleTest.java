/*
 * Runs Example.main from start to finish with standard input and output replaced by in-memory
 * streams, then searches the printed text for the output of each kind of line. The session covers
 * data that is taken, data that nothing takes, a get whose name differs only in case, a get for an
 * unknown name and a line that is not a command.
 */
package com.quaneria.esmultimedia.cdf;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The start, fed a session on standard input as the README runs it.
 */
public class ExampleTest
{
	@Test
	public void sessionFeedsProductsAndPrintsTheirResponses() throws Exception
	{
		// The test expects "data other 9" to be taken by no observer, which produces "taken by
		// none".
		String session = "data signOnState 2622 <signOnState><details signedOn=\"true\"/></signOnState>\n"
			+ "data ParameterImage 261 <images root=\"/img\"><image name=\"logo.png\" path=\"brand\"/></images>\n"
			+ "data dateTime 259 <dateTime><time hour=\"20\"/></dateTime>\n"
			+ "data other 9 <x/>\n"
			+ "get SIGNONSTATE any\n"
			+ "get ParameterImage logo.png\n"
			+ "get nothing any\n"
			+ "hello\n";
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try
		{
			System.setIn(new ByteArrayInputStream(session.getBytes("UTF-8")));
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			Example.main(new String[0]);
		}
		finally
		{
			System.setIn(in);
			System.setOut(out);
		}

		String text = printed.toString("UTF-8");
		// The listener's line comes before "taken by" because notification happens inside
		// canProcessData, before main prints. The key is the lower-cased dotted path.
		assertTrue(text, text.contains("changed in signOnState: [signonstate.details.signedon]\ntaken by signOnState\n"));
		assertTrue(text, text.contains("taken by dateTime\n"));
		assertTrue(text, text.contains("taken by none\n"));
		assertTrue(text, text.contains("contentType: text/xml\nvalue: <?xml"));
		assertTrue(text, text.contains("<details signedOn=\"true\"/>"));
		// The ParameterImage observer reports its own content type, and its value is the root,
		// then the path, then the image name.
		assertTrue(text, text.contains("contentType: mustResolve\nvalue: /img/brand/logo.png\n"));
		assertTrue(text, text.contains("no observer named nothing\n"));
		assertTrue(text, text.contains("usage: "));
	}
}
