/* Stand-in campus server (see CampusServer): the endpoints for the campus scenery pictures
 * (stubs/data/scenery.json, pictures in stubs/data/places/), the file upload ("upload") and the posting
 * of an uploaded picture, both kept in memory. */
package campus;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SceneryApi {
	static void register(final CampusServer s) {
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		s.route("apps/schoolScenery/getTypeList", r -> {
			JSONArray types = s.data("scenery").getJSONArray("types");
			JSONArray out = new JSONArray();
			for (int i = 0; i < types.length(); i++) {
				JSONObject t = new JSONObject(types.getJSONObject(i).toString());
				out.put(t.put("image", MapApi.picture(t.getString("image"))));
			}
			return YellowPageApi.data(out);
		});
		// the type's pictures newer than firstTime, the first page of them and how many pages they fill
		s.route("apps/schoolScenery/updateList", r -> {
			String t = YellowPageApi.cursor(r.get("firstTime"));
			JSONArray list = new JSONArray();
			int n = 0;
			for (JSONObject o : images(s, r.get("type"))) {
				if (t == null || o.getString("time").compareTo(t) > 0) {
					if (n++ < 20) {
						list.put(o);
					}
				}
			}
			return YellowPageApi.data(new JSONObject().put("totalPages", (n + 19) / 20).put("list", list));
		});
		// at most size of the type's pictures older than lastTime, newest first
		s.route("apps/schoolScenery/getList", r -> {
			String t = YellowPageApi.cursor(r.get("lastTime"));
			int size = Integer.parseInt(r.get("size", "20"));
			JSONArray out = new JSONArray();
			for (JSONObject o : images(s, r.get("type"))) {
				if (out.length() < size && (t == null || o.getString("time").compareTo(t) < 0)) {
					out.put(o);
				}
			}
			return YellowPageApi.data(out);
		});
		// HttpClientUtil.upload: a multipart form with fileType, idType, fileName and file; answers the file id
		s.route("upload", r -> {
			Map<String, byte[]> parts = multipart(r);
			if (!parts.containsKey("file") || parts.get("file").length == 0) {
				return CampusServer.jsonp(500, "没有文件", null);
			}
			String id = UUID.randomUUID().toString();
			files.put(id, parts.get("file"));
			return CampusServer.jsonp(200, "ok", id);
		});
		s.route("apps/schoolScenery/file/*", r -> files.get(r.path.substring("apps/schoolScenery/file/".length())));
		// an uploaded file becomes a picture of its type
		s.route("apps/schoolScenery/uploadImage", r -> {
			String id = r.get("id_file", "");
			if (!files.containsKey(id) || r.get("id_type", "").length() == 0) {
				return YellowPageApi.data(false);
			}
			JSONObject o = new JSONObject().put("id", id).put("type", r.get("id_type"))
					.put("name", r.get("name", "")).put("latitude", r.get("latitude", ""))
					.put("longitude", r.get("longitude", "")).put("user", r.user == null ? "" : r.user)
					.put("image", CampusServer.ROOT + "apps/schoolScenery/file/" + id)
					.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			s.data("scenery").getJSONArray("images").put(o);
			return YellowPageApi.data(true);
		});
	}

	/** The pictures of a type, newest first, with full addresses. */
	static List<JSONObject> images(CampusServer s, String type) throws JSONException {
		List<JSONObject> l = YellowPageApi.newestFirst(s.data("scenery").getJSONArray("images"));
		List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		for (JSONObject o : l) {
			if (o.getString("type").equals(type)) {
				o = new JSONObject(o.toString());
				if (!o.getString("image").startsWith("http")) {
					o.put("image", MapApi.picture(o.getString("image")));
				}
				out.add(o);
			}
		}
		return out;
	}

	/** The parts of a multipart/form-data body by name. */
	static Map<String, byte[]> multipart(CampusServer.Request r) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String ct = r.contentType == null ? "" : r.contentType;
		int b = ct.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		// ISO-8859-1 keeps one char per byte, so the offsets hold for the bytes too
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		String sep = "--" + ct.substring(b + 9).trim();
		int at = body.indexOf(sep);
		while (at >= 0) {
			int start = at + sep.length();
			int next = body.indexOf("\r\n" + sep, start);
			if (next < 0 || body.startsWith("--", start)) {
				break;
			}
			String part = body.substring(start + 2, next);
			int head = part.indexOf("\r\n\r\n");
			int n = part.indexOf("name=\"");
			if (head > 0 && n >= 0 && n < head) {
				String name = part.substring(n + 6, part.indexOf('"', n + 6));
				parts.put(name, part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1));
			}
			at = next + 2;
		}
		return parts;
	}
}
