/*
 * Sends GET, form POST and multipart upload requests to addresses relative to rootUrl and parses
 * the replies as JSON. Every connection goes through open, which resolves and escapes the address
 * and attaches the stored cookies, and then through read, which saves Set-Cookie values, checks
 * the status and reads the body as UTF-8. The cookie map is static and shared by all calls until
 * clearCookies, which keeps one server session. The public methods catch every failure and report
 * it as null or a result code.
 */
package com.dk.mp.core.util.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.dk.mp.core.R;
import com.dk.mp.core.entity.Result;
import com.dk.mp.core.util.Logger;

/**
 * 访问服务器: 地址为 rootUrl 加相对地址，保持会话cookie直到 clearCookies
 */
public class HttpClientUtil {
	/**
	 * Cookie name to value, in insertion order; every access is synchronized on the map itself.
	 */
	private static final Map<String, String> cookies = new LinkedHashMap<String, String>();

	private static String url(Context context, String url) {
		// Leading slashes are stripped so "/a/b" and "a/b" both become rootUrl plus "a/b".
		while (url.startsWith("/")) {
			url = url.substring(1);
		}
		return context.getString(R.string.rootUrl) + url;
	}

	/** 地址中不能直接出现的字符(空格、中文等)按UTF-8转为%XX */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Works on the UTF-8 bytes, so a non-ASCII character becomes several %XX groups.
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			// Control bytes, space, non-ASCII bytes and the listed symbols are escaped; "%", "?",
			// "&" and "=" pass through, so an already-encoded query is kept. Example: a space
			// becomes "%20".
			if (c <= 0x20 || c >= 0x7f || "\"<>{}|\\^`".indexOf(c) >= 0) {
				sb.append('%').append(String.format("%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static HttpURLConnection open(Context context, String url) throws IOException {
		// The address is joined with rootUrl first and escaped second, so rootUrl is escaped too.
		HttpURLConnection c = (HttpURLConnection) new URL(escape(url(context, url))).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(30000);
		synchronized (cookies) {
			if (!cookies.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> e : cookies.entrySet()) {
					// Builds one header such as "a=1; b=2".
					sb.append(sb.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
				}
				c.setRequestProperty("Cookie", sb.toString());
			}
		}
		return c;
	}

	/** 读取应答，保存cookie；非200时抛出 */
	private static String read(HttpURLConnection c) throws IOException {
		try {
			// Reading the status first sends the request and makes the headers available; cookies
			// are saved even from a non-200 reply.
			int code = c.getResponseCode();
			for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
					synchronized (cookies) {
						for (String s : h.getValue()) {
							// Example: "sid=abc; Path=/" stores sid as abc; attributes are
							// ignored, and a later cookie with the same name replaces the value.
							String[] kv = s.split(";", 2)[0].split("=", 2);
							if (kv.length == 2) {
								cookies.put(kv[0].trim(), kv[1].trim());
							}
						}
					}
				}
			}
			if (code != HttpURLConnection.HTTP_OK) {
				// The caller gets an IOException carrying the status code and address.
				throw new IOException("http " + code + " " + c.getURL());
			}
			return new String(readAll(c.getInputStream()), "UTF-8");
		} finally {
			// Runs on every path, so the connection is released even when the status check throws.
			c.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		try {
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	private static String get(Context context, String url) throws IOException {
		return read(open(context, url));
	}

	private static String post(Context context, String url, Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Null params send an empty body.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection c = open(context, url);
		// Method and output must be set before getOutputStream, which starts the request.
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		OutputStream os = c.getOutputStream();
		os.write(sb.toString().getBytes("UTF-8"));
		os.close();
		return read(c);
	}

	/** GET，失败时为null */
	public static JSONObject getJsonByGet(Context context, String url) {
		try {
			// A reply that is not JSON also lands in the catch and gives null.
			return new JSONObject(get(context, url));
		} catch (Exception e) {
			Logger.error("getJsonByGet " + url, e);
			return null;
		}
	}

	/** POST表单，失败时为null */
	public static JSONObject getJsonByPost(Context context, String url, Map<String, String> params) {
		try {
			return new JSONObject(post(context, url, params));
		} catch (Exception e) {
			Logger.error("getJsonByPost " + url, e);
			return null;
		}
	}

	/** POST表单，失败时 json 为null */
	public static Result httpPost(Context context, String url, Map<String, String> params) {
		Result result = new Result();
		try {
			result.setJson(new JSONObject(post(context, url, params)));
		} catch (JSONException e) {
			Logger.error("httpPost " + url, e);
			result.setCode(2);
		} catch (Exception e) {
			Logger.error("httpPost " + url, e);
			result.setCode(1);
		}
		return result;
	}

	public static void clearCookies() {
		synchronized (cookies) {
			cookies.clear();
		}
	}

	/** 上传文件(multipart)，失败时为null */
	public static UploadFile upload(Context context, String localFile, String fileType, String idType, String fileName) {
		// A random boundary keeps the separator from appearing in the field values or file data.
		String boundary = "----mp" + UUID.randomUUID().toString().replace("-", "");
		try {
			HttpURLConnection c = open(context, "upload");
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = c.getOutputStream();
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("fileType", fileType);
			fields.put("idType", idType);
			fields.put("fileName", fileName);
			// Fields go out in insertion order: fileType, idType, fileName; a null value is sent
			// empty.
			for (Map.Entry<String, String> e : fields.entrySet()) {
				os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
						+ (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
			}
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The whole file is read into memory before it is written.
			os.write(readAll(new FileInputStream(new File(localFile))));
			os.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			os.close();
			// The reply must hold a jsonp object with an int code; a missing code throws and the
			// method returns null, while msg and data fall back to empty strings.
			JSONObject jsonp = new JSONObject(read(c)).getJSONObject("jsonp");
			UploadFile f = new UploadFile();
			f.setCode(jsonp.getInt("code"));
			f.setMsg(jsonp.optString("msg"));
			f.setFileId(jsonp.optString("data"));
			return f;
		} catch (Exception e) {
			Logger.error("upload " + localFile, e);
			return null;
		}
	}
}
