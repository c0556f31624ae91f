// Stand-in for the order service at https://voc.example/VOC/SaveShoppingCart that
// ShoppingCartReviewinfoActivity posts the order to. It decodes the URL-encoded order XML, keeps
// the order (orders(), and a line on stdout) and answers the order's number and count of colours
// in the reply ShoppingCartParser reads. Run alone: see main().
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OrderServer implements HttpHandler {

	static final String PATH = "/VOC/SaveShoppingCart";

	/** One received order: its number, the user's details by element name, its colour lines. */
	public static class Order {
		public final int number;
		public final Map<String, String> details = new LinkedHashMap<String, String>();
		/** One {Name, colorNum, quantity} per colour, in the order posted. */
		public final List<String[]> colors = new ArrayList<String[]>();

		Order(int number) {
			this.number = number;
		}
	}

	private static final AtomicInteger LAST_NUMBER = new AtomicInteger();
	private static final List<Order> ORDERS = Collections.synchronizedList(new ArrayList<Order>());

	/** The orders received so far, oldest first. */
	public static List<Order> orders() {
		synchronized (ORDERS) {
			return new ArrayList<Order>(ORDERS);
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		String result;
		int status = 200;
		if (!"POST".equals(exchange.getRequestMethod())) {
			status = 405;
			result = "Error!";
		} else {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			try {
				Order order = read(URLDecoder.decode(body, "UTF-8"));
				ORDERS.add(order);
				System.out.println("Order " + order.number + ": " + order.details + " "
						+ order.colors.size() + " colours " + describe(order.colors));
				result = "Order " + order.number + ": " + order.colors.size() + " colours";
			} catch (Exception e) {
				status = 400;
				result = "Error!";
			}
		}
		// The reply is a string element holding the escaped result document, which the app
		// unescapes before parsing.
		String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>&lt;result&gt;" + result
				+ "&lt;/result&gt;</string>";
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Reads a <shoppingcart> order; one without colours is refused. */
	private static Order read(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = dbf.newDocumentBuilder();
		builder.setErrorHandler(null);
		Element root = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		if (!root.getTagName().equals("shoppingcart"))
			throw new IllegalArgumentException("not an order: " + root.getTagName());
		Order order = new Order(LAST_NUMBER.incrementAndGet());
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && !n.getNodeName().equals("colorDetails"))
				order.details.put(n.getNodeName(), n.getTextContent());
		}
		NodeList colors = root.getElementsByTagName("color");
		for (int i = 0; i < colors.getLength(); i++) {
			Element c = (Element) colors.item(i);
			order.colors.add(new String[] { c.getAttribute("Name"), c.getAttribute("colorNum"),
					c.getAttribute("quantity") });
		}
		if (order.colors.isEmpty())
			throw new IllegalArgumentException("no colours");
		return order;
	}

	private static String describe(List<String[]> colors) {
		StringBuilder sb = new StringBuilder();
		for (String[] c : colors)
			sb.append('[').append(String.join(", ", c)).append(']');
		return sb.toString();
	}

	/** Starts the stand-ins alone (with the key store: see README): java -cp target/test-classes stubs.server.OrderServer */
	public static void main(String[] args) throws IOException {
		StubServers.start();
		System.out.println("Order service stand-in: POST https://voc.example" + PATH + " on 127.0.0.1:443");
	}
}
