/*
 * The launcher's console, run inside Robolectric's sandbox. After each command it prints the
 * current screen. Commands:
 *   tap ID|TEXT          tap a view by its id or its text
 *   type ID TEXT         type into a field (replacing what it holds)
 *   sms ID PHONE         type the last SMS code the phone received
 *   pick LIST ROW        pick row ROW (from 0) of a list; longpick LIST ROW long-presses it
 *   set ID VALUE         set a spinner (row or text), date (yyyy-MM-dd), time (HH:mm), number or switch
 *   touch ID X Y         touch a view at X, Y given as fractions of its width and height
 *   drag ID X Y X2 Y2    drag a finger over a view from X, Y to X2, Y2 (fractions; a wheel turned)
 *   photo ID             show the picture of an image view to the camera (another phone's screen)
 *   swipe PAGER [back]   swipe a pager to its next (or previous) page
 *   back                 press back
 *   wait [MS]            let MS (default 1000) of the app's time pass
 *   open ACTIVITY [K=V]  open an activity by name with string extras
 *   show                 show the screen again
 * An ID may name a view in a list's row as ID@ROW (a field in row ROW, from 0), and a view that
 * has neither id nor text by its kind (set DatePicker 2026-03-02 in a date dialog).
 *   quit                 stop
 */
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

	@Test
	public void run() throws Exception {
		Host host = new Host();
		host.start();
		System.out.print(host.show());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		System.out.print("> ");
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println(line);
			String[] words = line.split("\\s+", 3);
			try {
				switch (words[0]) {
				case "quit":
					return;
				case "tap":
					host.tap(line.substring(4).trim());
					break;
				case "type":
					host.type(words[1], words.length > 2 ? words[2] : "");
					break;
				case "sms":
					host.type(words[1], host.smsCode(words[2]));
					break;
				case "pick":
				case "longpick":
					host.pick(words[1], Integer.parseInt(words[2]), words[0].equals("longpick"));
					break;
				case "set":
					host.set(words[1], words.length > 2 ? words[2] : "");
					break;
				case "touch":
					String[] point = words[2].split("\\s+");
					host.touch(words[1], Float.parseFloat(point[0]), Float.parseFloat(point[1]));
					break;
				case "drag":
					String[] points = words[2].split("\\s+");
					host.drag(words[1], Float.parseFloat(points[0]), Float.parseFloat(points[1]),
							Float.parseFloat(points[2]), Float.parseFloat(points[3]));
					break;
				case "photo":
					host.photo(words[1]);
					break;
				case "swipe":
					host.swipe(words[1], words.length > 2);
					break;
				case "back":
					host.back();
					break;
				case "wait":
					host.waitFor(words.length > 1 ? Long.parseLong(words[1]) : 1000);
					break;
				case "open":
					host.open(words[1], words.length > 2 ? words[2].split("\\s+") : new String[0]);
					break;
				case "show":
					break;
				default:
					System.out.println("unknown command: " + words[0]);
				}
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			System.out.print(host.show());
			System.out.print("> ");
		}
	}
}
