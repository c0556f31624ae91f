/*
 * Builds a list of [colour number, collection name] pairs as SAX events arrive. Character data is
 * buffered per element, the trimmed text of a colour number element is remembered, and each
 * collection element that closes adds one pair using the last number seen. Call getCollectionList
 * after parsing ends; it returns the live list, not a copy.
 */
package com.dratato.voc.parser;

import com.dratato.voc.constants.Constants;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * CollectionParser: SAX handler over the collection XML. Each entry holds a colour number and a
 * collection name, in elements named Constants.COLORNUMBER_XML and Constants.COLORCOLLECTION_XML.
 */
public class CollectionParser extends DefaultHandler {

	private ArrayList<ArrayList<String>> collectionList = new ArrayList<ArrayList<String>>();
	private StringBuilder text = new StringBuilder();
	private String colorNumber;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The buffer restarts at every opening tag, so when an element closes only its own text
		// remains, without the whitespace that came before its start.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// localName is filled when the parser is namespace aware; otherwise it comes back empty
		// and qName holds the name.
		String name = localName.length() > 0 ? localName : qName;
		if (name.equals(Constants.COLORNUMBER_XML)) {
			colorNumber = text.toString().trim();
		} else if (name.equals(Constants.COLORCOLLECTION_XML)) {
			// One [colour number, collection] list per entry, the layout addToCollectionTable reads
			ArrayList<String> entry = new ArrayList<String>();
			// colorNumber is never cleared, so several collection elements after one number each
			// pair with that number, and a collection that comes before any number gets null.
			entry.add(colorNumber);
			entry.add(text.toString().trim());
			collectionList.add(entry);
		}
	}

	public ArrayList<ArrayList<String>> getCollectionList() {
		return collectionList;
	}
}
