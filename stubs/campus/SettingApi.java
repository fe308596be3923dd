/* Stand-in campus server (see CampusServer): the endpoints for the recommended apps, their APK files and the feedback. */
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
 * Data in stubs/data/setting.json: "apks", the recommended apps with the 16 fields the client reads, and
 * "feedback", where each posted feedback is kept (content, versionNum and the session's user).
 */
class SettingApi {
	static void register(final CampusServer s) {
		s.route("home/homeService/getMyApkList", r -> CampusServer.ok(s.data("setting").getJSONArray("apks")));
		s.route("home/homeService/getMyApk", r -> {
			JSONObject apk = find(s, "id", r.get("id"));
			return apk == null ? CampusServer.jsonp(404, "没有该应用", null) : CampusServer.ok(apk);
		});
		// an app's package: a stand-in archive naming the app and its version (no real build is served)
		s.route("setting/apk/*", r -> {
			JSONObject apk = find(s, "fileUrl", CampusServer.ROOT + r.path);
			if (apk == null) {
				return null;
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ZipOutputStream z = new ZipOutputStream(b);
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write((apk.getString("packageName") + " " + apk.getString("nameVersion")).getBytes(StandardCharsets.UTF_8));
			z.close();
			return b.toByteArray();
		});
		s.route("setting/image/*", r -> {
			File f = new File(CampusServer.dataDir(), "setting/" + r.path.substring("setting/image/".length()));
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		});
		s.route("feedback/", r -> {
			String content = r.get("content", "").trim();
			if (content.length() == 0) {
				return CampusServer.jsonp(400, "反馈内容不能为空", null);
			}
			s.data("setting").getJSONArray("feedback").put(new JSONObject().put("content", content)
					.put("versionNum", r.get("versionNum", "")).put("user", r.user == null ? "" : r.user));
			return CampusServer.ok(null);
		});
	}

	private static JSONObject find(CampusServer s, String key, String value) throws Exception {
		JSONArray apks = s.data("setting").getJSONArray("apks");
		for (int i = 0; i < apks.length(); i++) {
			if (apks.getJSONObject(i).getString(key).equals(value)) {
				return apks.getJSONObject(i);
			}
		}
		return null;
	}
}
