/*
 * Runs a loopback HTTP server that accepts url-encoded form POSTs and writes each form's decoded
 * fields to the lowest-numbered report file not yet in the folder, while any other method gets 405
 * with no body.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Properties;

/**
 * Stand-in for the error report server that errorhandler.ErrorSender posts its form to
 * (errorhandler.php). Each POSTed url-encoded form is stored in the folder as one file,
 * report-N.properties, holding the form's fields (error, count, build_model, ...).
 *
 * Start: java -cp target/classes standin.ReportServer [port] [folder]  (defaults 8081, reports)
 * and run the app with -Derrorhandler.url=http://127.0.0.1:8081/errorhandler.php
 */
public class ReportServer {

	private final HttpServer server;
	private final File folder;

	public ReportServer(int port, File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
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

	private void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_BAD_METHOD, -1);
			exchange.close();
			return;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream is = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int len; (len = is.read(buffer)) != -1;)
			body.write(buffer, 0, len);

		Properties report = new Properties();
		for (String field : body.toString("US-ASCII").split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0)
				report.setProperty(URLDecoder.decode(field.substring(0, eq), "UTF-8"),
						URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
		}
		synchronized (this) {
			int n = 1;
			while (new File(folder, "report-" + n + ".properties").exists())
				n++;
			OutputStream os = new FileOutputStream(new File(folder, "report-" + n + ".properties"));
			report.store(os, "error report from " + exchange.getRemoteAddress());
			os.close();
		}
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, -1);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 1 ? args[1] : "reports");
		ReportServer server = new ReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081, folder);
		System.out.println("Error reports to http://127.0.0.1:" + server.getPort() + "/ are stored in "
				+ folder.getAbsolutePath());
	}
}
