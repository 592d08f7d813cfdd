// Stand-in for the wine shop's web server (every host name the app uses): HTTP on 80 and HTTPS on 443
// at the address www.wineshop.example resolves to; API answers come from Shop, pages from stubs/server/www.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Both listeners, HTTP on port 80 and HTTPS on 443, are started once by start() and share one
 * daemon thread, so handle() calls never overlap on the Shop state. Any path under Uploads/ or
 * ending in an image extension gets the same placeholder PNG. Existing files under www are sent as
 * HTML. Any other path becomes a controller/action pair passed to Shop.answer, with parameters
 * from the query, then the form or JSON body, then path key/value pairs. A null answer gives 404
 * and an exception gives 500.
 */
public class ShopServer implements HttpHandler {
	static final Path DIR = Paths.get(System.getProperty("user.dir"), "stubs", "server");
	private static ShopServer running;
	public final Shop shop;

	private ShopServer(Shop shop) {
		this.shop = shop;
	}

	/** Starts the server once; later calls return the running one. */
	public static synchronized ShopServer start() throws Exception {
		if (running != null) {
			return running;
		}
		ShopServer s = new ShopServer(new Shop(JsonParser.parseString(Files.readString(DIR.resolve("seed.json"))).getAsJsonObject()));
		InetAddress addr = InetAddress.getByName("www.wineshop.example");
		char[] pw = "changeit".toCharArray();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(KeyStore.getInstance(DIR.resolve("keystore.jks").toFile(), pw), pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// one thread for both servers, so requests never overlap on the state
		Executor one = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "shop-server");
			t.setDaemon(true);
			return t;
		});
		for (HttpServer h : new HttpServer[] { HttpServer.create(new InetSocketAddress(addr, 80), 0), https }) {
			h.createContext("/", s);
			h.setExecutor(one);
			h.start();
		}
		return running = s;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Shop server stand-in on " + InetAddress.getByName("www.wineshop.example").getHostAddress() + ":80 and :443");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = decode(ex.getRequestURI().getRawPath()).replaceFirst("^/+", "");
			Path file = DIR.resolve("www").resolve(path).normalize();
			if (path.startsWith("Uploads/") || path.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)")) {
				type = "image/png";
				out = Files.readAllBytes(DIR.resolve("placeholder.png"));
			} else if (file.startsWith(DIR.resolve("www")) && Files.isRegularFile(file)) {
				type = "text/html; charset=utf-8";
				out = Files.readAllBytes(file);
			} else {
				Map<String, String> p = new HashMap<>();
				form(p, ex.getRequestURI().getRawQuery());
				String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.toLowerCase().contains("json")) {
					for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body.getBytes(ISO_8859_1), UTF_8)).getAsJsonObject().entrySet()) {
						p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
					}
				} else {
					form(p, body);
				}
				// Home/Controller/action/key/value/... ; other roots have no "Home/"
				String[] seg = path.split("/", -1);
				int n = seg[0].equals("Home") ? 3 : 2;
				for (int i = n; i + 1 < seg.length; i += 2) {
					p.put(seg[i], seg[i + 1]);
				}
				String answer = seg.length < n ? null : shop.answer(String.join("/", Arrays.copyOfRange(seg, n - 2, n)), p);
				if (answer == null) {
					status = 404;
					answer = "{\"code\":\"0\",\"msg\":\"没有这个接口\"}";
				} else if (answer.startsWith("<")) {
					type = "text/html; charset=utf-8";
				}
				out = answer.getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = ("{\"code\":\"0\",\"msg\":\"" + e + "\"}").getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	public String smsCode(String phone) {
		return shop.sms.get(phone);
	}

	private static void form(Map<String, String> p, String raw) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		}
	}

	/** Percent-decodes as UTF-8; raw bytes arriving as ISO-8859-1 chars are taken as UTF-8 too. */
	private static String decode(String s) {
		return URLDecoder.decode(new String(s.getBytes(ISO_8859_1), UTF_8), UTF_8);
	}
}
