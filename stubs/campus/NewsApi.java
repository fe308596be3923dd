/* Stand-in campus server (see CampusServer): the endpoints for the news channels and their lists. */
package campus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewsApi {
	static void register(final CampusServer s) {
		s.route("home/newsService/getTypeList", r -> CampusServer.ok(s.data("news").getJSONArray("types")));
		// at most size rows of the type older than lastTime ("null" = no bound), newest first; the content comes with the detail
		s.route("home/newsService/getList", r -> {
			String last = r.get("lastTime", "null");
			JSONArray out = new JSONArray();
			for (JSONObject o : newestFirst(s.data("news").getJSONArray("news"), "loadTime")) {
				if (out.length() < Integer.parseInt(r.get("size", "20")) && o.getString("type").equals(r.get("type"))
						&& ("null".equals(last) || o.getString("loadTime").compareTo(last) < 0)) {
					out.put(new JSONObject(o.toString()).put("content", ""));
				}
			}
			return CampusServer.ok(out);
		});
	}

	/** The rows sorted by the text of the field, newest (greatest) first. */
	static List<JSONObject> newestFirst(JSONArray rows, final String field) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			l.add(rows.getJSONObject(i));
		}
		Collections.sort(l, (a, b) -> b.optString(field).compareTo(a.optString(field)));
		return l;
	}
}
