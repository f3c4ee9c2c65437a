// Stand-in for the mall server, which can't be had: serves the app's requests
// from stubs/mall.json and in-memory state on this machine.
package mallstub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class MallServer {
	static final String MID = "6350";
	static final Set<String> KNOWN = Set.of("LOGIN", "BANNER", "BRANDREC", "EVENT", "ADLIST", "GOODS", "HUNTGOOD", "SHOP",
			"GINFO", "SHOPLIST", "MALLTYPE", "TYPETWO", "BUYEARLY", "MALLSERVICE", "ORDERSTATUS", "SHOPPINGCAR", "ADDCAR",
			"AFAV", "FAVDEL", "STOREINFO", "WEEK", "STORETYPE", "NEWGOOD", "GLIST");
	static final Set<String> NEED_TOKEN = Set.of("ORDERSTATUS", "SHOPPINGCAR", "ADDCAR", "AFAV", "FAVDEL");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** A failed request: becomes {"code":code,"msg":msg}. */
	static class Fail extends RuntimeException {
		final int code;
		Fail(int code, String msg) { super(msg); this.code = code; }
	}

	/** A successful reply with its own message. */
	record Ok(String msg, Object result) {}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final long started = System.currentTimeMillis();
	private final SecureRandom random = new SecureRandom();
	private final JsonObject data;
	private final List<JsonObject> goods = new ArrayList<>();
	private final Map<String, JsonObject> goodsById = new HashMap<>();
	private final Map<String, JsonObject> stores = new LinkedHashMap<>();
	// in-memory state, guarded by "this"
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, Map<String, Integer>> carts = new HashMap<>();
	private final Map<String, Set<String>> favGoods = new HashMap<>();
	private final Map<String, Set<String>> favStores = new HashMap<>();

	private MallServer(int port) throws IOException {
		data = JsonParser.parseString(Files.readString(Path.of(System.getProperty("mall.data", "stubs/mall.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("stores"))
			stores.put(s(e.getAsJsonObject(), "uid"), e.getAsJsonObject());
		for (JsonElement e : data.getAsJsonArray("goods")) {
			goods.add(e.getAsJsonObject());
			goodsById.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static MallServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		return new MallServer(port);
	}

	public int port() { return http.getAddress().getPort(); }

	public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		MallServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8350);
		System.out.println("mall stub on " + server.baseUrl());
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
			String[] parts = path.split("/");
			if (path.equals("/api") && method.equals("POST")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				send(ex, 200, "application/json; charset=utf-8", api(body, host).getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("GET") && path.matches("/pic/[A-Za-z0-9_-]+\\.png")) {
				send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
			} else if (method.equals("GET") && parts.length == 6 && parts[1].equals("graphic") && parts[2].equals("uid")
					&& parts[4].equals("id") && goodsById.containsKey(parts[5]) && s(goodsById.get(parts[5]), "uid").equals(parts[3])) {
				send(ex, 200, "text/html; charset=utf-8", graphic(goodsById.get(parts[5]), host).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		var g = img.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 60, 60);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private String graphic(JsonObject g, String host) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(s(g, "name"))).append("</title></head><body><h1>").append(esc(s(g, "name")))
				.append("</h1><p>").append(esc(s(g, "info"))).append("</p>");
		for (JsonElement p : g.getAsJsonArray("pictures"))
			b.append("<img src=\"").append(pic(host, p.getAsString())).append("\">");
		return b.append("</body></html>").toString();
	}

	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- API ----

	private synchronized String api(String body, String host) {
		Map<String, Object> reply = new LinkedHashMap<>();
		try {
			JsonObject req, param;
			try {
				req = JsonParser.parseString(body).getAsJsonObject();
				param = req.has("param") && req.get("param").isJsonObject() ? req.getAsJsonObject("param") : new JsonObject();
				req.get("request").getAsString();
			} catch (RuntimeException e) {
				throw new Fail(1001, "bad JSON");
			}
			Object result = call(s(req, "request"), param, host);
			String msg = "ok";
			if (result instanceof Ok ok) {
				msg = ok.msg();
				result = ok.result();
			}
			reply.put("code", 1000);
			reply.put("msg", msg);
			reply.put("result", result);
		} catch (Fail f) {
			reply.put("code", f.code);
			reply.put("msg", f.getMessage());
		}
		return GSON.toJson(reply);
	}

	private Object call(String request, JsonObject p, String host) {
		if (!KNOWN.contains(request)) throw new Fail(1001, "unknown request");
		if (p.has("mid") && !MID.equals(s(p, "mid"))) throw new Fail(1004, "bad mid");
		if (NEED_TOKEN.contains(request)) token(p);
		switch (request) {
			case "LOGIN": {
				String phone = s(p, "phone");
				if (!phone.matches("\\d{11}")) throw new Fail(1004, "bad phone");
				String token = String.format("%032x", new java.math.BigInteger(128, random));
				tokens.put(token, phone);
				return m("token", token, "phone", phone);
			}
			case "BANNER": return list(data.getAsJsonArray("banners"), b -> m("id", s(b, "id"), "pic", pic(host, s(b, "pic"))));
			case "BRANDREC": {
				JsonObject b = data.getAsJsonObject("brand_recommend");
				return m("uid", s(b, "uid"), "app_name", s(store(s(b, "uid")), "app_name"), "pic", pic(host, s(b, "pic")));
			}
			case "EVENT": {
				JsonObject e = data.getAsJsonObject("event");
				return m("id", s(e, "id"), "picture", pic(host, s(e, "picture")));
			}
			case "ADLIST": return list(data.getAsJsonArray("ads"), a -> m("picture", pic(host, s(a, "picture")), "link", s(a, "link")));
			case "GOODS": return rows(page(goods, offset(p, "id"), 8), host);
			case "HUNTGOOD": {
				String kw = s(p, "keyword");
				if (kw.isEmpty()) throw new Fail(1004, "keyword missing");
				return rows(page(filter(goods, g -> s(g, "name").contains(kw)), offset(p, "id"), 5), host);
			}
			case "SHOP": return rows(storeGoods(s(store(s(p, "name")), "uid")), host);
			case "GINFO": return goodsInfo(goodsOf(s(p, "gid")), host);
			case "SHOPLIST": {
				String type = s(p, "type");
				List<JsonObject> all = new ArrayList<>(stores.values());
				List<JsonObject> shown;
				if (type.isEmpty() || type.equals("1")) shown = all.subList(0, Math.min(7, all.size()));
				else if (type.equals("0")) shown = page(all, offset(p, "action"), 6);
				else throw new Fail(1004, "bad type");
				List<Object> out = new ArrayList<>();
				for (JsonObject st : shown) {
					List<Object> three = new ArrayList<>();
					for (JsonObject g : page(storeGoods(s(st, "uid")), 0, 3))
						three.add(m("id", s(g, "id"), "picture", firstPic(g, host)));
					out.add(m("uid", s(st, "uid"), "app_name", s(st, "app_name"), "pic", pic(host, s(st, "pic")), "threegood", three));
				}
				return out;
			}
			case "MALLTYPE": return list(data.getAsJsonArray("mall_types"),
					t -> m("id", s(t, "id"), "name", s(t, "name"), "des", s(t, "des"), "img", pic(host, s(t, "img"))));
			case "TYPETWO": {
				for (JsonElement e : data.getAsJsonArray("mall_types")) {
					JsonObject t = e.getAsJsonObject();
					if (s(t, "id").equals(s(p, "id")))
						return m("billboard", pic(host, s(t, "billboard")), "list", types(t.getAsJsonArray("children"), host));
				}
				throw new Fail(1003, "no such type");
			}
			case "BUYEARLY": {
				int limit = p.has("limit") && !s(p, "limit").isEmpty() ? offset(p, "limit") : Integer.MAX_VALUE;
				List<Object> out = new ArrayList<>();
				for (JsonElement e : data.getAsJsonArray("buy_early")) {
					if (out.size() >= limit) break;
					JsonObject g = goodsOf(s(e.getAsJsonObject(), "gid"));
					out.add(m("id", s(g, "id"), "des", s(g, "name"), "picture", firstPic(g, host), "price", s(g, "oprice"),
							"dprice", s(g, "price"), "time", timeLeft(s(g, "id"))));
				}
				return out;
			}
			case "MALLSERVICE": {
				JsonObject sv = data.getAsJsonObject("service");
				return m("phone", s(sv, "phone"), "address", s(sv, "address"));
			}
			case "ORDERSTATUS": {
				String phone = tokens.get(s(p, "token"));
				int[] n = new int[4];
				for (JsonElement e : data.getAsJsonArray("orders")) {
					JsonObject o = e.getAsJsonObject();
					if (s(o, "phone").equals(phone) && s(o, "status").matches("[123]")) n[Integer.parseInt(s(o, "status"))]++;
				}
				return m("unpay", "" + n[1], "wait", "" + n[2], "road", "" + n[3]);
			}
			case "SHOPPINGCAR": {
				List<Object> out = new ArrayList<>();
				for (var e : carts.getOrDefault(s(p, "token"), Map.of()).entrySet()) {
					JsonObject g = goodsById.get(e.getKey());
					out.add(m("id", s(g, "id"), "gid", s(g, "id"), "uid", s(g, "uid"), "shop_name", shopName(g), "name", s(g, "name"),
							"picture", firstPic(g, host), "price", sellPrice(g), "number", "" + e.getValue()));
				}
				return out;
			}
			case "ADDCAR": {
				JsonObject g = goodsById.get(s(p, "gid"));
				if (g == null || !s(g, "uid").equals(s(p, "uid"))) throw new Fail(1003, "no such goods in this store");
				Map<String, Integer> cart = carts.computeIfAbsent(s(p, "token"), k -> new LinkedHashMap<>());
				int now = cart.getOrDefault(s(g, "id"), 0) + 1;
				if (now > num(s(g, "stock"))) throw new Fail(1004, "out of stock");
				cart.put(s(g, "id"), now);
				return new Ok("added to cart", m("number", "" + now));
			}
			case "AFAV": {
				favSet(p).add(s(p, "oid"));
				return new Ok("collected", m());
			}
			case "FAVDEL": {
				if (!favSet(p).remove(s(p, "oid"))) throw new Fail(1003, "not collected");
				return new Ok("removed", m());
			}
			case "STOREINFO": {
				JsonObject st = store(s(p, "uid"));
				String uid = s(st, "uid"), token = s(p, "token");
				if (!token.isEmpty()) token(p);
				long fans = favStores.values().stream().filter(f -> f.contains(uid)).count();
				List<JsonObject> sg = storeGoods(uid);
				return m("uid", uid, "pic", pic(host, s(st, "pic")), "brand", pic(host, s(st, "brand")), "app_name", s(st, "app_name"),
						"fans", "" + (num(s(st, "fans")) + fans), "goods", "" + sg.size(),
						"newIn", "" + filter(sg, g -> g.get("new").getAsBoolean()).size(),
						"discount", "" + filter(sg, g -> !s(g, "dprice").equals("0")).size(), "news", s(st, "news"),
						"collect", favStores.getOrDefault(token, Set.of()).contains(uid) ? "Y" : "N",
						"info", s(st, "info"), "address", s(st, "address"), "phone", s(st, "phone"));
			}
			case "WEEK": {
				List<JsonObject> week = filter(storeGoods(s(store(s(p, "uid")), "uid")), g -> g.get("week").getAsBoolean());
				return rows(page(week, 0, 3), host);
			}
			case "STORETYPE": return types(store(s(p, "uid")).getAsJsonArray("types"), host);
			case "NEWGOOD": case "GLIST": {
				JsonObject st = store(s(p, "uid"));
				List<JsonObject> list = storeGoods(s(st, "uid"));
				if (request.equals("NEWGOOD")) list = filter(list, g -> g.get("new").getAsBoolean());
				String type = s(p, "id");
				if (!type.isEmpty() && !type.equals("0")) {
					boolean known = false;
					for (JsonElement t : st.getAsJsonArray("types")) known |= s(t.getAsJsonObject(), "id").equals(type);
					if (!known) throw new Fail(1003, "no such type");
					list = filter(list, g -> s(g, "type").equals(type));
				}
				return rows(page(list, offset(p, "action"), 5), host);
			}
			default: throw new Fail(1001, "unknown request");
		}
	}

	// ---- helpers ----

	private String token(JsonObject p) {
		String t = s(p, "token");
		if (!tokens.containsKey(t)) throw new Fail(1002, t.isEmpty() ? "token missing" : "token not valid");
		return t;
	}

	private Set<String> favSet(JsonObject p) {
		String type = s(p, "type"), oid = s(p, "oid");
		if (type.equals("1")) goodsOf(oid);
		else if (type.equals("2")) store(oid);
		else throw new Fail(1004, "bad type");
		return (type.equals("1") ? favGoods : favStores).computeIfAbsent(s(p, "token"), k -> new LinkedHashSet<>());
	}

	private JsonObject store(String uid) {
		JsonObject st = stores.get(uid);
		if (st == null) throw new Fail(1003, "no such store");
		return st;
	}

	private JsonObject goodsOf(String gid) {
		JsonObject g = goodsById.get(gid);
		if (g == null) throw new Fail(1003, "no such goods");
		return g;
	}

	private List<JsonObject> storeGoods(String uid) { return filter(goods, g -> s(g, "uid").equals(uid)); }

	/** The price that a goods sells at: its discount price where it has one. */
	private static String sellPrice(JsonObject g) { return s(g, "dprice").equals("0") ? s(g, "price") : s(g, "dprice"); }

	private String shopName(JsonObject g) { return s(stores.get(s(g, "uid")), "app_name"); }

	private Map<String, Object> goodsInfo(JsonObject g, String host) {
		List<String> pics = new ArrayList<>();
		for (JsonElement e : g.getAsJsonArray("pictures")) pics.add(pic(host, e.getAsString()));
		JsonObject st = stores.get(s(g, "uid"));
		return m("id", s(g, "id"), "uid", s(g, "uid"), "shop_name", s(st, "app_name"), "shop_pic", pic(host, s(st, "pic")),
				"name", s(g, "name"), "pictures", pics, "price", sellPrice(g), "oprice", s(g, "oprice"), "sales", s(g, "sales"),
				"stock", s(g, "stock"), "warranty", s(g, "warranty"), "info", s(g, "info"), "time", timeLeft(s(g, "id")),
				"phone", s(g, "phone"), "address", s(g, "address"),
				"share_url", baseUrl() + "graphic/uid/" + s(g, "uid") + "/id/" + s(g, "id"));
	}

	/** Seconds left for a buy-early goods, counted from the stub's start; "" when it isn't one. */
	private String timeLeft(String gid) {
		for (JsonElement e : data.getAsJsonArray("buy_early")) {
			JsonObject b = e.getAsJsonObject();
			if (s(b, "gid").equals(gid)) {
				long left = (long) (Double.parseDouble(s(b, "hours")) * 3600) - (System.currentTimeMillis() - started) / 1000;
				return "" + Math.max(0, left);
			}
		}
		return "";
	}

	private List<Object> rows(List<JsonObject> list, String host) {
		List<Object> out = new ArrayList<>();
		for (JsonObject g : list)
			out.add(m("id", s(g, "id"), "uid", s(g, "uid"), "shop_name", shopName(g), "name", s(g, "name"),
					"picture", firstPic(g, host), "price", s(g, "price"), "dprice", s(g, "dprice"), "sales", s(g, "sales")));
		return out;
	}

	private List<Object> types(JsonArray arr, String host) {
		return list(arr, t -> m("id", s(t, "id"), "name", s(t, "name"), "picture", pic(host, s(t, "picture"))));
	}

	private static List<Object> list(JsonArray arr, java.util.function.Function<JsonObject, Object> f) {
		List<Object> out = new ArrayList<>();
		for (JsonElement e : arr) out.add(f.apply(e.getAsJsonObject()));
		return out;
	}

	private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> keep) {
		return list.stream().filter(keep).toList();
	}

	private static <T> List<T> page(List<T> list, int offset, int size) {
		return list.subList(Math.min(offset, list.size()), Math.min(offset + size, list.size()));
	}

	/** A non-negative whole number param; "" or missing means 0. */
	private static int offset(JsonObject p, String name) {
		String v = s(p, name);
		if (v.isEmpty()) return 0;
		if (!v.matches("\\d{1,9}")) throw new Fail(1004, "bad " + name);
		return Integer.parseInt(v);
	}

	private static long num(String v) { return v.matches("\\d{1,18}") ? Long.parseLong(v) : 0; }

	private static String firstPic(JsonObject g, String host) {
		return pic(host, g.getAsJsonArray("pictures").get(0).getAsString());
	}

	private static String pic(String host, String name) { return "http://" + host + "/pic/" + name + ".png"; }

	/** String value of a field, "" when missing or null. */
	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}
}
