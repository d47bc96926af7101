// Backend replacement: the app's configuration (initApp.json), the app list and the pictures it stores and serves.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

class AppApi {

	static void register(final Backend b) {
		b.route("init/initApp.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				JSONObject apps = (JSONObject) b.seed("app");
				JSONObject app = apps.optJSONObject(String.valueOf(c.param("appid")));
				return app == null ? Backend.fail("unknown appid") : app;
			}
		});
		b.route("export/getapplist.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				return b.seed("applist");
			}
		});
		// Pictures: http://img.example/pic/<mid>_<w>x<h>_<quality>.<ext>; uploads store them under their mid.
		b.route("pic", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				String file = c.path.substring(c.path.lastIndexOf('/') + 1);
				String mid = file.substring(0, file.lastIndexOf('_', file.lastIndexOf('_') - 1));
				byte[] pic = b.pictures.get(mid);
				Path seeded = Paths.get("stubs/server/data/pic", mid + ".png");
				if (pic == null && Files.exists(seeded)) {
					pic = Files.readAllBytes(seeded);
				}
				return pic == null ? new byte[0] : pic;
			}
		});
		b.route("upload", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				b.pictures.put(c.param("mid"), c.body);
				return new JSONObject().put("mid", c.param("mid")).put("size", c.body.length);
			}
		});
		// A picture id for an upload (getpictureid.json), then its size once the bytes are stored (updatepicturebyid.json).
		b.route("u/getpictureid.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				if (b.user(c) == null) {
					return Backend.notLoggedIn();
				}
				return new JSONObject().put("pid", b.newId());
			}
		});
		b.route("u/updatepicturebyid.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				Backend.User u = b.user(c);
				if (u == null) {
					return Backend.notLoggedIn();
				}
				if (!b.pictures.containsKey(c.param("pid"))) {
					return Backend.fail("no picture " + c.param("pid"));
				}
				JSONObject info = new JSONObject().put("pid", c.param("pid")).put("h", c.param("h")).put("w", c.param("w"))
						.put("s", c.param("s")).put("ext", c.param("ext"));
				u.data.put("picture" + c.param("pid"), info);
				return info;
			}
		});
		b.route("report", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				return new JSONObject().put("size", c.body.length);
			}
		});
	}
}
