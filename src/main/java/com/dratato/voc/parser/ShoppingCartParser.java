/*
 * Picks out the text of the reply's result element while SAX parses it: characters are buffered
 * per element and trimmed when result closes. If several result elements appear, the last one
 * wins; if none appears, getShoppingCartParsedValue returns the empty string it started with.
 */
package com.dratato.voc.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ShoppingCartParser: SAX handler over the order service's reply to SaveShoppingCart; the reply's
 * result is the text of its <result> element.
 */
public class ShoppingCartParser extends DefaultHandler {

	private String shoppingCartValue = "";
	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		if (name.equals("result")) {
			shoppingCartValue = text.toString().trim();
		}
	}

	public String getShoppingCartParsedValue() {
		return shoppingCartValue;
	}
}
