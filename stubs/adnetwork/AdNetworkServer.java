/*
 * Stand-in for the ad network's servers, not the real service: one small JDK HttpServer on
 * 127.0.0.1:80 that answers for every host in stubs/hosts, written from what the SDK sends and
 * reads. The registered apps and the ad inventory are in stubs/adnetwork.json; balances,
 * activations, awards and the requests received are kept in memory.
 */
package adnetwork;

import com.ads.tracking.RC4Cipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdNetworkServer implements HttpHandler {

	private static final String REQUEST_KEY = "ENCRYPTION_KEY_PLACEHOLDER"; // HttpUtil.requestEncrypted
	private static final String FEEDBACK_KEY = "YOUR_16_CHAR_KEY"; // FeedbackSender's form fields
	private static AdNetworkServer instance;

	private final JSONObject data;
	private final Map<String, String> secrets = new HashMap<String, String>();
	private final Map<String, User> users = new HashMap<String, User>();
	private final Set<String> sessions = new HashSet<String>();
	private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
	private int nextLogId = 1;

	private static final class User {
		double balance;
		final Set<String> activated = new HashSet<String>();
		final List<JSONObject> awards = new ArrayList<JSONObject>();
	}

	private AdNetworkServer(JSONObject data) throws JSONException {
		this.data = data;
		JSONArray apps = data.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			secrets.put(apps.getJSONObject(i).getString("app_id"), apps.getJSONObject(i).getString("secret"));
		}
	}

	/** Starts the server once for this JVM. */
	public static synchronized AdNetworkServer start() throws Exception {
		if (instance == null) {
			byte[] json = Files.readAllBytes(new File("stubs/adnetwork.json").toPath());
			AdNetworkServer server = new AdNetworkServer(new JSONObject(new String(json, StandardCharsets.UTF_8)));
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			http.createContext("/", server);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			instance = server;
		}
		return instance;
	}

	/** The decoded params of each request received on a path ending in pathEnd, oldest first. */
	public synchronized List<Map<String, String>> requests(String pathEnd) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> request : requests) {
			if (request.get("path").endsWith(pathEnd)) {
				found.add(request);
			}
		}
		return found;
	}

	public synchronized double balance(String userId) {
		return user(userId).balance;
	}

	/** An ad of the inventory, as the wall's pages and the cloud list get it. */
	public JSONObject ad(String adId) throws JSONException {
		JSONObject ad = find(data.getJSONArray("wall_ads"), "ad_id", adId);
		return ad != null ? ad : find(data.getJSONArray("cloud_ads"), "ad_id", adId);
	}

	/** The bytes served for an ad's download_url. */
	public byte[] file(String url) throws JSONException {
		String path = url.replaceFirst("http://[^/]*", "");
		byte[] body = new byte[adWithFile(path).getInt("size")];
		new Random(path.hashCode()).nextBytes(body);
		return body;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			boolean pages = path.endsWith("/android01.zip");
			boolean adFile = adWithFile(path) != null;
			Map<String, String> params = decode(exchange);
			String reply;
			synchronized (this) {
				String cookie = exchange.getRequestHeaders().getFirst("Cookie");
				String session = cookie == null ? null : cookie.replaceAll(".*SESSION=([^;]*).*", "$1");
				if (!sessions.contains(session)) {
					session = UUID.randomUUID().toString();
					sessions.add(session);
					exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; path=/");
				}
				reply = pages || adFile ? null : reply(path, params);
				params.put("path", path);
				requests.add(params);
			}
			System.out.println("[adnetwork] " + exchange.getRequestMethod() + " "
					+ exchange.getRequestHeaders().getFirst("Host") + path + " " + params);
			if (pages) {
				send(exchange, 200, wallPages());
			} else if (adFile) {
				sendFile(exchange, file(path));
			} else {
				send(exchange, reply == null ? 404 : 200, (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	// The query's params; its data= (and a feedback form's fields) opened with the key that fits:
	// the request key, an app's secret for signed requests, or the device id when no secret was set.
	private Map<String, String> decode(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String sealed = params.remove("data");
		if (sealed != null) {
			List<String> keys = new ArrayList<String>();
			keys.add(REQUEST_KEY);
			keys.addAll(secrets.values());
			keys.add(exchange.getRequestHeaders().getFirst("imei"));
			String plain = null;
			for (int i = 0; i < keys.size() && plain == null; i++) {
				plain = open(sealed, keys.get(i));
			}
			if (plain == null) {
				params.put("error", "数据校验失败");
			} else {
				parse(plain, params);
			}
		}
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = new LinkedHashMap<String, String>();
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
			for (Map.Entry<String, String> field : form.entrySet()) {
				params.put(field.getKey(), open(field.getValue(), FEEDBACK_KEY));
			}
		}
		return params;
	}

	private static String open(String sealed, String key) {
		String plain = key == null ? "" : RC4Cipher.decrypt(sealed, key);
		return plain.isEmpty() || plain.equals("2") ? null : plain;
	}

	private static void parse(String query, Map<String, String> params) throws IOException {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private String reply(String path, Map<String, String> params) throws JSONException {
		if (params.containsKey("error")) {
			return error(params.get("error"));
		}
		if (!secrets.containsKey(params.get("app_id"))) {
			return error("应用未注册");
		}
		String userId = params.get("user_id");
		User user = user(userId == null || userId.isEmpty() ? params.get("imei") : userId);
		String point = params.get("point");
		if (path.endsWith("/wall/adlist")) {
			return success(data.getJSONArray("wall_ads")).put("successCode", "7000").put("successMessage", "").toString();
		} else if (path.endsWith("/cloud/get")) {
			return success(data.getJSONArray("cloud_ads")).toString();
		} else if (path.endsWith("/clickedandroid/actived")) {
			return success(activate(user, params.get("ad_id"))).toString();
		} else if (path.endsWith("/wallboard/point/get")) {
			return balance(user);
		} else if (path.endsWith("/wallboard/point/award")) {
			user.balance += Double.parseDouble(point);
			return balance(user);
		} else if (path.endsWith("/wallboard/point/spend")) {
			if (Double.parseDouble(point) > user.balance) {
				return error("积分不足");
			}
			user.balance -= Double.parseDouble(point);
			return balance(user);
		} else if (path.endsWith("/point/getaward")) {
			return success(user.awards.isEmpty() ? new JSONArray() : new JSONArray().put(user.awards.get(0))).toString();
		} else if (path.endsWith("/point/awardpoint")) {
			for (int i = 0; i < user.awards.size(); i++) {
				if (user.awards.get(i).getString("log_id").equals(params.get("log_id"))) {
					user.awards.remove(i);
				}
			}
			return success(new JSONObject()).toString();
		} else if (path.contains("/cloud/stat/") || path.contains("/clickedandroid/")
				|| path.endsWith("/point/setstep") || path.endsWith("/feedback/feedback")) {
			return success(new JSONObject()).toString(); // recorded in requests
		}
		return null;
	}

	private User user(String userId) {
		User user = users.get(userId);
		if (user == null) {
			user = new User();
			user.balance = data.optDouble("start_balance", 0);
			users.put(userId, user);
		}
		return user;
	}

	// The first activation of a wall ad by a user credits its point and queues an award notice.
	private JSONObject activate(User user, String adId) throws JSONException {
		JSONObject ad = find(data.getJSONArray("wall_ads"), "ad_id", adId);
		JSONObject result = new JSONObject().put("return_point", "false").put("point", 0).put("verifycode", "");
		if (ad != null && user.activated.add(adId)) {
			int point = ad.getInt("point");
			user.balance += point;
			String logId = String.valueOf(nextLogId++);
			user.awards.add(new JSONObject().put("log_id", logId).put("point", point));
			result.put("return_point", "true").put("point", point).put("verifycode", "v" + logId);
		}
		return result.put("balance_point", number(user.balance));
	}

	private String balance(User user) throws JSONException {
		return success(new JSONObject().put("point", String.valueOf(number(user.balance)))).toString();
	}

	private static Object number(double value) {
		return value == Math.rint(value) ? (Object) (long) value : (Object) value;
	}

	private static JSONObject success(Object data) throws JSONException {
		return new JSONObject().put("state", "success").put("data", data);
	}

	private static String error(String message) throws JSONException {
		return new JSONObject().put("state", "error").put("errorMessage", message).put("data", new JSONObject()).toString();
	}

	private static JSONObject find(JSONArray ads, String key, String value) throws JSONException {
		for (int i = 0; i < ads.length(); i++) {
			if (ads.getJSONObject(i).getString(key).equals(value)) {
				return ads.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject adWithFile(String path) throws JSONException {
		for (String list : new String[] {"wall_ads", "cloud_ads"}) {
			JSONArray ads = data.getJSONArray(list);
			for (int i = 0; i < ads.length(); i++) {
				if (ads.getJSONObject(i).getString("download_url").endsWith(path)) {
					return ads.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/** The wall pages of src/main/wall as a zip, the same bytes each time. */
	public static byte[] wallPages() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File page : new File("src/main/wall/android").listFiles()) {
			ZipEntry entry = new ZipEntry("android/" + page.getName());
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write(Files.readAllBytes(page.toPath()));
		}
		zip.close();
		return bytes.toByteArray();
	}

	// An ad's file: placeholder bytes of its stated size, a Range answered with 206, paced like a
	// slow network so that a download's progress can be seen.
	private static void sendFile(HttpExchange exchange, byte[] body) throws IOException, InterruptedException {
		int size = body.length;
		int start = 0;
		int end = size - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] span = range.substring(6).split("-");
			start = Integer.parseInt(span[0]);
			end = span.length > 1 ? Math.min(end, Integer.parseInt(span[1])) : end;
			exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + size);
		}
		exchange.sendResponseHeaders(range == null ? 200 : 206, end - start + 1);
		OutputStream out = exchange.getResponseBody();
		for (int at = start; at <= end; at += 4096) {
			out.write(body, at, Math.min(4096, end + 1 - at));
			out.flush();
			Thread.sleep(10);
		}
		out.close();
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
