/*
 * Before a test run starts in a JVM, points the app's server setting at a free port on this
 * machine, where the host starts the replacement server; each forked test JVM gets its own.
 */
package host;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerPort extends RunListener {

	@Override
	public void testRunStarted(Description description) throws IOException {
		if (System.getProperty("dorlafen.server") == null) {
			ServerSocket socket = new ServerSocket(0);
			int port = socket.getLocalPort();
			socket.close();
			System.setProperty("dorlafen.server", "http://localhost:" + port);
		}
	}
}
