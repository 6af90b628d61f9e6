package com.dorlafen.app.android.db;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.app.Activity;

/**
 * Keeps the screens that are open, so that logging out (Setting, real-name authentication) or
 * leaving from the main screen can close them all at once.
 * <p>
 * Every screen adds itself in onCreate. exit() finishes each registered screen that is still open
 * and forgets them; it does not end the process, so a screen started just before exit() (Login)
 * stays. Screens are held weakly, and ones already finished are dropped as new ones are added.
 */
public class SysOutApplication {
	private static SysOutApplication instance;
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private SysOutApplication() {
	}

	public static synchronized SysOutApplication getInstance() {
		if (instance == null) {
			instance = new SysOutApplication();
		}
		return instance;
	}

	/** Registers activity, once, to be finished by exit(). */
	public synchronized void addActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing() || a.isDestroyed()) {
				it.remove();
			} else if (a == activity) {
				return;
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	/** Finishes every registered activity that is still open, and empties the list. */
	public void exit() {
		List<WeakReference<Activity>> open;
		synchronized (this) {
			open = new ArrayList<WeakReference<Activity>>(activities);
			activities.clear();
		}
		for (WeakReference<Activity> ref : open) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
	}
}
