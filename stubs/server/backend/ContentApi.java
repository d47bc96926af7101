// Backend replacement: the detail screen (ContentActivity): goods and article detail, comments, likes of goods, articles and comments.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class ContentApi {

	static void register(final Backend b) {
		b.route("classify/getItemDetail.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				JSONObject item = find(b, "1", c.param("id"));
				return item == null ? Backend.fail("no goods " + c.param("id")) : withLaud(b, c, "1", item);
			}
		});
		b.route("starpoint/getStarpointDetail.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				JSONObject article = find(b, "58", c.param("id"));
				return article == null ? Backend.fail("no article " + c.param("id")) : withLaud(b, c, "58", article);
			}
		});
		// The comments of one goods item (type 1) or article (type 58); each one's time is its minutesAgo before now.
		b.route("comment/getCommentList.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				JSONArray list = new JSONArray();
				for (JSONObject m : FeedApi.list(b.seed("comments"))) {
					if (m.optString("type").equals(c.param("type")) && m.optString("id").equals(c.param("id"))) {
						list.put(withLaud(b, c, "11", m).put("createTime",
								System.currentTimeMillis() - m.optLong("minutesAgo") * 60000L));
					}
				}
				return new JSONObject().put("commentModelList", list);
			}
		});
		b.route("laud/setUp.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				return laud(b, c, 1);
			}
		});
		b.route("laud/cancelUp.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				return laud(b, c, -1);
			}
		});
	}

	/** A like (+1) or its taking back (-1) by the caller: once per user, it moves the item's count. */
	static Object laud(Backend b, Backend.Call c, int step) throws Exception {
		Backend.User u = b.user(c);
		if (u == null) {
			return Backend.notLoggedIn();
		}
		String kind = c.param("type");
		JSONObject item = find(b, kind, c.param("id"));
		if (item == null) {
			return Backend.fail("nothing of type " + kind + " with id " + c.param("id"));
		}
		String key = "laud" + kind + "_" + c.param("id");
		if (u.data.has(key) != (step > 0)) {
			String count = "1".equals(kind) ? "laudCount" : "upCount";
			item.put(count, item.optInt(count) + step);
			if (step > 0) {
				u.data.put(key, 1);
			} else {
				u.data.remove(key);
			}
		}
		return new JSONObject().put("id", c.param("id")).put("type", kind);
	}

	/** A copy of the item with hasLaud 1 when the caller liked it. */
	static JSONObject withLaud(Backend b, Backend.Call c, String kind, JSONObject item) throws Exception {
		Backend.User u = b.user(c);
		String id = item.optString("11".equals(kind) ? "cid" : "id");
		return new JSONObject(item.toString()).put("hasLaud", u != null && u.data.has("laud" + kind + "_" + id) ? 1 : 0);
	}

	/** The item a like kind names: "1" goods or super-buy goods, "58" an article, "11" a comment. */
	static JSONObject find(Backend b, String kind, String id) throws Exception {
		String[] seeds = "1".equals(kind) ? new String[] { "goods", "superitems" }
				: "58".equals(kind) ? new String[] { "articles" } : new String[] { "comments" };
		for (String seed : seeds) {
			JSONObject item = Backend.find(b.seed(seed), "11".equals(kind) ? "cid" : "id", id);
			if (item != null) {
				return item;
			}
		}
		return null;
	}
}
