package videoinfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video-info service, which is outside this app and can't be had here. It serves
 * the streams held in one folder as files named videoId_code.ext (such as abc123_18.mp4):
 * GET /get_video_info?video_id=ID answers status=ok and a url_encoded_fmt_stream_map with each of
 * the video's streams (itag = code, url = its link here), or status=fail when it holds none;
 * GET /videos/NAME serves the file.
 * Run: java stubs/videoinfo/VideoInfoServer.java FOLDER [PORT]
 */
public class VideoInfoServer
{
	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
		System.out.println("video-info stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/get_video_info");
	}

	/** Starts the server on this machine's loopback address; port 0 takes a free one. */
	public static HttpServer start(final File folder, int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/get_video_info", exchange -> answerStreams(exchange, folder));
		server.createContext("/videos/", exchange -> {
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile()) {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "not found".getBytes("UTF-8"));
			}
		});
		server.start();
		return server;
	}

	private static void answerStreams(HttpExchange exchange, File folder) throws IOException
	{
		String videoId = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("video_id=")) {
				videoId = URLDecoder.decode(pair.substring("video_id=".length()), "UTF-8");
			}
		}
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/videos/";
		List<String> streams = new ArrayList<>();
		String[] names = folder.list();
		for (String name : names == null ? new String[0] : names) {
			int sep = name.lastIndexOf('_');
			int dot = name.lastIndexOf('.');
			if (videoId != null && sep > 0 && dot > sep && name.substring(0, sep).equals(videoId)) {
				streams.add("itag=" + name.substring(sep + 1, dot)
						+ "&url=" + URLEncoder.encode(base + URLEncoder.encode(name, "UTF-8"), "UTF-8"));
			}
		}
		String body = streams.isEmpty() ? "status=fail&reason=no+streams"
				: "status=ok&url_encoded_fmt_stream_map=" + URLEncoder.encode(String.join(",", streams), "UTF-8");
		send(exchange, 200, body.getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
