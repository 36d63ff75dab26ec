/*
 * Follows a start from the manifest's launcher to the main screen. At 50 ms Splash shows its first
 * status text and has not yet written the database copy; by 1050 ms the copy exists, Splash is
 * finishing, and it has started BririRen, whose list matches LoadALL. The other tests check that
 * an existing copy is read and left as it is, and that a copy that fails partway is deleted and
 * made again.
 */
package com.bririren.trialcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher from the manifest, followed to the main screen, whose phrases it prints. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashCopiesTheDatabaseAndOpensTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Taking the class from the launch intent instead of naming Splash makes this test follow
		// whatever the manifest declares as the launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		File engine = AppRun.dataFile("engine");

		AppRun.idle(50);
		TextView status = splash.findViewById(R.id.TextView03);
		assertTrue(status.getText().toString().contains("\u521d\u59cb\u5316\u4e2d"));
		assertFalse(engine.exists());

		AppRun.idle(1000);
		// This checks only that the copy is not empty; the last test compares its length with the
		// raw resource.
		assertTrue(engine.length() > 0);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(BririRen.class.getName(), next.getComponent().getClassName());

		BririRen main = Robolectric.buildActivity(BririRen.class, next).setup().get();
		AppRun.idle(50);
		List<String> rows = AppRun.items(((ListView) main.findViewById(R.id.listview)).getAdapter());
		// Printing the rows makes the test output show what the main screen listed.
		System.out.println("Main screen lists " + rows.size() + " phrases:");
		for (String row : rows) {
			System.out.println("  " + row);
		}
		assertEquals(DBConnctor.getInstance().LoadALL(), rows);
		assertEquals(10, rows.size());
		assertTrue(rows.contains("多少钱 ?"));
	}

	@Test
	public void laterStartReadsTheCopyWithoutReplacingIt() throws Exception {
		File engine = AppRun.dataFile("engine");
		Files.write(engine.toPath(), new byte[] { 1 });
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		AppRun.idle(1050);
		TextView status = splash.findViewById(R.id.TextView03);
		// An existing file brings a different status text from the first-start text above.
		assertTrue(status.getText().toString().contains("\u8bfb\u53d6\u4e2d"));
		assertEquals(1, engine.length());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aCopyThatFailsMidwayIsRemovedAndMadeAgainOnTheNextStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File engine = AppRun.dataFile("engine");
		Resources res = app.getResources();
		// Wraps the real resources so that the first two reads go through and the third throws an
		// IOException. UpdateDB therefore fails after writing part of the file.
		Resources failing = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new FilterInputStream(res.openRawResource(id)) {
					int reads;

					@Override
					public int read(byte[] b, int off, int len) throws IOException {
						if (++reads > 2) {
							throw new IOException("read error");
						}
						return super.read(b, off, len);
					}
				};
			}
		};
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Called directly with the failing resources; the partly written file must be deleted
		// afterwards.
		splash.UpdateDB(engine.getPath(), failing);
		assertFalse(engine.exists());

		// The delayed work that Splash scheduled at setup then copies with the real resources, so
		// the file ends up as long as the raw demo resource.
		AppRun.idle(1050);
		assertEquals(res.openRawResource(R.raw.demo).readAllBytes().length, engine.length());
	}
}
