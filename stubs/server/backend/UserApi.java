// Backend replacement: login by phone and SMS code (the code is printed, not sent), the session's user, its nickname and avatar, logout.
package backend;

import org.json.JSONObject;

import java.util.Random;

class UserApi {

	static void register(final Backend b) {
		final Random random = new Random();
		// An SMS gateway is a device: the code is printed and kept for the mobile.
		b.route("message/sendmsm.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				String mobile = c.param("mobile");
				if (mobile == null || mobile.isEmpty()) {
					return Backend.fail("no mobile");
				}
				String code = String.format("%06d", random.nextInt(1000000));
				b.codes.put(mobile, code);
				System.out.println("code for " + mobile + ": " + code);
				return new JSONObject().put("mobile", mobile);
			}
		});
		b.route("user/mobilelogin.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				String mobile = c.param("mobile");
				String code = b.codes.get(mobile);
				if (code == null || !code.equals(c.param("code"))) {
					return Backend.reply(400, "wrong code", new JSONObject().put("mobile", mobile));
				}
				b.codes.remove(mobile);
				return b.newUser(mobile).json();
			}
		});
		b.route("iuser/userinfo.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				return u == null ? Backend.notLoggedIn() : new JSONObject().put("userInfoModel", u.json());
			}
		});
		// The account tab's changes: head (a picture id) and nick, each only when sent.
		b.route("iuser/update.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				if (c.param("head") != null) {
					u.head = c.param("head");
				}
				if (c.param("nick") != null) {
					u.nick = c.param("nick");
				}
				return u.json();
			}
		});
		// The app sends only uid (and pname) here: the user's token ends.
		b.route("user/mobilequitlogin.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.users.get(c.param("uid"));
				if (u == null) {
					return Backend.fail("unknown uid");
				}
				u.token = null;
				return new JSONObject().put("uid", u.uid);
			}
		});
	}
}
