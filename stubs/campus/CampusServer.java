/*
 * Stand-in for the campus server that the app talks to (R.string.rootUrl points here).
 * A small local HTTP server on the JDK's com.sun.net.httpserver. It reads its data from stubs/data/*.json
 * at start and answers from that data and from each request: it checks passwords, pages by the cursors
 * the client sends, filters, and keeps what is posted. Each area's endpoints are in an *Api class beside it.
 * Run by hand: see README.md. Tests start it in-process with CampusServer.start().
 */
package campus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CampusServer {
	public static final int PORT = 18080;
	public static final String ROOT = "http://127.0.0.1:" + PORT + "/";

	/** One endpoint: answers a request with a JSON value, a String or a byte[] (a picture or a file). */
	public interface Route {
		Object handle(Request r) throws Exception;
	}

	/** A request: the path without leading slashes, query and form values, the body, and the session's user. */
	public static class Request {
		public String method;
		public String path;
		public Map<String, String> params = new HashMap<String, String>();
		public byte[] body;
		public String contentType;
		public String session;
		public String user;

		public String get(String key) {
			return params.get(key);
		}

		public String get(String key, String def) {
			String v = params.get(key);
			return v == null || v.length() == 0 ? def : v;
		}
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	/** session id -> user id, while that session is logged in */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** every request's path, in order, so tests can tell what the app asked for */
	public final List<String> calls = new CopyOnWriteArrayList<String>();
	private final Map<String, JSONObject> data = new HashMap<String, JSONObject>();

	public CampusServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		CoreApi.register(this);
		HomeApi.register(this);
		SettingApi.register(this);
		NewsApi.register(this);
		NoticeApi.register(this);
		YellowPageApi.register(this);
		MapApi.register(this);
		SceneryApi.register(this);
		IntroApi.register(this);
		ScheduleApi.register(this);
		OaApi.register(this);
	}

	/** Starts a server with fresh data on the port that R.string.rootUrl names. */
	public static CampusServer start() throws IOException {
		CampusServer s = new CampusServer(PORT);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("campus server on " + ROOT);
	}

	public void route(String path, Route r) {
		routes.put(path, r);
	}

	/** The data file stubs/data/NAME.json, read once per server. */
	public JSONObject data(String name) {
		JSONObject o = data.get(name);
		if (o == null) {
			try {
				File f = new File(dataDir(), name + ".json");
				o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException("stubs/data/" + name + ".json", e);
			}
			data.put(name, o);
		}
		return o;
	}

	public static File dataDir() {
		File d = new File("stubs/data");
		return d.isDirectory() ? d : new File(System.getProperty("campus.data", "stubs/data"));
	}

	/** {"jsonp":{"code":code,"msg":msg,"data":data}}, the envelope most answers come in */
	public static JSONObject jsonp(int code, String msg, Object data) throws JSONException {
		JSONObject in = new JSONObject();
		in.put("code", code);
		in.put("msg", msg);
		in.put("data", data == null ? JSONObject.NULL : data);
		return new JSONObject().put("jsonp", in);
	}

	public static JSONObject ok(Object data) throws JSONException {
		return jsonp(200, "ok", data);
	}

	/** The rows of an array in the data whose field is greater (newer) than the cursor, or all for an empty cursor. */
	public static JSONArray newer(JSONArray rows, String field, String cursor) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			if (cursor == null || cursor.length() == 0 || o.getString(field).compareTo(cursor) > 0) {
				out.put(o);
			}
		}
		return out;
	}

	private void serve(HttpExchange ex) throws IOException {
		Request r = new Request();
		try {
			r.method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath();
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			r.path = URLDecoder.decode(path, "UTF-8");
			parse(ex.getRequestURI().getRawQuery(), r.params);
			r.body = readAll(ex.getRequestBody());
			r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(r.body, StandardCharsets.UTF_8), r.params);
			}
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String c : cookie.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("SESSION")) {
						r.session = kv[1];
					}
				}
			}
			if (r.session == null) {
				r.session = UUID.randomUUID().toString();
				ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + r.session + "; Path=/");
			}
			synchronized (this) {
				r.user = sessions.get(r.session);
			}
			calls.add(r.path);
			Route route = find(r.path);
			if (route == null) {
				send(ex, 404, "text/plain", "no such address: " + r.path);
				return;
			}
			Object out;
			synchronized (this) {
				out = route.handle(r);
			}
			if (out instanceof byte[]) {
				send(ex, 200, r.path.endsWith(".png") ? "image/png" : "application/octet-stream", (byte[]) out);
			} else if (out == null) {
				send(ex, 404, "text/plain", "not found");
			} else {
				send(ex, 200, "application/json;charset=UTF-8", out.toString());
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** The route of the path itself, else of its longest prefix that ends before a '/'. */
	private Route find(String path) {
		String p = path;
		while (true) {
			Route r = routes.get(p);
			if (r != null) {
				return r;
			}
			int i = p.lastIndexOf('/');
			if (i < 0) {
				return null;
			}
			p = p.substring(0, i) + "/*";
			if (routes.containsKey(p)) {
				return routes.get(p);
			}
			p = p.substring(0, i);
		}
	}

	private static void parse(String q, Map<String, String> into) throws IOException {
		if (q == null || q.length() == 0) {
			return;
		}
		for (String kv : q.split("&")) {
			String[] p = kv.split("=", 2);
			into.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
