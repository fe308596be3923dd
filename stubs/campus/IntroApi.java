/* Stand-in campus server (see CampusServer): the endpoints for the school introduction, its history and its colleges. Each answers only what is newer than the time stamp sent. */
package campus;

import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

class IntroApi {
	static void register(final CampusServer s) {
		s.route("apps/introduRest/index", r -> {
			JSONObject o = s.data("intro").getJSONObject("introduction");
			String t = stamp(r.get("lastTime"));
			boolean newer = t == null || o.getString("timeStamp").compareTo(t) > 0;
			return new JSONObject().put("data", newer ? o : JSONObject.NULL);
		});
		s.route("apps/introduRest/updateHistory", r -> {
			JSONArray out = CampusServer.newer(s.data("intro").getJSONArray("history"), "timeStamp", stamp(r.get("hisTimeStamp")));
			for (int i = 0; i < out.length(); i++) {
				JSONObject o = new JSONObject(out.getJSONObject(i).toString());
				out.put(i, o.put("image", CampusServer.ROOT + o.getString("image")));
			}
			return new JSONObject().put("data", out);
		});
		s.route("apps/introduRest/getDeparts", r -> new JSONObject().put("data", new JSONObject().put("departsList",
				CampusServer.newer(s.data("intro").getJSONArray("departs"), "timeStamp", stamp(r.get("lastTime"))))));
		// the history pictures, stubs/data/intro/NAME
		s.route("apps/introduRest/img/*", r -> Files.readAllBytes(
				new java.io.File(CampusServer.dataDir(), "intro/" + r.path.substring(r.path.lastIndexOf('/') + 1)).toPath()));
	}

	/** The client sends the text "null" when it holds nothing yet. */
	private static String stamp(String t) {
		return "null".equals(t) ? null : t;
	}
}
