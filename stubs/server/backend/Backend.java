// Backend replacement for the app's servers: a small in-process HTTP and HTTPS server (JDK com.sun.net.httpserver)
// on 127.0.0.1:80 and :443 that answers the app's URLs from the state earlier calls changed. Tests and the start run it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend implements HttpHandler {

	/** One endpoint: returns the attachment (JSONObject or JSONArray), a {@link Reply}, or raw bytes. */
	public interface Route {
		Object handle(Call call) throws Exception;
	}

	/** A reply with its own status and message. */
	public static class Reply {
		final int status;
		final String message;
		final Object attachment;

		Reply(int status, String message, Object attachment) {
			this.status = status;
			this.message = message;
			this.attachment = attachment;
		}
	}

	/** One request: its parameters (query, and the body for POST), the body, and the user its token names. */
	public static class Call {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public byte[] body;

		Call(String path) {
			this.path = path;
		}

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int def) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? def : Integer.parseInt(v);
		}
	}

	public static class User {
		public String uid, mobile, nick, head, token;
		public final JSONObject data = new JSONObject();

		JSONObject json() throws Exception {
			return new JSONObject().put("uid", uid).put("nick", nick).put("head", head).put("headFace", head)
					.put("token", token).put("mobile", mobile);
		}
	}

	private static Backend instance;
	private static Runnable stop;

	public final Map<String, Route> routes = new HashMap<String, Route>();
	public final Map<String, User> users = new HashMap<String, User>();
	public final Map<String, String> codes = new HashMap<String, String>();
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final Map<String, Object> seeds = new HashMap<String, Object>();
	private final HttpServer http;
	private final HttpsServer https;
	private int nextId = 1000;

	/**
	 * Starts the server once per class loader (a second call hands back the running one). Robolectric loads this
	 * class again for each sandbox; the server of an earlier sandbox is stopped first, so the ports are free, and a
	 * sandbox whose server another sandbox stopped so starts a new one.
	 */
	public static synchronized Backend start() throws Exception {
		Object previous = System.getProperties().get("backend.stop");
		if (instance == null || previous != stop) {
			if (previous instanceof Runnable) {
				((Runnable) previous).run();
			}
			final Backend started = new Backend();
			instance = started;
			stop = new Runnable() {
				public void run() {
					started.http.stop(0);
					started.https.stop(0);
				}
			};
			System.getProperties().put("backend.stop", stop);
		}
		return instance;
	}

	private Backend() throws Exception {
		AppApi.register(this);
		AddressApi.register(this);
		ApprenticeApi.register(this);
		ContentApi.register(this);
		FeedApi.register(this);
		GoodsApi.register(this);
		OrderApi.register(this);
		TaskApi.register(this);
		UserApi.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pass = "backend".toCharArray();
		ks.load(new FileInputStream("stubs/server/server.p12"), pass);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
	}

	/** Routes by the last two path segments ("address/list.json"), so a URL answers under any host and prefix. */
	public void route(String key, Route route) {
		routes.put(key, route);
	}

	public synchronized String newId() {
		return Integer.toString(nextId++);
	}

	/** A seed file stubs/server/data/NAME.json, read once and then kept (and changed) in memory. */
	public synchronized Object seed(String name) throws Exception {
		Object o = seeds.get(name);
		if (o == null) {
			String text = new String(Files.readAllBytes(Paths.get("stubs/server/data", name + ".json")),
					StandardCharsets.UTF_8).trim();
			o = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
			seeds.put(name, o);
		}
		return o;
	}

	/** The first object of array (a seed's list) whose key reads as value, or null. */
	public static JSONObject find(Object array, String key, String value) {
		JSONArray a = (JSONArray) array;
		for (int i = 0; i < a.length(); i++) {
			if (a.optJSONObject(i).optString(key).equals(value)) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	/** Finds the user of this mobile, or creates one, and gives it a new token (a login). */
	public synchronized User newUser(String mobile) {
		User u = null;
		for (User each : users.values()) {
			if (mobile.equals(each.mobile)) {
				u = each;
			}
		}
		if (u == null) {
			u = new User();
			u.uid = newId();
			u.mobile = mobile;
			u.nick = "user" + mobile.substring(Math.max(0, mobile.length() - 4));
			u.head = "";
			users.put(u.uid, u);
		}
		u.token = Long.toHexString(Double.doubleToLongBits(Math.random()));
		return u;
	}

	/** The user whose uid and token the call carries, or null. */
	public synchronized User user(Call call) {
		User u = users.get(call.param("uid"));
		return u != null && u.token != null && u.token.equals(call.param("token")) ? u : null;
	}

	public static Reply reply(int status, String message, Object attachment) {
		return new Reply(status, message, attachment);
	}

	public static Reply fail(String message) {
		return new Reply(400, message, null);
	}

	public static Reply notLoggedIn() {
		return new Reply(401, "请先登录", null);
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String[] seg = ex.getRequestURI().getPath().split("/");
			String key = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : "";
			Call call = new Call(ex.getRequestURI().getPath());
			parse(ex.getRequestURI().getRawQuery(), call.params);
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			call.body = buf.toByteArray();
			Route route = routes.get(key);
			if (route == null && seg.length >= 2) {
				route = routes.get(seg[1]);
			}
			Object result;
			synchronized (this) {
				result = route == null ? null : route.handle(call);
			}
			if (route == null || result instanceof byte[]) {
				byte[] raw = route == null ? new byte[0] : (byte[]) result;
				ex.sendResponseHeaders(raw.length == 0 ? 404 : 200, raw.length == 0 ? -1 : raw.length);
				ex.getResponseBody().write(raw);
				ex.close();
				return;
			}
			Reply r = result instanceof Reply ? (Reply) result : new Reply(200, "ok", result);
			JSONObject json = new JSONObject().put("status", r.status).put("message", r.message);
			if (r.attachment != null) {
				json.put("attachment", r.attachment);
			}
			send(ex, 200, json.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String query, Map<String, String> into) throws Exception {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} else if (!pair.isEmpty()) {
				into.put(URLDecoder.decode(pair, "UTF-8"), "");
			}
		}
	}
}
