// Backend replacement: the region tree (areas.json) and each user's delivery addresses (list, add, update, delete, default).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

class AddressApi {

	static void register(final Backend b) {
		// A bare array [{name, remark, sub:[…]}], no envelope: InitTaskRequest fetches it as a JSONArray.
		b.route("address/areas.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				return b.seed("areas").toString().getBytes(StandardCharsets.UTF_8);
			}
		});
		// The default address first, then the others as added; pageno/pagesize (the order form asks for 1) when sent.
		b.route("address/list.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONArray all = addresses(u), sorted = new JSONArray();
				for (int pass = 1; pass >= 0; pass--) {
					for (int i = 0; i < all.length(); i++) {
						if ((all.getJSONObject(i).getInt("type") == 1) == (pass == 1)) {
							sorted.put(all.getJSONObject(i));
						}
					}
				}
				int size = c.intParam("pagesize", sorted.length());
				int from = (c.intParam("pageno", 1) - 1) * size;
				JSONArray page = new JSONArray();
				for (int i = from; i < sorted.length() && i < from + size; i++) {
					page.put(sorted.get(i));
				}
				return page;
			}
		});
		b.route("address/add.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject a = new JSONObject().put("id", Integer.parseInt(b.newId()));
				addresses(u).put(a);
				return fill(u, a, c);
			}
		});
		b.route("address/update.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject a = Backend.find(addresses(u), "id", c.param("id"));
				return a == null ? Backend.fail("no such address") : fill(u, a, c);
			}
		});
		// ids: one id or several, comma-separated.
		b.route("address/delete.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				String ids = "," + c.param("ids") + ",";
				JSONArray kept = new JSONArray();
				JSONArray all = addresses(u);
				for (int i = 0; i < all.length(); i++) {
					if (!ids.contains("," + all.getJSONObject(i).getInt("id") + ",")) {
						kept.put(all.get(i));
					}
				}
				if (kept.length() == all.length()) {
					return Backend.fail("no such address");
				}
				u.data.put("addresses", kept);
				return new JSONObject().put("count", all.length() - kept.length());
			}
		});
		b.route("address/default.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject a = Backend.find(addresses(u), "id", c.param("id"));
				if (a == null) {
					return Backend.fail("no such address");
				}
				makeDefault(u, a);
				return a;
			}
		});
	}

	static JSONArray addresses(Backend.User u) throws Exception {
		JSONArray all = u.data.optJSONArray("addresses");
		if (all == null) {
			all = new JSONArray();
			u.data.put("addresses", all);
		}
		return all;
	}

	/** The keys Address.fillThis reads, from the params of add/update; type 1 makes it the only default. */
	static JSONObject fill(Backend.User u, JSONObject a, Backend.Call c) throws Exception {
		for (String key : new String[] { "name", "mobile", "province", "city", "county", "location" }) {
			a.put(key, c.param(key) == null ? "" : c.param(key));
		}
		a.put("type", 0);
		if (c.intParam("type", 0) == 1) {
			makeDefault(u, a);
		}
		return a;
	}

	static void makeDefault(Backend.User u, JSONObject a) throws Exception {
		JSONArray all = addresses(u);
		for (int i = 0; i < all.length(); i++) {
			all.getJSONObject(i).put("type", 0);
		}
		a.put("type", 1);
	}
}
