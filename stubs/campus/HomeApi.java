/* Stand-in campus server (see CampusServer): the endpoints for the start-up (version, splash), the home slides, the latest news and detail, and the pictures. */
package campus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data in stubs/data/home.json (version, splash, slides) and news.json (the news rows, shared with NewsApi).
 * A test sets the server's current version through data("home").getJSONObject("version"): codeVersion is the
 * newest version code, a client below forceBelow must upgrade ("2"), one below codeVersion may ("1").
 */
class HomeApi {
	static void register(final CampusServer s) {
		s.route("version/info/*", r -> {
			JSONObject v = s.data("home").getJSONObject("version");
			int code = Integer.parseInt(r.path.substring("version/info/".length()));
			String type = code >= v.getInt("codeVersion") ? "0" : code < v.getInt("forceBelow") ? "2" : "1";
			JSONObject out = new JSONObject();
			out.put("message", v.getString("message"));
			out.put("updateAction", "0".equals(type) ? "" : CampusServer.ROOT + "home/apk/" + v.getString("apk"));
			out.put("typeUpgrade", type);
			out.put("codeVersion", v.getString("codeVersion"));
			out.put("nameVersion", v.getString("nameVersion"));
			return CampusServer.ok(out);
		});
		s.route("home/homeService/splash", r -> find(s.data("home").getJSONArray("splash"), "from", r.get("from")));
		s.route("home/homeService/getSlideList", r -> {
			JSONArray out = new JSONArray();
			JSONArray all = s.data("home").getJSONArray("slides");
			for (int i = 0; i < all.length(); i++) {
				JSONObject o = new JSONObject(all.getJSONObject(i).toString());
				o.remove("content");
				out.put(o);
			}
			return CampusServer.ok(out);
		});
		s.route("home/homeService/getSlideDetail", r -> find(s.data("home").getJSONArray("slides"), "idSlide", r.get("id")));
		// the newest 20 rows loaded after firstTime, of the type or of all types; totalPages counts the newer rows
		s.route("home/newsService/updateList", r -> {
			String first = r.get("firstTime", "null");
			String type = r.get("type", "");
			JSONArray list = new JSONArray();
			int n = 0;
			for (JSONObject o : NewsApi.newestFirst(s.data("news").getJSONArray("news"), "loadTime")) {
				if (("null".equals(first) || o.getString("loadTime").compareTo(first) > 0)
						&& (type.length() == 0 || type.equals(o.getString("type")))) {
					if (n++ < 20) {
						list.put(new JSONObject(o.toString()).put("content", ""));
					}
				}
			}
			return CampusServer.ok(new JSONObject().put("totalPages", (n + 19) / 20).put("list", list));
		});
		s.route("home/newsService/newsDetail", r -> find(s.data("news").getJSONArray("news"), "id", r.get("idNews")));
		s.route("home/image/*", r -> {
			File f = new File(CampusServer.dataDir(), "home/" + r.path.substring("home/image/".length()));
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		});
		// the upgrade package: a stand-in archive, enough to download (no real build of the app is served)
		s.route("home/apk/*", r -> {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ZipOutputStream z = new ZipOutputStream(b);
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write(("version " + s.data("home").getJSONObject("version").getString("nameVersion")).getBytes(StandardCharsets.UTF_8));
			z.close();
			return b.toByteArray();
		});
	}

	private static JSONObject find(JSONArray rows, String key, String value) throws Exception {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString(key).equals(value)) {
				return CampusServer.ok(rows.getJSONObject(i));
			}
		}
		return CampusServer.jsonp(404, "not found", null);
	}
}
