/*
 * Stand-in for the JPush push-service client's InstrumentedActivity (cn.jpush.android.api), which
 * no Maven registry serves as a jar. It is a plain Activity that only logs when it is resumed or
 * paused; it reports nothing to any push server.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.util.Log;

public class InstrumentedActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("JPush", "onResume " + getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("JPush", "onPause " + getClass().getSimpleName());
	}
}
