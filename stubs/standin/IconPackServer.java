package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the icon pack file server named in iconpack.IconPackUtil.ICON_PACKS. It makes what
 * it serves: GET NAME.png is a preview (one solid square), GET NAME.zip is a pack holding
 * KEY.png, one solid circle each, for every icon key that widgets/CustomizeIconsActivity lists
 * (read from that source file). Circle colours tell states apart: keys ending in _on green, _off
 * grey, _go_on/_go_off amber, other keys blue.
 *
 * Start: java -cp target/classes standin.IconPackServer [port] [keys source]
 * (defaults 8082, src/main/java/com/norbetra/android/elixir/widgets/CustomizeIconsActivity.java)
 * and run the app with -Diconpack.url=http://127.0.0.1:8082/
 */
public class IconPackServer {

	public static final String KEYS_SOURCE = "src/main/java/com/norbetra/android/elixir/widgets/CustomizeIconsActivity.java";

	private final HttpServer server;
	private final List<String> keys;

	public IconPackServer(int port, List<String> keys) throws IOException {
		this.keys = keys;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The keys of the icons a pack holds, as CustomizeIconsActivity lists them. */
	public static List<String> readKeys(File source) throws IOException {
		List<String> keys = new ArrayList<String>();
		Matcher m = Pattern.compile("iconList\\.add\\(new IconData\\(\"(\\w+)\"")
				.matcher(new String(Files.readAllBytes(source.toPath()), "UTF-8"));
		while (m.find())
			keys.add(m.group(1));
		return keys;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.endsWith(".png"))
			body = png(new Color(0x3366cc), false);
		else if (path.endsWith(".zip")) {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(zip);
			for (String key : keys) {
				zos.putNextEntry(new ZipEntry(key + ".png"));
				zos.write(png(colorOf(key), true));
				zos.closeEntry();
			}
			zos.close();
			body = zip.toByteArray();
		}
		if (body == null || !"GET".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
		} else {
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		}
		exchange.close();
	}

	private static Color colorOf(String key) {
		if (key.endsWith("_go_on") || key.endsWith("_go_off"))
			return new Color(0xffaa00);
		if (key.endsWith("_on"))
			return new Color(0x33aa33);
		if (key.endsWith("_off"))
			return new Color(0x777777);
		return new Color(0x3399ff);
	}

	private static byte[] png(Color color, boolean circle) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		if (circle)
			g.fillOval(4, 4, 40, 40);
		else
			g.fillRect(4, 4, 40, 40);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		List<String> keys = readKeys(new File(args.length > 1 ? args[1] : KEYS_SOURCE));
		IconPackServer server = new IconPackServer(args.length > 0 ? Integer.parseInt(args[0]) : 8082, keys);
		System.out.println("Icon packs of " + keys.size() + " icons at http://127.0.0.1:" + server.getPort() + "/");
	}
}
