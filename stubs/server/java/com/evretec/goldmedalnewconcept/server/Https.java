// A plain stand-in for the school platform that the app talks to: its https side. It answers the
// JVM's https proxy requests (CONNECT host:443), pipes each tunnel to the JDK's HttpsServer with the
// same handler as the HTTP side, under a self-signed certificate for the hosts the app asks over https,
// made at start with the JDK's keytool; the JVM trusts it through javax.net.ssl.trustStore.
package com.evretec.goldmedalnewconcept.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executor;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The JDK's TLS trusts the key store named by javax.net.ssl.trustStore; Robolectric's Conscrypt does
 * not, so what asks over https runs with {@code @ConscryptMode(ConscryptMode.Mode.OFF)}.
 */
final class Https {
	private static final String PASSWORD = "platform";
	/** The hosts that the app asks over https. */
	private static final String SAN = "SAN=dns:m.example,dns:m.login-host.example,dns:m.school-app.example,"
			+ "dns:m.server.example,dns:m.platform.example,dns:m.app-host.example,dns:m.moregolden.com,"
			+ "dns:api.example,dns:m.lessonhost.example,dns:m.lesson-server.example,"
			+ "dns:m.learning-platform.example,dns:update.example,dns:m.lesson-host.example";

	private final File keyStore;
	private final ServerSocket front;
	private final int serverPort;
	private final Executor executor;

	/** Makes the certificate, starts the HttpsServer with the handler and the CONNECT front to it. */
	Https(HttpHandler handler, Executor executor) throws Exception {
		File dir = Files.createTempDirectory("platform").toFile();
		keyStore = new File(dir, "m.example.p12");
		dir.deleteOnExit();
		keyStore.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "m.example", "-keyalg", "RSA", "-dname", "CN=m.example", "-ext", SAN,
				"-validity", "3650", "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD)
				.redirectErrorStream(true).start();
		String said = new String(PlatformServer.readAll(keytool.getInputStream()), "UTF-8");
		if (keytool.waitFor() != 0) {
			throw new IllegalStateException("keytool: " + said);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509");
		km.init(keys, PASSWORD.toCharArray());
		// The JDK's own TLS, whichever providers the test host has put first.
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(km.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", handler);
		server.setExecutor(executor);
		server.start();
		serverPort = server.getAddress().getPort();
		front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		this.executor = executor;
		executor.execute(this::accept);
	}

	/** Points the JVM's https proxy and trust store at this side. */
	void point() {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(front.getLocalPort()));
		System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	private void accept() {
		try {
			while (true) {
				Socket client = front.accept();
				executor.execute(() -> tunnel(client));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Reads the CONNECT request up to its empty line, answers 200 and pipes both ways. */
	private void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			// The request line and headers are read only to find the blank line that ends them, so
			// the host:port named in the CONNECT is never used and every tunnel goes to the local
			// HttpsServer. A standard HTTP CONNECT proxy instead opens the tunnel to the named
			// target.
			for (int crlf = 0, b; crlf < 4 && (b = in.read()) != -1;) {
				crlf = b == '\r' || b == '\n' ? crlf + 1 : 0;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			Socket server = new Socket("127.0.0.1", serverPort);
			executor.execute(() -> pipe(server, client));
			pipe(client, server);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Copies until either side closes, then closes both. */
	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other direction closed the sockets
		}
		try {
			from.close();
			to.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
