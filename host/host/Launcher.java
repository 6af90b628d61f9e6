/*
 * Starts the app as its users start it: the replacement server (unless dorlafen.server already
 * names a running one), then the manifest's launcher activity on Robolectric, the app's host here.
 * Commands come one a line from standard input; see LauncherRun.
 */
package host;

import backend.Server;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class Launcher {

	public static void main(String[] args) throws Exception {
		Server server = null;
		if (System.getProperty("dorlafen.server") == null) {
			server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
			server.start();
			System.setProperty("dorlafen.server", "http://localhost:" + server.getPort());
		}
		System.setProperty("dorlafen.server.running", "yes");
		Result result = new JUnitCore().run(LauncherRun.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures()) {
			System.out.println("host stopped: " + failure.getTrace());
		}
		if (server != null) {
			server.stop();
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
