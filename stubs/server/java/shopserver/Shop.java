// Stand-in for the wine shop's back end: the API answers of the shop server, computed from in-memory state
// seeded from stubs/server/seed.json (catalogue, users, groups, coupons, addresses, orders, comments).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Shop {
	private static final int PAGE = 10;
	final Map<String, String> sms = new ConcurrentHashMap<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> mobile
	private final List<String> verified = new ArrayList<>(); // mobiles past register step 1
	private final JsonObject db;
	private final Random random = new Random();
	private int seq = 100;

	Shop(JsonObject seed) {
		db = seed;
		for (JsonObject u : all("users")) {
			tokens.put(s(u, "token"), s(u, "mobile"));
		}
	}

	/** The JSON (or HTML) answer for a route like "WineMarket/mainPageAPI", or null for an unknown one. */
	String answer(String route, Map<String, String> p) {
		JsonObject u = user(p);
		switch (route) {
		case "WineMarket/mainPageAPI": {
			JsonObject d = new JsonObject();
			JsonObject home = db.getAsJsonObject("home");
			d.add("bannerList", home.get("banners"));
			JsonArray main = new JsonArray();
			for (JsonElement id : home.getAsJsonArray("main")) {
				main.add(item(product(id.getAsString())));
			}
			d.add("mainList", main);
			return ok("", d);
		}
		case "WineMarketType/ListAPI": {
			JsonObject c = find("categories", "type", g(p, "type"));
			return ok("", c == null ? new JsonArray() : c.get("classes"));
		}
		case "WineMarket/getProductTypeBanners": {
			JsonObject c = find("categories", "type", g(p, "type"));
			return ok("", c == null ? new JsonArray() : c.get("banners"));
		}
		case "WineMarket/getMarketListAPI": {
			List<JsonObject> l = new ArrayList<>();
			String sid = g(p, "secondSort");
			for (JsonObject x : all("products")) {
				if (s(x, "type").equals(g(p, "productType")) && (sid.isEmpty() || sid.equals("0") || x.getAsJsonArray("sids").contains(new JsonPrimitive(Integer.parseInt(sid))))) {
					l.add(x);
				}
			}
			return ok("", items(sorted(l, g(p, "firstSort")), g(p, "page")));
		}
		case "WineMarket/seachProduct": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject x : all("products")) {
				if (s(x, "title").contains(g(p, "productname"))) {
					l.add(x);
				}
			}
			return ok("", items(sorted(l, g(p, "sort")), g(p, "page")));
		}
		case "WineMarket/seachProductCode": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject x : all("products")) {
				if (s(x, "barcode").equals(g(p, "productcode"))) {
					l.add(x);
				}
			}
			return ok("", items(l, "1"));
		}
		case "WineMarket/getMarketInfoAPI": {
			JsonObject x = product(g(p, "productID"));
			if (x == null) {
				return no("商品不存在");
			}
			JsonObject d = item(x);
			d.addProperty("Product_productDate", s(x, "productDate"));
			d.add("Product_images", x.get("images"));
			d.addProperty("Product_collect", u != null && u.getAsJsonArray("collect").contains(x.get("id")) ? 2 : 1);
			JsonObject b = find("baike", "id", s(x, "baike"));
			d.addProperty("content", s(b, "content"));
			d.addProperty("enecysImg", s(b, "image"));
			d.addProperty("weburl", s(b, "weburl"));
			return ok("", d);
		}
		case "WineMarket/info": {
			JsonObject x = product(g(p, "Product_ID"));
			if (x == null) {
				return html("商品详情", "<p>商品不存在</p>");
			}
			StringBuilder b = new StringBuilder();
			for (JsonElement i : x.getAsJsonArray("images")) {
				b.append("<img src=\"").append(i.getAsString()).append("\" width=\"100%\">");
			}
			return html(s(x, "title"), b + "<p>规格：" + s(x, "format") + "</p><p>价格：￥" + s(x, "price") + "</p><p>生产日期："
					+ s(x, "productDate") + "</p><p>" + s(x, "desc") + "</p>");
		}
		case "WineMarket/pinglun": {
			StringBuilder b = new StringBuilder();
			for (JsonObject c : all("comments")) {
				if (s(c, "productID").equals(g(p, "Product_ID"))) {
					int star = c.get("star").getAsInt();
					b.append("<p><b>").append(s(c, "nickname")).append("</b> ").append("★★★★★".substring(0, star)).append("☆☆☆☆☆".substring(star))
							.append(" ").append(s(c, "date")).append("<br>").append(s(c, "content").replace("<", "&lt;")).append("</p>");
				}
			}
			return html("商品评价", b.length() == 0 ? "<p>暂无评价</p>" : b.toString());
		}
		case "WineCollect/addCollect":
		case "WineCollect/cancel": {
			JsonObject x = product(g(p, "productid"));
			if (u == null || x == null) {
				return no(u == null ? "请先登录" : "商品不存在");
			}
			JsonArray c = u.getAsJsonArray("collect");
			boolean has = c.contains(x.get("id"));
			if (route.endsWith("cancel")) {
				return has && c.remove(x.get("id")) ? ok("取消收藏成功", null) : no("未收藏该商品");
			}
			if (has) {
				return no("已经收藏过了");
			}
			c.asList().add(0, x.get("id"));
			return ok("收藏成功", null);
		}
		case "WineCollect/collectList": {
			if (u == null) {
				return no("请先登录", new JsonArray());
			}
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement id : u.getAsJsonArray("collect")) {
				l.add(product(id.getAsString()));
			}
			return ok("", items(l, g(p, "page")));
		}
		case "WineUsers/getMobileCode": {
			String code = String.format("%06d", random.nextInt(1000000));
			sms.put(g(p, "user_mobile"), code);
			System.out.println("SMS " + g(p, "user_mobile") + ": " + code);
			return ok("验证码已发送", null);
		}
		case "WineUsers/user_registerf": {
			String m = g(p, "user_mobile");
			if (!g(p, "user_yzm").equals(sms.get(m))) {
				return no("验证码错误");
			}
			if (find("users", "mobile", m) != null) {
				return no("该手机号已注册");
			}
			verified.add(m);
			return ok("验证成功", null);
		}
		case "WineUsers/user_registert": {
			String m = g(p, "user_mobile");
			if (!verified.contains(m) || find("users", "mobile", m) != null) {
				return no("请先验证手机号");
			}
			JsonObject n = new JsonObject();
			n.addProperty("mobile", m);
			n.addProperty("pwd", g(p, "user_pwd"));
			n.addProperty("name", m);
			n.addProperty("nickname", "用户" + m.substring(Math.max(0, m.length() - 4)));
			n.addProperty("image", "http://www.wineshop.example/Uploads/avatar/default.png");
			n.add("collect", new JsonArray());
			n.add("addresses", new JsonArray());
			db.getAsJsonArray("users").add(n);
			verified.remove(m);
			sms.remove(m);
			return ok("注册成功", null);
		}
		case "WineUsers/user_Login": {
			String m = g(p, "user_mobile");
			JsonObject x = find("users", "mobile", m);
			if (x == null || !s(x, "pwd").equalsIgnoreCase(g(p, "user_pwd"))) {
				return no(x == null ? "用户不存在" : "密码错误");
			}
			if (g(p, "user_logintype").equals("2")) {
				JsonObject grp = find("groups", "companymobile", m);
				if (grp == null || !grp.get("active").getAsBoolean()) {
					return no(grp == null ? "该账号不是团购账号" : "账号未激活");
				}
			}
			String t = "tk-" + UUID.randomUUID();
			tokens.put(t, m);
			JsonObject d = profile(x);
			d.addProperty("user_Token", t);
			// The chat stand-in takes its token as the chat user id, which the app keeps as userToken.
			d.addProperty("rytoken", t);
			return ok("登录成功", d);
		}
		case "WineUsers/updateUserPwd": {
			String m = g(p, "user_mobile");
			JsonObject x = find("users", "mobile", m);
			if (x == null || !g(p, "user_yzm").equals(sms.get(m))) {
				return no(x == null ? "用户不存在" : "验证码错误");
			}
			x.addProperty("pwd", g(p, "user_pwd"));
			sms.remove(m);
			return ok("密码修改成功", null);
		}
		case "LiquorUserAPI/getUserInfoById":
		case "LiquorUserAPI/doSaveUserInfoById": {
			if (u == null) {
				return no("请先登录");
			}
			for (String k : new String[] { "name", "nickname" }) {
				if (route.endsWith("doSaveUserInfoById") && p.containsKey("user_" + k)) {
					u.addProperty(k, p.get("user_" + k));
				}
			}
			JsonObject d = profile(u);
			d.addProperty("user_Token", g(p, "usertoken"));
			return ok(route.endsWith("doSaveUserInfoById") ? "保存成功" : "", d);
		}
		case "WineUsers/applyGroup": {
			JsonObject grp = new JsonObject();
			for (String k : new String[] { "companyname", "companyusername", "companymobile", "companydesc" }) {
				grp.addProperty(k, g(p, k));
			}
			grp.addProperty("active", false);
			db.getAsJsonArray("groups").add(grp);
			return ok("申请已提交，请等待审核", null);
		}
		case "WineUsers/getCustomInfo":
			return ok("", db.get("customer"));
		case "WineUsers/getCouponInfo": {
			if (u == null) {
				return no("请先登录", new JsonArray());
			}
			JsonArray a = new JsonArray();
			for (JsonObject c : all("coupons")) {
				if (s(c, "mobile").equals(s(u, "mobile"))) {
					JsonObject o = c.deepCopy();
					o.addProperty("is_expired", expired(c) ? "1" : "0");
					a.add(o);
				}
			}
			return ok("", a);
		}
		case "WineAddress/getCityList":
			return ok("", db.get("cities"));
		case "WineAddress/getUserAddressList": {
			if (u == null) {
				return no("请先登录", new JsonArray());
			}
			JsonArray a = new JsonArray();
			for (JsonElement e : u.getAsJsonArray("addresses")) {
				a.add(address(e.getAsJsonObject()));
			}
			return ok("", a);
		}
		case "WineAddress/createAddress":
		case "WineAddress/updateAddress":
		case "WineAddress/deleteAddress": {
			if (u == null) {
				return no("请先登录");
			}
			JsonArray a = u.getAsJsonArray("addresses");
			JsonObject x = null;
			for (JsonElement e : a) {
				if (s(e.getAsJsonObject(), "addressID").equals(g(p, "addressID"))) {
					x = e.getAsJsonObject();
				}
			}
			if (route.endsWith("createAddress")) {
				x = new JsonObject();
				x.addProperty("addressID", String.valueOf(++seq));
			} else if (x == null) {
				return no("地址不存在");
			} else if (route.endsWith("deleteAddress")) {
				a.remove(x);
				return ok("删除成功", null);
			}
			if (district(p.getOrDefault("address", s(x, "address"))) == null) {
				return no("该区域暂不配送");
			}
			for (String k : new String[] { "name", "mobile", "address", "addressdetail" }) {
				if (p.containsKey(k)) {
					x.addProperty(k, p.get(k));
				}
			}
			if (route.endsWith("createAddress")) {
				a.asList().add(0, x);
			}
			JsonObject r = address(x);
			r.addProperty("code", "1");
			r.addProperty("msg", "保存成功");
			return r.toString();
		}
		case "WineOrder/createOrder":
			return createOrder(u, p);
		case "WineOrder/getMyOrderList": {
			if (u == null) {
				return no("请先登录", new JsonArray());
			}
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : all("orders")) {
				if (s(o, "owner").equals(s(u, "mobile"))) {
					JsonObject r = new JsonObject();
					for (String k : new String[] { "orderno", "orderdate", "orderprice", "orderstatus", "desc" }) {
						r.add(k, o.get(k));
					}
					l.add(r);
				}
			}
			return ok("", page(l, g(p, "page")));
		}
		case "WineOrder/orderDetail": {
			JsonObject o = find("orders", "orderno", g(p, "orderno"));
			if (o == null) {
				return no("订单不存在");
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] { "orderno", "orderdate", "paytype", "name", "mobile", "orderstatus", "remark" }) {
				d.add(k, o.get(k));
			}
			d.addProperty("address", s(o, "address") + s(o, "addressdetail"));
			d.add("list", o.get("list"));
			return ok("", d);
		}
		case "WineOrder/copyOrder": {
			JsonObject o = find("orders", "orderno", g(p, "orderno"));
			if (o == null) {
				return no("订单不存在");
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] { "name", "mobile", "address", "addressdetail", "yf" }) {
				d.add(k, o.get(k));
			}
			BigDecimal sum = new BigDecimal(s(o, "yf"));
			JsonArray list = new JsonArray();
			for (JsonElement e : o.getAsJsonArray("list")) {
				JsonObject x = product(s(e.getAsJsonObject(), "productID"));
				JsonObject r = e.getAsJsonObject().deepCopy();
				r.addProperty("price", s(x, "price"));
				sum = sum.add(new BigDecimal(s(x, "price")).multiply(new BigDecimal(s(r, "num"))));
				list.add(r);
			}
			d.add("list", list);
			d.addProperty("price", money(sum));
			return ok("", d);
		}
		case "WineOrder/commentOrder": {
			JsonObject o = find("orders", "orderno", g(p, "orderno"));
			if (u == null || o == null || !s(o, "owner").equals(s(u, "mobile"))) {
				return no(u == null ? "请先登录" : "订单不存在");
			}
			for (JsonElement e : o.getAsJsonArray("list")) {
				JsonObject c = new JsonObject();
				c.addProperty("productID", s(e.getAsJsonObject(), "productID"));
				c.addProperty("nickname", s(u, "nickname"));
				c.addProperty("star", Math.max(1, Math.min(5, Integer.parseInt(g(p, "star")))));
				c.addProperty("content", g(p, "content"));
				c.addProperty("date", LocalDate.now().toString());
				db.getAsJsonArray("comments").asList().add(0, c);
			}
			return ok("评价成功", null);
		}
		case "WineOrder/getuserSD": {
			if (u == null) {
				JsonObject r = new JsonObject();
				r.addProperty("code", 0);
				r.addProperty("msg", "请先登录");
				return r.toString();
			}
			List<String> ids = new ArrayList<>();
			for (JsonObject o : all("orders")) {
				for (JsonElement e : s(o, "owner").equals(s(u, "mobile")) ? o.getAsJsonArray("list") : new JsonArray()) {
					if (!ids.contains(s(e.getAsJsonObject(), "productID"))) {
						ids.add(s(e.getAsJsonObject(), "productID"));
					}
				}
			}
			List<JsonObject> l = new ArrayList<>();
			for (String id : ids) {
				JsonObject x = product(id);
				JsonObject r = new JsonObject();
				r.addProperty("PID", id);
				r.addProperty("name", s(x, "title"));
				r.addProperty("price", s(x, "price"));
				r.addProperty("image", first(x));
				l.add(r);
			}
			JsonObject r = new JsonObject();
			r.addProperty("code", 1);
			r.addProperty("msg", "");
			r.add("data", page(l, g(p, "page")));
			return r.toString();
		}
		case "WineMangers/changeOrderStatus": {
			JsonObject o = find("orders", "orderno", g(p, "orderno"));
			if (o == null) {
				return no("订单不存在");
			}
			o.addProperty("orderstatus", "已支付");
			return ok("订单已支付", null);
		}
		case "WineMangers/doHouseStaffWorkStatusById":
			db.getAsJsonObject("staff").addProperty(g(p, "staff_id"), g(p, "work_status"));
			return ok(g(p, "work_status").equals("1") ? "已上班" : "已下班", null);
		case "WineFeedBack/addFeedBack": {
			if (g(p, "content").trim().isEmpty()) {
				return no("请输入反馈内容");
			}
			JsonObject f = new JsonObject();
			f.addProperty("mobile", s(u, "mobile"));
			f.addProperty("content", g(p, "content"));
			f.addProperty("date", now());
			db.getAsJsonArray("feedback").add(f);
			return ok("感谢您的反馈", null);
		}
		case "WineEcec/newPublish":
		case "WineEcec/enecyList": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject b : all("baike")) {
				if (route.endsWith("newPublish") || s(b, "type").equals(g(p, "enectype"))) {
					l.add(b);
				}
			}
			l.sort(Comparator.comparing((JsonObject b) -> s(b, "date")).reversed());
			JsonArray a = new JsonArray();
			l.forEach(a::add);
			return ok("", a);
		}
		default:
			return null;
		}
	}

	/** Goods at the current prices x num, plus the district's delivery fee, less a valid coupon whose condition the goods meet. */
	private String createOrder(JsonObject u, Map<String, String> p) {
		if (u == null) {
			return no("请先登录");
		}
		JsonObject a = null;
		for (JsonElement e : u.getAsJsonArray("addresses")) {
			if (s(e.getAsJsonObject(), "addressID").equals(g(p, "addressID"))) {
				a = address(e.getAsJsonObject());
			}
		}
		if (a == null) {
			return no("请选择收货地址");
		}
		JsonArray goods = p.containsKey("goods") ? JsonParser.parseString(p.get("goods")).getAsJsonArray() : new JsonArray();
		if (goods.isEmpty()) {
			return no("购物车是空的");
		}
		BigDecimal sum = BigDecimal.ZERO;
		JsonArray list = new JsonArray();
		StringBuilder desc = new StringBuilder();
		for (JsonElement e : goods) {
			JsonObject x = product(s(e.getAsJsonObject(), "id"));
			int num = e.getAsJsonObject().get("num").getAsInt();
			if (x == null || num < 1) {
				return no("商品不存在");
			}
			if (x.get("stock").getAsInt() < num) {
				return no(s(x, "title") + "库存不足");
			}
			JsonObject r = new JsonObject();
			r.addProperty("productID", s(x, "id"));
			r.addProperty("title", s(x, "title"));
			r.addProperty("image", first(x));
			r.addProperty("price", s(x, "price"));
			r.addProperty("num", String.valueOf(num));
			list.add(r);
			sum = sum.add(new BigDecimal(s(x, "price")).multiply(BigDecimal.valueOf(num)));
			desc.append(desc.length() == 0 ? "" : "，").append(s(x, "title")).append("×").append(num);
		}
		for (JsonElement e : list) {
			JsonObject x = product(s(e.getAsJsonObject(), "productID"));
			x.addProperty("stock", x.get("stock").getAsInt() - Integer.parseInt(s(e.getAsJsonObject(), "num")));
		}
		BigDecimal off = BigDecimal.ZERO;
		JsonObject c = find("coupons", "id", g(p, "couponid"));
		if (c != null && s(c, "mobile").equals(s(u, "mobile")) && !expired(c) && sum.compareTo(new BigDecimal(s(c, "condition"))) >= 0) {
			off = new BigDecimal(s(c, "money"));
		}
		BigDecimal fee = new BigDecimal(s(a, "price"));
		JsonObject o = new JsonObject();
		o.addProperty("orderno", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++seq));
		o.addProperty("owner", s(u, "mobile"));
		o.addProperty("orderdate", now());
		for (String k : new String[] { "name", "mobile", "address", "addressdetail" }) {
			o.add(k, a.get(k));
		}
		o.addProperty("yf", money(fee));
		o.addProperty("orderprice", money(sum.add(fee).subtract(off).max(fee)));
		o.addProperty("orderstatus", "待支付");
		o.addProperty("paytype", "货到付款");
		o.addProperty("remark", g(p, "remark"));
		o.addProperty("desc", desc.toString());
		o.add("list", list);
		db.getAsJsonArray("orders").asList().add(0, o);
		JsonObject r = new JsonObject();
		r.addProperty("code", "1");
		r.addProperty("msg", "下单成功");
		r.addProperty("orderno", s(o, "orderno"));
		r.addProperty("orderprice", s(o, "orderprice"));
		return r.toString();
	}

	private JsonObject user(Map<String, String> p) {
		for (String k : new String[] { "usertoken", "userToken", "userID" }) {
			if (tokens.containsKey(g(p, k))) {
				return find("users", "mobile", tokens.get(g(p, k)));
			}
		}
		return null;
	}

	private JsonObject profile(JsonObject u) {
		JsonObject d = new JsonObject();
		d.addProperty("user_name", s(u, "name"));
		d.addProperty("user_nickname", s(u, "nickname"));
		d.addProperty("user_image", s(u, "image"));
		return d;
	}

	/** A stored address with its district's delivery fee, distance and coordinates. */
	private JsonObject address(JsonObject x) {
		JsonObject r = x.deepCopy();
		JsonObject d = district(s(x, "address"));
		for (String k : new String[] { "price", "kilometre", "lang", "leng" }) {
			r.add(k, d.get(k));
		}
		return r;
	}

	private JsonObject district(String name) {
		for (JsonObject c : all("cities")) {
			for (JsonElement e : c.getAsJsonArray("list")) {
				String n = s(e.getAsJsonObject(), "name");
				if (name.equals(n) || name.equals(s(c, "name") + n)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private JsonObject product(String id) {
		return find("products", "id", id);
	}

	private static JsonObject item(JsonObject x) {
		JsonObject o = new JsonObject();
		o.addProperty("Product_ID", s(x, "id"));
		o.addProperty("Product_title", s(x, "title"));
		o.addProperty("Product_price", s(x, "price"));
		o.addProperty("Product_format", s(x, "format"));
		o.addProperty("Product_desc", s(x, "desc"));
		o.addProperty("Product_image", first(x));
		o.add("Product_stock", x.get("stock"));
		o.addProperty("Product_expiry", s(x, "expiry"));
		return o;
	}

	private static JsonArray items(List<JsonObject> l, String page) {
		JsonArray a = new JsonArray();
		for (JsonElement e : page(new ArrayList<>(l), page)) {
			a.add(item(e.getAsJsonObject()));
		}
		return a;
	}

	private static JsonArray page(List<JsonObject> l, String page) {
		int n = page.isEmpty() ? 1 : Integer.parseInt(page);
		JsonArray a = new JsonArray();
		for (int i = (n - 1) * PAGE; i >= 0 && i < Math.min(l.size(), n * PAGE); i++) {
			a.add(l.get(i));
		}
		return a;
	}

	/** sort 2: price up, 3: price down, else as listed. */
	private static List<JsonObject> sorted(List<JsonObject> l, String sort) {
		Comparator<JsonObject> byPrice = Comparator.comparing(x -> new BigDecimal(s(x, "price")));
		if (sort.equals("2") || sort.equals("3")) {
			l.sort(sort.equals("2") ? byPrice : byPrice.reversed());
		}
		return l;
	}

	private static boolean expired(JsonObject c) {
		return LocalDate.parse(s(c, "valid_date")).isBefore(LocalDate.now());
	}

	private static String first(JsonObject x) {
		return x.getAsJsonArray("images").get(0).getAsString();
	}

	private List<JsonObject> all(String key) {
		List<JsonObject> l = new ArrayList<>();
		db.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	private JsonObject find(String key, String field, String value) {
		for (JsonObject o : all(key)) {
			if (s(o, field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String g(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	private static String money(BigDecimal b) {
		return b.setScale(2).toPlainString();
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}

	private static String ok(String msg, JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("code", "1");
		r.addProperty("msg", msg);
		if (data != null) {
			r.add("data", data);
		}
		return r.toString();
	}

	private static String no(String msg) {
		return no(msg, null);
	}

	private static String no(String msg, JsonArray data) {
		JsonObject r = new JsonObject();
		r.addProperty("code", "0");
		r.addProperty("msg", msg);
		if (data != null) {
			r.add("data", data);
		}
		return r.toString();
	}
}
