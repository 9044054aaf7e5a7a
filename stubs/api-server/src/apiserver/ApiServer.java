package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A stand-in for the app's REST server (which can't be had): a small working replacement on the JDK's
 * HTTP server that answers every request the app sends, in the JSON shape config.JsonHandler reads.
 * This class holds the plumbing (start, routing, parameters, answers, images, plain pages and the
 * /__test/ endpoints); the routes live in Accounts, Assistant, Coins and Content, the state in Db and
 * the content in stubs/api-server/data.json.
 * Port: system property apiserver.port (default 18080). Start with {@link #ensureStarted()} or main.
 */
public final class ApiServer {

	public static final int DEFAULT_PORT = 18080;
	static final Gson GSON = new Gson();
	private static final Object LOCK = new Object();
	private static HttpServer server;
	private static final Map<String, Route> ROUTES = new HashMap<>();
	static JsonObject data;
	static Db db = new Db();
	static String host;

	private ApiServer() {
	}

	/** A failure answered as JsonHandler.parseError reads it. */
	static final class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int http;
		final int status;
		/** Further fields of the answer (the translation stand-in adds Baidu's error_code, error_msg). */
		final Map<String, Object> extra = new LinkedHashMap<>();

		ApiError(int http, int status, String message) {
			super(message);
			this.http = http;
			this.status = status;
		}
	}

	/** A client mistake: HTTP 400 with status 400. */
	static ApiError fail(String message) {
		return new ApiError(400, 400, message);
	}

	/** An empty later page: HTTP 400 with status "404", which the paged screens read as "no more data". */
	static ApiError noMore() {
		return new ApiError(400, 404, "没有更多数据了");
	}

	/** An uploaded file of a multipart request. */
	static final class Upload {
		final String fileName;
		final byte[] bytes;

		Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	/** One request: verb, path and every parameter (query, form body and multipart text fields). */
	static final class Req {
		final String verb;
		final String path;
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, Upload> files = new LinkedHashMap<>();
		/** The phone model the app names in its Device-Model header ("" when absent). */
		String device = "";

		Req(String verb, String path) {
			this.verb = verb;
			this.path = path;
		}

		/** The parameter, trimmed, or "" when missing. */
		String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}

		/** The parameter, or a failure naming it when it is missing or empty. */
		String need(String key) {
			String v = get(key);
			if (v.isEmpty()) {
				throw fail("缺少参数 " + key);
			}
			return v;
		}

		int num(String key, int def) {
			try {
				return Integer.parseInt(get(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** A parameter that carries a JSON object (e.g. "dates", "coins"). */
		JsonObject json(String key) {
			try {
				JsonElement e = JsonParser.parseString(need(key));
				if (e.isJsonObject()) {
					return e.getAsJsonObject();
				}
			} catch (RuntimeException e) {
				if (e instanceof ApiError) {
					throw e;
				}
			}
			throw fail("参数 " + key + " 格式错误");
		}
	}

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static final class Route {
		final List<String> verbs;
		final Handler handler;

		Route(List<String> verbs, Handler handler) {
			this.verbs = verbs;
			this.handler = handler;
		}
	}

	/**
	 * Registers a route. verbs: "GET", "POST", "PUT", "GET,POST" or "DELETE"; a DELETE route (the app's
	 * QueryGetRequest, OkHttp's Request.Builder.delete()) also accepts GET.
	 */
	static void route(String verbs, String path, Handler handler) {
		List<String> list = new ArrayList<>(Arrays.asList(verbs.split(",")));
		if (list.contains("DELETE")) {
			list.add("GET");
		}
		ROUTES.put(path, new Route(list, handler));
	}

	// ---------------------------------------------------------------- start

	public static int port() {
		return Integer.getInteger("apiserver.port", DEFAULT_PORT);
	}

	/** The base URL the app uses as API_HOST. */
	public static String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/**
	 * Starts the server once: does nothing when this class already started it or when the port
	 * already answers as this server (started by another class loader). Returns the base URL.
	 */
	public static String ensureStarted() {
		synchronized (ApiServer.class) {
			if (server != null || ping()) {
				return baseUrl();
			}
			final Throwable[] failure = new Throwable[1];
			// Started from a daemon thread, so the server's own threads are daemons and never keep a test JVM alive.
			Thread starter = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						start(port(), true);
					} catch (Throwable e) {
						failure[0] = e;
					}
				}
			}, "apiserver-start");
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (failure[0] != null) {
				// Another loader may have bound the port a moment earlier.
				for (int i = 0; i < 20; i++) {
					if (ping()) {
						return baseUrl();
					}
					sleep(100);
				}
				throw new IllegalStateException("apiserver: cannot start on port " + port(), failure[0]);
			}
			return baseUrl();
		}
	}

	/** Runs the server alone: java -cp gson.jar:classes apiserver.ApiServer [port]. */
	public static void main(String[] args) throws IOException {
		if (args.length > 0) {
			System.setProperty("apiserver.port", args[0]);
		}
		start(port(), false);
	}

	/** daemon: the worker threads are daemons too (tests), so nothing of the server keeps a JVM alive. */
	private static void start(int port, final boolean daemon) throws IOException {
		host = "http://127.0.0.1:" + port;
		data = loadData();
		ROUTES.clear();
		Accounts.register();
		Assistant.register();
		Coins.register();
		Content.register();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		s.createContext("/", ApiServer::dispatch);
		s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "apiserver");
				t.setDaemon(daemon);
				return t;
			}
		}));
		s.start();
		server = s;
		log("listening on " + host + " (data " + dataSource + ")");
	}

	private static boolean ping() {
		try {
			return "apiserver".equals(fetch(baseUrl() + "/__test/ping"));
		} catch (IOException e) {
			return false;
		}
	}

	static void log(String message) {
		System.out.println("[apiserver] " + message);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---------------------------------------------------------------- data file

	private static String dataSource = "";

	/**
	 * Finds data.json: system property apiserver.data, the class path (/apiserver/data.json), or
	 * stubs/api-server/data.json above the working directory or above this class's location.
	 */
	private static JsonObject loadData() throws IOException {
		String text = null;
		String prop = System.getProperty("apiserver.data");
		if (prop != null) {
			text = readFile(new File(prop));
			dataSource = prop;
		}
		if (text == null) {
			InputStream in = ApiServer.class.getResourceAsStream("/apiserver/data.json");
			if (in != null) {
				text = new String(readAll(in), StandardCharsets.UTF_8);
				dataSource = "classpath";
			}
		}
		List<File> starts = new ArrayList<>();
		starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
		try {
			starts.add(new File(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		} catch (Exception e) {
			// no code source: the working directory has to do
		}
		for (File dir : starts) {
			for (File d = dir; text == null && d != null; d = d.getParentFile()) {
				File f = new File(d, "stubs/api-server/data.json");
				text = readFile(f);
				if (text != null) {
					dataSource = f.getPath();
				}
			}
		}
		if (text == null) {
			throw new IOException("apiserver: data.json not found (set -Dapiserver.data=...)");
		}
		return JsonParser.parseString(text.replace("${host}", host)).getAsJsonObject();
	}

	private static String readFile(File f) throws IOException {
		if (!f.isFile()) {
			return null;
		}
		try (InputStream in = new FileInputStream(f)) {
			return new String(readAll(in), StandardCharsets.UTF_8);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- dispatch

	private static void dispatch(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String verb = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			Req req = new Req(verb, path);
			String device = ex.getRequestHeaders().getFirst("Device-Model");
			req.device = device == null ? "" : device.trim();
			parseQuery(ex.getRequestURI().getRawQuery(), req.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
				if (m.find()) {
					parseMultipart(body, m.group(1), req);
				}
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
			}
			if (path.startsWith("/img/") || path.startsWith("/avatar/")) {
				image(ex, path);
			} else if (path.equals("/h5/navigation.html") || path.equals("/web/strategy/html/index.html")) {
				send(ex, 200, "text/html;charset=UTF-8", Content.page(path).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/__test/")) {
				testApi(ex, req);
			} else {
				answer(ex, req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendError(ex, new ApiError(500, 500, "服务器错误: " + e));
		} finally {
			ex.close();
		}
	}

	private static void answer(HttpExchange ex, Req req) throws IOException {
		Route route = ROUTES.get(req.path);
		if (route == null) {
			sendError(ex, new ApiError(404, 404, "没有这个接口: " + req.path));
			return;
		}
		if (!route.verbs.contains(req.verb)) {
			sendError(ex, new ApiError(405, 405, req.path + " 不支持 " + req.verb));
			return;
		}
		Object result;
		try {
			synchronized (LOCK) {
				result = route.handler.handle(req);
			}
		} catch (ApiError e) {
			sendError(ex, e);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			sendError(ex, new ApiError(500, 500, "服务器错误: " + e));
			return;
		}
		if (result == null) {
			result = map("status", 200, "message", "成功");
		}
		sendJson(ex, 200, result);
	}

	private static void sendError(HttpExchange ex, ApiError e) throws IOException {
		Map<String, Object> body = map("timestamp", System.currentTimeMillis(), "status", e.status,
				"error", reason(e.http), "message", e.getMessage());
		body.putAll(e.extra);
		sendJson(ex, e.http, body);
	}

	private static String reason(int http) {
		switch (http) {
			case 400: return "Bad Request";
			case 404: return "Not Found";
			case 405: return "Method Not Allowed";
			default: return "Internal Server Error";
		}
	}

	static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
		send(ex, code, "application/json;charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	/** Parses key=value&... (form body or query string); keys and values are URL-decoded. */
	static void parseQuery(String raw, Map<String, String> into) throws IOException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req req) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern namePattern = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
		Pattern filePattern = Pattern.compile("filename=\"([^\"]*)\"");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher name = namePattern.matcher(head);
			Matcher file = filePattern.matcher(head);
			if (name.find()) {
				if (file.find()) {
					req.files.put(name.group(1), new Upload(file.group(1), content));
				} else {
					req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- test endpoints

	/**
	 * /__test/ping, /__test/code?mobile=&type= (last validation code issued), /__test/errorlogs (the
	 * uploaded error logs), /__test/feedback, /__test/edition?edition=&device= (the app version request 65 reports
	 * to that phone model, or to every phone without device), /__test/reset (forgets all kept data).
	 */
	private static void testApi(HttpExchange ex, Req req) throws IOException {
		String what = req.path.substring("/__test/".length());
		synchronized (LOCK) {
			if ("ping".equals(what)) {
				send(ex, 200, "text/plain;charset=UTF-8", "apiserver".getBytes(StandardCharsets.UTF_8));
			} else if ("code".equals(what)) {
				String mobile = req.need("mobile");
				String type = req.get("type");
				String code = db.codes.get(mobile + "/" + (type.isEmpty() ? db.lastCodeType.get(mobile) : type));
				sendJson(ex, 200, map("mobile", mobile, "code", code == null ? "" : code));
			} else if ("errorlogs".equals(what)) {
				sendJson(ex, 200, db.errorLogs);
			} else if ("feedback".equals(what)) {
				sendJson(ex, 200, db.feedback);
			} else if ("edition".equals(what)) {
				// the app version the server reports (65) from now on, to the phones of model "device" (all when empty)
				db.editions.put(req.get("device"), req.need("edition"));
				sendJson(ex, 200, map("status", 200, "message", "edition " + req.get("edition")));
			} else if ("reset".equals(what)) {
				db = new Db();
				sendJson(ex, 200, map("status", 200, "message", "reset"));
			} else {
				sendError(ex, new ApiError(404, 404, "没有这个接口: " + req.path));
			}
		}
	}

	/** For tests: the last validation code the server issued for the phone ("" when none), asked over HTTP. */
	public static String lastValidationCode(String mobile) throws IOException {
		JsonObject o = JsonParser.parseString(fetch(baseUrl() + "/__test/code?mobile="
				+ URLEncoder.encode(mobile, "UTF-8"))).getAsJsonObject();
		return o.get("code").getAsString();
	}

	/** For tests: the uploaded error logs as a JSON array of {fileName, size, text, time}, asked over HTTP. */
	public static String uploadedErrorLogs() throws IOException {
		return fetch(baseUrl() + "/__test/errorlogs");
	}

	/** For tests: forgets every account, trip, journey, book and upload the server keeps (asked over HTTP). */
	public static void resetData() throws IOException {
		fetch(baseUrl() + "/__test/reset");
	}

	private static String fetch(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(1000);
		c.setReadTimeout(3000);
		try (InputStream in = c.getInputStream()) {
			return new String(readAll(in), StandardCharsets.UTF_8);
		} finally {
			c.disconnect();
		}
	}

	// ---------------------------------------------------------------- images

	/** /avatar/{userId}.jpg gives the uploaded avatar; any other image path gets a small generated PNG. */
	private static void image(HttpExchange ex, String path) throws IOException {
		if (path.startsWith("/avatar/")) {
			byte[] avatar;
			synchronized (LOCK) {
				avatar = db.avatars.get(path.substring("/avatar/".length()).replaceAll("\\..*", ""));
			}
			if (avatar != null) {
				send(ex, 200, avatar.length > 3 && avatar[1] == 'P' && avatar[2] == 'N' ? "image/png" : "image/jpeg", avatar);
				return;
			}
		}
		send(ex, 200, "image/png", png(path.hashCode(), 96, 64));
	}

	/** A solid-colour PNG, the colour taken from the seed: dark enough (each channel 0x20..0x6F) for white text on it. */
	static byte[] png(int seed, int w, int h) throws IOException {
		int rgb = 0x202020 | (seed & 0x4F4F4F);
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
		putInt(ihdr, 0, w);
		putInt(ihdr, 4, h);
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
		byte[] len = new byte[4];
		putInt(len, 0, content.length);
		out.write(len);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(t);
		out.write(content);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(content);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}

	// ---------------------------------------------------------------- helpers for the routes

	/** An ordered map from key, value pairs. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** A string member of a data object, "" when missing. */
	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** Fills ${name} placeholders of a data template. */
	static String fill(String template, Map<String, String> values) {
		String s = template;
		for (Map.Entry<String, String> e : values.entrySet()) {
			s = s.replace("${" + e.getKey() + "}", e.getValue());
		}
		return s;
	}

	/**
	 * The 1-based page "start" of "length" items. Past the end: an empty list when pastEndEmpty (the place
	 * and hotel pickers append it), else a "no more data" failure (the screens that read status "404").
	 */
	static <T> List<T> page(List<T> all, Req r, int defLength, boolean pastEndEmpty) {
		int start = Math.max(1, r.num("start", 1));
		int length = Math.max(1, r.num("length", defLength));
		int from = (start - 1) * length;
		List<T> page = from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + length));
		if (page.isEmpty() && start > 1 && !pastEndEmpty) {
			throw noMore();
		}
		return new ArrayList<>(page);
	}
}
