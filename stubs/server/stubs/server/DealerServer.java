// Stand-in for the dealer (store) service at
// https://dealer-service.example/StoreLocator/getDealerByAddress that StoreLocatorActivity asks.
// From its own small tables of stores and known places it locates the searched place (a zip code,
// "city, state" or "latitude,longitude"), and answers the stores within the radius (miles), nearest
// first, in the XML StoreLocatorParser reads; an unknown place or none near answers no stores.
// Run alone: see main().
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DealerServer implements HttpHandler {

	static final String PATH = "/StoreLocator/getDealerByAddress";

	/** name, address, city, state, zip, country, phone, latitude, longitude (invented stores) */
	static final String[][] STORES = {
			{ "OAK CITY PAINT CENTER", "123 FAYETTEVILLE ST", "RALEIGH", "NC", "27601", "USA", "(919) 555-0141", "35.7760", "-78.6390" },
			{ "CAPITAL COLOR SUPPLY", "4400 GLENWOOD AVE", "RALEIGH", "NC", "27612", "USA", "(919) 555-0172", "35.8390", "-78.6800" },
			{ "CARY HOME DECOR", "901 KILDAIRE FARM RD", "CARY", "NC", "27511", "USA", "(919) 555-0118", "35.7700", "-78.7800" },
			{ "BULL CITY PAINTS", "210 W MAIN ST", "DURHAM", "NC", "27701", "USA", "(919) 555-0190", "35.9960", "-78.9030" },
			{ "QUEEN CITY PAINT HOUSE", "500 S TRYON ST", "CHARLOTTE", "NC", "28202", "USA", "(704) 555-0125", "35.2240", "-80.8470" },
			{ "HARBOR COLOR WORKS", "12 MARKET ST", "WILMINGTON", "NC", "28401", "USA", "(910) 555-0163", "34.2357", "-77.9470" } };

	/** Known places: a zip code or "city state" (lower case) -> latitude, longitude */
	static final Map<String, double[]> PLACES = new HashMap<String, double[]>();
	static {
		place(35.7727, -78.6386, "27601", "raleigh nc");
		place(35.9968, -78.9017, "27701", "durham nc");
		place(35.7915, -78.7811, "27511", "cary nc");
		place(35.2271, -80.8431, "28202", "charlotte nc");
		place(34.2257, -77.9447, "28401", "wilmington nc");
		place(61.2181, -149.9003, "99501", "anchorage ak");
	}

	private static void place(double lat, double lon, String... names) {
		for (String name : names)
			PLACES.put(name, new double[] { lat, lon });
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Dealers>");
		int status = 200;
		try {
			double radius = Double.parseDouble(query.get("radius"));
			for (Object[] store : near(locate(query.get("address")), radius)) {
				String[] s = (String[]) store[0];
				reply.append("<Dealer>");
				String[] names = { "dealername", "address", "city", "state", "zip", "country", "phone", "Latitude", "Longitude" };
				for (int i = 0; i < names.length; i++)
					reply.append('<').append(names[i]).append('>').append(escape(s[i])).append("</").append(names[i]).append('>');
				reply.append(String.format(Locale.US, "<distance>%.2f</distance></Dealer>", (Double) store[1]));
			}
		} catch (RuntimeException e) { // no radius or no address
			status = 400;
		}
		byte[] bytes = reply.append("</Dealers>").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The searched place: "latitude,longitude", else a known zip code or city and state; null if unknown. */
	static double[] locate(String address) {
		String[] parts = address.split(",");
		if (parts.length == 2) {
			try {
				return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
			} catch (NumberFormatException e) { // not coordinates: a city and state
			}
		}
		return PLACES.get(address.replace(',', ' ').trim().replaceAll("\\s+", " ").toLowerCase(Locale.US));
	}

	/** {store, distance in miles} for each store within radius miles of the place, nearest first. */
	static List<Object[]> near(double[] place, double radius) {
		List<Object[]> found = new ArrayList<Object[]>();
		for (String[] s : place == null ? new String[0][] : STORES) {
			double d = miles(place[0], place[1], Double.parseDouble(s[7]), Double.parseDouble(s[8]));
			if (d <= radius)
				found.add(new Object[] { s, d });
		}
		found.sort(Comparator.comparingDouble(o -> (Double) o[1]));
		return found;
	}

	/** Great-circle (haversine) distance in miles. */
	static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 3958.8 * Math.asin(Math.sqrt(a));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Starts the stand-ins alone (as root, for port 443, with the key store: see README): java -cp target/test-classes stubs.server.DealerServer */
	public static void main(String[] args) throws IOException {
		StubServers.start();
		System.out.println("Dealer service stand-in: GET https://dealer-service.example" + PATH
				+ "?address=27601&radius=50 on 127.0.0.1:443");
	}
}
