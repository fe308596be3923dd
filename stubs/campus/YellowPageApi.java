/* Stand-in campus server (see CampusServer): the endpoints for the yellow pages (stubs/data/yellowpage.json). */
package campus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class YellowPageApi {
	static void register(final CampusServer s) {
		// entries changed after firstTime (all for "null")
		s.route("apps/yellowpage/getCount", r -> data(changed(s, r.get("firstTime")).length()));
		s.route("apps/yellowpage/updateList", r -> data(changed(s, r.get("time"))));
		// at most size entries older than time, newest first
		s.route("apps/yellowpage/getList", r -> {
			String t = cursor(r.get("time"));
			int size = Integer.parseInt(r.get("size", "20"));
			JSONArray out = new JSONArray();
			for (JSONObject o : newestFirst(list(s))) {
				if (out.length() < size && (t == null || o.getString("time").compareTo(t) < 0)) {
					out.put(o);
				}
			}
			return data(out);
		});
		s.route("apps/yellowpage/query", r -> {
			String key = r.get("key", "");
			JSONArray out = new JSONArray();
			for (JSONObject o : newestFirst(list(s))) {
				if (o.getString("name").contains(key) || o.getString("tel").contains(key)) {
					out.put(o);
				}
			}
			return data(out);
		});
	}

	static JSONArray list(CampusServer s) throws JSONException {
		return s.data("yellowpage").getJSONArray("list");
	}

	static JSONArray changed(CampusServer s, String time) throws JSONException {
		return CampusServer.newer(list(s), "time", cursor(time));
	}

	/** The client sends a missing time as the text "null". */
	static String cursor(String t) {
		return t == null || t.length() == 0 || t.equals("null") ? null : t;
	}

	static java.util.List<JSONObject> newestFirst(JSONArray rows) throws JSONException {
		java.util.List<JSONObject> l = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			l.add(rows.getJSONObject(i));
		}
		l.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
		return l;
	}

	/** These answers carry data at the top level, without the jsonp envelope. */
	static JSONObject data(Object d) throws JSONException {
		return new JSONObject().put("code", 200).put("data", d);
	}
}
