// Backend replacement: the feeds the tabs show (articles, goods, posters, super-buy goods, the ticker of recent purchases).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class FeedApi {

	static void register(final Backend b) {
		// Articles tab: starpointModelList, a page of this app's articles by start and size, hasLaud for the caller.
		b.route("starpoint/getStarpointList.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				List<JSONObject> articles = new ArrayList<JSONObject>();
				for (JSONObject a : list(b.seed("articles"))) {
					if (a.optString("appid").equals(c.param("appid"))) {
						articles.add(ContentApi.withLaud(b, c, "58", a));
					}
				}
				return new JSONObject().put("starpointModelList", page(articles, c));
			}
		});
		// Goods tab: selected=1 the picked goods, otherwise all goods newest first.
		b.route("classify/getItemList.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				List<JSONObject> goods = new ArrayList<JSONObject>();
				for (JSONObject g : list(b.seed("goods"))) {
					if (!"1".equals(c.param("selected")) || g.optInt("selected") == 1) {
						goods.add(ContentApi.withLaud(b, c, "1", g));
					}
				}
				if (!"1".equals(c.param("selected"))) {
					Collections.sort(goods, new Comparator<JSONObject>() {
						public int compare(JSONObject x, JSONObject y) {
							return Long.compare(y.optLong("createTime"), x.optLong("createTime"));
						}
					});
				}
				return new JSONObject().put("itemModelList", page(goods, c));
			}
		});
		// Posters of one place: showposition 0 (absent) the goods tab, 1 the task page.
		b.route("placard/getPlacardList.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				return new JSONObject().put("placardModelList", page(posters(b, c.intParam("showposition", 0)), c));
			}
		});
		// Super-buy goods, with the super-buy posters (showposition 2) as newhelp.
		b.route("purchase/getSuperItemList.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				return new JSONObject().put("itemModelList", page(list(b.seed("superitems")), c))
						.put("newhelp", new JSONArray(posters(b, 2)));
			}
		});
		// Ticker of recent purchases: each entry's time is its hoursAgo before now.
		b.route("marquee/list.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				JSONArray models = new JSONArray();
				for (JSONObject m : list(b.seed("marquee"))) {
					models.put(new JSONObject().put("mobile", m.optString("mobile")).put("content", m.optString("content"))
							.put("createTime", System.currentTimeMillis() - m.optLong("hoursAgo") * 3600000L));
				}
				return new JSONObject().put("marqueeModels", models);
			}
		});
	}

	static List<JSONObject> posters(Backend b, int showposition) throws Exception {
		List<JSONObject> posters = new ArrayList<JSONObject>();
		for (JSONObject p : list(b.seed("posters"))) {
			if (p.optInt("showposition") == showposition) {
				posters.add(p);
			}
		}
		return posters;
	}

	static List<JSONObject> list(Object seed) {
		JSONArray array = (JSONArray) seed;
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	/** The items from start (default 0), at most size (default 20) of them. */
	static JSONArray page(List<JSONObject> items, Backend.Call c) {
		int start = c.intParam("start", 0);
		int end = Math.min(items.size(), start + c.intParam("size", 20));
		JSONArray page = new JSONArray();
		for (int i = start; i < end; i++) {
			page.put(items.get(i));
		}
		return page;
	}
}
