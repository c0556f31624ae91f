/*
 * Collects one Hashtable per Dealer element, in document order. The keys are the child element
 * names listed in FIELDS and the values are their trimmed text. A new table starts at each Dealer
 * opening tag and is appended to the list when that tag closes. Child elements outside a Dealer,
 * or not named in FIELDS, are ignored.
 */
package com.dratato.voc.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * StoreLocatorParser: SAX handler over the dealer service's reply, one Dealer element per store
 * holding the elements dealername, address, city, state, country, phone, Latitude, Longitude and
 * distance (miles).
 */
public class StoreLocatorParser extends DefaultHandler {

	/**
	 * Matching is case sensitive, so Latitude and Longitude must arrive capitalised and the other
	 * names in lower case.
	 */
	private static final List<String> FIELDS = Arrays.asList("dealername", "address", "city", "state",
			"country", "phone", "Latitude", "Longitude", "distance");
	private ArrayList<Hashtable<String, String>> storeInfo = new ArrayList<Hashtable<String, String>>();
	private Hashtable<String, String> store;
	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName.length() > 0 ? localName : qName;
		if (name.equals("Dealer")) {
			store = new Hashtable<String, String>();
		}
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		if (name.equals("Dealer")) {
			storeInfo.add(store);
			store = null;
		} else if (store != null && FIELDS.contains(name)) {
			// A repeated field overwrites the earlier value. A field missing from the XML is
			// simply absent from the table, so get returns null for it.
			store.put(name, text.toString().trim());
		}
	}

	public ArrayList<Hashtable<String, String>> getStoreInfo() {
		return storeInfo;
	}
}
