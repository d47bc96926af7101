// Backend replacement: orders of claimed super-buy items (the order form's item, submitting, paying, the fan-group
// order of virtual goods), the person's order list and confirming receipt.
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * An order is the user item it was made from (TaskApi's userItems record, same id): submitting sets the record's
 * "state" 3 (ordered) and its order "status": 150 unpaid, 160 paid (waiting to be shipped; fan-group orders start
 * here), 170 shipped (with "logistics", a tracking page), 180 received, 400 refused. A claimable record (state 1)
 * lists as status 100 (its order still to be submitted). The order also keeps "propertyResult" ("Colour:Red,Size:M"),
 * the receiver ("receiverName", "receiverMobile", "receiverAddress"), "orderTime", and for fan-group orders
 * "ftResult" (appId|fan-group user id). Its number (exchangeNum) is "908" + its id.
 */
class OrderApi {

	static void register(final Backend b) {
		// The claimable item to order, with its colour and size choices (propertyName1/2, propertyValue1/2[]).
		b.route("iorder/subuseritem.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject item = TaskApi.items(u).optJSONObject(String.valueOf(c.param("useritemid")));
				if (item == null || item.getInt("state") != 1) {
					return Backend.fail("该宝贝不能下单");
				}
				return new JSONObject(item.toString()).put("exchangeNum", orderNo(item));
			}
		});
		// Creates the order (unpaid) with the chosen properties (result) and address; an unpaid order may be submitted again.
		b.route("ipay/suborder.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject item = TaskApi.items(u).optJSONObject(String.valueOf(c.param("useritemid")));
				JSONObject a = Backend.find(AddressApi.addresses(u), "id", c.param("addressid"));
				if (item == null || !(item.getInt("state") == 1 || item.optInt("status") == 150)) {
					return Backend.fail("该宝贝不能下单");
				}
				if (a == null) {
					return Backend.fail("请选择收货地址");
				}
				String result = c.param("result") == null ? "" : c.param("result");
				ordered(u, item, 150).put("propertyResult", result.endsWith(",") ? result.substring(0, result.length() - 1) : result)
						.put("receiverName", a.getString("name")).put("receiverMobile", a.getString("mobile"))
						.put("receiverAddress", a.getString("province") + a.getString("city") + a.getString("county") + " "
								+ a.getString("location"));
				return new JSONObject().put("exchangeNum", orderNo(item));
			}
		});
		// The payment of an unpaid order: prepay is a JSON string (PayOrder) with the Alipay notice address.
		b.route("ipay/pay.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject item = TaskApi.items(u).optJSONObject(String.valueOf(c.param("useritemid")));
				if (item == null || item.optInt("status") != 150 || !orderNo(item).equals(c.param("orderno"))) {
					return Backend.fail("No unpaid order " + c.param("orderno"));
				}
				JSONObject prepay = new JSONObject().put("orderNo", orderNo(item)).put("subject", item.getString("name"))
						.put("price", item.getDouble("giftPrice")).put("notifyUrl", "http://shop.example/app/ipay/notify.json");
				return new JSONObject().put("prepay", prepay.toString());
			}
		});
		// Alipay's notice that an order was paid (out_trade_no, total_fee, trade_status): the unpaid order becomes paid.
		b.route("ipay/notify.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				for (Backend.User u : b.users.values()) {
					for (JSONObject item : records(u)) {
						if (orderNo(item).equals(c.param("out_trade_no")) && item.optInt("status") == 150
								&& "TRADE_SUCCESS".equals(c.param("trade_status"))
								&& Double.parseDouble(c.param("total_fee")) == item.getDouble("giftPrice")) {
							item.put("status", 160);
							return Backend.reply(200, "success", null);
						}
					}
				}
				return Backend.fail("No such unpaid order");
			}
		});
		// Virtual goods (virtual 2) go to a fan-group account: result = appId|fan-group user id, no payment in the app.
		b.route("ipay/subordermb.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject item = TaskApi.items(u).optJSONObject(String.valueOf(c.param("useritemid")));
				String[] ft = String.valueOf(c.param("result")).split("\\|");
				if (item == null || item.getInt("state") != 1 || item.getInt("virtual") != 2) {
					return Backend.fail("该宝贝不能下单");
				}
				if (Backend.find(b.seed("applist"), "appId", ft[0]) == null || ft.length != 2 || ft[1].isEmpty()) {
					return Backend.fail("请选择粉丝团并输入粉丝团用户ID");
				}
				ordered(u, item, 160).put("ftResult", c.param("result"));
				return new JSONObject().put("exchangeNum", orderNo(item));
			}
		});
		// The person's orders, newest first (claimable items as status 100), start/size a page.
		b.route("iorder/myorder.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				List<JSONObject> orders = new ArrayList<JSONObject>();
				for (JSONObject item : records(u)) {
					if (item.getInt("state") == 1 || item.getInt("state") == 3) {
						orders.add(new JSONObject(item.toString()).put("uid", u.uid).put("exchangeNum", orderNo(item))
								.put("giftprice", item.get("giftPrice")).put("status", item.optInt("status", 100))
								.put("orderTime", item.optLong("orderTime", System.currentTimeMillis())));
					}
				}
				Collections.sort(orders, new Comparator<JSONObject>() {
					public int compare(JSONObject x, JSONObject y) {
						return y.optInt("id") - x.optInt("id");
					}
				});
				return new JSONObject().put("myorders", FeedApi.page(orders, c));
			}
		});
		// A shipped order becomes received.
		b.route("isuperBuy/confirmreceive.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject item = TaskApi.items(u).optJSONObject(String.valueOf(c.param("useritemid")));
				if (item == null || item.optInt("status") != 170) {
					return Backend.fail("该订单还没有发货");
				}
				item.put("status", 180).put("doneTime", System.currentTimeMillis());
				return Backend.reply(200, "已确认收货", null);
			}
		});
	}

	static List<JSONObject> records(Backend.User u) throws Exception {
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (Iterator<String> ids = TaskApi.items(u).keys(); ids.hasNext();) {
			records.add(TaskApi.items(u).getJSONObject(ids.next()));
		}
		return records;
	}

	static String orderNo(JSONObject item) throws Exception {
		return "908" + item.getInt("id");
	}

	/** The record becomes an order in this status; the person's open item no longer names it. */
	private static JSONObject ordered(Backend.User u, JSONObject item, int status) throws Exception {
		if (item.getString("id").equals(u.data.optString("openItem"))) {
			u.data.remove("openItem");
		}
		return item.put("state", 3).put("status", status).put("orderTime", System.currentTimeMillis());
	}
}
