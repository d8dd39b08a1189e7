// Stand-in for the photo host behind Controller.urlRootFoto (http://foto.example/foto/): a small file
// server on loopback, on a free port, that serves the files of a folder under /foto/<directory>/<file>
// with their Content-Length, and 404 for a missing file. The app reaches it unchanged once the JVM's
// proxy setting points at it: http.proxyHost=127.0.0.1, http.proxyPort=port().
package fotohost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class FotoHost {
	private final HttpServer server;
	private final AtomicInteger richieste = new AtomicInteger();

	public FotoHost(File cartella) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/foto/", scambio -> {
			richieste.incrementAndGet();
			// A proxied request carries the whole URL; its path alone names the file.
			String percorso = URI.create(scambio.getRequestURI().toString()).getPath().substring("/foto/".length());
			File file = new File(cartella, percorso);
			boolean trovato = file.isFile();
			byte[] corpo = trovato ? Files.readAllBytes(file.toPath()) : new byte[0];
			scambio.getResponseHeaders().set("Content-Type", trovato ? "image/jpeg" : "text/plain");
			scambio.sendResponseHeaders(trovato ? 200 : 404, trovato ? corpo.length : -1);
			try (OutputStream out = scambio.getResponseBody()) {
				out.write(corpo);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** How many requests the host has answered. */
	public int richieste() {
		return richieste.get();
	}

	public HttpServer server() {
		return server;
	}
}
