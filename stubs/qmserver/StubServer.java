// Stand-in for the app's backend server: HTTP on 127.0.0.1, the /qm/<method> API and the /files/ server.
package qmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start with {@link #start(int)} (port 0 = any free port) or run {@link #main(String[])}. Requests go to
 * http://127.0.0.1:PORT/qm/METHOD (form POST, multipart POST or GET); files to http://127.0.0.1:PORT/files/PATH.
 */
public class StubServer {

	private final HttpServer http;
	private final Api api;

	private StubServer(HttpServer http, Api api) {
		this.http = http;
		this.api = api;
	}

	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		StubServer server = new StubServer(http, new Api());
		http.createContext("/qm/", server::handleApi);
		http.createContext("/files/", server::handleFile);
		http.start();
		System.out.println("[qmserver] listening on http://127.0.0.1:" + server.getPort() + "/qm/");
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The last SMS code issued for a phone (also written to stdout), or null. */
	public String lastSmsCode(String phone) {
		synchronized (api) {
			return api.lastSmsCode(phone);
		}
	}

	/** A copy of the stored user with this phone (all stored fields), or null. */
	public JSONObject user(String phone) {
		synchronized (api) {
			JSONObject u = api.find("users", "user_phone", phone);
			return u == null ? null : api.copy(u);
		}
	}

	/**
	 * A copy of a stored table: provinces, cities, schools, services, users, subscriptions, contents, reports,
	 * feedbacks, comments, attitudes, messages, smscodes, startups, versions, pushes, devices, syslogs, shares,
	 * pushbindings.
	 */
	public JSONArray table(String name) {
		synchronized (api) {
			JSONArray a = new JSONArray();
			for (JSONObject row : api.rows(name)) {
				a.put(api.copy(row));
			}
			return a;
		}
	}

	/** The bytes the files server holds for an uploaded path (e.g. "upload/report/2009.jpg"), or null. */
	public byte[] uploaded(String path) {
		synchronized (api) {
			return api.uploads.get(path);
		}
	}

	// ---------------------------------------------------------------------------------------------- API

	private void handleApi(HttpExchange ex) throws IOException {
		String method = ex.getRequestURI().getPath().substring("/qm/".length());
		Api.Req q = new Api.Req();
		q.method = method;
		String host = ex.getRequestHeaders().getFirst("Host");
		q.picServer = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/files/";
		String reply;
		try {
			parseForm(ex.getRequestURI().getRawQuery(), q.params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, boundary(type), q);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), q.params);
			}
			JSONObject payload;
			synchronized (api) {
				payload = api.call(q);
			}
			reply = success(method, payload, q.picServer);
			System.out.println("[qmserver] " + method + " ok");
		} catch (Api.Err e) {
			reply = error(e.code, e.msg);
			System.out.println("[qmserver] " + method + " error " + e.code + " " + e.msg);
		} catch (Exception e) {
			e.printStackTrace();
			reply = error("99", "服务器内部错误");
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The success envelope; the etag is the MD5 of the method and the payload (without times). */
	private static String success(String method, JSONObject payload, String picServer) throws Exception {
		JSONObject s = new JSONObject();
		s.put("etag", md5(method + payload));
		s.put("status", "1");
		String now = Api.now();
		s.put("sys_time", now);
		if ("startupimglist".equals(method)) {
			s.put("systime", now);
		}
		s.put("pic_server", picServer);
		for (Iterator<String> it = payload.keys(); it.hasNext();) {
			String k = it.next();
			s.put(k, payload.get(k));
		}
		return new JSONObject().put("success", s).toString();
	}

	private static String error(String code, String msg) {
		try {
			return new JSONObject().put("error", new JSONObject().put("code", code).put("msg", msg)).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void parseForm(String s, Map<String, String> params) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int i = kv.indexOf('=');
			params.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : "";
	}

	/** Text parts are URL-decoded once; a part with a filename is a file (it wins over a text part of its name). */
	private static void parseMultipart(byte[] body, String boundary, Api.Req q) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher n = name.matcher(headers);
			Matcher f = fileName.matcher(headers);
			if (n.find()) {
				if (f.find()) {
					q.files.put(n.group(1), data);
					q.fileNames.put(n.group(1), f.group(1));
				} else {
					q.params.put(n.group(1), decode(new String(data, StandardCharsets.UTF_8)));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// -------------------------------------------------------------------------------------------- files

	private void handleFile(HttpExchange ex) throws IOException {
		String path = decode(ex.getRequestURI().getRawPath().substring("/files/".length()));
		byte[] data;
		try {
			synchronized (api) {
				data = file(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", mime(path));
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(200, head ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (!head) {
				os.write(data);
			}
		}
	}

	/** Uploads, generated pictures (pic/...png), content and school pages (html/...), the version files (apk/...). */
	private byte[] file(String path) throws Exception {
		if (api.uploads.containsKey(path)) {
			return api.uploads.get(path);
		}
		Matcher m = Pattern.compile("html/(content|school)/(\\d+)\\.html").matcher(path);
		if (m.matches()) {
			String html = "content".equals(m.group(1)) ? api.contentPage(m.group(2)) : api.schoolPage(m.group(2));
			return html == null ? null : html.getBytes(StandardCharsets.UTF_8);
		}
		if (path.startsWith("pic/") && path.endsWith(".png")) {
			return path.contains("startup") ? png(path, 320, 480) : path.contains("avatar") || path.contains("ico")
					? png(path, 64, 64) : png(path, 240, 160);
		}
		for (JSONObject v : api.rows("versions")) {
			if (path.equals(Api.s(v, "download_url"))) {
				return apk(Api.s(v, "client_v"));
			}
		}
		return null;
	}

	private static String mime(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".html") || p.endsWith(".htm")) return "text/html;charset=UTF-8";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	/** A small RGB PNG of one colour, taken from the name (never exactly 1024 bytes: the app drops those). */
	static byte[] png(String name, int w, int h) throws IOException {
		int seed = name.hashCode();
		int r = 80 + (seed & 0x7f), g = 80 + ((seed >> 8) & 0x7f), b = 80 + ((seed >> 16) & 0x7f);
		byte[] raw = new byte[h * (1 + w * 3)];
		int i = 0;
		for (int y = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) r;
				raw[i++] = (byte) g;
				raw[i++] = (byte) b;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		java.nio.ByteBuffer hdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2);
		chunk(out, "IHDR", hdr.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", z.toByteArray());
		if (out.size() + 12 == 1024) {
			chunk(out, "tEXt", "c\0x".getBytes(StandardCharsets.ISO_8859_1));
		}
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** The package offered by the version check: a zip holding the version it stands for. */
	private static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bos)) {
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write(("qm client version " + version + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bos.toByteArray();
	}
}
