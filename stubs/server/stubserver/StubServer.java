/*
 * Stand-in for the game's servers, which can't be had here (JDK only): on port 5028 the update
 * server (JSON-RPC appUpdate, and the update file with Range answers), on port 80 the report
 * server (JSON-RPC client at /report/do). stubs/hosts points their names at 127.0.0.1.
 * Start: java -Djdk.net.hosts.file=stubs/hosts stubs/server/stubserver/StubServer.java TIP URL FILE
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	private final HttpServer update;
	private final HttpServer report;
	/** The params of each report received, as JSON text. */
	public final List<String> reports = new CopyOnWriteArrayList<>();
	/** Faults of servers met in the wild, set by tests: the next cuts file answers end after cutAt
	 * bytes; the Range header is ignored; no Content-Length is sent. */
	public volatile int cuts, cutAt;
	public volatile boolean ignoreRange, noLength;

	public static void main(String[] args) throws IOException {
		start(args[0], args[1], new File(args[2]));
		System.out.println("update server on 5028, report server on 80");
	}

	public static StubServer start(String tip, String url, File file) throws IOException {
		return new StubServer(tip, url, file);
	}

	private StubServer(String tip, String url, File file) throws IOException {
		String result = "{\"retcode\":\"1\"" + (tip.isEmpty() ? "" : ",\"tip\":" + quote(tip))
				+ ",\"url\":" + quote(url) + "}";
		update = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5028), 0);
		update.createContext("/appinit/do", ex -> answer(ex, "appUpdate", result));
		update.createContext(URI.create(url).getPath(), ex -> serveFile(ex, Files.readAllBytes(file.toPath())));
		update.setExecutor(Executors.newCachedThreadPool());
		update.start();
		report = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		report.createContext("/report/do", ex -> {
			String params = answer(ex, "client", "{\"retcode\":\"1\"}");
			if (params != null)
				reports.add(params);
		});
		report.setExecutor(Executors.newCachedThreadPool());
		report.start();
	}

	public void stop() {
		update.stop(0);
		report.stop(0);
	}

	/** Answers a JSON-RPC call of the given method with result; gives back its params. */
	private static String answer(HttpExchange ex, String method, String result) throws IOException {
		String request = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("\"method\"\\s*:\\s*\"([^\"]*)\"").matcher(request);
		Matcher id = Pattern.compile("\"id\"\\s*:\\s*(\\d+)").matcher(request);
		String idText = id.find() ? id.group(1) : "null";
		boolean known = m.find() && m.group(1).equals(method);
		String body = "{\"jsonrpc\":\"2.0\",\"id\":" + idText + (known ? ",\"result\":" + result
				: ",\"error\":{\"code\":-32601,\"message\":\"Method not found\"}") + "}";
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		send(ex, 200, bytes, 0, bytes.length, true, "application/json");
		return known ? objectAfter(request, "\"params\"") : null;
	}

	/** Serves the file, or its tail from a "Range: bytes=N-" request with 206, with the faults set. */
	private void serveFile(HttpExchange ex, byte[] data) throws IOException {
		String range = ignoreRange ? null : ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
		boolean partial = m != null && m.find();
		int from = partial ? Math.min(Integer.parseInt(m.group(1)), data.length) : 0;
		if (partial)
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		int to = cuts-- > 0 ? Math.min(from + cutAt, data.length) : data.length;
		send(ex, partial ? 206 : 200, data, from, to, !noLength, "application/vnd.android.package-archive");
		if (to < data.length)
			throw new IOException("answer cut"); // the server then closes the connection
	}

	/** Sends data[from, to) as the body; when sized, declares the length from "from" to the end of data. */
	private static void send(HttpExchange ex, int code, byte[] data, int from, int to, boolean sized, String type)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, !sized ? 0 : data.length - from == 0 ? -1 : data.length - from);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data, from, to - from);
		} catch (IOException e) {
			// the client may leave without reading the body
		}
	}

	/** The JSON object that follows key in text, found by matching its braces. */
	private static String objectAfter(String text, String key) {
		int start = text.indexOf('{', text.indexOf(key) + key.length());
		int depth = 0;
		boolean inString = false;
		for (int i = start; i >= 0 && i < text.length(); i++) {
			char c = text.charAt(i);
			if (inString) {
				if (c == '\\') i++;
				else if (c == '"') inString = false;
			} else if (c == '"') inString = true;
			else if (c == '{') depth++;
			else if (c == '}' && --depth == 0) return text.substring(start, i + 1);
		}
		return null;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
