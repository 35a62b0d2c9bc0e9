/*
 * Runs a command loop that sends XML documents from standard input to a fixed set of data
 * observers and prints their responses. At start it loads each class in CLASS_NAMES by name,
 * builds it with empty initializer attributes, and attaches a listener that prints the keys of
 * each change table it is told about. A "data" line is offered to every observer, so more than one
 * may take it. A "get" line asks one observer, found by product name, for a named response. The
 * loop ends at the end of standard input.
 */
package com.quaneria.esmultimedia.cdf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

/**
 * Does the host's part: loads the seven observers by class name, prints the names that each update
 * changes, and serves "data" and "get" lines read from standard input.
 */
public class Example
{
	/**
	 * Each class must extend XMLDataObserver and have a public constructor taking
	 * InitializerAttributes, or the reflective call in main throws and main exits with that
	 * exception.
	 */
	private static final String CLASS_NAMES[] = new String[] {
		"com.quaneria.esmultimedia.cdf.extension.LanguagePreferenceObserver",
		"com.quaneria.esmultimedia.cdf.extension.SignonStateObserver",
		"com.quaneria.esmultimedia.cdf.extension.SystemDateTimeObserver",
		"com.quaneria.esmultimedia.cdf.extension.TerminalGroupsDataObserver",
		"com.quaneria.esmultimedia.cdf.extension.WinnerAwarenessDataObserver",
		"com.quaneria.esmultimedia.cdf.extension.TextDataObserver",
		"com.quaneria.esmultimedia.cdf.extension.ParameterImageDataObserver"
	};

	public static void main(String[] args) throws Exception
	{
		XMLDataObserver observers[] = new XMLDataObserver[CLASS_NAMES.length];

		for (int i = 0; i < CLASS_NAMES.length; i++)
		{
			final XMLDataObserver observer = (XMLDataObserver) Class.forName(CLASS_NAMES[i])
				.getConstructor(InitializerAttributes.class).newInstance(new InitializerAttributes());
			observer.addObserver(new Observer()
			{
				public void update(Observable source, Object changedNames)
				{
					// The cast relies on fireValueChanged passing a Hashtable that maps each
					// changed name to its new value.
					System.out.println("changed in " + observer.getProductName() + ": " + ((Hashtable) changedNames).keySet());
				}
			});
			observers[i] = observer;
		}

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;

		while ((line = in.readLine()) != null)
		{
			// The limit of 4 keeps the whole document as the last word, spaces included: "data x 1
			// <a b='c'/>" splits into "data", "x", "1" and "<a b='c'/>". An empty line gives [""],
			// which falls through to the usage message.
			String words[] = line.trim().split(" ", 4);

			if (words[0].equals("data") && words.length == 4)
			{
				String taken = "";

				// There is no break, so every observer whose name or id matches processes the
				// document and is listed.
				for (int i = 0; i < observers.length; i++)
				{
					if (observers[i].canProcessData(words[1], words[2], words[3]))
						taken += " " + observers[i].getProductName();
				}
				System.out.println(taken.length() == 0 ? "taken by none" : "taken by" + taken);
			}
			else if (words[0].equals("get") && words.length >= 3)
			{
				// The line is split again with a limit of 3 so that a block name can contain
				// spaces: "get a b c" gives "b c", where words[2] would give only "b".
				String block = line.trim().split(" ", 3)[2];
				XMLDataObserver found = null;

				for (int i = 0; i < observers.length; i++)
				{
					// A later match overwrites an earlier one, so if two observers share a product
					// name, the last one in CLASS_NAMES answers.
					if (observers[i].getProductName().equalsIgnoreCase(words[1]))
						found = observers[i];
				}

				if (found == null)
				{
					System.out.println("no observer named " + words[1]);
				}
				else
				{
					Hashtable info = found.getData(block);
					System.out.println("contentType: " + info.get("contentType"));
					System.out.println("value: " + info.get("value"));
				}
			}
			else
			{
				System.out.println("usage: data NAME ID DOCUMENT | get NAME BLOCK");
			}
		}
	}
}
