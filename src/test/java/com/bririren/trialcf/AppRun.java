/*
 * Drives the app in Robolectric the way a device launch does. startMain builds Splash, advances
 * the main looper past Splash's delayed hand-off, and then builds BririRen from the intent that
 * Splash recorded, so BririRen gets the same extras. idle moves only the main looper's clock, and
 * that is how tests reach work that was posted with a delay.
 */
package com.bririren.trialcf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts the app as Android does, Splash first, and follows it to BririRen. */
final class AppRun {

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** BririRen, started with the intent that Splash sends, once its views are placed. */
	static ActivityController<BririRen> startMain() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// StartTest shows the database copy is still absent at 50 ms but present by 1050 ms, so
		// this wait covers the copy and the hand-off.
		idle(1050);
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityController<BririRen> main = Robolectric.buildActivity(BririRen.class, next).setup();
		idle(50);
		return main;
	}

	/** A file in the app's data folder, where Splash and BririRen keep engine, update and ad. */
	static File dataFile(String name) {
		return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, name);
	}

	static List<String> items(Adapter adapter) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// String.valueOf turns a null item into the text "null" instead of throwing.
			items.add(String.valueOf(adapter.getItem(i)));
		}
		return items;
	}
}
