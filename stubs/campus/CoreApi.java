/*
 * Stand-in campus server (see CampusServer): the endpoints for the log-in, the user, the user's apps,
 * the app categories and the web app's pages. Data: stubs/data/core.json.
 */
package campus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

class CoreApi {
	static void register(final CampusServer s) {
		final JSONObject core = s.data("core");
		s.route("login", r -> {
			JSONObject u = user(core, r.get("user"));
			if (u == null || !u.getString("psw").equals(r.get("psw"))) {
				return CampusServer.jsonp(401, "用户名或密码错误", null);
			}
			s.sessions.put(r.session, u.getString("userId"));
			return CampusServer.jsonp(200, r.session, info(u));
		});
		s.route("logout", r -> {
			s.sessions.remove(r.session);
			return CampusServer.ok(null);
		});
		s.route("oa/logout", r -> {
			s.sessions.remove(r.session);
			return CampusServer.ok(null);
		});
		s.route("home/homeService/getUser", r -> {
			JSONObject u = user(core, r.get("idUser"));
			return u == null ? CampusServer.jsonp(404, "没有该用户", null) : CampusServer.ok(info(u));
		});
		s.route("home/homeService/modifyUser", r -> {
			JSONObject u = user(core, r.user);
			if (u == null) {
				return CampusServer.jsonp(401, "请先登录", null);
			}
			if (r.get("email") != null) {
				u.put("email", r.get("email"));
			}
			if (r.get("mobile") != null) {
				u.put("mobileNum", r.get("mobile"));
			}
			return CampusServer.ok(null);
		});
		s.route("home/homeService/checkLogin", r -> CampusServer.ok(r.user != null));
		s.route("home/homeService/photo", r -> {
			return Files.readAllBytes(new File(CampusServer.dataDir(), "core/photo.png").toPath());
		});
		// The logged-in user's apps, or the guests' list.
		s.route("home/homeService/getMyAppList2", r -> {
			JSONObject u = user(core, r.user);
			JSONArray ids = u == null ? core.getJSONArray("guestApps") : u.getJSONArray("apps");
			JSONArray apps = core.getJSONArray("apps");
			JSONArray out = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				for (int j = 0; j < apps.length(); j++) {
					JSONObject a = apps.getJSONObject(j);
					if (a.getString("id").equals(ids.getString(i))) {
						JSONObject o = new JSONObject(a.toString());
						if (o.getString("url").length() > 0) {
							o.put("url", CampusServer.ROOT + o.getString("url"));
						}
						out.put(o);
					}
				}
			}
			return CampusServer.ok(out);
		});
		s.route("home/homeService/getAppCatList", r -> CampusServer.ok(core.getJSONArray("cats")));
		s.route("web/*", r -> {
			String page = r.path.substring("web/".length());
			JSONObject pages = core.getJSONObject("pages");
			return pages.has(page) ? pages.getString(page).getBytes(StandardCharsets.UTF_8) : null;
		});
	}

	static JSONObject user(JSONObject core, String id) throws Exception {
		JSONArray users = core.getJSONArray("users");
		for (int i = 0; id != null && i < users.length(); i++) {
			if (users.getJSONObject(i).getString("userId").equals(id)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** The user's data as the app reads it; photo already has a query, the app appends "&w=80". */
	static JSONObject info(JSONObject u) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "userId", "userName", "city", "email", "mobileNum", "departMent", "className", "specialtyName" }) {
			o.put(k, u.getString(k));
		}
		o.put("photo", CampusServer.ROOT + "home/homeService/photo?idUser=" + u.getString("userId"));
		return o;
	}
}
