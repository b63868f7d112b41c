/*
 * Stand-in for the app's backend server (ThinkPHP style API), which can't be had here.
 * A small working server on 127.0.0.1 at the port of the app's URL settings: it routes
 * "Module/Controller/action" paths, reads parameters from "/key/value" path segments, the
 * query, a form or a multipart body, keeps its data in memory (seeded from server/*.json)
 * and answers with the envelope the app reads: {"status", "message", "show_data"}.
 * Images under Uploads/ are plain placeholder files.
 */
package com.bririvo.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Server {

	/** One area's endpoints. */
	public interface Handler {
		Object handle(Request req) throws Exception;
	}

	private static Server instance;

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	final Map<String, Handler> routes = new LinkedHashMap<>();
	/** How many requests each action route has answered since the last start, so tests can wait for a reply. */
	private final Map<String, Integer> answered = new ConcurrentHashMap<>();
	public final Db db = new Db();
	private final HttpServer http;
	public final int port;

	private Server(int port) throws Exception {
		this.port = port;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::serve);
		CoreApi.register(this);
		AccountApi.register(this);
		NewsApi.register(this);
		ProductApi.register(this);
		BarApi.register(this);
		FansApi.register(this);
		NearApi.register(this);
		PersonApi.register(this);
		HelpApi.register(this);
		http.start();
	}

	/**
	 * Starts the stand-in once on the port of the app's API base URL (and sends the JVM's plain
	 * HTTP to it through the proxy setting, so the hosts that the code names reach it), and
	 * returns it with its seed data freshly loaded.
	 */
	public static synchronized Server start(String apiUrl) throws Exception {
		int port = new java.net.URL(apiUrl).getPort();
		if (instance == null) {
			instance = new Server(port);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		instance.db.reset();
		instance.answered.clear();
		return instance;
	}

	/** How many requests on path "Module/Controller/action" have been answered since the last start. */
	public int answered(String path) {
		return answered.getOrDefault(path.toLowerCase(), 0);
	}

	/** Registers an action: path "Module/Controller/action". */
	public void on(String path, Handler handler) {
		routes.put(path.toLowerCase(), handler);
	}

	private void serve(HttpExchange ex) {
		String route = "";
		try {
			Request req = new Request(ex);
			route = req.route;
			byte[] out;
			String type = "application/json; charset=utf-8";
			if (req.route.startsWith("uploads/")) {
				out = db.image(req.path.substring(req.path.toLowerCase().indexOf("uploads/")));
				type = "image/png";
			} else {
				Handler h = routes.get(req.route);
				Object reply = h == null ? null : h.handle(req);
				if (reply == null) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				out = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		}
		ex.close();
		answered.merge(route, 1, Integer::sum);
	}

	/** The envelope with status 200. */
	public static Map<String, Object> ok(Object showData, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", 200);
		m.put("message", message);
		m.put("show_data", showData);
		return m;
	}

	public static Map<String, Object> ok(Object showData) {
		return ok(showData, "操作成功");
	}

	/** The envelope with status 500 and the reason. */
	public static Map<String, Object> fail(String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", 500);
		m.put("message", message);
		m.put("show_data", "");
		return m;
	}

	/** One request: its action route and all its parameters. */
	public static class Request {
		public final String method;
		public final String path;
		/** "module/controller/action", lower case. */
		public final String route;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();

		Request(HttpExchange ex) throws Exception {
			method = ex.getRequestMethod();
			String p = ex.getRequestURI().getPath().replaceAll("/+", "/");
			int php = p.indexOf("index.php");
			if (php >= 0) {
				p = p.substring(php + "index.php".length());
			}
			path = p.replaceAll("^/|/$", "");
			String[] seg = path.split("/");
			StringBuilder r = new StringBuilder();
			for (int i = 0; i < Math.min(3, seg.length); i++) {
				r.append(i > 0 ? "/" : "").append(seg[i]);
			}
			route = r.toString().toLowerCase();
			for (int i = 3; i < seg.length; i += 2) {
				params.put(seg[i], i + 1 < seg.length ? URLDecoder.decode(seg[i + 1], "UTF-8") : "");
			}
			form(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.startsWith("multipart/")) {
				multipart(body, ctype.substring(ctype.indexOf("boundary=") + 9).replaceAll(";.*", "").replace("\"", ""));
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void form(String s) throws Exception {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} else if (!pair.isEmpty()) {
					params.put(URLDecoder.decode(pair, "UTF-8"), "");
				}
			}
		}

		private void multipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0) {
					continue;
				}
				String headers = part.substring(0, head);
				java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				if (!name.find()) {
					continue;
				}
				String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (headers.contains("filename=")) {
					files.put(name.group(1), bytes);
				} else {
					params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		/** A parameter, "" when missing. */
		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int getInt(String key, int dflt) {
			try {
				return (int) Double.parseDouble(get(key));
			} catch (NumberFormatException e) {
				return dflt;
			}
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
