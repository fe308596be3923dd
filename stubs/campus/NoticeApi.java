/* Stand-in campus server (see CampusServer): the endpoints for the notices (answers without the jsonp wrapper). */
package campus;

import org.json.JSONArray;
import org.json.JSONObject;

class NoticeApi {
	static void register(final CampusServer s) {
		// at most size notices older than lastTime (10-digit epoch seconds as text), newest first
		s.route("apps/notice/getList", r -> {
			String last = r.get("lastTime", "null");
			JSONArray out = new JSONArray();
			for (JSONObject o : NewsApi.newestFirst(s.data("notice").getJSONArray("notices"), "loadTime")) {
				if (out.length() < Integer.parseInt(r.get("size", "20"))
						&& ("null".equals(last) || o.getString("loadTime").compareTo(last) < 0)) {
					out.put(o);
				}
			}
			return new JSONObject().put("data", out);
		});
		// the notices newer than firstTime, newest first: the first page of 20 and the count of pages
		s.route("apps/notice/updateList", r -> {
			String first = r.get("firstTime", "null");
			JSONArray out = new JSONArray();
			int n = 0;
			for (JSONObject o : NewsApi.newestFirst(s.data("notice").getJSONArray("notices"), "loadTime")) {
				if ("null".equals(first) || o.getString("loadTime").compareTo(first) > 0) {
					if (n++ < 20) {
						out.put(o);
					}
				}
			}
			return new JSONObject().put("data", new JSONObject().put("totalPages", (n + 19) / 20).put("list", out));
		});
		s.route("apps/notice/getDetail", r -> {
			JSONArray rows = s.data("notice").getJSONArray("notices");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getString("id").equals(r.get("idNotice"))) {
					return new JSONObject().put("data", rows.getJSONObject(i));
				}
			}
			return null;
		});
	}
}
