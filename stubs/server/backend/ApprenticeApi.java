// Backend replacement: a user's apprentices (getApprentice.json) and reminders to them, the invitation page, shared invitations.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class ApprenticeApi {

	static void register(final Backend b) {
		// The caller's apprentices, their progress and the reward they bring: each apprentice whose progress reached
		// 100 adds rewardEach percent (alreadyAdd), all of them together could add expectedReward.
		b.route("iapprentice/getApprentice.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject seed = (JSONObject) b.seed("apprentice");
				int each = seed.getInt("rewardEach");
				JSONArray all = apprentices(b, u), rows = new JSONArray();
				int done = 0;
				for (int i = 0; i < all.length(); i++) {
					JSONObject a = all.getJSONObject(i);
					if (a.optInt("progress") >= 100) {
						done++;
					}
					JSONObject row = new JSONObject().put("text", a.optString("text")).put("progress", a.optInt("progress") + "%")
							.put("isTcherOrAtice", 0).put("isComment", 0).put("btnSiXin", "私信")
							.put("btnPush", a.optInt("reminded") > 0 ? "已提醒" : "提醒")
							.put("newApprentice", a.optInt("newApprentice"))
							.put("pushMessageUrl", "http://api.shop.example/service/iapprentice/pushMessage.json?uid=" + u.uid
									+ "&token=" + u.token + "&apprentice=" + a.getString("uid"))
							.put("userModel", new JSONObject().put("uid", Integer.parseInt(a.getString("uid")))
									.put("nick", a.optString("nick")).put("headFace", a.optInt("headFace")));
					JSONObject item = Backend.find(b.seed("superitems"), "id", a.optString("itemId"));
					if (item != null) {
						row.put("orderModel", new JSONObject().put("itemId", String.valueOf(item.getInt("id")))
								.put("icon", item.optString("icon")).put("name", item.optString("name")));
					}
					rows.put(row);
					map(u, "shownApprentices").put(a.getString("uid"), true);
				}
				return new JSONObject().put("hasApprentice", all.length() > 0 ? 1 : 0).put("apprenticeModel", rows)
						.put("topText", "你有" + all.length() + "个徒弟，每个领到宝贝的徒弟为你加" + each + "%进度")
						.put("expectedReward", "预计：+" + all.length() * each + "%")
						.put("alreadyAdd", "已获得：+" + done * each + "%")
						.put("inviteFriend", "已邀请好友").put("inviteFriendProgress", String.valueOf(u.data.optInt("shares")))
						.put("friendAccept", "已加入好友").put("friendAcceptProgress", String.valueOf(all.length()));
			}
		});
		// The pushMessageUrl of a row: reminds that apprentice (counted in its "reminded").
		b.route("iapprentice/pushMessage.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject a = Backend.find(apprentices(b, u), "uid", c.param("apprentice"));
				if (a == null) {
					return Backend.fail("no such apprentice");
				}
				String uid = a.getString("uid");
				JSONObject reminded = map(u, "reminded").put(uid, map(u, "reminded").optInt(uid) + 1);
				return new JSONObject().put("uid", uid).put("reminded", reminded.getInt(uid));
			}
		});
		// An invitation (or an item) was shared: counted in the user's "shares".
		b.route("isuperBuy/shareinvite.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				u.data.put("shares", u.data.optInt("shares") + 1);
				return new JSONObject().put("shares", u.data.getInt("shares"));
			}
		});
		// The invitation page: the item invitations count for, the progress the apprentices brought, the page texts.
		b.route("iapprentice/getInvited.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject seed = (JSONObject) b.seed("apprentice");
				JSONObject item = Backend.find(b.seed("superitems"), "id", seed.optString("inviteItemId"));
				JSONArray all = apprentices(b, u);
				int done = 0;
				for (int i = 0; i < all.length(); i++) {
					done += all.getJSONObject(i).optInt("progress") >= 100 ? 1 : 0;
				}
				return new JSONObject().put("inviteTaskModel", new JSONObject().put("invitePid", item.getInt("id"))
						.put("inviteName", item.optString("name")).put("progress", Math.min(100, done * seed.getInt("rewardEach"))))
						.put("content", seed.getJSONObject("content")).put("attion", seed.getJSONObject("attion"));
			}
		});
	}

	/**
	 * The user's apprentices, the users who entered the user's code ("invitees"), oldest first, each {uid, nick,
	 * headFace, progress (0-100) and itemId (0 none) of the apprentice's open or last super-buy item, text (that
	 * item's name), newApprentice (1 until getApprentice.json listed it: "shownApprentices"), reminded (the
	 * user's pushMessage.json calls for it: "reminded")}.
	 */
	static JSONArray apprentices(Backend b, Backend.User u) throws Exception {
		JSONArray all = new JSONArray(), invitees = u.data.optJSONArray("invitees");
		for (int i = 0; invitees != null && i < invitees.length(); i++) {
			Backend.User a = b.users.get(invitees.getString(i));
			JSONObject item = null; // the newest: the open item is always the last one taken
			for (JSONObject each : OrderApi.records(a)) {
				item = item == null || each.getInt("id") > item.getInt("id") ? each : item;
			}
			all.put(new JSONObject().put("uid", a.uid).put("nick", a.nick).put("headFace", a.head)
					.put("progress", item == null ? 0 : (int) item.getDouble("progress"))
					.put("itemId", item == null ? 0 : item.getInt("itemId")).put("text", item == null ? "" : item.optString("name"))
					.put("newApprentice", map(u, "shownApprentices").has(a.uid) ? 0 : 1).put("reminded", map(u, "reminded").optInt(a.uid)));
		}
		return all;
	}

	/** The user's data object under key, made when missing. */
	static JSONObject map(Backend.User u, String key) throws Exception {
		if (!u.data.has(key)) {
			u.data.put(key, new JSONObject());
		}
		return u.data.getJSONObject(key);
	}
}
