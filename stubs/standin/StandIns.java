/*
 * Starts and resets the stand-ins for the outside servers: the HTTP server of the cloud
 * stand-in (standin.Cloud) at the ports the web-service URLs name (8000 and 80), on the loopback
 * address that the JVM's hosts file setting gives the service's host names. reset() restores the seeded
 * state of the cloud accounts and of the stand-in cameras.
 */
package standin;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpServer;

public class StandIns {

	private static final int[] PORTS = { 8000, 80 };
	private static HttpServer[] servers = new HttpServer[PORTS.length];

	/** Starts the cloud HTTP server once; resets nothing. */
	public static synchronized void start() {
		Cloud cloud = new Cloud();
		for (int i = 0; i < PORTS.length; i++) {
			if (servers[i] == null)
				servers[i] = listen(PORTS[i], cloud);
		}
		System.setProperty("standin.cloud", "running");
	}

	/** While another process (another test run) holds the address and port, waits for it, up to ten minutes. */
	private static HttpServer listen(int port, Cloud cloud) {
		for (int tries = 1; ; tries++) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("m1.videoservice.example"), port), 0);
				server.createContext("/", cloud);
				server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "cloud-standin");
						thread.setDaemon(true);
						return thread;
					}
				}));
				server.start();
				return server;
			} catch (BindException e) {
				if (System.getProperty("standin.cloud") != null)
					throw new IllegalStateException("cloud stand-in already runs in this JVM, under another Robolectric sandbox", e);
				if (tries == 1)
					System.out.println("cloud stand-in: port " + port + " is in use, waiting for it");
				if (tries >= 300)
					throw new IllegalStateException("cloud stand-in cannot listen on port " + port + ": " + e, e);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
					throw new IllegalStateException("cloud stand-in interrupted", ie);
				}
			} catch (IOException e) {
				throw new IllegalStateException("cloud stand-in cannot listen on port " + port + ": " + e, e);
			}
		}
	}

	/** Restores the seeded accounts, bindings and Dropbox info, and the stand-in cameras. */
	public static void reset() {
		Cloud.reset();
		Cameras.reset();
	}
}
