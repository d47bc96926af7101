// Backend replacement: recommending a Taobao item (its name and picture for a link, saving the recommendation as a goods item).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class GoodsApi {

	private static final Pattern ITEM_ID = Pattern.compile("[?&]id=(\\d+)");

	static void register(final Backend b) {
		// The Taobao item a link names (its id=… parameter): desc is the item's title, icon its picture id.
		b.route("recommenditem/getRecommendItem.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				JSONObject item = item(b, c.param("tburl"));
				if (item == null) {
					return Backend.fail("不是淘宝宝贝链接");
				}
				return new JSONObject().put("desc", item.optString("title")).put("icon", item.optInt("icon"));
			}
		});
		// A recommendation becomes a goods item of the newest feed: the item's title, the reason as its text, and
		// the picture pids (the item's own picture, or one this user uploaded and recorded).
		b.route("irecommenditem/saveRecommendItem.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject item = item(b, c.param("tburl"));
				if (item == null) {
					return Backend.fail("不是淘宝宝贝链接");
				}
				String pid = String.valueOf(c.param("pids"));
				if (!pid.equals(item.optString("icon")) && !u.data.has("picture" + pid)) {
					return Backend.fail("unknown picture " + pid);
				}
				JSONObject goods = new JSONObject().put("id", Integer.parseInt(b.newId())).put("name", item.optString("title"))
						.put("descrp", c.param("reason")).put("icon", pid).put("price", item.optDouble("price"))
						.put("giftPrice", item.optDouble("price")).put("type", 0).put("stock", 10).put("selected", 0)
						.put("external", 1).put("laudCount", 0).put("commentCount", 0).put("createTime", System.currentTimeMillis())
						.put("mall", 0).put("tbId", item.optString("tbId"))
						.put("userModel", new JSONObject().put("uid", Integer.parseInt(u.uid)).put("nick", u.nick).put("headFace", u.head));
				((JSONArray) b.seed("goods")).put(goods);
				return new JSONObject().put("id", goods.getInt("id"));
			}
		});
	}

	/** The seeded Taobao item whose id the link carries, or null. */
	static JSONObject item(Backend b, String tburl) throws Exception {
		Matcher m = ITEM_ID.matcher(String.valueOf(tburl));
		return m.find() ? Backend.find(b.seed("recommenditems"), "tbId", m.group(1)) : null;
	}
}
