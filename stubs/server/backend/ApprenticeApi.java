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
							.put("isTcherOrAtice", 0).put("isComment", 0).put("btnSiXin", "Chat")
							.put("btnPush", a.optInt("reminded") > 0 ? "Reminded" : "Remind")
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
				}
				return new JSONObject().put("hasApprentice", all.length() > 0 ? 1 : 0).put("apprenticeModel", rows)
						.put("topText", all.length() + " apprentices; each one who gets an item adds " + each + "% to your progress")
						.put("expectedReward", "Expected: +" + all.length() * each + "%")
						.put("alreadyAdd", "Earned: +" + done * each + "%")
						.put("inviteFriend", "Friends invited").put("inviteFriendProgress", String.valueOf(u.data.optInt("shares")))
						.put("friendAccept", "Friends who joined").put("friendAcceptProgress", String.valueOf(all.length()));
			}
		});
		// The pushMessageUrl of a row: reminds that apprentice (counted in its "reminded").
		b.route("iapprentice/pushMessage.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONArray all = apprentices(b, u);
				for (int i = 0; i < all.length(); i++) {
					JSONObject a = all.getJSONObject(i);
					if (a.getString("uid").equals(c.param("apprentice"))) {
						a.put("reminded", a.optInt("reminded") + 1);
						return new JSONObject().put("uid", a.getString("uid")).put("reminded", a.getInt("reminded"));
					}
				}
				return Backend.fail("no such apprentice");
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
	 * The user's apprentices {uid, nick, headFace, progress (0-100), text, newApprentice, itemId (0 none), reminded},
	 * oldest first; a user gets the seed's apprentices the first time they are asked for.
	 */
	static JSONArray apprentices(Backend b, Backend.User u) throws Exception {
		JSONArray all = u.data.optJSONArray("apprentices");
		if (all == null) {
			all = new JSONArray();
			JSONArray seeded = ((JSONObject) b.seed("apprentice")).getJSONArray("apprentices");
			for (int i = 0; i < seeded.length(); i++) {
				all.put(new JSONObject(seeded.getJSONObject(i).toString()).put("uid", b.newId()));
			}
			u.data.put("apprentices", all);
		}
		return all;
	}
}
