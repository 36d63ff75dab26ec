/*
 * Plays BririRen's WebView pages by calling the WebViewClient and WebChromeClient that the app
 * installed, because Robolectric's WebView loads nothing itself. load reports a title and then a
 * finished page, and fail reports a failed load. One view serves two pages: the search page,
 * opened here for phrases the bundled database lacks, and the update page, loaded at start, whose
 * title is read as a version number.
 */
package com.bririren.trialcf;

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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 5 and 10 and the cached banner: the vendor's pages played through the clients the app sets. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	private static final String UPDATE_PAGE = "http://www.app-vendor.example/cn/update/updatetcf.asp";

	private static ShadowWebView page(BririRen main) {
		return shadowOf((WebView) main.findViewById(R.id.webviewID));
	}

	/** Plays a page that gives its title and finishes. */
	private static void load(BririRen main, String title) {
		WebView view = main.findViewById(R.id.webviewID);
		// The title arrives before the finish, in the order a real page reports them.
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
	}

	private static void fail(BririRen main) {
		WebView view = main.findViewById(R.id.webviewID);
		// Reports a host-lookup failure for the last URL the view was asked to load.
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "host lookup", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void onlineLookUpShowsThePageTitleAndRecoversFromAPageError() {
		BririRen main = AppRun.startMain().get();
		((TextView) main.findViewById(R.id.SearchTXT)).setText("一杯茶?");

		main.findViewById(R.id.SearchBT).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The three characters are sent as UTF-8 percent escapes, and the trailing question mark
		// is sent as %24.
		assertEquals("http://www.app-vendor.example/cn/search/androidcf.asp?str=%E4%B8%80%E6%9D%AF%E8%8C%B6%24",
				page(main).getLastLoadedUrl());
		fail(main);
		// The error closes the progress dialog and shows a toast, and the same button works again
		// afterwards.
		assertFalse(progress.isShowing());
		assertEquals("网络无法连接，请稍候再试！", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.SearchBT).performClick();
		progress = ShadowDialog.getLatestDialog();
		load(main, "Une tasse de thé ?");
		assertFalse(progress.isShowing());
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(answer.isShowing());
		assertEquals("一杯茶?", shadowOf(answer).getTitle().toString());
		// The page title becomes the answer text, and the typed phrase becomes the dialog title.
		assertEquals("Une tasse de thé ?", ((TextView) answer.findViewById(R.id.TextViewweb)).getText().toString());
	}

	@Test
	public void withNoNetworkNeitherPageIsLoaded() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active default network, neither the update page at start nor the search page is
		// loaded, so the view's last URL stays null.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		BririRen main = AppRun.startMain().get();
		((TextView) main.findViewById(R.id.SearchTXT)).setText("一杯茶");

		main.findViewById(R.id.SearchBT).performClick();
		assertEquals("智能翻译已开启，但无法连接网络，请稍候再试！", ShadowToast.getTextOfLatestToast());
		assertNull(page(main).getLastLoadedUrl());
	}

	@Test
	public void newVersionBringsThePromptOnceItsUpgradeIsTaken() throws Exception {
		BririRen main = AppRun.startMain().get();
		// The update page is loaded at start with no user action.
		assertEquals(UPDATE_PAGE, page(main).getLastLoadedUrl());
		// The next test shows that "1" brings no prompt, so "2" counts as a newer version.
		load(main, "2");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级提示", shadowOf(prompt).getTitle().toString());
		assertEquals("有新版本了！", ((TextView) prompt.findViewById(R.id.TextViewUpdate)).getText().toString());

		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(0);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals("http://www.app-vendor.example/cn/update/getupdatecf.asp?id=t", browser.getDataString());
		// Taking the upgrade writes "2" into the data file update, and a later start that reads
		// the title "2" again opens no dialog.
		assertEquals("2", Files.readAllLines(AppRun.dataFile("update").toPath()).get(0));

		ShadowDialog.reset();
		load(AppRun.startMain().get(), "2");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noPromptForTheSameVersionATitleThatIsNotANumberOrAPageError() {
		load(AppRun.startMain().get(), "1");
		load(AppRun.startMain().get(), "v2");
		BririRen main = AppRun.startMain().get();
		// The title "3" is followed by an error and no finish, so no prompt opens.
		page(main).getWebChromeClient().onReceivedTitle(main.findViewById(R.id.webviewID), "3");
		fail(main);
		// The next finished load replaces the title with text that is not a number, so again no
		// prompt opens.
		load(main, "Erreur");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void cachedBannerReplacesTheBundledOne() throws Exception {
		try (OutputStream ad = new FileOutputStream(AppRun.dataFile("ad"))) {
			// A 37-pixel-wide PNG in the data file ad. A banner bitmap 37 pixels wide shows that
			// this file was used instead of the bundled drawable.
			Bitmap.createBitmap(37, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, ad);
		}
		ImageView banner = AppRun.startMain().get().findViewById(R.id.PubView);
		assertEquals(37, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
	}
}
