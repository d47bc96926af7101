// Backend replacement: the person's super-buy task state (initsuperbuy.json).
package backend;

import org.json.JSONObject;

class TaskApi {

	static void register(final Backend b) {
		// The caller's task state (no open task, no sign-in, no new apprentice), and the versions of the
		// region list and the app list, so that the app fetches them again when they change.
		b.route("init/initsuperbuy.json", new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				JSONObject versions = (JSONObject) b.seed("versions");
				return new JSONObject().put("hasTask", 0).put("userItemId", 0).put("percentDouble", 0)
						.put("hasSign", 0).put("useTime", 0).put("hasNewApprentice", 0).put("hasComment", 0)
						.put("areaVesion", versions.optInt("areaVesion")).put("ftVesion", versions.optInt("ftVesion"));
			}
		});
	}
}
