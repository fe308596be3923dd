/* Stand-in campus server (see CampusServer): the endpoints for the campus map points (stubs/data/map.json)
 * and their pictures (stubs/data/places/). */
package campus;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

class MapApi {
	static void register(final CampusServer s) {
		// the points changed after time (all for "null"), their pictures as full addresses
		s.route("apps/map/getMapList", r -> {
			JSONArray rows = CampusServer.newer(s.data("map").getJSONArray("points"), "timeMap",
					YellowPageApi.cursor(r.get("time")));
			JSONArray out = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject p = new JSONObject(rows.getJSONObject(i).toString());
				JSONArray imgs = new JSONArray();
				for (int j = 0; j < p.getJSONArray("imgList").length(); j++) {
					// the client appends "&w=80", so the address already carries a query
					imgs.put(picture(p.getJSONArray("imgList").getString(j)) + "?v=1");
				}
				out.put(p.put("imgList", imgs));
			}
			return YellowPageApi.data(out);
		});
		s.route("apps/places/*", r -> place(r.path.substring("apps/places/".length())));
	}

	/** The address of a picture of stubs/data/places/. */
	static String picture(String name) {
		return CampusServer.ROOT + "apps/places/" + name;
	}

	static byte[] place(String name) throws Exception {
		File f = new File(new File(CampusServer.dataDir(), "places"), new File(name).getName());
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}
}
