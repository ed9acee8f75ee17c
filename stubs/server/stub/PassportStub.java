/*
 * Stand-in for the SDK's servers (the passport sign-in service and the customer-service host),
 * which cannot be had here. It runs inside the test JVM on 127.0.0.1, HTTPS on 443 and HTTP on
 * 80; stubs/hosts points the servers' names at it (-Djdk.net.hosts.file) and the build makes its
 * key pair (target/stub.p12), which the client JVM trusts. It does the work for real while it
 * runs: accounts, passwords, tokens, session ids and text codes are kept in memory, and every
 * signed request is checked with the app key by the rule of FYPlatformUtils.generateSign.
 *
 * Switches of api/config come from system properties "stub.<name>" (for example
 * -Dstub.force_identityauth=1) and may be changed while it runs with config().
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PassportStub {

	public static final String APP_KEY = "demo-platform-app-key";
	public static final String DATA_APP_KEY = "demo-data-app-key";
	public static final String SEED_USERNAME = "demo";
	public static final String SEED_PASSWORD = "demo1234";
	public static final String SEED_MOBILE = "13900000000";

	private static PassportStub instance;

	/** A request as it came: the path and its parameters, raw (as signed) and decoded. */
	public static class Request {
		public final String path;
		public final Map<String, String> raw;
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		Request(String path, Map<String, String> raw) {
			this.path = path;
			this.raw = raw;
			for (Map.Entry<String, String> e : raw.entrySet()) {
				params.put(e.getKey(), decode(e.getValue()));
			}
		}

		public String get(String key) {
			String value = params.get(key);
			return value == null ? "" : value;
		}
	}

	public static class Account {
		public String uid, uuid, username, password = "", nickname = "", mobile = "", name = "", identityNo = "";
		public String isVisitor = "0", qqOpenid = "", wechatId = "", weiboId = "";
		public int loginTimes;
		public final List<String> tokens = new ArrayList<String>();
	}

	interface Action {
		Object handle(Request request) throws StubError;
	}

	/** A refusal: its status and message go back to the client. */
	public static class StubError extends Exception {
		final int status;

		public StubError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final Map<String, String> config = new LinkedHashMap<String, String>();
	private final Map<String, Action> actions = new LinkedHashMap<String, Action>();
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** The text codes sent, by mobile and type: a run reads them here or in the log. */
	public final Map<String, String> codes = new LinkedHashMap<String, String>();
	/** verified_token_id -> "<mobile>:<type>" of the code that verify_text_vcode checked for it. */
	final Map<String, String> verified = new LinkedHashMap<String, String>();
	/** The players who have customer-service messages they have not read. */
	public final java.util.Set<String> newMessages = new java.util.HashSet<String>();
	public final List<Request> requests = new ArrayList<Request>();
	private final AtomicLong nextUid = new AtomicLong(100001);

	public static synchronized PassportStub start() {
		if (instance == null) {
			try {
				PassportStub stub = new PassportStub();
				stub.listen();
				instance = stub;
			} catch (Exception e) {
				throw new IllegalStateException("passport stand-in cannot start: " + e, e);
			}
		}
		return instance;
	}

	PassportStub() {
		String[][] defaults = { { "announce_switch", "0" }, { "welfare_switch", "0" }, { "service_switch", "1" },
				{ "force_mobile_bind", "0" }, { "force_identityauth", "0" }, { "pay_identityauth", "0" },
				{ "visitor_identityauth", "0" }, { "wechat_login", "1" }, { "qq_login", "1" },
				{ "identityauth_times", "999" }, { "announce_uri", "https://pass.platform.example/announcement" },
				{ "welfare_uri", "https://pass.platform.example/welfare" }, { "ad_switch", "0" }, { "ad_version", "1" } };
		for (String[] d : defaults) {
			config.put(d[0], System.getProperty("stub." + d[0], d[1]));
		}
		Account seed = newAccount(SEED_USERNAME, SEED_PASSWORD, "0");
		seed.mobile = SEED_MOBILE;
		seed.nickname = "演示玩家";
		PassportActions.register(this);
		CodeActions.register(this);
		CenterActions.register(this);
		ThirdActions.register(this);
		ServiceActions.register(this);
	}

	/** Sets an api/config switch for the rest of the run. */
	public void config(String name, String value) {
		config.put(name, value);
	}

	Map<String, String> config() {
		return config;
	}

	void on(String path, Action action) {
		actions.put(path, action);
	}

	private void listen() throws Exception {
		String store = System.getProperty("javax.net.ssl.trustStore");
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		String host = "127.0.0.1";
		HttpsServer https = HttpsServer.create(new InetSocketAddress(host, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress(host, 80), 0);
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		};
		https.createContext("/", handler);
		http.createContext("/", handler);
		https.start();
		http.start();
	}

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
			String query = exchange.getRequestURI().getRawQuery();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				body.write(chunk, 0, n);
			}
			Map<String, String> raw = parse(query);
			raw.putAll(parse(body.toString("UTF-8")));
			Request request = new Request(path, raw);
			String answer = answer(request);
			System.out.println("[stub] " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + "/" + path
					+ " " + request.params + " -> " + answer);
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	synchronized String answer(Request request) {
		requests.add(request);
		Action action = actions.get(request.path);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (action == null) {
			reply.put("status", 404);
			reply.put("message", "no such action: " + request.path);
			return json(reply);
		}
		try {
			if (request.raw.containsKey("sign")) {
				checkSign(request);
			}
			Object data = action.handle(request);
			if (data instanceof Reply) {
				return json(((Reply) data).body);
			}
			reply.put("status", 0);
			reply.put("message", "ok");
			if (data != null) {
				reply.put("data", data);
			}
		} catch (StubError e) {
			reply.put("status", e.status);
			reply.put("code", e.status);
			reply.put("message", e.getMessage());
		}
		return json(reply);
	}

	/** A whole answer that an action writes itself, for the hosts whose replies are not shaped like the passport's. */
	static class Reply {
		final Map<String, Object> body;

		Reply(Map<String, Object> body) {
			this.body = body;
		}
	}

	void checkSign(Request request) throws StubError {
		String key = request.path.startsWith("v1/") ? DATA_APP_KEY : APP_KEY;
		Map<String, String> signed = new LinkedHashMap<String, String>(request.raw);
		signed.remove("sign");
		if (!sign(signed, key).equals(request.raw.get("sign"))) {
			throw new StubError(1001, "签名错误");
		}
	}

	/** The rule of FYPlatformUtils.generateSign: sorted key=value joined with '&', the key appended, MD5 hex. */
	public static String sign(Map<String, String> params, String appKey) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(e.getKey()).append('=').append(e.getValue());
		}
		text.append(appKey);
		return md5(text.toString());
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> parse(String form) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			} else if (!pair.isEmpty()) {
				map.put(pair, "");
			}
		}
		return map;
	}

	static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	public Account newAccount(String username, String password, String isVisitor) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid.getAndIncrement());
		a.uuid = md5("uuid" + a.uid).substring(0, 16);
		a.username = username == null ? "guest" + a.uid : username;
		a.password = password;
		a.isVisitor = isVisitor;
		accounts.put(a.uid, a);
		return a;
	}

	public Account byName(String username) {
		for (Account a : accounts.values()) {
			if (a.username.equals(username) || (!a.mobile.isEmpty() && a.mobile.equals(username))) {
				return a;
			}
		}
		return null;
	}

	public Account byToken(String token) {
		for (Account a : accounts.values()) {
			if (a.tokens.contains(token)) {
				return a;
			}
		}
		return null;
	}

	/** Forgets every token of the account, as when its session has ended on the server. */
	public void forgetTokens(Account account) {
		account.tokens.clear();
	}

	/** The login payload: data with the account, a new token and session id, and extra.app_login_times. */
	Map<String, Object> login(Account a) {
		a.loginTimes++;
		String token = UUID.randomUUID().toString().replace("-", "");
		a.tokens.add(token);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("uid", a.uid);
		data.put("uuid", a.uuid);
		data.put("username", a.username);
		data.put("nickname", a.nickname);
		data.put("token", token);
		data.put("session_id", UUID.randomUUID().toString().replace("-", ""));
		data.put("is_visitor", a.isVisitor);
		data.put("is_identity_authed", a.identityNo.isEmpty() ? "0" : "1");
		data.put("show_announce", "1");
		Map<String, Object> extra = new LinkedHashMap<String, Object>();
		extra.put("app_login_times", String.valueOf(a.loginTimes));
		data.put("extra", extra);
		return data;
	}

	static String json(Object value) {
		if (value == null) {
			return "null";
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : value.toString().toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
