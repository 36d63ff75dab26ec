/*
 * Exercises BririRen's screen after a start that follows Splash. The phrase list and the search
 * box both hold LoadALL's phrases in order, and the banner drawable is chosen by screen width.
 * Searching, or tapping a row, opens a translation dialog. The four toolbar cells open the
 * category grid, the download menu and the activation-code dialog, or exit. Dialogs are found
 * through Robolectric's latest-dialog shadows, so each check reads whichever dialog opened last.
 */
package com.bririren.trialcf;

import static com.bririren.trialcf.AppRun.idle;
import static com.bririren.trialcf.AppRun.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

/** Jobs 2 to 4 and 6 to 9: BririRen, started as Splash starts it, on the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static String text(Dialog dialog, int id) {
		// If the id is not in that dialog's layout, findViewById returns null and getText throws a
		// NullPointerException.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void toolbar(BririRen main, int position) {
		GridView toolbar = main.findViewById(R.id.GridView_toolbar);
		// Clicks a cell by position without a view; positions 0 to 3 are the cells in the order
		// the first test lists them.
		toolbar.performItemClick(null, position, position);
	}

	@Test
	public void mainScreenListsEveryPhraseWithTheNarrowBannerAndFourTools() throws Exception {
		BririRen main = AppRun.startMain().get();
		List<String> all = DBConnctor.getInstance().LoadALL();
		assertEquals(10, all.size());
		assertTrue(all.contains("医院在哪里 ?"));
		// Both adapters must hold exactly LoadALL's phrases, in the same order.
		assertEquals(all, items(((ListView) main.findViewById(R.id.listview)).getAdapter()));
		assertEquals(all, items(((AutoCompleteTextView) main.findViewById(R.id.SearchTXT)).getAdapter()));

		ImageView banner = main.findViewById(R.id.PubView);
		// The default qualifiers give the narrow drawable ce; the w480dp test below expects ce800.
		assertEquals(R.drawable.ce, shadowOf(banner.getDrawable()).getCreatedFromResId());

		GridView toolbar = main.findViewById(R.id.GridView_toolbar);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < toolbar.getAdapter().getCount(); i++) {
			// Each cell is built through the adapter's getView, so its label can be read no matter
			// which cells the grid has laid out.
			TextView word = toolbar.getAdapter().getView(i, null, toolbar).findViewById(R.id.item_text);
			words.add(word.getText().toString());
		}
		// The labels contain two spaces. The tests below click cells by these positions: 0
		// category, 1 more, 2 activation code, 3 exit.
		assertEquals(Arrays.asList("分  类", "更  多", "激活码", "退  出"), words);
	}

	@Test
	@Config(qualifiers = "w480dp")
	public void wideScreenShowsTheWideBanner() {
		ImageView banner = AppRun.startMain().get().findViewById(R.id.PubView);
		assertEquals(R.drawable.ce800, shadowOf(banner.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchButtonAndListRowLookUpAPhrase() throws Exception {
		BririRen main = AppRun.startMain().get();
		AutoCompleteTextView box = main.findViewById(R.id.SearchTXT);

		box.setText("一个羊角面包");
		main.findViewById(R.id.SearchBT).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("一个羊角面包", shadowOf(dialog).getTitle().toString());
		// The database gives "un croissant, s'il vous plaît", and the dialog shows it with the
		// first letter in upper case.
		assertEquals("Un croissant, s'il vous plaît", text(dialog, R.id.TextView01));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs whatever the click posted to the main looper without moving the clock, and
		// only then is the box checked.
		idle(0);
		assertEquals("", box.getText().toString());

		ListView list = main.findViewById(R.id.listview);
		int row = items(list.getAdapter()).indexOf("多少钱 ?");
		// A row click puts the phrase into the box, and it stays there, unlike the positive-button
		// path above.
		list.performItemClick(null, row, row);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("多少钱 ?", shadowOf(dialog).getTitle().toString());
		assertEquals("C'est combien ?", text(dialog, R.id.TextView01));
		assertEquals("多少钱 ?", box.getText().toString());
	}

	@Test
	public void emptyBoxOpensNothing() {
		BririRen main = AppRun.startMain().get();
		// Clearing the shadow's record first means a null result proves that the empty box opened
		// no dialog.
		ShadowDialog.reset();
		main.findViewById(R.id.SearchBT).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void soundButtonPlaysThePhraseOnceAtATime() throws Exception {
		BririRen main = AppRun.startMain().get();
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records every MediaPlayer created, so the size of the list counts how many plays were
		// started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		((TextView) main.findViewById(R.id.SearchTXT)).setText("救命");
		main.findViewById(R.id.SearchBT).performClick();

		// The search writes the phrase's MP3 bytes to tmp.mp3. The shadow player plays that path
		// only if it has media info for it, given here as 500 ms long with no preparation delay.
		File tmp = new File(main.getFilesDir(), "tmp.mp3");
		assertTrue(Arrays.equals(DBConnctor.getInstance().GetMP3("救命"), Files.readAllBytes(tmp.toPath())));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tmp.getPath()),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		Dialog dialog = ShadowDialog.getLatestDialog();

		dialog.findViewById(R.id.SoundBT).performClick();
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		// A second tap while the sound is still playing creates no new player.
		dialog.findViewById(R.id.SoundBT).performClick();
		assertEquals(1, players.size());

		// After 500 ms of looper time the first player has reached END, and a tap after that
		// creates a second player.
		idle(500);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		dialog.findViewById(R.id.SoundBT).performClick();
		assertEquals(2, players.size());
	}

	@Test
	public void categoryGridListsEachGroupAndTheMenuKeyClosesIt() throws Exception {
		BririRen main = AppRun.startMain().get();
		DBConnctor db = DBConnctor.getInstance();
		ListView list = main.findViewById(R.id.listview);
		// groups is indexed by grid position: 0 is every phrase, 1 is category 3, 2 is category 2
		// and 3 is category 18.
		List<List<String>> groups = Arrays.asList(db.LoadALL(), db.GetCategory(3), db.GetCategory(2),
				db.GetCategory(18));
		// Each pick closes the grid, so every round opens it again. Counting down ends on position
		// 0, which leaves the list showing every phrase.
		for (int position = 3; position >= 0; position--) {
			toolbar(main, 0);
			Dialog grid = ShadowDialog.getLatestDialog();
			assertTrue(grid.isShowing());
			((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, position, position);
			assertFalse(grid.isShowing());
			assertEquals(groups.get(position), items(list.getAdapter()));
		}
		assertEquals(Arrays.asList("一个汉堡", "在这里吃", "多少钱 ?", "带走"), groups.get(1));
		assertEquals(3, groups.get(2).size());
		assertEquals(3, groups.get(3).size());

		toolbar(main, 0);
		Dialog grid = ShadowDialog.getLatestDialog();
		// A menu-key down event on its own closes the grid.
		grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(grid.isShowing());
	}

	@Test
	public void moreOpensEachDownloadPage() {
		BririRen main = AppRun.startMain().get();
		// buttons and pages are paired by index.
		int[] buttons = { R.id.ImageButtonce, R.id.ImageButtoncf, R.id.ImageButtonck, R.id.ImageButtoncj };
		String[] pages = { "Download.asp", "DownloadFR.asp", "DownloadKR.asp", "DownloadCJ.asp" };
		for (int i = 0; i < buttons.length; i++) {
			toolbar(main, 1);
			Dialog more = ShadowDialog.getLatestDialog();
			more.findViewById(buttons[i]).performClick();
			assertFalse(more.isShowing());
			// getNextStartedActivity takes the intent off the shadow's queue, so each round reads
			// only the intent its own button started.
			Intent browser = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://www.app-vendor.example/cn/" + pages[i], browser.getDataString());
		}
	}

	@Test
	public void activationCodeShowsTheSubscriberIdWhereItCanBeRead() {
		Context app = RuntimeEnvironment.getApplication();
		// Without the permission, the field keeps this default text from the layout's string
		// resource.
		String layoutText = app.getString(R.string.active_info);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// The same subscriber id is set before both starts; only the permission changes between
		// the two runs.
		phone.setSubscriberId("208150123456789");

		phone.setReadPhoneStatePermission(false);
		BririRen denied = AppRun.startMain().get();
		toolbar(denied, 2);
		assertEquals(layoutText, text(ShadowDialog.getLatestDialog(), R.id.PCodeTXT));

		phone.setReadPhoneStatePermission(true);
		BririRen granted = AppRun.startMain().get();
		toolbar(granted, 2);
		Dialog pcode = ShadowDialog.getLatestDialog();
		assertTrue(pcode.isShowing());
		// With the permission, the field reads "PCode : " followed by the subscriber id.
		assertEquals("PCode : 208150123456789", text(pcode, R.id.PCodeTXT));
	}

	@Test
	public void exitFinishesAndClosesTheDatabase() {
		ActivityController<BririRen> main = AppRun.startMain();
		// Position 3 finishes the activity. The controller then drives pause, stop and destroy
		// before the singleton's connection is checked, so the check sees the database after
		// destroy.
		toolbar(main.get(), 3);
		assertTrue(main.get().isFinishing());
		main.pause().stop().destroy();
		assertFalse(DBConnctor.getInstance().sqlite.isOpen());
	}
}
