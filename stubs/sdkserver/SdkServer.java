/*
 * Each request is handled under a lock on the server: its form body is decoded with the charset
 * named in Content-Type (UTF-8 if none), then routed by path, and any unknown path gets a 404 with
 * a refused-status body. Every login path gives the account a fresh random loginID. The card,
 * purchase and connect calls accept that loginID only together with the matching username, and
 * logout clears it. Social sign-ins map each type and email pair to one username, so repeat
 * sign-ins reuse the same account. A card's telco and serial, or a purchase's order_id, is refused
 * when it is sent a second time.
 */
package sdkserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

import vn.net.lannetix.sdk.util.DigestUtils;
import vn.net.lannetix.sdk.util.VEncryption;

/**
 * Stand-in for the SDK's game server (not rebuilt): an HTTPS server on 127.0.0.1:8080 under
 * /AppServer/ that answers the SDK's form POSTs with JSON, computed from the request. Accounts
 * live in memory; MLook passwords come from mlook-accounts.properties beside this file. Each
 * api/track/ call is recorded in tracks. The app reaches it as sdk.sdkhost.example through the
 * hosts file stubs/hosts, given to the JVM as -Djdk.net.hosts.file. Its key is the JVM's default
 * key store, which the build makes with keytool (target/sdkserver.p12) and also gives as the trust
 * store.
 */
public class SdkServer implements HttpHandler {
	public static final int PORT = 8080;
	public static final String MLOOK_ACCOUNTS = "stubs/sdkserver/mlook-accounts.properties";

	private static SdkServer instance;

	/** Each api/track/ call: kind, username, distributor, refcode, install_src. */
	public final List<Map<String, String>> tracks = new CopyOnWriteArrayList<Map<String, String>>();

	private final ObjectMapper mapper = new ObjectMapper();
	private final Properties mlookPasswords = new Properties();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> socialUsernames = new HashMap<String, String>();
	private final Set<String> usedCards = new HashSet<String>();
	private final Set<String> usedOrders = new HashSet<String>();
	private int sequence;

	private static class Account {
		String username, type, loginID;
	}

	private SdkServer(File mlookAccounts) throws IOException {
		InputStream in = new FileInputStream(mlookAccounts);
		try {
			mlookPasswords.load(in);
		} finally {
			in.close();
		}
	}

	/** Starts the server once; later calls return the running one. */
	public static synchronized SdkServer start() throws Exception {
		if (instance == null) {
			SdkServer server = new SdkServer(new File(MLOOK_ACCOUNTS));
			HttpsServer http = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			http.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			http.createContext("/AppServer/", server);
			http.start();
			instance = server;
		}
		return instance;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/AppServer/".length());
		Map<String, Object> answer;
		synchronized (this) {
			answer = answer(path, readForm(exchange));
		}
		byte[] body = mapper.writeValueAsBytes(answer == null ? refuse("Not found") : answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Map<String, String> readForm(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String charset = contentType != null && contentType.contains("charset=")
				? contentType.substring(contentType.indexOf("charset=") + 8).trim() : "UTF-8";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString(charset).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return form;
	}

	private Map<String, Object> answer(String path, Map<String, String> form) throws IOException {
		String username = form.get("username");
		if (path.startsWith("api/track/")) {
			return track(path.substring("api/track/".length()), username, form.get("device"));
		} else if (path.equals("api/playnow")) {
			Account account = accounts.get(username);
			if (account == null || !"playnow".equals(account.type)) {
				account = create("guest" + (++sequence), "playnow");
			}
			return login(account);
		} else if (path.equals("api/login")) {
			Account account = accounts.get(username);
			return account == null ? refuse("Tài khoản " + username + " không tồn tại") : login(account);
		} else if (path.equals("api/logout")) {
			Account account = accounts.get(username);
			if (account == null) {
				return refuse("Tài khoản " + username + " không tồn tại");
			}
			account.loginID = null;
			return status(true);
		} else if (path.equals("api/login-mlook")) {
			String password = form.get("password");
			if (password == null || password.isEmpty() || !password.equals(mlookPasswords.getProperty(username))) {
				return refuse("Sai tên đăng nhập hoặc mật khẩu");
			}
			Account account = accounts.get(username);
			return login(account != null ? account : create(username, "mlook"));
		} else if (path.startsWith("api/login-social/")) {
			return loginSocial(path.substring("api/login-social/".length()), form.get("email"));
		} else if (path.startsWith("api/connect/")) {
			return connect(path.substring("api/connect/".length()), current(form), form.get("email"));
		} else if (path.equals("api/payment/card/send")) {
			return paycard(current(form), form);
		} else if (path.equals("api/purchase/item")) {
			return purchaseItem(current(form), form);
		}
		return null;
	}

	private Map<String, Object> track(String kind, String username, String deviceJson) throws IOException {
		Map<?, ?> device = mapper.readValue(deviceJson, Map.class);
		Map<String, String> track = new LinkedHashMap<String, String>();
		track.put("kind", kind);
		track.put("username", username);
		for (String key : new String[] { "distributor", "refcode", "install_src" }) {
			track.put(key, (String) device.get(key));
		}
		tracks.add(track);
		return status(true);
	}

	private Map<String, Object> loginSocial(String type, String email) {
		if (email == null || email.isEmpty()) {
			return refuse("Thiếu email");
		}
		String username = socialUsernames.get(type + ":" + email);
		if (username == null) {
			username = type + "_" + email;
			socialUsernames.put(type + ":" + email, create(username, type).username);
		}
		return login(accounts.get(username));
	}

	private Map<String, Object> connect(String type, Account account, String email) {
		if (account == null || !"playnow".equals(account.type)) {
			return refuse("Chỉ tài khoản chơi ngay đang đăng nhập mới kết nối được");
		}
		if (email == null || email.isEmpty()) {
			return refuse("Thiếu email");
		}
		if (socialUsernames.containsKey(type + ":" + email)) {
			return refuse(email + " đã gắn với tài khoản khác");
		}
		socialUsernames.put(type + ":" + email, account.username);
		account.type = type;
		return answer(account);
	}

	private Map<String, Object> paycard(Account account, Map<String, String> form) throws IOException {
		if (account == null) {
			return refuse("Phiên đăng nhập không hợp lệ");
		}
		Map<?, ?> card = mapper.readValue(form.get("card"), Map.class);
		String telco = (String) card.get("telco"), seri = (String) card.get("seri"), pin = (String) card.get("pin");
		if (telco == null || telco.isEmpty() || seri == null || seri.isEmpty() || pin == null || pin.isEmpty()) {
			return refuse("Vui lòng nhập đủ nhà mạng, số seri và mã thẻ");
		}
		Map<?, ?> device = mapper.readValue(form.get("device"), Map.class);
		String input = "" + device.get("app_id") + device.get("app_token") + account.username + account.loginID
				+ telco + seri + pin + form.get("time") + form.get("token");
		VEncryption encryption = new VEncryption();
		String clientToken = DigestUtils.md5(encryption.encrypt(DigestUtils.md5(input) + encryption.encrypt(input)));
		if (!clientToken.equals(form.get("client_token"))) {
			return refuse("Mã xác thực không hợp lệ");
		}
		if (!usedCards.add(telco + ":" + seri)) {
			return refuse("Thẻ đã được sử dụng");
		}
		return status(true);
	}

	private Map<String, Object> purchaseItem(Account account, Map<String, String> form) {
		if (account == null) {
			return refuse("Phiên đăng nhập không hợp lệ");
		}
		if (!usedOrders.add(form.get("order_id"))) {
			return refuse("Mã đơn hàng " + form.get("order_id") + " đã được sử dụng");
		}
		double amount = Double.parseDouble(form.get("received_amount"));
		Map<String, Object> answer = status(true);
		answer.put("username", account.username);
		answer.put("orderID", form.get("order_id"));
		answer.put("serverID", form.get("server_id"));
		answer.put("itemID", form.get("item_id"));
		answer.put("itemName", form.get("item_name"));
		answer.put("receivedAmount", amount);
		answer.put("transID", "T" + (++sequence));
		answer.put("paidAmount", amount);
		return answer;
	}

	/** The account whose current login is the form's username and login_id. */
	private Account current(Map<String, String> form) {
		Account account = accounts.get(form.get("username"));
		return account != null && account.loginID != null && account.loginID.equals(form.get("login_id")) ? account : null;
	}

	private Account create(String username, String type) {
		Account account = new Account();
		account.username = username;
		account.type = type;
		accounts.put(username, account);
		return account;
	}

	private Map<String, Object> login(Account account) {
		account.loginID = UUID.randomUUID().toString();
		return answer(account);
	}

	private Map<String, Object> answer(Account account) {
		Map<String, Object> answer = status(true);
		answer.put("type", account.type);
		answer.put("username", account.username);
		answer.put("loginID", account.loginID);
		return answer;
	}

	private static Map<String, Object> refuse(String message) {
		Map<String, Object> answer = status(false);
		answer.put("message", message);
		return answer;
	}

	private static Map<String, Object> status(boolean status) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("status", status);
		return answer;
	}
}
