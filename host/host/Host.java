/*
 * The host's part of running the app, as a phone's system would do it, on Robolectric: it opens the
 * activity an Intent names, keeps the back stack, returns results to startActivityForResult callers,
 * binds the app's services, lets background threads, broadcasts and due alarms run, and shows the
 * current screen as text. The launcher and the tests drive the app through it.
 */
package host;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class Host {

	/** One screen on the back stack, with the intent that opened it and who asked for its result. */
	private static class Entry {
		ActivityController<? extends Activity> controller;
		Intent intent;
		Entry caller;
		int requestCode = -1;
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private final Application app;

	public Host() {
		startServer();
		freshProcess();
		app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager.setAutoSchedule(true);
		// The phone's default alarm tone (three seconds long), which the app's alarms play.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
				org.robolectric.shadows.util.DataSource.toDataSource(app,
						android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM)),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
		// The phone's time zone: the app's users are in China (GMT+8).
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+08:00"));
		bindServices();
		pump.PumpStandIn.install();
	}

	/**
	 * Starts the replacement server at the address the app's setting names, once in this process,
	 * unless the launcher has started it already.
	 */
	private static synchronized void startServer() {
		if (System.getProperty("dorlafen.server.running") != null) {
			return;
		}
		try {
			URL base = new URL(System.getProperty("dorlafen.server", "http://localhost:8080"));
			new backend.Server(base.getPort()).start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException("the replacement server does not start", e);
		}
		System.setProperty("dorlafen.server.running", "yes");
	}

	/** Takes a screen through the rest of its life; steps it has passed already are skipped. */
	private static void end(ActivityController<? extends Activity> controller) {
		Activity activity = controller.get();
		if (activity.isDestroyed()) {
			return;
		}
		try {
			controller.pause();
		} catch (RuntimeException e) {
			// not resumed
		}
		try {
			controller.stop();
		} catch (RuntimeException e) {
			// not started
		}
		controller.destroy();
	}

	/**
	 * A new process of the app starts with its singletons unset: they are made again from the
	 * application that Robolectric made for this run, with what was stored in it kept.
	 */
	private static void freshProcess() {
		String[] singletons = { "db.UserSharedPreferences", "db.VariousSharedPreferences",
				"db.IsRefreshSharedpreferences", "db.ReservationsDateSharedPreferences", "db.SysOutApplication" };
		try {
			for (String name : singletons) {
				Class<?> type = Class.forName("com.dorlafen.app.android." + name);
				for (java.lang.reflect.Field field : type.getDeclaredFields()) {
					if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Closes every screen, as the system does when the app's process ends, and lets its work end. */
	public void close() {
		while (!stack.isEmpty()) {
			Entry entry = stack.remove(stack.size() - 1);
			end(entry.controller);
		}
		drain();
	}

	/** Starts the manifest's launcher activity. */
	public Activity start() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return open(intent);
	}

	/** Opens an activity by class name (short names are looked up in the app's packages). */
	public Activity open(String name, String... extras) throws ClassNotFoundException {
		Intent intent = new Intent(app, activityClass(name));
		for (String extra : extras) {
			int eq = extra.indexOf('=');
			intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
		}
		return open(intent);
	}

	public Activity open(Intent intent) {
		launch(intent, null, -1);
		settle();
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
		if (name.indexOf('.') > 0) {
			return (Class<? extends Activity>) Class.forName(name);
		}
		for (String pkg : new String[] { "weinei", "scaning" }) {
			try {
				return (Class<? extends Activity>) Class.forName("com.dorlafen.app.android." + pkg + "." + name);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new ClassNotFoundException(name);
	}

	private void launch(Intent intent, Entry caller, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			component = intent.resolveActivity(app.getPackageManager());
		}
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			systemApp(intent, caller, requestCode);
			return;
		}
		Class<? extends Activity> type;
		try {
			type = activityClass(component.getClassName());
		} catch (ClassNotFoundException e) {
			System.out.println("(system) unknown activity " + component.getClassName());
			return;
		}
		if (!stack.isEmpty()) {
			Entry top = stack.get(stack.size() - 1);
			if (!top.controller.get().isFinishing()) {
				top.controller.pause();
			}
		}
		Entry entry = new Entry();
		entry.intent = intent;
		entry.caller = caller;
		entry.requestCode = requestCode;
		entry.controller = Robolectric.buildActivity(type, intent);
		stack.add(entry);
		entry.controller.setup();
	}

	/**
	 * Runs the main looper and the background threads until the app is quiet, acts on what the
	 * screens asked of the system (new activities, finished ones and their results), and lets the
	 * clock run on to delayed work due within a few seconds, eight seconds of the app's time at most.
	 */
	public void settle() {
		long budget = 8000;
		for (int round = 0; round < 100; round++) {
			drain();
			noteWindows(Shadows.shadowOf(app).getLatestPopupWindow(), ShadowDialog.getLatestDialog());
			if (followIntents() | popFinished()) {
				continue;
			}
			ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
			long next = main.getNextScheduledTaskTime().toMillis();
			long delay = next - android.os.SystemClock.uptimeMillis();
			if (next == 0 || delay > budget) {
				return;
			}
			delay = Math.max(delay, 1);
			main.idleFor(Duration.ofMillis(delay));
			budget -= delay;
		}
	}

	/** How long the user has let the app's time run on (waitFor), for alarms set on the wall clock. */
	private long waited;

	/** Lets ms of the app's time pass, as a user waiting would; wall-clock alarms due by then go off. */
	public void waitFor(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		waited += ms;
		fireDueAlarms();
		settle();
	}

	/**
	 * The system part of RTC alarms: the shadow schedules every alarm on the looper's own clock, so
	 * those set on the wall clock (System.currentTimeMillis) go off here once waiting reached them.
	 */
	private void fireDueAlarms() {
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long now = System.currentTimeMillis() + waited;
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(
				alarms.getScheduledAlarms())) {
			boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
			if (wallClock && alarm.getTriggerAtMs() <= now && alarms.getScheduledAlarms().contains(alarm)) {
				alarms.fireAlarm(alarm);
			}
		}
	}

	/**
	 * Runs what is due on the main looper until the work that the last step set off is done: no
	 * thread is at work for the app (appThreadsBusy), every request queued with Volley is answered
	 * and delivered, no image is loading, no Bluetooth scan is hearing the pump, and the main
	 * looper is idle. The work is read first, so what a thread
	 * posted before it ended is found on the looper.
	 */
	private void drain() {
		long start = System.currentTimeMillis();
		while (System.currentTimeMillis() - start < 30000) {
			boolean busy = appThreadsBusy() || volleyRequestsOpen() || imagesLoading() || pump.PumpStandIn.heardByAScan();
			ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
			if (!main.isIdle()) {
				main.idle();
			} else if (busy) {
				sleep(5);
			} else {
				return;
			}
		}
	}

	/** Where a thread was first seen sleeping inside the app's code, and how often it had waited then. */
	private static class Sleep {
		String site;
		long waits;
	}

	private static final java.util.Map<Thread, Sleep> sleeps = new java.util.HashMap<Thread, Sleep>();

	/**
	 * Whether a thread of the app's (of this thread's group) other than this one is at work: one
	 * that is started but not yet in its code, or one inside the app's code. A thread that sleeps
	 * again where it slept before is a loop that lives with its screen (a banner's, a countdown's):
	 * while it sleeps there, it waits. Each thread's state, stack and count of waits come from one
	 * snapshot.
	 */
	private static synchronized boolean appThreadsBusy() {
		sleeps.keySet().removeIf(thread -> !thread.isAlive());
		Thread[] threads = new Thread[Thread.activeCount() + 64];
		int count = Thread.currentThread().getThreadGroup().enumerate(threads);
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = threads[i].getId();
		}
		java.lang.management.ThreadInfo[] infos = java.lang.management.ManagementFactory.getThreadMXBean()
				.getThreadInfo(ids, Integer.MAX_VALUE);
		for (int i = 0; i < count; i++) {
			Thread thread = threads[i];
			java.lang.management.ThreadInfo info = infos[i];
			if (thread == Thread.currentThread() || info == null) {
				continue;
			}
			StackTraceElement[] frames = info.getStackTrace();
			boolean starting = true;
			String appFrame = null;
			for (StackTraceElement frame : frames) {
				starting &= frame.getClassName().equals("java.lang.Thread");
				if (appFrame == null && frame.getClassName().startsWith("com.dorlafen.app.android.")) {
					appFrame = frame.toString();
				}
			}
			if (starting && info.getThreadState() == Thread.State.RUNNABLE) {
				return true;
			}
			if (appFrame == null) {
				continue;
			}
			boolean sleeping = info.getThreadState() == Thread.State.TIMED_WAITING
					&& frames[0].getClassName().equals("java.lang.Thread") && frames[0].getMethodName().startsWith("sleep");
			if (!sleeping) {
				return true;
			}
			Sleep seen = sleeps.get(thread);
			if (seen == null || !seen.site.equals(appFrame)) {
				seen = new Sleep();
				seen.site = appFrame;
				seen.waits = info.getWaitedCount();
				sleeps.put(thread, seen);
			}
			if (info.getWaitedCount() <= seen.waits) {
				return true; // its first sleep there: work may follow
			}
		}
		return false;
	}

	/** The Volley queues that the screens hold or held. */
	private final java.util.Set<Object> volleyQueues = java.util.Collections
			.newSetFromMap(new java.util.WeakHashMap<Object, Boolean>());

	/**
	 * Whether a request queued with Volley is not yet answered and delivered: a queue keeps each
	 * request among its current ones from add until its reply has been handed to the app.
	 */
	private boolean volleyRequestsOpen() {
		for (Entry entry : stack) {
			Activity activity = entry.controller.get();
			for (java.lang.reflect.Field field : activity.getClass().getDeclaredFields()) {
				if (field.getType() == com.android.volley.RequestQueue.class) {
					field.setAccessible(true);
					try {
						if (field.get(activity) != null) {
							volleyQueues.add(field.get(activity));
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		for (Object queue : new ArrayList<Object>(volleyQueues)) {
			for (Object current : fieldValues(queue)) {
				if (current instanceof java.util.Set) {
					synchronized (current) {
						if (!((java.util.Set<?>) current).isEmpty()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/** Whether Universal Image Loader has an image being loaded, or one waiting to be. */
	private static boolean imagesLoading() {
		for (Object engine : fieldValues(com.nostra13.universalimageloader.core.ImageLoader.getInstance())) {
			if (engine == null || !engine.getClass().getSimpleName().equals("ImageLoaderEngine")) {
				continue;
			}
			for (Object executor : fieldValues(engine)) {
				if (executor instanceof java.util.concurrent.ThreadPoolExecutor) {
					java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) executor;
					if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The values of an object's own fields: a library's queues and executors, read as a monitor would. */
	private static List<Object> fieldValues(Object object) {
		List<Object> values = new ArrayList<Object>();
		try {
			for (java.lang.reflect.Field field : object.getClass().getDeclaredFields()) {
				if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					values.add(field.get(object));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private boolean followIntents() {
		boolean moved = false;
		while (true) {
			ShadowActivity.IntentForResult next = Shadows.shadowOf(app).getNextStartedActivityForResult();
			if (next == null) {
				return moved;
			}
			Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			launch(next.intent, next.requestCode >= 0 ? caller : null, next.requestCode);
			moved = true;
		}
	}

	private boolean popFinished() {
		boolean moved = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			Activity activity = entry.controller.get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			end(entry.controller);
			if (entry.caller != null && stack.contains(entry.caller)) {
				ShadowActivity finished = Shadows.shadowOf(activity);
				Shadows.shadowOf(entry.caller.controller.get()).receiveResult(entry.intent,
						finished.getResultCode(), finished.getResultIntent());
			}
			if (wasTop && !stack.isEmpty()) {
				Entry top = stack.get(stack.size() - 1);
				top.controller.restart().resume();
			}
			moved = true;
		}
		return moved;
	}

	/**
	 * What the phone's own apps do for the app: the camera takes the picture the camera stand-in
	 * holds (a plain one where it holds none), the gallery hands one back, the crop screen returns
	 * it, and anything else (a call, a web page) is shown as the system's action.
	 */
	private void systemApp(Intent intent, Entry caller, int requestCode) {
		lastSystemIntent = intent;
		String action = String.valueOf(intent.getAction());
		Intent result = null;
		try {
			if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
				Bitmap picture = picture();
				Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				if (output != null && "file".equals(output.getScheme())) {
					save(picture, new File(output.getPath()));
				}
				result = new Intent().putExtra("data", picture);
			} else if (action.equals("com.android.camera.action.CROP")) {
				Uri input = intent.getData();
				Bitmap picture = input != null && "file".equals(input.getScheme()) && new File(input.getPath()).exists()
						? BitmapFactory.decodeFile(input.getPath()) : picture();
				result = new Intent().putExtra("data", picture);
			} else if (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) {
				File file = new File(app.getCacheDir(), "gallery-" + System.currentTimeMillis() + ".jpg");
				save(picture(), file);
				result = new Intent().setData(Gallery.add(app, file));
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("(system) " + (result != null ? "answered " : "") + intent);
		if (result != null && caller != null && requestCode >= 0) {
			Shadows.shadowOf(caller.controller.get()).receiveResult(intent, Activity.RESULT_OK, result);
		}
	}

	/** The last intent that the phone's own apps handled (a call, a picture, a web page). */
	public Intent lastSystemIntent;

	private static Bitmap picture() {
		Bitmap picture = camera.CameraFeed.takePicture();
		if (picture == null) {
			picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
			picture.eraseColor(0xFF4A90D9);
		}
		return picture;
	}

	private static void save(Bitmap picture, File file) throws java.io.IOException {
		file.getParentFile().mkdirs();
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		try {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/** The system part of bindService: each service of the manifest binds to a real instance. */
	private void bindServices() {
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_SERVICES);
			if (info.services == null) {
				return;
			}
			for (ServiceInfo service : info.services) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.name);
				Service instance = Robolectric.buildService(type).create().get();
				Intent intent = new Intent(app, type);
				IBinder binder = instance.onBind(intent);
				Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
						new ComponentName(app, type), binder);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot bind the app's services", e);
		}
	}

	// ---- input ----

	/** The view tree the user sees on top: a popup window, a dialog, or the current screen. */
	public View root() {
		PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
		Dialog dialog = ShadowDialog.getLatestDialog();
		noteWindows(popup, dialog);
		boolean dialogOnTop = dialog != null && dialog.isShowing() && lastWindow == dialog;
		if (popup != null && popup.isShowing() && !dialogOnTop) {
			return popup.getContentView();
		}
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		Activity activity = current();
		return activity == null ? null : activity.getWindow().getDecorView();
	}

	private PopupWindow knownPopup;
	private Dialog knownDialog;
	/** The popup or dialog that appeared last (the one on top when both show). */
	private Object lastWindow;

	private void noteWindows(PopupWindow popup, Dialog dialog) {
		if (popup != knownPopup) {
			knownPopup = popup;
			lastWindow = popup;
		}
		if (dialog != knownDialog) {
			knownDialog = dialog;
			lastWindow = dialog;
		}
	}

	/** The text a text view (label, field or button) shows. */
	public String text(String idOrText) {
		return ((TextView) find(idOrText)).getText().toString();
	}

	public View find(String idOrText) {
		View root = root();
		View view = findById(root, idOrText);
		if (view == null) {
			view = findByText(root, idOrText);
		}
		if (view == null) {
			view = findInRows(root, idOrText);
		}
		if (view == null && idOrText.matches(".+@\\d+")) {
			// NAME@ROW: the view with that id or text in row ROW (from 0, as shown) of a list.
			int at = idOrText.lastIndexOf('@');
			view = findInRow(root, idOrText.substring(0, at), Integer.parseInt(idOrText.substring(at + 1)));
		}
		if (view == null) {
			// A view without id or text by its kind, as the DatePicker of a date dialog.
			view = findShown(root, v -> idOrText.equals(kind(v)));
		}
		if (view == null) {
			throw new IllegalArgumentException("no view '" + idOrText + "' on " + screenName());
		}
		return view;
	}

	/** The view with that id or text inside row ROW of the first list that has such a row and view. */
	private View findInRow(View view, String idOrText, int row) {
		if (view == null || view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
			return null;
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			int position = row + headers(list);
			View child = list.getChildAt(position - list.getFirstVisiblePosition());
			if (child == null && list.getAdapter() != null && position < list.getAdapter().getCount()) {
				// a row below the shown part, as show() lists it
				child = list.getAdapter().getView(position, null, list);
			}
			View found = child == null ? null : findById(child, idOrText);
			return found != null || child == null ? found : findByText(child, idOrText);
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			View found = offPage(group, group.getChildAt(i)) ? null : findInRow(group.getChildAt(i), idOrText, row);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A view inside a shown row of a list (a link in a row, as 修改), by id or text, when none is outside. */
	private View findInRows(View view, String idOrText) {
		if (view == null || view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
			return null;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			View found = null;
			if (view instanceof AdapterView) {
				found = findById(child, idOrText);
				if (found == null) {
					found = findByText(child, idOrText);
				}
			}
			if (found == null && !offPage(group, child)) {
				found = findInRows(child, idOrText);
			}
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private View findById(View view, String name) {
		return findShown(view, v -> name.equals(idName(v)));
	}

	private View findByText(View view, String text) {
		return findShown(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
	}

	/** The first shown view that matches, depth first, outside list rows and other pager pages. */
	private View findShown(View view, java.util.function.Predicate<View> match) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = offPage(group, group.getChildAt(i)) ? null : findShown(group.getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A pager's page other than the one shown (as show() leaves them out). */
	private static boolean offPage(ViewGroup group, View child) {
		return group instanceof ViewPager && Math.abs(child.getLeft() - group.getScrollX()) > group.getWidth() / 2;
	}

	/** Taps a view; a view that takes no clicks passes the tap to the nearest parent that does. */
	public void tap(String idOrText) {
		View view = find(idOrText);
		while (!(view.hasOnClickListeners() && view.isClickable()) && !(view instanceof Checkable)
				&& view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	public void type(String id, String text) {
		View view = find(id);
		((EditText) view).setText(text);
		settle();
	}

	/** Picks row n (from 0, as shown) of a list; long picks it when long is set. */
	public void pick(String listId, int row, boolean longPress) {
		AdapterView<?> list = adapterView(find(listId));
		if (list instanceof ViewGroup && !(list instanceof android.widget.AbsListView)) {
			throw new IllegalArgumentException(listId + " is not a list");
		}
		int position = row + headers(list);
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		if (child == null) {
			child = list.getAdapter().getView(position, null, list);
		}
		long id = list.getAdapter().getItemId(position);
		if (longPress) {
			AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
			if (listener != null) {
				listener.onItemLongClick(list, child, position, id);
			} else {
				rowTarget(child, true).performLongClick();
			}
		} else if (list.getOnItemClickListener() == null && !(list instanceof android.widget.ExpandableListView)) {
			rowTarget(child, false).performClick();
		} else if (!list.performItemClick(child, position, id) && list instanceof android.widget.ExpandableListView) {
			// A child row nobody listens for takes the tap itself (MyDoctorlist's rows).
			rowTarget(child, false).performClick();
		}
		settle();
	}

	/** A row that handles its own taps (a list without an item listener): the view in it that takes them. */
	private static View rowTarget(View row, boolean longPress) {
		View target = takesTap(row, longPress);
		return target == null ? row : target;
	}

	private static View takesTap(View view, boolean longPress) {
		if (longPress ? view.isLongClickable() : view.hasOnClickListeners() && view.isClickable()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View inner = takesTap(group.getChildAt(i), longPress);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	/** The list itself, or the one a pull-to-refresh or other wrapper holds. */
	private static AdapterView<?> adapterView(View view) {
		if (view instanceof AdapterView) {
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AdapterView<?> inner = adapterView(group.getChildAt(i));
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	/**
	 * Sets a picker or switch as a user would: a spinner to a row (by number or text), a date
	 * picker to yyyy-MM-dd, a time picker to HH:mm, a number picker or seek bar to a number, a
	 * check box or switch to true or false.
	 */
	public void set(String id, String value) {
		View view = find(id);
		if (view instanceof android.widget.Spinner) {
			android.widget.Spinner spinner = (android.widget.Spinner) view;
			int row = -1;
			for (int i = 0; i < spinner.getCount(); i++) {
				if (value.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
					row = i;
				}
			}
			spinner.setSelection(row >= 0 ? row : Integer.parseInt(value));
		} else if (view instanceof android.widget.DatePicker) {
			String[] date = value.split("-");
			((android.widget.DatePicker) view).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
					Integer.parseInt(date[2]));
		} else if (view instanceof android.widget.TimePicker) {
			String[] time = value.split(":");
			((android.widget.TimePicker) view).setHour(Integer.parseInt(time[0]));
			((android.widget.TimePicker) view).setMinute(Integer.parseInt(time[1]));
		} else if (view instanceof android.widget.NumberPicker) {
			((android.widget.NumberPicker) view).setValue(Integer.parseInt(value));
		} else if (view instanceof android.widget.ProgressBar) {
			((android.widget.ProgressBar) view).setProgress(Integer.parseInt(value));
		} else if (view instanceof android.widget.CompoundButton) {
			((android.widget.CompoundButton) view).setChecked(Boolean.parseBoolean(value));
		} else {
			throw new IllegalArgumentException(id + " is not a picker");
		}
		settle();
	}

	/**
	 * Drags a finger over a view from one point to another, given as fractions of its width and
	 * height (beyond 0..1 for a long drag): a wheel turned, a list scrolled.
	 */
	public void drag(String id, float x, float y, float x2, float y2) {
		View view = find(id);
		long now = android.os.SystemClock.uptimeMillis();
		float[][] points = { { x, y }, { (x + x2) / 2, (y + y2) / 2 }, { x2, y2 } };
		int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
				android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			float[] p = points[Math.min(i, points.length - 1)];
			android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now + 20 * i, actions[i],
					p[0] * view.getWidth(), p[1] * view.getHeight(), 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		settle();
	}

	/** Touches a view at a point given as fractions of its width and height (a tap there). */
	public void touch(String id, float x, float y) {
		View view = find(id);
		float px = x * view.getWidth();
		float py = y * view.getHeight();
		long now = android.os.SystemClock.uptimeMillis();
		android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, px, py, 0);
		android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, px, py, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		settle();
	}

	private int headers(AdapterView<?> list) {
		return list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
	}

	/** Holds the picture an image view shows up to the camera, as another phone's screen would be. */
	public void photo(String imageId) {
		android.widget.ImageView image = (android.widget.ImageView) find(imageId);
		camera.CameraFeed.setPicture(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());
	}

	/** Swipes a pager to its next page, or to the previous one when back is set. */
	public void swipe(String pagerId, boolean back) {
		ViewPager pager = (ViewPager) find(pagerId);
		pager.setCurrentItem(pager.getCurrentItem() + (back ? -1 : 1), false);
		settle();
	}

	public void back() {
		Activity activity = current();
		Dialog dialog = ShadowDialog.getLatestDialog();
		PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
		noteWindows(popup, dialog);
		boolean dialogOnTop = dialog != null && dialog.isShowing() && lastWindow == dialog;
		if (popup != null && popup.isShowing() && !dialogOnTop) {
			popup.dismiss();
		} else if (dialog != null && dialog.isShowing()) {
			dialog.onBackPressed();
		} else if (activity != null) {
			activity.onBackPressed();
		}
		settle();
	}

	/** What the phone's inbox shows: the last SMS code the server's gateway sent to a phone. */
	public String smsCode(String phone) throws Exception {
		String base = System.getProperty("dorlafen.server", "http://localhost:8080");
		HttpURLConnection connection = (HttpURLConnection) new URL(base + "/test/sms/" + phone).openConnection();
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		try {
			return new org.json.JSONObject(reader.readLine()).getString("code");
		} finally {
			reader.close();
		}
	}

	// ---- output ----

	public String screenName() {
		Activity activity = current();
		return activity == null ? "(no screen)" : activity.getClass().getSimpleName();
	}

	public String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The current screen as text: the activity, then each visible view with an id or a text. */
	public String show() {
		StringBuilder out = new StringBuilder();
		out.append("== ").append(screenName()).append(" (").append(stack.size()).append(" on the stack)\n");
		View root = root();
		Activity activity = current();
		if (activity != null && root != activity.getWindow().getDecorView()) {
			out.append("-- on top: ").append(root.getRootView() == root ? "dialog" : "popup").append('\n');
		}
		describe(root, out, "");
		String toast = lastToast();
		if (toast != null) {
			out.append("-- last toast: ").append(toast).append('\n');
		}
		return out.toString();
	}

	private void describe(View view, StringBuilder out, String indent) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(view);
		String text = view instanceof TextView ? ((TextView) view).getText().toString().replace('\n', ' ') : null;
		if (view instanceof android.webkit.WebView) {
			text = pageText((android.webkit.WebView) view);
		}
		if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
			text = "(" + ((EditText) view).getHint() + ")";
		}
		// A wheel shows its value's name (a month's) where it has one; a spinner, its chosen row.
		if (view instanceof android.widget.NumberPicker) {
			android.widget.NumberPicker picker = (android.widget.NumberPicker) view;
			String[] names = picker.getDisplayedValues();
			text = names != null ? names[picker.getValue() - picker.getMinValue()] : joinedTexts(picker);
		}
		if (view instanceof android.widget.Spinner) {
			android.widget.Spinner spinner = (android.widget.Spinner) view;
			int chosen = spinner.getSelectedItemPosition();
			text = chosen < 0 ? "" : joinedTexts(spinner.getAdapter().getView(chosen, null, spinner));
		}
		boolean labelled = (text != null && !text.isEmpty()) || view instanceof EditText;
		if (id != null || labelled) {
			out.append(indent);
			out.append(id == null ? "-" : id);
			out.append(' ').append(kind(view));
			if (view instanceof Checkable) {
				out.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
			}
			if (text != null) {
				out.append(" \"").append(text).append('"');
			}
			out.append('\n');
		}
		if (view instanceof android.widget.NumberPicker || view instanceof android.widget.Spinner) {
			return;
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			ListAdapter adapter = list.getAdapter() instanceof ListAdapter ? (ListAdapter) list.getAdapter() : null;
			for (int position = 0; adapter != null && position < headers(list); position++) {
				// A header shows above the rows as the list measures it; a closed one (no height) shows nothing.
				View header = adapter.getView(position, null, list);
				header.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				if (header.getMeasuredHeight() > 0) {
					describe(header, out, indent + "  ");
				}
			}
			int count = adapter == null ? 0 : adapter.getCount() - headers(list);
			out.append(indent).append("  rows: ").append(count).append('\n');
			for (int row = 0; row < count && row < 30; row++) {
				int position = row + headers(list);
				View child = list.getChildAt(position - list.getFirstVisiblePosition());
				if (child == null) {
					child = adapter.getView(position, null, list);
				}
				StringBuilder line = new StringBuilder();
				texts(child, line);
				out.append(indent).append("  [").append(row).append("]").append(line).append('\n');
			}
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (view instanceof ViewPager && Math.abs(child.getLeft() - view.getScrollX()) > view.getWidth() / 2) {
					continue; // a page beside the one shown
				}
				describe(child, out, id != null || labelled ? indent + "  " : indent);
			}
		}
	}

	/** What a web view shows: the text of the page it was given (tags left out), or its address. */
	private static String pageText(android.webkit.WebView view) {
		org.robolectric.shadows.ShadowWebView web = Shadows.shadowOf(view);
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page = web.getLastLoadDataWithBaseURL();
		if (page != null && page.data != null) {
			return page.data.replaceAll("<[^>]*>", " ").replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
		}
		String url = web.getLastLoadedUrl();
		return url == null ? "" : url;
	}

	/** The texts that a view and those inside it show, joined by " | ". */
	private String joinedTexts(View view) {
		StringBuilder line = new StringBuilder();
		texts(view, line);
		return line.length() == 0 ? "" : line.substring(3);
	}

	private void texts(View view, StringBuilder line) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().replace('\n', ' ');
			if (!text.isEmpty()) {
				line.append(" | ").append(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), line);
			}
		}
	}

	private static String kind(View view) {
		return view.getClass().getSimpleName();
	}

	private String idName(View view) {
		int id = view.getId();
		if (id == View.NO_ID || (id >>> 24) != 0x7f) {
			return null;
		}
		try {
			return app.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
