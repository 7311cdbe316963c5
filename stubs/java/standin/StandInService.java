/*
 * Stand-in for the maker's web service (AndroidService.svc), which can't be had here.
 * It is not part of the app: the tests and the README's start command run it on
 * 127.0.0.1, and the build points Utils.build_url at it. Every reply is computed from
 * a folder (stubs/sample is one):
 *   small/, large/  the videos (*.mp4) for each size, each with its thumbnail <name>.png
 *                   beside it; locked.txt lists the names of the locked videos
 *   message.txt     the team's message, none when it is missing
 * The promo code check stays in force: VerifyCode always refuses.
 * Started as streamed, it sends each reply in chunks with no Content-Length, as a server that
 * streams its files does.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class StandInService {

	public static HttpServer start(int port, File folder, boolean streamed) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", exchange -> reply(exchange, folder, base, streamed));
		server.start();
		return server;
	}

	private static void reply(HttpExchange exchange, File folder, String base, boolean streamed) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
		byte[] body = null;
		if (parts[0].equals("GetVideosList") && parts.length > 1) {
			body = videosList(new File(folder, parts[1]), base + "files/" + parts[1] + "/").getBytes(StandardCharsets.UTF_8);
		} else if (parts[0].equals("GetMessageDetails")) {
			File message = new File(folder, "message.txt");
			String text = message.exists() ? Files.readString(message.toPath()).trim() : "";
			body = ("<GetMessageDetailsResult>" + text.replace("&", "&amp;").replace("<", "&lt;")
					+ "</GetMessageDetailsResult>").getBytes(StandardCharsets.UTF_8);
		} else if (parts[0].equals("VerifyCode")) {
			body = "{\"VerifyCodeResult\":\"no\"}".getBytes(StandardCharsets.UTF_8);
		} else if (parts[0].equals("files") && parts.length == 3 && !parts[1].startsWith(".")) {
			File file = new File(new File(folder, parts[1]), parts[2]);
			body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : streamed ? 0 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/* One line, as the app reads it: {"Table":[...]} inside GetVideosListResult */
	private static String videosList(File sizeFolder, String filesUrl) throws IOException {
		File lockedList = new File(sizeFolder, "locked.txt");
		List<String> locked = lockedList.exists() ? Files.readAllLines(lockedList.toPath()) : List.of();
		String[] videos = sizeFolder.list((dir, name) -> name.endsWith(".mp4"));
		StringBuilder table = new StringBuilder();
		if (videos != null) {
			Arrays.sort(videos);
			for (String video : videos) {
				String name = video.substring(0, video.length() - 4);
				table.append(table.length() == 0 ? "" : ",")
						.append("{\"VideoName\":\"").append(name)
						.append("\",\"VideoLink\":\"").append(filesUrl).append(video)
						.append("\",\"ThumbnailLink\":\"").append(filesUrl).append(name).append(".png")
						.append("\",\"IsActive\":\"").append(locked.contains(name) ? "False" : "True")
						.append("\"}");
			}
		}
		return "<GetVideosListResult>{\"Table\":[" + table + "]}</GetVideosListResult>";
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]), false);
	}
}
