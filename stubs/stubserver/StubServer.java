/*
 * Stand-in for the app's HTTP API server (paths under /api/) and for the payment server's prepay call
 * (/shop/tenpay/prePayOrder), for running and testing the app here. It keeps its state in memory, seeded
 * from a plain data file (default stubs/stubserver/data.json relative to the working directory), and
 * computes every reply from that state. It also serves the app-update download (/download/<file>, files
 * beside the data file) and a 1x1 PNG for every image path (/img/...).
 *
 * Envelope (always HTTP 200, application/json): {"code":"0000","message":..,"token":..,"serverTime":ms,"data":..}
 * plus "totalPage" for paged lists. Params come from the query string, a form body or a JSON body as its
 * Content-Type says (merged); account/login only answers a POST, which keeps the password out of URLs,
 * and every /api/ call must carry the app's sign (see SignUtils): a wrong or missing sign gives code "0002".
 * User-scoped calls without a valid token give code "0009".
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	static final String SIGN_KEY = "YOUR_SIGN_KEY";
	static final Set<String> USER_CALLS = Set.of("account/password/change", "account/logout", "appraisal/add",
			"order/place", "order/user/getorders", "user/address/list", "user/address/add", "user/address/update",
			"user/address/delete");
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	private final int requestedPort;
	private final File dataFile;
	private HttpServer server;
	private ExecutorService pool;

	private final Random random = new Random();
	private final ZoneId zone = ZoneId.systemDefault();
	private final long startedAt = System.currentTimeMillis();
	private double deliveryFee;
	private JSONObject version, pay;
	private final List<JSONObject> offices = new ArrayList<>(), merchantTypes = new ArrayList<>(),
			merchants = new ArrayList<>(), dishes = new ArrayList<>(), plans = new ArrayList<>(),
			adverts = new ArrayList<>(), users = new ArrayList<>(), addresses = new ArrayList<>(),
			orders = new ArrayList<>(), appraisals = new ArrayList<>(), feedbacks = new ArrayList<>();
	private final Map<String, JSONObject> tokens = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Set<String> verifiedPhones = new HashSet<>();
	private int nextId = 100, orderSeq;

	/** Per-request values, only touched while holding the lock. */
	private String baseUrl = "", replyToken = "";

	public StubServer(int port) {
		this(port, "stubs/stubserver/data.json");
	}

	public StubServer(int port, String dataFile) {
		this.requestedPort = port;
		this.dataFile = new File(dataFile);
		try {
			seed(new JSONObject(new String(Files.readAllBytes(this.dataFile.toPath()), StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("cannot seed StubServer from " + this.dataFile.getAbsolutePath(), e);
		}
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
		server.setExecutor(pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "StubServer");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		server.start();
		log("listening on http://127.0.0.1:" + getPort() + "/api/ (data " + dataFile.getAbsolutePath() + ")");
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public synchronized int getPort() {
		return server == null ? requestedPort : server.getAddress().getPort();
	}

	/** The last SMS code sent to this phone (the SMS stand-in), or null. */
	public synchronized String getSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** No endpoint moves an order on (kitchen, delivery, payment result), so tests do it here; null keeps a value. */
	public synchronized void setOrderState(String orderId, String statuses, String isPay) {
		for (JSONObject o : orders) {
			if (orderId.equals(o.optString("id")) || orderId.equals(o.optString("parentId"))) {
				try {
					if (statuses != null) o.put("statuses", statuses);
					if (isPay != null) o.put("isPay", isPay);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7879;
		StubServer s = args.length > 1 ? new StubServer(port, args[1]) : new StubServer(port);
		s.start();
		Thread.currentThread().join();
	}

	static void log(String s) {
		System.out.println("[StubServer] " + s);
	}

	// ---------------------------------------------------------------- seeding

	private void seed(JSONObject d) throws Exception {
		deliveryFee = d.optDouble("deliveryFee", 0);
		version = d.getJSONObject("version");
		pay = d.optJSONObject("pay") != null ? d.getJSONObject("pay") : new JSONObject();
		addAll(offices, d.getJSONArray("offices"));
		addAll(merchantTypes, d.getJSONArray("merchantTypes"));
		addAll(merchants, d.getJSONArray("merchants"));
		addAll(dishes, d.getJSONArray("dishes"));
		addAll(adverts, d.getJSONArray("adverts"));
		addAll(users, d.getJSONArray("users"));
		if (d.has("addresses")) addAll(addresses, d.getJSONArray("addresses"));
		if (d.has("orders")) addAll(orders, d.getJSONArray("orders"));
		if (d.has("appraisals")) addAll(appraisals, d.getJSONArray("appraisals"));
		for (JSONObject u : users) {
			u.put("createTime", startedAt);
		}
		for (JSONObject dish : dishes) {
			dish.put("saleCount", dish.optInt("saleCount", 0));
		}
		// Today's and tomorrow's plan of each template; a plan stops selling at 10:30 of its day, unless "noStop".
		List<JSONObject> templates = new ArrayList<>();
		addAll(templates, d.getJSONArray("plans"));
		int id = 1;
		LocalDate today = LocalDate.now(zone);
		for (LocalDate day : new LocalDate[] { today, today.plusDays(1) }) {
			for (JSONObject t : templates) {
				JSONObject dish = dish(t.getInt("dishesId"), t.getInt("dishesType"));
				plans.add(new JSONObject().put("id", id++).put("menuId", t.getInt("menuId")).put("dishesId", dish.getInt("id"))
						.put("dishesType", dish.getInt("dishesType")).put("merchantId", dish.getInt("merchantId"))
						.put("price", t.optDouble("price", dish.getDouble("price"))).put("stockCount", t.getInt("stock"))
						.put("currentStockCount", t.getInt("stock")).put("saleCount", 0).put("statuses", 0)
						.put("saleDate", day.toString()).put("createTime", startedAt).put("updateTime", startedAt)
						.put("stopSaleDate", t.optBoolean("noStop") ? null : day.atTime(10, 30).atZone(zone).toInstant().toEpochMilli()));
			}
		}
	}

	private static void addAll(List<JSONObject> to, JSONArray a) {
		for (int i = 0; i < a.length(); i++) {
			to.add(a.optJSONObject(i));
		}
	}

	private JSONObject dish(int id, int type) {
		for (JSONObject d : dishes) {
			if (d.optInt("id") == id && d.optInt("dishesType") == type) return d;
		}
		throw new IllegalArgumentException("no dish " + id + "/" + type);
	}

	private JSONObject byId(List<JSONObject> list, String id) {
		for (JSONObject o : list) {
			if (o.optString("id").equals(id)) return o;
		}
		return null;
	}

	// ---------------------------------------------------------------- transport

	private void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				body = PNG;
				type = "image/png";
			} else if (path.startsWith("/download/") && path.substring(10).matches("[\\w.-]+")
					&& new File(dataFile.getAbsoluteFile().getParentFile(), path.substring(10)).isFile()) {
				body = Files.readAllBytes(new File(dataFile.getAbsoluteFile().getParentFile(), path.substring(10)).toPath());
				type = "application/vnd.android.package-archive";
			} else {
				Map<String, List<String>> params = readParams(ex);
				String host = ex.getRequestHeaders().getFirst("Host");
				JSONObject reply;
				synchronized (this) {
					baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
					replyToken = "";
					try {
						reply = path.equals("/api/account/login") && !"POST".equals(ex.getRequestMethod())
								? err("0001", "请用POST提交登录") : dispatch(path, params);
					} catch (Exception e) {
						e.printStackTrace();
						reply = err("9999", "服务器内部错误");
					}
				}
				log(ex.getRequestMethod() + " " + path + " " + params.keySet() + " -> " + reply.optString("code"));
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = ("{\"code\":\"9999\",\"message\":\"服务器内部错误\",\"token\":\"\",\"serverTime\":"
					+ System.currentTimeMillis() + "}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Every value with its candidate readings (raw, URL-decoded, URL-decoded keeping '+'); JSON values as given. */
	private static Map<String, List<String>> readParams(HttpExchange ex) throws IOException {
		Map<String, List<String>> p = new LinkedHashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/json")) {
			try {
				JSONObject j = new JSONObject(body);
				for (java.util.Iterator<String> it = j.keys(); it.hasNext();) {
					String k = it.next();
					if (!j.isNull(k)) p.put(k, List.of(String.valueOf(j.get(k))));
				}
			} catch (Exception e) {
				// a body that is not the JSON its type says gives no params, so the sign check refuses it
			}
		} else {
			parseForm(body, p);
		}
		return p;
	}

	private static void parseForm(String s, Map<String, List<String>> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), raw = i < 0 ? "" : pair.substring(i + 1);
			Set<String> v = new LinkedHashSet<>(List.of(raw, decodeOrRaw(raw), decodeOrRaw(raw.replace("+", "%2B"))));
			p.put(decodeOrRaw(k), new ArrayList<>(v));
		}
	}

	private static String decodeOrRaw(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The most likely reading of each value (decoded when it decodes), for the unsigned prepay call. */
	private static Map<String, String> plain(Map<String, List<String>> raw) {
		Map<String, String> p = new HashMap<>();
		raw.forEach((k, v) -> p.put(k, v.get(v.size() > 1 ? 1 : 0)));
		return p;
	}

	// ---------------------------------------------------------------- signing

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** SignUtils' scheme: "k=v&" over the keys in String order, skipping empty values and sign/key/time, then "key=". */
	static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			String k = e.getKey(), v = e.getValue();
			if (v != null && !v.isEmpty() && !k.equals("sign") && !k.equals("key") && !k.equals("time")) {
				sb.append(k).append('=').append(v).append('&');
			}
		}
		return md5(sb.append("key=").append(SIGN_KEY).toString());
	}

	/** The params as the client signed them (trying each reading of each value), or null when the sign is wrong. */
	private static Map<String, String> verified(Map<String, List<String>> raw) {
		List<String> signs = raw.getOrDefault("sign", List.of());
		if (signs.isEmpty()) return null;
		Map<String, String> chosen = new TreeMap<>();
		return tryReadings(new ArrayList<>(raw.keySet()), 0, raw, chosen, signs.get(0).toLowerCase(), new int[] { 4096 })
				? chosen : null;
	}

	private static boolean tryReadings(List<String> keys, int i, Map<String, List<String>> raw,
			Map<String, String> chosen, String sign, int[] budget) {
		if (i == keys.size()) return budget[0]-- > 0 && sign.equals(sign(chosen));
		for (String v : raw.get(keys.get(i))) {
			chosen.put(keys.get(i), v);
			if (tryReadings(keys, i + 1, raw, chosen, sign, budget)) return true;
			if (budget[0] <= 0) return false;
		}
		return false;
	}

	// ---------------------------------------------------------------- envelope

	/** The envelope; codes other than "0000" are errors, with a message for the user. */
	private JSONObject err(String code, String message) throws Exception {
		return new JSONObject().put("code", code).put("message", message).put("token", replyToken)
				.put("serverTime", System.currentTimeMillis());
	}

	private JSONObject ok(Object data) throws Exception {
		JSONObject r = err("0000", "成功");
		if (data != null) r.put("data", data);
		return r;
	}

	private JSONObject paged(List<JSONObject> rows, Map<String, String> p) throws Exception {
		int size = num(p.get("pageSize"), 0), index = Math.max(1, num(p.get("pageIndex"), 1));
		if (size <= 0) size = Math.max(1, rows.size());
		JSONArray a = new JSONArray();
		for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) {
			a.put(rows.get(i));
		}
		return ok(a).put("totalPage", (rows.size() + size - 1) / size);
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private String abs(String url) {
		return url.startsWith("/") ? baseUrl + url : url;
	}

	private static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	private static double money(BigDecimal b) {
		return b.setScale(2, java.math.RoundingMode.HALF_UP).doubleValue();
	}

	// ---------------------------------------------------------------- dispatch

	private JSONObject dispatch(String path, Map<String, List<String>> raw) throws Exception {
		if (path.equals("/shop/tenpay/prePayOrder")) return prepay(plain(raw));
		if (!path.startsWith("/api/")) return err("0404", "接口不存在");
		Map<String, String> p = verified(raw);
		if (p == null) return err("0002", "签名错误");
		String token = p.getOrDefault("token", "");
		JSONObject user = tokens.get(token);
		if (user != null) replyToken = token;
		String name = path.substring(5);
		switch (name) {
		case "version/app/get": return versionInfo();
		case "account/login": return login(p);
		case "account/smscaptcha/get": return smsCaptcha(p);
		case "account/register": return register(p);
		case "advert/list": return advertList();
		case "office/search": return officeSearch(p);
		case "plan/get": return planGet(p);
		case "merchanttype/list": return merchantTypeList();
		case "merchant/searchListByTypeId": return merchantList(p);
		case "merchant/detail": return merchantDetail(p);
		case "appraisal/detail": return appraisalDetail(p);
		case "appraisal/detailList": return appraisalList(p);
		case "order/delivery": return ok("0".equals(p.get("isHasToday")) ? deliveryFee : 0.0);
		case "feedback/create": return feedback(p, user);
		default:
		}
		if (!USER_CALLS.contains(name)) return err("0404", "接口不存在");
		if (user == null) return err("0009", "请先登录");
		switch (name) {
		case "account/password/change": return passwordChange(p, user);
		case "account/logout":
			tokens.remove(token);
			replyToken = "";
			return ok(null);
		case "appraisal/add": return appraisalAdd(p, user);
		case "order/place": return orderPlace(p, user);
		case "order/user/getorders": return orderList(p, user);
		case "user/address/list": return addressList(user);
		case "user/address/add": return addressAdd(p, user);
		case "user/address/update": return addressUpdate(p, user);
		case "user/address/delete": return addressDelete(p, user);
		default: return err("0404", "接口不存在");
		}
	}

	// ---------------------------------------------------------------- version, adverts, offices, merchants

	private JSONObject versionInfo() throws Exception {
		return ok(new JSONObject().put("id", version.getInt("id")).put("appVersion", version.getString("appVersion"))
				.put("appUpdateContent", version.optString("appUpdateContent"))
				.put("isMustUpdate", version.optBoolean("isMustUpdate"))
				.put("mustUpdateVersions", version.optString("mustUpdateVersions"))
				.put("appDownloadUrl", baseUrl + "/download/" + version.optString("appFile", "app.apk")));
	}

	private JSONObject advertList() throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject ad : adverts) {
			JSONObject r = new JSONObject().put("id", ad.optInt("id")).put("advertType", ad.getString("advertType"))
					.put("advertImageUrl", abs(ad.getString("advertImageUrl")));
			String dest = ad.optString("advertDest");
			if ("0".equals(ad.getString("advertType"))) {
				// A dish advert leads to the dish's current plan: today's until it stops selling, then tomorrow's.
				for (JSONObject p : plans) {
					if (p.getInt("dishesId") == ad.getInt("dishesId") && p.getInt("dishesType") == ad.getInt("dishesType")) {
						dest = p.optString("id");
						if (System.currentTimeMillis() < p.optLong("stopSaleDate", Long.MAX_VALUE)) break;
					}
				}
			}
			r.put("advertDest", dest);
			a.put(r);
		}
		return ok(a);
	}

	private JSONObject officeSearch(Map<String, String> p) throws Exception {
		String kw = p.getOrDefault("keyword", "").trim();
		JSONArray a = new JSONArray();
		for (JSONObject o : offices) {
			if (kw.isEmpty() || o.optString("name").contains(kw) || o.optString("address").contains(kw)) a.put(copy(o));
		}
		return ok(a);
	}

	private JSONObject merchantTypeList() throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject t : merchantTypes) a.put(copy(t));
		return ok(a);
	}

	private JSONObject merchantRow(JSONObject m) throws Exception {
		JSONObject r = new JSONObject();
		for (String k : new String[] { "id", "name", "address", "telephone", "brandPractice" }) r.put(k, m.get(k));
		return r.put("merchantTypeId", m.getInt("typeId")).put("logoUrl", abs(m.getString("logoUrl")));
	}

	private JSONObject merchantList(Map<String, String> p) throws Exception {
		String typeId = p.getOrDefault("merchantTypeId", "");
		JSONArray a = new JSONArray();
		for (JSONObject m : merchants) {
			if (typeId.isEmpty() || typeId.equals(m.optString("typeId"))) a.put(merchantRow(m));
		}
		return ok(a);
	}

	private JSONObject merchantDetail(Map<String, String> p) throws Exception {
		JSONObject m = byId(merchants, p.getOrDefault("merchantCode", ""));
		return m == null ? err("0006", "商户不存在") : ok(merchantRow(m));
	}

	// ---------------------------------------------------------------- plans

	private JSONObject dishInfo(JSONObject d) throws Exception {
		JSONObject r = new JSONObject();
		for (String k : new String[] { "id", "dishesType", "merchantId", "name", "price", "description",
				"sellingPoint", "subheading", "subName", "spicyStep", "saleCount" }) {
			r.put(k, d.opt(k));
		}
		return r.put("type", d.getInt("dishesType")).put("statuses", 0).put("logoUrl", abs(d.getString("logoUrl")))
				.put("merchantName", byId(merchants, d.optString("merchantId")).getString("name"))
				.put("createTime", startedAt).put("updateTime", startedAt);
	}

	private JSONObject planRow(JSONObject p) throws Exception {
		JSONObject r = copy(p), d = dish(p.getInt("dishesId"), p.getInt("dishesType"));
		r.put("dishesName", d.getString("name")).put("saleDateShort", p.getString("saleDate").substring(5))
				.put("merchantName", byId(merchants, p.optString("merchantId")).getString("name"));
		// The app treats isSaled=false as "can be ordered": true once sold out or past the stop time.
		r.put("isSaled", p.getInt("currentStockCount") <= 0 || System.currentTimeMillis() > p.optLong("stopSaleDate", Long.MAX_VALUE));
		r.put(p.getInt("dishesType") == 1 ? "dishesInfo" : "garnishInfo", dishInfo(d));
		return r;
	}

	private JSONObject planGet(Map<String, String> p) throws Exception {
		String menuId = p.getOrDefault("menuId", ""), officeId = p.getOrDefault("officeId", ""),
				saleDate = p.getOrDefault("saleDate", ""), merchantId = p.getOrDefault("merchantId", "");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject plan : plans) {
			if (!menuId.isEmpty() && !menuId.equals(plan.optString("menuId"))) continue;
			if (!saleDate.isEmpty() && !saleDate.equals(plan.optString("saleDate"))) continue;
			if (!merchantId.isEmpty() && !merchantId.equals(plan.optString("merchantId"))) continue;
			// A merchant delivers only to its offices.
			JSONArray served = byId(merchants, plan.optString("merchantId")).optJSONArray("officeIds");
			boolean serves = officeId.isEmpty() || served == null;
			for (int i = 0; !serves && i < served.length(); i++) serves = officeId.equals(served.optString(i));
			if (!serves) continue;
			rows.add(planRow(plan));
		}
		return paged(rows, p);
	}

	// ---------------------------------------------------------------- accounts

	private JSONObject userRow(JSONObject u) throws Exception {
		return new JSONObject().put("id", u.getInt("id")).put("userName", u.getString("userName"))
				.put("mobileNo", u.getString("mobileNo")).put("password", u.getString("password"))
				.put("nickName", u.optString("nickName")).put("logoUrl", "").put("registerSource", "0").put("sex", "0")
				.put("statuses", "0").put("createTime", u.getLong("createTime")).put("latitude", "").put("longitude", "");
	}

	private JSONObject findUser(String nameOrMobile) {
		for (JSONObject u : users) {
			if (u.optString("userName").equals(nameOrMobile) || u.optString("mobileNo").equals(nameOrMobile)) return u;
		}
		return null;
	}

	private JSONObject login(Map<String, String> p) throws Exception {
		String name = p.getOrDefault("username", "").trim(), password = p.getOrDefault("password", "");
		if (name.isEmpty() || password.isEmpty()) return err("0001", "请输入用户名和密码");
		JSONObject u = findUser(name);
		if (u == null || !u.getString("password").equals(password)) return err("0003", "用户名或密码错误");
		replyToken = UUID.randomUUID().toString().replace("-", "");
		tokens.put(replyToken, u);
		return ok(userRow(u));
	}

	/** Send mode (no code, mobilePhone): a new 6-digit code, "sent" to the log. Verify mode (code, mobile_phone): checks it. */
	private JSONObject smsCaptcha(Map<String, String> p) throws Exception {
		String phone = p.getOrDefault(p.containsKey("code") ? "mobile_phone" : "mobilePhone", "").trim();
		if (!phone.matches("1\\d{10}")) return err("0004", "手机号码格式不正确");
		String code = p.getOrDefault("code", "").trim();
		if (code.isEmpty()) {
			String sent = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, sent);
			log("SMS to " + phone + ": 验证码 " + sent);
			return ok(null);
		}
		if (!code.equals(smsCodes.get(phone))) return err("0005", "验证码错误");
		verifiedPhones.add(phone);
		return ok(null);
	}

	/** Creates the account of a verified mobile, or sets the name and password of the account it already has. */
	private JSONObject register(Map<String, String> p) throws Exception {
		String phone = p.getOrDefault("mobilePhone", "").trim(), name = p.getOrDefault("username", "").trim(),
				password = p.getOrDefault("password", "");
		if (phone.isEmpty() || name.isEmpty() || password.isEmpty()) return err("0001", "请填写完整的注册信息");
		if (!verifiedPhones.contains(phone)) return err("0005", "请先验证手机号码");
		JSONObject u = null, other = findUser(name);
		for (JSONObject x : users) {
			if (x.optString("mobileNo").equals(phone)) u = x;
		}
		if (other != null && other != u) return err("0007", "用户名已被使用");
		if (u == null) {
			u = new JSONObject().put("id", nextId++).put("mobileNo", phone).put("nickName", name)
					.put("createTime", System.currentTimeMillis());
			users.add(u);
		}
		u.put("userName", name).put("password", password);
		verifiedPhones.remove(phone);
		smsCodes.remove(phone);
		return ok(null);
	}

	private JSONObject passwordChange(Map<String, String> p, JSONObject u) throws Exception {
		String password = p.getOrDefault("password", "");
		if (!u.getString("password").equals(p.get("old_password"))) return err("0003", "原密码错误");
		if (password.isEmpty() || !password.equals(p.get("password_confirmation"))) return err("0001", "两次输入的新密码不一致");
		u.put("password", password);
		return ok(null);
	}

	private JSONObject feedback(Map<String, String> p, JSONObject u) throws Exception {
		if (blank(p.get("content"))) return err("0001", "请填写反馈内容");
		feedbacks.add(new JSONObject().put("id", nextId++).put("userId", u == null ? "" : u.optString("id"))
				.put("contactWay", p.getOrDefault("contactWay", "")).put("content", p.get("content"))
				.put("createTime", System.currentTimeMillis()));
		return ok(null);
	}

	// ---------------------------------------------------------------- addresses ("0" = default)

	private List<JSONObject> addressesOf(JSONObject u) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject a : addresses) {
			if (a.optString("userId").equals(u.optString("id"))) r.add(a);
		}
		return r;
	}

	private JSONObject addressList(JSONObject u) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject ad : addressesOf(u)) {
			JSONObject r = copy(ad);
			r.remove("userId");
			a.put(r);
		}
		return ok(a);
	}

	private void makeDefault(JSONObject address, JSONObject u) throws Exception {
		for (JSONObject a : addressesOf(u)) a.put("isDefault", a == address ? "0" : "1");
	}

	private String officeName(Map<String, String> p) {
		JSONObject o = byId(offices, p.getOrDefault("officeId", ""));
		return !blank(p.get("officeName")) ? p.get("officeName") : o != null ? o.optString("name") : "";
	}

	private JSONObject addressAdd(Map<String, String> p, JSONObject u) throws Exception {
		if (blank(p.get("addressContactName")) || blank(p.get("addressMobile")) || blank(p.get("addressStreet")))
			return err("0001", "请填写完整的地址信息");
		JSONObject a = new JSONObject().put("id", nextId++).put("userId", u.optString("id"))
				.put("name", p.get("addressContactName")).put("mobileNo", p.get("addressMobile"))
				.put("address", p.get("addressStreet")).put("officeId", p.getOrDefault("officeId", ""))
				.put("officeName", officeName(p)).put("isDefault", "1").put("createTime", System.currentTimeMillis());
		addresses.add(a);
		// A user's first address becomes the default.
		if (addressesOf(u).size() == 1 || "0".equals(p.get("addressIsDefault"))) makeDefault(a, u);
		return ok(null);
	}

	private JSONObject addressUpdate(Map<String, String> p, JSONObject u) throws Exception {
		JSONObject a = byId(addressesOf(u), p.getOrDefault("addressId", ""));
		if (a == null) return err("0006", "地址不存在");
		String[][] fields = { { "addressContactName", "name" }, { "addressMobile", "mobileNo" },
				{ "addressStreet", "address" }, { "officeId", "officeId" } };
		for (String[] f : fields) {
			if (!blank(p.get(f[0]))) a.put(f[1], p.get(f[0]));
		}
		if (!blank(p.get("officeId")) || !blank(p.get("officeName"))) a.put("officeName", officeName(p));
		if ("0".equals(p.get("addressIsDefault"))) makeDefault(a, u);
		else if ("1".equals(p.get("addressIsDefault"))) a.put("isDefault", "1");
		return ok(null);
	}

	private JSONObject addressDelete(Map<String, String> p, JSONObject u) throws Exception {
		JSONObject a = byId(addressesOf(u), p.getOrDefault("addressId", ""));
		if (a == null) return err("0006", "地址不存在");
		addresses.remove(a);
		List<JSONObject> rest = addressesOf(u);
		if ("0".equals(a.optString("isDefault")) && !rest.isEmpty()) makeDefault(rest.get(0), u);
		return ok(null);
	}

	// ---------------------------------------------------------------- orders

	/**
	 * One order per merchant; with more than one merchant a parent order (isParent "1", all lines, total amount)
	 * comes first and the per-merchant orders are its children (isParent "0"); a single-merchant order has
	 * isParent "-1". The delivery fee is charged once, on the first merchant's order holding a line for today.
	 */
	private JSONObject orderPlace(Map<String, String> p, JSONObject u) throws Exception {
		String planInfos = p.getOrDefault("planInfos", "");
		JSONArray infos = planInfos.startsWith("[") ? new JSONArray(planInfos) : null;
		if (infos == null || infos.length() == 0) return err("0001", "订单内容有误");
		JSONObject address = byId(addressesOf(u), p.getOrDefault("userAddressId", ""));
		if (address == null) return err("0010", "请选择收货地址");
		Map<JSONObject, Integer> wanted = new LinkedHashMap<>();
		List<Object[]> lines = new ArrayList<>();
		for (int i = 0; i < infos.length(); i++) {
			JSONObject info = infos.getJSONObject(i);
			JSONObject plan = byId(plans, info.optString("planId"));
			int count = info.optInt("count");
			if (plan == null || count <= 0) return err("0006", "菜品不存在");
			String name = dish(plan.getInt("dishesId"), plan.getInt("dishesType")).getString("name");
			if (System.currentTimeMillis() > plan.optLong("stopSaleDate", Long.MAX_VALUE)) return err("0012", "「" + name + "」已停止销售");
			wanted.merge(plan, count, Integer::sum);
			if (plan.getInt("currentStockCount") < wanted.get(plan)) return err("0011", "「" + name + "」库存不足");
			lines.add(new Object[] { plan, count, decodeOrRaw(info.optString("remark")) });
		}
		Map<String, List<Object[]>> byMerchant = new LinkedHashMap<>();
		for (Object[] l : lines) byMerchant.computeIfAbsent(((JSONObject) l[0]).optString("merchantId"), k -> new ArrayList<>()).add(l);
		String today = LocalDate.now(zone).toString(), day = today.replace("-", "");
		long now = System.currentTimeMillis();
		JSONObject parent = byMerchant.size() > 1 ? newOrder(u, address, p, day, now) : null;
		BigDecimal total = BigDecimal.ZERO;
		boolean feeCharged = false;
		Set<String> names = new LinkedHashSet<>(), dates = new LinkedHashSet<>();
		for (Map.Entry<String, List<Object[]>> e : byMerchant.entrySet()) {
			JSONObject order = newOrder(u, address, p, day, now);
			JSONObject merchant = byId(merchants, e.getKey());
			BigDecimal amount = BigDecimal.ZERO, fee = BigDecimal.ZERO;
			int count = 0;
			Set<String> orderDates = new LinkedHashSet<>();
			for (Object[] l : e.getValue()) {
				JSONObject plan = (JSONObject) l[0], line = orderLine(plan, (Integer) l[1], (String) l[2]);
				amount = amount.add(BigDecimal.valueOf(plan.getDouble("price")).multiply(BigDecimal.valueOf((Integer) l[1])));
				count += (Integer) l[1];
				orderDates.add(plan.getString("saleDate"));
				order.getJSONArray("orderPlanInfo").put(line);
				if (parent != null) parent.getJSONArray("orderPlanInfo").put(copy(line));
			}
			if (!feeCharged && orderDates.contains(today) && deliveryFee > 0) {
				fee = BigDecimal.valueOf(deliveryFee);
				feeCharged = true;
			}
			amount = amount.add(fee);
			total = total.add(amount);
			names.add(merchant.getString("name"));
			dates.addAll(orderDates);
			order.put("merchantId", merchant.getInt("id")).put("merchantName", merchant.getString("name"))
					.put("amount", money(amount)).put("speedPrice", money(fee)).put("orderCount", count)
					.put("acceptSendDate", String.join(",", orderDates))
					.put("isParent", parent == null ? "-1" : "0").put("parentId", parent == null ? "" : parent.getString("id"));
			if (parent != null) parent.put("orderCount", parent.getInt("orderCount") + count);
		}
		if (parent != null) {
			parent.put("merchantId", "").put("merchantName", String.join("、", names)).put("amount", money(total))
					.put("speedPrice", feeCharged ? money(BigDecimal.valueOf(deliveryFee)) : 0.0)
					.put("acceptSendDate", String.join(",", dates)).put("isParent", "1").put("parentId", "");
		}
		for (Map.Entry<JSONObject, Integer> w : wanted.entrySet()) {
			JSONObject plan = w.getKey(), d = dish(plan.getInt("dishesId"), plan.getInt("dishesType"));
			plan.put("currentStockCount", plan.getInt("currentStockCount") - w.getValue())
					.put("saleCount", plan.getInt("saleCount") + w.getValue()).put("updateTime", now);
			d.put("saleCount", d.getInt("saleCount") + w.getValue());
		}
		JSONObject top = parent != null ? parent : orders.get(orders.size() - 1);
		return ok(new JSONObject().put("id", top.getString("id")).put("amount", money(total)));
	}

	private JSONObject newOrder(JSONObject u, JSONObject address, Map<String, String> p, String day, long now) throws Exception {
		JSONObject o = new JSONObject().put("id", day + String.format("%04d", ++orderSeq)).put("userId", u.optString("id"))
				.put("createTime", now).put("statuses", "0").put("isPay", "-1").put("orderCount", 0)
				.put("payType", p.getOrDefault("payType", "1")).put("userAddressId", address.optString("id"))
				.put("acceptName", address.optString("name")).put("acceptMobileNo", address.optString("mobileNo"))
				.put("acceptAddress", address.optString("officeName") + address.optString("address"))
				.put("acceptSendTime", p.getOrDefault("deliveryTime", "")).put("orderPlanInfo", new JSONArray());
		orders.add(o);
		return o;
	}

	private JSONObject orderLine(JSONObject plan, int count, String remark) throws Exception {
		JSONObject d = dish(plan.getInt("dishesId"), plan.getInt("dishesType"));
		return new JSONObject().put("planId", plan.getInt("id")).put("dishesId", d.getInt("id"))
				.put("dishesType", d.getInt("dishesType")).put("dishesName", d.getString("name"))
				.put("price", plan.getDouble("price")).put("count", count).put("remark", remark)
				.put("saleDate", plan.getString("saleDate")).put("dishesLogoUrl", d.getString("logoUrl")).put("isMark", false);
	}

	/**
	 * Tab types: "0" = 待付款 (isPay "-1" unpaid or "1" failed), "1" = 进行中 (isPay "0" paid or "2" checking,
	 * statuses "0"-"2"), "2" = 已完成 (statuses "3"), "99" = all (cancelled ones, isPay "3", only here).
	 * Newest first.
	 */
	private JSONObject orderList(Map<String, String> p, JSONObject u) throws Exception {
		String type = p.getOrDefault("type", "99");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : orders) {
			if (!o.optString("userId").equals(u.optString("id"))) continue;
			String pay = o.optString("isPay"), st = o.optString("statuses");
			boolean done = "3".equals(st), open = !done && !"3".equals(pay);
			if (type.equals("0") && !(open && ("-1".equals(pay) || "1".equals(pay)))) continue;
			if (type.equals("1") && !(open && ("0".equals(pay) || "2".equals(pay)))) continue;
			if (type.equals("2") && !done) continue;
			JSONObject r = copy(o);
			r.remove("userId");
			JSONArray ls = r.getJSONArray("orderPlanInfo");
			for (int i = 0; i < ls.length(); i++) {
				ls.getJSONObject(i).put("dishesLogoUrl", abs(ls.getJSONObject(i).getString("dishesLogoUrl")));
			}
			rows.add(0, r);
		}
		return paged(rows, p);
	}

	private JSONObject prepay(Map<String, String> p) throws Exception {
		JSONObject o = byId(orders, p.getOrDefault("outTradeNo", ""));
		if (o == null) return err("0006", "订单不存在");
		if ("0".equals(o.optString("isPay"))) return err("0013", "订单已支付");
		if (Math.abs(num(p.get("totalFee"), -100) - Math.round(o.getDouble("amount") * 100)) > 1) return err("0014", "支付金额与订单不符");
		String prepayId = "wx" + System.currentTimeMillis() + md5(o.getString("id")).substring(0, 8),
				nonce = md5(UUID.randomUUID().toString()), time = String.valueOf(Instant.now().getEpochSecond()),
				partner = pay.optString("partnerId", "1900000109");
		o.put("prepayId", prepayId);
		JSONObject d = new JSONObject().put("partnerId", partner).put("prepayId", prepayId).put("nonceStr", nonce)
				.put("timeStamp", time).put("packages", "=WXPay");
		d.put("paySign", md5("appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
				+ "&prepayid=" + prepayId + "&timestamp=" + time + "&key=" + SIGN_KEY).toUpperCase());
		return ok(d);
	}

	// ---------------------------------------------------------------- appraisals

	private List<JSONObject> appraisalsOf(Map<String, String> p) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject a : appraisals) {
			if (a.optString("dishesId").equals(p.get("dishesId"))
					&& (blank(p.get("dishesType")) || a.optString("dishesType").equals(p.get("dishesType")))) r.add(a);
		}
		return r;
	}

	private JSONObject appraisalDetail(Map<String, String> p) throws Exception {
		List<JSONObject> list = appraisalsOf(p);
		int[] stars = new int[6];
		double sum = 0;
		for (JSONObject a : list) {
			sum += a.getDouble("appraisalScore");
			stars[(int) Math.max(1, Math.min(5, Math.round(a.getDouble("appraisalScore"))))]++;
		}
		JSONObject d = new JSONObject().put("dishesId", num(p.get("dishesId"), 0))
				.put("dishesAppraisalCount", list.size())
				.put("dishesAppraisalScore", list.isEmpty() ? 0.0 : Math.round(sum / list.size() * 10) / 10.0);
		String[] keys = { "", "oneStarPercent", "twoStarPercent", "threeStarPercent", "fourStarPercent", "fiveStarPercent" };
		for (int i = 1; i <= 5; i++) d.put(keys[i], list.isEmpty() ? 0 : Math.round(stars[i] * 100f / list.size()));
		return ok(d);
	}

	private JSONObject appraisalList(Map<String, String> p) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : appraisalsOf(p)) {
			JSONObject r = copy(a);
			r.remove("userId");
			rows.add(0, r);
		}
		return paged(rows, p);
	}

	/** Only dishes of the user's completed orders (statuses "3") not yet rated can be rated; newest order first. */
	private JSONObject appraisalAdd(Map<String, String> p, JSONObject u) throws Exception {
		double score = p.getOrDefault("markScore", "").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(p.get("markScore")) : 0;
		if (score < 1 || score > 5) return err("0001", "请对该菜品进行评分");
		String dishesId = p.getOrDefault("dishesId", ""), type = p.getOrDefault("dishesType", "");
		JSONObject found = null, order = null;
		for (int i = orders.size() - 1; i >= 0 && found == null; i--) {
			JSONObject o = orders.get(i);
			if (!o.optString("userId").equals(u.optString("id")) || "1".equals(o.optString("isParent"))
					|| !"3".equals(o.optString("statuses"))) continue;
			found = unmarkedLine(o, dishesId, type);
			order = o;
		}
		if (found == null) return err("0008", "没有可评价的已完成订单");
		found.put("isMark", true);
		JSONObject parent = byId(orders, order.optString("parentId"));
		if (parent != null && unmarkedLine(parent, dishesId, type) != null) unmarkedLine(parent, dishesId, type).put("isMark", true);
		String content = p.getOrDefault("markContent", "");
		appraisals.add(new JSONObject().put("id", nextId++).put("userId", u.optString("id"))
				.put("dishesId", found.getInt("dishesId")).put("dishesType", found.getInt("dishesType"))
				.put("dishesName", found.getString("dishesName")).put("appraisalContent", content).put("content", content)
				.put("appraisalScore", score).put("markSource", p.getOrDefault("markSource", "0"))
				.put("userName", u.getString("userName")).put("createTime", System.currentTimeMillis()));
		return ok(null);
	}

	private static JSONObject unmarkedLine(JSONObject order, String dishesId, String type) throws Exception {
		JSONArray ls = order.getJSONArray("orderPlanInfo");
		for (int i = 0; i < ls.length(); i++) {
			JSONObject l = ls.getJSONObject(i);
			if (l.optString("dishesId").equals(dishesId) && (type.isEmpty() || l.optString("dishesType").equals(type))
					&& !l.optBoolean("isMark")) return l;
		}
		return null;
	}
}
