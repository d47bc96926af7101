// Backend replacement: the person's super-buy task state: the open item and its progress (initsuperbuy, indexsign,
// cancle), the tasks that add progress (newPeopleTask, the daily sign-in in signlog, the app try in signtask).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;

/**
 * State in each user's data: "userItems" {userItemId: the super-buy item's own keys, with "id" = userItemId,
 * "itemId" = the goods id, "progress" (percent) and "state" (0 open, 1 complete: claimable at its giftPrice,
 * 2 given up)}; "openItem" the userItemId being worked on; "signDays" the dates (yyyy-MM-dd) signed in;
 * "appTryDay" the date of the last app try; "invitedBy" the uid whose code the person entered; "invitees" the
 * uids that entered the person's code.
 */
class TaskApi {

	static void register(final Backend b) {
		// The caller's task state: the open item, its progress, today's sign-in and app try; the versions of the
		// region list and the app list, so that the app fetches them again when they change.
		b.route("init/initsuperbuy.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				JSONObject versions = (JSONObject) b.seed("versions");
				JSONObject tasks = (JSONObject) b.seed("tasks");
				Backend.User u = b.user(c);
				JSONObject open = u == null ? null : open(u);
				JSONObject reply = new JSONObject().put("hasTask", open == null ? 0 : 1)
						.put("userItemId", open == null ? 0 : open.getInt("id"))
						.put("percentDouble", open == null ? 0 : open.getDouble("progress"))
						.put("hasSign", u != null && today().equals(u.data.optString("appTryDay")) ? 1 : 0)
						.put("useTime", tasks.getInt("useTime")).put("hasNewApprentice", u != null && hasNew(b, u) ? 1 : 0)
						.put("hasComment", u != null && signedToday(u) ? 1 : 0)
						.put("commentPercent", fmt(task(b, 6).getDouble("progress")))
						.put("areaVesion", versions.optInt("areaVesion")).put("ftVesion", versions.optInt("ftVesion"));
				if (open != null) {
					reply.put("item", goods(open));
				}
				return reply;
			}
		});
		// The person's open item with its progress and tasks. With no open item, itemid (a super-buy goods id)
		// starts one; with neither, the reply has no itemModel.
		b.route("isuperBuy/indexsign.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject open = open(u);
				JSONObject g = Backend.find(b.seed("superitems"), "id", c.param("itemid"));
				if (open == null && g != null) {
					String id = b.newId();
					open = new JSONObject(g.toString()).put("id", Integer.parseInt(id)).put("itemId", g.getInt("id"))
							.put("progress", 0.0).put("state", 0);
					items(u).put(id, open);
					u.data.put("openItem", id);
				}
				JSONObject reply = new JSONObject().put("text", ((JSONObject) b.seed("tasks")).getString("text"));
				if (open == null) {
					return reply.put("userItemId", "0").put("completeProgressDouble", 0).put("predictCompleteProgress", 0)
							.put("taskModels", new JSONArray());
				}
				JSONArray models = new JSONArray();
				double today = 0;
				for (JSONObject t : FeedApi.list(((JSONObject) b.seed("tasks")).getJSONArray("tasks"))) {
					int type = t.getInt("type");
					boolean done = type == 1 && u.data.has("invitedBy") || type == 2 && signedToday(u)
							|| type == 6 && today().equals(u.data.optString("appTryDay"));
					if (!done && (type == 2 || type == 6)) {
						today += type == 2 ? signReward(b, u) : t.getDouble("progress");
					}
					models.put(new JSONObject(t.toString()).put("taskStatus", done ? 20 : 0)
							.put("progress", type == 2 ? signReward(b, u) : t.getDouble("progress")));
				}
				reply.put("userItemId", open.getString("id")).put("completeProgressDouble", open.getDouble("progress"))
						.put("predictCompleteProgress", (int) Math.min(100, open.getDouble("progress") + today))
						.put("itemModel", goods(open).put("mids", open.optString("icon"))).put("taskModels", models);
				Backend.User tutor = b.users.get(u.data.optString("invitedBy"));
				if (tutor != null) {
					reply.put("tutorUserModel", new JSONObject().put("uid", tutor.uid).put("nick", tutor.nick)
							.put("headFace", tutor.head));
				}
				return reply;
			}
		});
		// Gives the open item up (not once it is complete).
		b.route("isuperBuy/cancle.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject open = open(u);
				if (open == null || !open.getString("id").equals(c.param("useritemid"))) {
					return Backend.fail("该宝贝不在进行中");
				}
				if (open.getInt("state") == 1) {
					return Backend.fail("该宝贝的任务已完成，不能放弃");
				}
				open.put("state", 2);
				u.data.remove("openItem");
				return Backend.reply(200, "已放弃", null);
			}
		});
		// A new person's code: the uid of the friend who invited them. Once per person; the person's open item
		// gets the code task's progress, the friend's open item the invite task's.
		b.route("isuperBuy/newPeopleTask.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				Backend.User friend = b.users.get(c.param("otheruid"));
				if (open(u) == null) {
					return Backend.fail("请先选择一件超级购宝贝");
				}
				if (u.data.has("invitedBy")) {
					return Backend.fail("你已经输入过邀请码了");
				}
				if (friend == null || friend == u) {
					return Backend.fail("邀请码不正确");
				}
				u.data.put("invitedBy", friend.uid);
				friend.data.put("invitees", friend.data.optJSONArray("invitees") == null ? new JSONArray()
						: friend.data.getJSONArray("invitees"));
				friend.data.getJSONArray("invitees").put(u.uid);
				add(open(u), task(b, 1).getDouble("progress"));
				add(open(friend), task(b, 3).getDouble("progress"));
				return Backend.reply(200, "邀请成功", null);
			}
		});
		// The sign-in calendar. Opening it signs the person in for today (once a day): the open item gets the
		// day's reward, times the multiple of the reward hour it falls in. dayList is the streak's calendar.
		b.route("icomment/signlog.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				JSONObject tasks = (JSONObject) b.seed("tasks");
				if (!signedToday(u)) {
					add(open(u), signReward(b, u));
					if (!u.data.has("signDays")) {
						u.data.put("signDays", new JSONArray());
					}
					u.data.getJSONArray("signDays").put(today());
				}
				int streak = streak(u);
				JSONArray days = new JSONArray();
				for (int day = 1; day <= tasks.getInt("signDays"); day++) {
					int level = tasks.getJSONObject("signLevels").optInt(String.valueOf(day));
					days.put(new JSONObject().put("complete", day <= streak ? 1 : 0).put("days", day).put("level", level)
							.put("percent", dayReward(b, day)).put("amount", 1));
				}
				return new JSONObject().put("hasComment", "1").put("commentDay", streak).put("beiShu", multiple(b))
						.put("invitePercent", fmt(task(b, 3).getDouble("progress"))).put("dayList", days)
						.put("commentRDModels", tasks.getJSONArray("windows"));
			}
		});
		// The app try's reward once the app was used for useTime seconds (once a day).
		b.route("isuperBuy/signtask.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				if (open(u) == null) {
					return Backend.fail("请先选择一件超级购宝贝");
				}
				if (today().equals(u.data.optString("appTryDay"))) {
					return Backend.fail("今天已经试用过了");
				}
				u.data.put("appTryDay", today());
				double reward = task(b, 6).getDouble("progress");
				add(open(u), reward);
				return Backend.reply(200, "试用完成：+" + fmt(reward) + "%", null);
			}
		});
	}

	static JSONObject items(Backend.User u) throws Exception {
		return ApprenticeApi.map(u, "userItems");
	}

	static JSONObject open(Backend.User u) throws Exception {
		return u.data.has("openItem") ? items(u).getJSONObject(u.data.getString("openItem")) : null;
	}

	/** The user item as the goods it is (id = the goods id), without the task keys. */
	private static JSONObject goods(JSONObject item) throws Exception {
		JSONObject g = new JSONObject(item.toString()).put("id", item.getInt("itemId"));
		g.remove("itemId");
		g.remove("progress");
		g.remove("state");
		return g;
	}

	/** Adds progress to an open item; at 100 it is complete. */
	private static void add(JSONObject item, double percent) throws Exception {
		if (item != null && item.getInt("state") == 0) {
			item.put("progress", Math.min(100, Math.round((item.getDouble("progress") + percent) * 10) / 10.0));
			if (item.getDouble("progress") >= 100) {
				item.put("state", 1);
			}
		}
	}

	private static JSONObject task(Backend b, int type) throws Exception {
		return Backend.find(((JSONObject) b.seed("tasks")).getJSONArray("tasks"), "type", String.valueOf(type));
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	private static boolean signedToday(Backend.User u) throws Exception {
		JSONArray days = u.data.optJSONArray("signDays");
		return days != null && days.length() > 0 && today().equals(days.getString(days.length() - 1));
	}

	/** Days signed in a row up to today (or up to yesterday when today is not signed yet). */
	private static int streak(Backend.User u) throws Exception {
		JSONArray days = u.data.optJSONArray("signDays");
		LocalDate expect = LocalDate.now();
		int streak = 0;
		for (int i = days == null ? -1 : days.length() - 1; i >= 0; i--) {
			LocalDate day = LocalDate.parse(days.getString(i));
			if (streak == 0 && day.equals(expect.minusDays(1))) {
				expect = day;
			}
			if (!day.equals(expect)) {
				break;
			}
			streak++;
			expect = day.minusDays(1);
		}
		return streak;
	}

	/** The reward of the streak's day (1-based): the sign-in task's progress, more on level days. */
	private static double dayReward(Backend b, int day) throws Exception {
		JSONObject tasks = (JSONObject) b.seed("tasks");
		int n = (day - 1) % tasks.getInt("signDays") + 1;
		return task(b, 2).getDouble("progress")
				+ tasks.getJSONObject("signLevels").optInt(String.valueOf(n)) * tasks.getDouble("signLevelBonus");
	}

	/** What a sign-in now would give: the next streak day's reward times the multiple of this hour. */
	private static double signReward(Backend b, Backend.User u) throws Exception {
		return dayReward(b, signedToday(u) ? streak(u) : streak(u) + 1) * multiple(b);
	}

	/** The multiple of the reward window the time falls in, else 1. */
	private static double multiple(Backend b) throws Exception {
		LocalTime now = LocalTime.now();
		for (JSONObject w : FeedApi.list(((JSONObject) b.seed("tasks")).getJSONArray("windows"))) {
			if (!now.isBefore(LocalTime.parse(w.getString("startTime"))) && now.isBefore(LocalTime.parse(w.getString("stopTime")))) {
				return w.getDouble("beiShu");
			}
		}
		return 1;
	}

	private static String fmt(double d) {
		return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	/** Whether one of the user's apprentices still carries the new-apprentice mark. */
	static boolean hasNew(Backend b, Backend.User u) throws Exception {
		return Backend.find(ApprenticeApi.apprentices(b, u), "newApprentice", "1") != null;
	}
}
