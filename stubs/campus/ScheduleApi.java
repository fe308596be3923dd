/* Stand-in campus server (see CampusServer): the endpoints for the schedule events. */
package campus;

import org.json.JSONArray;
import org.json.JSONObject;

class ScheduleApi {
	static void register(final CampusServer s) {
		// the logged-in user's events whose start day lies in [startDate, endDate] (yyyy-MM-dd)
		s.route("apps/oa/getSchedule", r -> {
			if (r.user == null) {
				return CampusServer.jsonp(401, "请先登录", null);
			}
			String from = r.get("startDate", "0000-00-00");
			String to = r.get("endDate", "9999-99-99");
			JSONArray events = s.data("schedule").getJSONArray("events");
			JSONArray out = new JSONArray();
			for (int i = 0; i < events.length(); i++) {
				JSONObject e = events.getJSONObject(i);
				String day = e.getString("time_start").substring(0, 10);
				if (r.user.equals(e.getString("user")) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
					JSONObject o = new JSONObject(e.toString());
					o.remove("user");
					out.put(o);
				}
			}
			return new JSONObject().put("code", 200).put("data", out);
		});
	}
}
