/*
 * Stand-in for the mail auth server that common.TransportPostMap posts to. The real server
 * cannot be had here; this one keeps the list of mailboxes it is told about and prints each
 * change. It answers POST <hauth_url>/auth/postmap.do with the form parameters acton and email:
 * "add" adds the address, "update" takes "old;new" and replaces old with new, "delete" and
 * "remove" drop the address. Addresses are matched without letter case. Run it with
 *     java -cp target/classes mailauth.MailAuthServer [port]   (default port 2143)
 * and point the system property hauth_url at it, e.g. -Dhauth_url=http://127.0.0.1:2143.
 */
package mailauth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class MailAuthServer {

	private final Set<String> mailboxes = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

	private final HttpServer server;

	public MailAuthServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/auth/postmap.do", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = parse(readAll(exchange.getRequestBody()));
				int status = apply(form.get("acton"), form.get("email")) ? 200 : 400;
				byte[] body = (status == 200 ? "OK" : "Bad request").getBytes("UTF-8");
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * The addresses held now, in order.
	 */
	public synchronized Set<String> getMailboxes() {
		return new TreeSet<String>(mailboxes);
	}

	private synchronized boolean apply(String acton, String email) {
		if (acton == null || email == null) {
			return false;
		}
		if ("add".equals(acton)) {
			mailboxes.add(email);
		} else if ("update".equals(acton)) {
			String[] pair = email.split(";", 2);
			if (pair.length != 2) {
				return false;
			}
			mailboxes.remove(pair[0]);
			mailboxes.add(pair[1]);
		} else if ("delete".equals(acton) || "remove".equals(acton)) {
			mailboxes.remove(email);
		} else {
			return false;
		}
		System.out.println("mailauth: " + acton + " " + email + " -> " + mailboxes);
		return true;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("ISO-8859-1");
	}

	/**
	 * Parameters of an application/x-www-form-urlencoded body (the form is sent in UTF-8).
	 */
	private static Map<String, String> parse(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		MailAuthServer server = new MailAuthServer(args.length > 0 ? Integer.parseInt(args[0]) : 2143);
		server.start();
		System.out.println("mailauth: listening on 127.0.0.1:" + server.getPort() + "/auth/postmap.do");
	}
}
