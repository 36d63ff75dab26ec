/*
 * Runs a phrase lookup screen. On creation it copies a bundled database into app storage if it is
 * missing, builds the toolbar grid and its dialogs, and lays out the search box, button, list and
 * banner by screen size after a short delay. It then checks a web page for a newer version.
 * Searches go through chercher: terms found in the local database show stored text and a playable
 * MP3, and other terms are fetched through a WebView whose page title becomes the answer. The
 * static db, the single WebView wv and the flag fields are shared across these steps.
 */
package com.bririren.trialcf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class BririRen extends Activity {

	private static final String TAG = "BririRen.java";

	private ProgressDialog Loadingdialog;
	/**
	 * Delay in milliseconds before SetPosition runs after onCreate.
	 */
	private final int Loading_LENGHT = 50;

	/**
	 * These defaults are replaced in onCreate by the same names under the app's data directory.
	 * engine holds the database copy, update holds the last seen version and ad holds the cached
	 * banner image.
	 */
	private String path = "/data/data/com.bririren.trialcf/engine";
	private String updatepath = "/data/data/com.bririren.trialcf/update";
	private String pubpath = "/data/data/com.bririren.trialcf/ad";
	/**
	 * When true, closing a result dialog reloads the full list; ListType and the close handlers
	 * set it back to false.
	 */
	private boolean isAll = false;

	/* 定义DBConnctor对象 */
	public static DBConnctor db;

	AutoCompleteTextView textView;

	private static DisplayMetrics dp;
	private int densityDpi;
	private int sW;
	private int sH;

	/**
	 * Set by the version page's title handler when a different all-digit version arrives, and read
	 * when the page finishes to decide whether to show the upgrade prompt.
	 */
	boolean isUpdate = false;
	/**
	 * Version string compared against the version page title. It stays "1" when no update file
	 * exists and becomes "0" when reading that file fails.
	 */
	String updateStr = "1";

	GridView menuGrid;
	GridView toolbarGrid;
	/** 分类菜单字符图片数组 */
	int[] menu_categories_image_array = { R.drawable.categories_all,
			R.drawable.categories_drink, R.drawable.categories_fastfood,
			R.drawable.categories_emergency };
	/**
	 * Labels pair by index with the image array above; the grid's click handler maps each position
	 * to a category id.
	 */
	String[] menu_categories_name_array = { "所  有", "快  餐", "早  餐", "紧急情况" };

	/**
	 * Positions in the toolbar grid, matching the order of the menu_toolbar name and image arrays.
	 */
	private final int TOOLBAR_ITEM_CATEGORIES = 0;
	private final int TOOLBAR_ITEM_ABOUT = 1;
	private final int TOOLBAR_ITEM_PCODE = 2;
	private final int TOOLBAR_ITEM_EXIT = 3;

	int[] menu_toolbar_image_array = { R.drawable.bt_categories,
			R.drawable.bt_about, R.drawable.bt_buy, R.drawable.bt_exit };
	String[] menu_toolbar_name_array = { "分  类", "更  多", "激活码", "退  出" };

	private final static int ITEM0 = 0;
	private final static int ITEM1 = 1;
	private final static int ITEM2 = 2;
	private final static int ITEM3 = 3;

	AlertDialog menuDialog;	
	AlertDialog pcodeDialog;
	View menuView;
	View aboutView;
	AlertDialog aboutDialog;
	View pcodeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String dataDir = getApplicationInfo().dataDir;
		path = dataDir + "/engine";
		updatepath = dataDir + "/update";
		pubpath = dataDir + "/ad";
		setContentView(R.layout.main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置屏幕方向为竖屏

		// 分类菜单
		menuView = View.inflate(this, R.layout.gridview_menu, null);
		menuDialog = new AlertDialog.Builder(this).create();
		menuDialog.setView(menuView);

		// The Menu key closes the category dialog. Returning false leaves the key event
		// unconsumed, so the dialog's default key handling still runs.
		menuDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
					dialog.dismiss();
					break;
				}

				return false;
			}
		});

		// 激活码
		pcodeView = View.inflate(this, R.layout.pcode, null);
		pcodeDialog = new AlertDialog.Builder(this).create();
		pcodeDialog.setView(pcodeView);

		TextView PCodeTXT = (TextView) pcodeView.findViewById(R.id.PCodeTXT);

		// The subscriber ID from the telephony service becomes the code shown in the activation
		// dialog; any exception is ignored and leaves the text as inflated.
		try {
			// 取得相关系统服务
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// 获取用户手机的IMSI号
			PCodeTXT.setText("PCode : " + tm.getSubscriberId());

		} catch (Exception ex) {

		}

		// The empty listener still gives the dialog a close button, because an AlertDialog
		// dismisses itself after a button click.
		pcodeDialog.setButton("关闭", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// 更多信息
		aboutView = View.inflate(this, R.layout.about, null);
		aboutDialog = new AlertDialog.Builder(this).create();
		aboutDialog.setView(aboutView);

		ImageButton bt_urlCE = (ImageButton) aboutView
				.findViewById(R.id.ImageButtonce);
		bt_urlCE.setOnClickListener(bt_urlCE_listener);

		ImageButton bt_urlCF = (ImageButton) aboutView
				.findViewById(R.id.ImageButtoncf);
		bt_urlCF.setOnClickListener(bt_urlCF_listener);

		ImageButton bt_urlCK = (ImageButton) aboutView
				.findViewById(R.id.ImageButtonck);
		bt_urlCK.setOnClickListener(bt_urlCK_listener);

		ImageButton bt_urlCJ = (ImageButton) aboutView
				.findViewById(R.id.ImageButtoncj);
		bt_urlCJ.setOnClickListener(bt_urlCJ_listener);

		aboutDialog.setButton("关闭", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		menuGrid.setAdapter(getMenuAdapter(menu_categories_name_array,
				menu_categories_image_array));

		/** 为每一个gridview设置侦听器 **/
		menuGrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions 0 to 3 map to category ids 0, 3, 2 and 18; ListType treats id 0
				// as the full list.
				switch (position) {

				case 0:
					ListType(0);
					break;
				case 1:
					ListType(3);
					break;
				case 2:
					ListType(2);
					break;
				case 3:
					ListType(18);
					break;

				}
				menuDialog.dismiss();
			}
		});

		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bar);// 设置背景
		toolbarGrid.setNumColumns(4);// 设置每行列数
		toolbarGrid.setGravity(Gravity.CENTER);// 位置居中
		toolbarGrid.setVerticalSpacing(10);// 垂直间隔
		toolbarGrid.setHorizontalSpacing(10);// 水平间隔
		toolbarGrid.setAdapter(getMenuAdapter(menu_toolbar_name_array,
				menu_toolbar_image_array));
		// 监听菜单选项
		toolbarGrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {

				case TOOLBAR_ITEM_CATEGORIES:
					menuDialog.show();
					break;

				case TOOLBAR_ITEM_ABOUT:
					aboutDialog.show();
					break;
				case TOOLBAR_ITEM_PCODE:
					pcodeDialog.show();
					break;
				case TOOLBAR_ITEM_EXIT:
					finish();
					break;
				}
			}
		});

		// SetPosition reads view heights, which stay zero until layout has run, so it is posted to
		// run after Loading_LENGHT ms. The posted task runs on the main thread only after onCreate
		// returns, so initDatabase below has already set db by then.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {

				SetPosition();

			}
		}, Loading_LENGHT);

		// 取得db对象
		initDatabase(path, getResources());

		// Runs last; it reuses the webviewID view from the main layout for the version page.
		updatecheck();

	}

	/**
	 * Places every main view at absolute pixel positions taken from the display metrics, then
	 * fills the search suggestions and the list from db. The measured heights of the toolbar,
	 * search box and banner decide how the vertical space is split.
	 */
	public void SetPosition() {

		AbsoluteLayout.LayoutParams toolbarp;
		AbsoluteLayout.LayoutParams searchtxtp;
		AbsoluteLayout.LayoutParams searchbtp;
		AbsoluteLayout.LayoutParams listviewp;
		AbsoluteLayout.LayoutParams pubviewp;

		toolbarp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		searchtxtp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		searchbtp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		listviewp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		pubviewp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);

		dp = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dp);
		sW = dp.widthPixels;
		sH = dp.heightPixels;
		densityDpi = dp.densityDpi;
		// The content view's top offset stands for the bars above it, so each y value is relative
		// to the content area.
		int contentTop = this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();// Title bar height        

		toolbarp.width = sW;
		toolbarp.x = 0;
		// Puts the toolbar on the bottom edge; for example sH 800, contentTop 50 and a toolbar 80
		// high give y 670.
		toolbarp.y = sH - contentTop - toolbarGrid.getHeight();
		toolbarGrid.setLayoutParams(toolbarp);

		textView = (AutoCompleteTextView) findViewById(R.id.SearchTXT);

		Button searchbt = (Button) findViewById(R.id.SearchBT);
		ListView listView = (ListView) findViewById(R.id.listview);
		ImageView pubview = (ImageView) findViewById(R.id.PubView);

		searchtxtp.x = 0;
		searchtxtp.y = 0;

		// There are three size classes. A 480-wide screen at 240 dpi gets a box 360 wide and 70
		// high. A 320-wide screen at 160 dpi gets 256 by 40. Other screens get 80% of the width
		// and a height of 60.
		if (densityDpi > 230)// 大高分辨率机型
		{
			searchtxtp.width = (int) (sW * 0.75);
			searchtxtp.height = 70;

		} else if (sW < 330) {
			searchtxtp.width = (int) (sW * 0.8);
			searchtxtp.height = 40;

		} else {
			searchtxtp.width = (int) (sW * 0.8);
			searchtxtp.height = 60;
		}
		textView.setLayoutParams(searchtxtp);

		// Suggestions come from every db entry; a failure only prints the stack trace and leaves
		// the box without suggestions.
		try {

			// 向适配器添加数据
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					BririRen.this,
					android.R.layout.simple_dropdown_item_1line, db.LoadALL());

			textView.setAdapter(adapter);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		searchbtp.y = 0;
		// The button fills the width left beside the box: x 360 and width 120 at 480 high-density,
		// x 256 and width 64 at 320 wide.
		if (densityDpi > 230)// 大高分辨率机型
		{
			searchbtp.x = (int) (sW * 0.75);
			searchbtp.width = (int) (sW * 0.25);
			searchbtp.height = 70;
		} else if (sW < 330) {
			searchbtp.x = (int) (sW * 0.8);
			searchbtp.width = (int) (sW * 0.2);
			searchbtp.height = 40;
		} else {
			searchbtp.x = (int) (sW * 0.8);
			searchbtp.width = (int) (sW * 0.2);
			searchbtp.height = 60;
		}
		searchbt.setLayoutParams(searchbtp);
		searchbt.setOnClickListener(listenerSBT);

		// A banner cached at pubpath by the update check takes precedence over the bundled images,
		// and screens wider than 400 pixels get the larger bundled image. Any decode or file error
		// is swallowed and leaves the view unchanged.
		try {
			if (!new File(pubpath).exists()) {
				if (sW > 400) {
					pubview.setImageResource(R.drawable.ce800);
				} else {
					pubview.setImageResource(R.drawable.ce);
				}
			} else {
				InputStream in = new FileInputStream(pubpath);
				BufferedInputStream bin = new BufferedInputStream(in);					
				Bitmap bitmap = BitmapFactory.decodeStream(bin);
				bin.close();
				pubview.setImageBitmap(bitmap);				
			}
		} catch (Exception e) {

		}

		pubviewp.x = 0;
		// Places the banner directly above the toolbar, using the banner's current measured
		// height.
		pubviewp.y = sH - contentTop - toolbarGrid.getHeight() - pubview.getHeight();
		pubviewp.width = sW;
		pubview.setLayoutParams(pubviewp);

		listviewp.x = 0;
		listviewp.y = textView.getHeight();
		listviewp.width = sW;
		// The list fills the space between the search box and the banner; for example sH 800,
		// contentTop 50, box 70, toolbar 80 and banner 100 give 500.
		listviewp.height = sH - contentTop - textView.getHeight() - toolbarGrid.getHeight() - pubview.getHeight();

		listView.setLayoutParams(listviewp);

		try {
			// 向适配器添加数据
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.list_item, db.LoadALL());

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(listener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 版本管理
	 */	
	WebView wv;
	/**
	 * Shared by updatecheck and chercher; each sets it from the current network state before using
	 * it.
	 */
	boolean isOnline = false;
	/**
	 * Cleared by a page load error so the finished handler skips the result dialog for that failed
	 * lookup.
	 */
	boolean isLoaded = true;
	boolean isErr = false;
	/**
	 * True while a pronunciation plays; the completion listener resets it.
	 */
	boolean isSound = false;
	
	/**
	 * Compares the stored version with the numeric title of a web page and offers an upgrade when
	 * they differ. It does nothing when no network reports a connected state.
	 */
	public void updatecheck()
	{
		Context context = getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The device counts as online when any network reports CONNECTED.
		if (connectivity == null) {
			isOnline = false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == State.CONNECTED) {
						isOnline = true;
					}
				}
			} else {
				isOnline = false;
			}
		}

		if (isOnline) {
			File file = new File(updatepath);
			// The stored version is the first line of the update file; when the file is absent,
			// updateStr keeps its current value.
			if (file.isFile()) {
				try {
					InputStream is = new FileInputStream(updatepath);
					StringBuffer buffer = new StringBuffer();
					updateStr = readToBuffer(buffer, is);
					is.close();

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					updateStr = "0";
				} catch (IOException e) {
					e.printStackTrace();
					updateStr = "0";
				}
			}

			// 通知更新提示框
			LayoutInflater UpdateInfoInflater = LayoutInflater
					.from(BririRen.this);
			final View UpdateInfoView = UpdateInfoInflater.inflate(
					R.layout.updateweb, null);

			wv = (WebView) findViewById(R.id.webviewID);

			// The title handler below sets the flags and this client reads them when the page
			// finishes loading.
			WebViewClient wvc = new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					if (isUpdate) {
						// The prompt appears only after the title handler has flagged a new
						// version.
						new AlertDialog.Builder(BririRen.this)
								.setTitle("升级提示")
								.setView(UpdateInfoView)
								.setPositiveButton(
										"现在升级",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Opens the update page in a browser and stores
												// updateStr, which now holds the page's version, so
												// the same version does not prompt again.
												if (isNumeric(updateStr)) {

													Uri uri = Uri
															.parse("http://www.app-vendor.example/cn/update/getupdatecf.asp?id=t");
													Intent intent = new Intent(
															Intent.ACTION_VIEW,
															uri);
													startActivity(intent);

													File file = new File(
															updatepath);
													if (file.isFile()) {
														try {
															deleteFile(updatepath);
														} catch (Exception e) {
															e.printStackTrace();
														}
													}

													// WriteStream writes the version followed by a line
													// separator, and readToBuffer later reads it back as
													// the first line.
													StringBuffer buffer = new StringBuffer(
															updateStr);

													try {
														WriteStream(buffer,
																updatepath);
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
											}
										})
								.setNegativeButton(
										"关闭",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();

						// Downloads a banner sized by screen width and saves it as pubpath, which
						// SetPosition prefers on its next run. Any network or decode failure is
						// ignored.
						try {
							URL adurl;
							if (sW > 400) {

								adurl = new URL(
										"http://www.app-vendor.example/cn/pub/cf800.png");
							} else {
								adurl = new URL(
										"http://www.app-vendor.example/cn/pub/cf.png");
							}

							URLConnection conn = adurl.openConnection();
							conn.connect();
							InputStream in = conn.getInputStream();
							BufferedInputStream bis = new BufferedInputStream(
									in);
							Bitmap bitmap = BitmapFactory.decodeStream(bis);
							bis.close();

							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(new File(pubpath)));

							// PNG is lossless, so the quality argument does not change the output.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100,
									bos);
							bos.flush();
							bos.close();

						} catch (Exception e) {

						}
						// Cleared so that later page finishes on the same WebView do not prompt
						// again.
						isUpdate = false;
					}

					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// A failed load clears the flag, so no prompt is shown for that load.
					isUpdate = false;

					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}

			};
			wv.setWebViewClient(wvc);

			WebChromeClient wvcc = new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					TextView updateInfoTxt = (TextView) UpdateInfoView
							.findViewById(R.id.TextViewUpdate);
					// Only an all-digit title counts as a version. With stored "1", a title of "2"
					// flags an update and updates the text, while a title such as "error" clears
					// the flag.
					if (isNumeric(title)) {

						if (!title.equals(updateStr)) {
							updateInfoTxt.setText("有新版本了！");
							updateStr = title;
							isUpdate = true;
						}

					} else {
						isUpdate = false;
					}

				}
			};
			wv.setWebChromeClient(wvcc);
			wv.loadUrl("http://www.app-vendor.example/cn/update/updatetcf.asp");
		}
	}

	/**
	 * Walks backward from the last character and returns true once the index passes zero with
	 * every character a digit. It returns false at the first non-digit: "123" gives true and "12a"
	 * stops at index 2. An empty string gives true, and Character.isDigit also accepts non-ASCII
	 * digits.
	 */
	public static boolean isNumeric(String str) {
		int i = str.length();
		do {
			if (--i < 0) {
				return true;
			}
		} while (Character.isDigit(str.charAt(i)));
		
		return false;
	}

	/**
	 * db is static, so closing it here closes the connection every method of this activity uses.
	 */
	@Override
	public void onDestroy() {
		// 关闭数据库
		db.close();
		super.onDestroy();
	}

	/**
	 * Holds the title of the last online lookup page.
	 */
	String outStr = "";
	
	/**
	 * Looks up searchStr in the local database and shows its text with a sound button. Otherwise,
	 * when online, it shows the title of a web search page. Both paths show a dialog whose close
	 * button clears the search box.
	 */
	public void chercher(String searchStr) throws Exception {		
					
		// Empty input does nothing.
		if (!"".equals(searchStr)) {

			if (!db.SearchData(searchStr)) // 查询本地词库
			{				
				Context context = getApplicationContext();
				ConnectivityManager connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivity == null) {
					isOnline = false;
				} else {
					NetworkInfo[] info = connectivity.getAllNetworkInfo();
					if (info != null) {
						// Reset first so only a connected network found in this scan sets it.
						isOnline = false;
						for (int i = 0; i < info.length; i++) {
							if (info[i].getState() == State.CONNECTED) {
								isOnline = true;
							}
						}
					} else {
						isOnline = false;
					}
				}
				
				if (isOnline) {
					// Set before each load so that only an error from this load can suppress the
					// dialog.
					isLoaded = true;
					Loadingdialog = ProgressDialog.show(BririRen.this, null,
							"请稍候...");
					LayoutInflater inflater = LayoutInflater.from(this);

					final View textEntryView = inflater.inflate(
							R.layout.phraseweb, null);

					wv = (WebView) findViewById(R.id.webviewID);

					WebViewClient wvc = new WebViewClient() {

						@Override
						public void onPageFinished(WebView view, String url) {
							
							if (isLoaded) {
							Loadingdialog.dismiss();
							new AlertDialog.Builder(BririRen.this)
									.setTitle(searchStr)
									.setView(textEntryView)
									.setPositiveButton(
											"关闭",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													textView.setText("");
													if (isAll) {
														ListALL();
														isAll = false;
													}

												}
											}).show();
							}
							super.onPageFinished(view, url);
						}

						@Override
						public void onReceivedError(WebView view,
								int errorCode, String description,
								String failingUrl) {
							isLoaded = false;
							Loadingdialog.dismiss();
							Toast.makeText(BririRen.this.getApplicationContext(), "网络无法连接，请稍候再试！", Toast.LENGTH_SHORT).show();	
							
							super.onReceivedError(view, errorCode, description,
									failingUrl);
						}

					};
					wv.setWebViewClient(wvc);

					WebChromeClient wvcc = new WebChromeClient() {
						@Override
						public void onReceivedTitle(WebView view, String title) {
							TextView webtxt = (TextView) textEntryView
									.findViewById(R.id.TextViewweb);
							webtxt.setText(title);

							outStr = title;
						}
					};
					wv.setWebChromeClient(wvcc);					
					
					// Question marks become "$" before UTF-8 URL encoding, so "ok?" is sent as
					// "ok%24".
					String s = URLEncoder.encode(searchStr.replace("?", "$"), "UTF-8");
					wv.loadUrl("http://www.app-vendor.example/cn/search/androidcf.asp?str="
							+ s);
					
				} else {
					// Shown when the term is not local and no network is connected.
					Toast.makeText(this.getApplicationContext(), "智能翻译已开启，但无法连接网络，请稍候再试！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// In the local branch the audio bytes go to tmp.mp3 in the app's files directory,
				// where sound_listener looks for them; each local search overwrites that file.
				Loadingdialog = ProgressDialog.show(BririRen.this, null,
						"请稍候...");

				FileOutputStream fos = null;
				try {
					fos = this.openFileOutput("tmp.mp3",
							BririRen.MODE_WORLD_READABLE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				byte[] read_buf = db.GetMP3(searchStr);
				try {
					fos.write(read_buf);
					fos.flush();
					fos.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

				// The stored text is trimmed, "_" becomes an apostrophe and the first letter is
				// upper-cased, so " it_s ok " is shown as "It's ok".
				String tmpStr = db.SearchDataTXT(searchStr);
				tmpStr = tmpStr.trim();
				tmpStr = tmpStr.replace("_", "'");
				String showtxt = tmpStr.substring(0, 1).toUpperCase();
				showtxt = showtxt + tmpStr.substring(1, tmpStr.length());

				LayoutInflater inflater = LayoutInflater.from(this);

				final View textEntryView = inflater.inflate(R.layout.phrase,
						null);
				TextView tv = (TextView) textEntryView
						.findViewById(R.id.TextView01);
				tv.setText(showtxt);

				Button soundbt = (Button) textEntryView
						.findViewById(R.id.SoundBT);
				soundbt.setOnClickListener(sound_listener);

				new AlertDialog.Builder(BririRen.this)
						.setTitle(searchStr)
						.setView(textEntryView)
						.setPositiveButton("关闭",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										textView.setText("");
										if (isAll) {
											ListALL();
											isAll = false;
										}

									}
								}).show();

				// Everything above runs synchronously, so the progress dialog closes as soon as
				// the result dialog is shown.
				Loadingdialog.dismiss();
			}
		}		
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener bt_urlCE_listener = new View.OnClickListener() {
		// Each about-dialog button opens its page in a browser and then closes the about dialog.
		public void onClick(View v) {
			Uri uri = Uri
					.parse("http://www.app-vendor.example/cn/Download.asp");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			aboutDialog.dismiss();
		}
	};

	View.OnClickListener bt_urlCF_listener = new View.OnClickListener() {
		public void onClick(View v) {
			Uri uri = Uri
					.parse("http://www.app-vendor.example/cn/DownloadFR.asp");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			aboutDialog.dismiss();
		}
	};

	View.OnClickListener bt_urlCK_listener = new View.OnClickListener() {
		public void onClick(View v) {
			Uri uri = Uri
					.parse("http://www.app-vendor.example/cn/DownloadKR.asp");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			aboutDialog.dismiss();
		}
	};

	View.OnClickListener bt_urlCJ_listener = new View.OnClickListener() {
		public void onClick(View v) {
			Uri uri = Uri
					.parse("http://www.app-vendor.example/cn/DownloadCJ.asp");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			aboutDialog.dismiss();
		}
	};

	View.OnClickListener listenerSBT = new View.OnClickListener() {
		// Searches whatever text is in the box; exceptions from the lookup are only printed.
		public void onClick(View v) {
			try {
				
				chercher(String.valueOf(textView.getText()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * A new player is created for each playback and released in its completion listener.
	 */
	private MediaPlayer soundplayer;
	// 播放声音
	
	View.OnClickListener sound_listener = new View.OnClickListener() {
		public void onClick(View v) {
			// isSound stops a second tap from starting another player while one is playing; only
			// the completion listener clears it.
			if (!isSound) {
				isSound = true;
				// Same file that chercher's local branch writes with openFileOutput.
				File file = new File(getFilesDir(), "tmp.mp3");
				if (file.exists()) {
					
						soundplayer = new MediaPlayer();
						try {
							soundplayer.setDataSource(file.getPath());
							soundplayer.prepare();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						soundplayer.setVolume(100, 100);
						soundplayer.start();
						soundplayer.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								try {
									soundplayer.release();
									isSound = false;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
								
				} else {
				
					Log.v(TAG, "file no exists");
				}
			}
		}
	};

	// Listview单击事件侦听器
	AdapterView.OnItemClickListener listener =  new AdapterView.OnItemClickListener(){	        
	        // Copies the tapped entry into the search box and then searches it, so closing the
	        // result dialog clears the box.
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
	        	textView.setText(String.valueOf(parent.getItemAtPosition(position)));
	        	
	        	try
				{
					chercher(String.valueOf(textView.getText()));
				}
				catch (Exception ex)
				{
					ex.printStackTrace(); 
				}
	        }
	    };
	    

	/**
	 * 初始化数据库
	 */
	public void initDatabase(String path, Resources res) {
		// On first run, copies the bundled raw database to path in 1024-byte chunks. Either way it
		// then opens the file through the DBConnctor singleton. An SQLException deletes the file,
		// so the next start copies it afresh.
		File file = new File(path);

		if (!file.exists()) {
			try {
				OutputStream FileOut = new FileOutputStream(path);
				InputStream FileIn;
				byte[] buffer = new byte[1024];
				int length;
				FileIn = res.openRawResource(R.raw.demo);
				while ((length = FileIn.read(buffer)) > 0) {
					FileOut.write(buffer, 0, length);
				}
				FileIn.close();
				FileOut.flush();
				FileOut.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				// 初始化db
				db = DBConnctor.getInstance();
				db.init(path);
			} catch (SQLException e) {
				file.delete();
			}
		} else {
			try {
				db = DBConnctor.getInstance();
				db.init(path);
			} catch (SQLException e) {
				file.delete();
			}
		}
	}

	/**
	 * Type列表
	 * 
	 * @param typeid
	 */
	public void ListType(int typeid) {
		// Id 0 loads every entry; any other id loads that category through GetCategory. Errors
		// leave the current list in place.
		isAll = false;
		ListView listView = (ListView) findViewById(R.id.listview);

		if (typeid != 0) {
			try {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.list_item, db.GetCategory(typeid));

				listView.setAdapter(adapter);
			} catch (Exception ex) {
				ex.printStackTrace(); 
			}
		} else {

			try {
				// 向适配器添加数据
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.list_item, db.LoadALL());

				listView.setAdapter(adapter);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reloads the full list; called by the result dialog close handlers when isAll is set.
	 */
	public void ListALL() {
		ListView listView = (ListView) findViewById(R.id.listview);

		try {
			// 向适配器添加数据
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.list_item, db.LoadALL());

			listView.setAdapter(adapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 载入工具栏图标
	 * 
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray) {
		// Builds one map per name. The image array must be at least as long as the name array, and
		// the keys bind to item_image and item_text in the item_menu layout.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		return new SimpleAdapter(this, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
	}


	/**
	 * 文件写入和读取
	 * 
	 */
	public void WriteStream(StringBuffer buffer, String outFilename)
			throws IOException {
		// Truncates or creates the file and writes the text followed by a line separator; the
		// writer is flushed before the underlying stream is closed.
		OutputStream os = new FileOutputStream(outFilename);
		PrintWriter writerfile = new PrintWriter(new OutputStreamWriter(os));
		writerfile.println(buffer.toString());
		writerfile.flush();
		os.close();
	}

	public String readToBuffer(StringBuffer buffer, InputStream is)
			throws IOException {
		// Returns the first line without its terminator, or null when the stream is empty.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		return reader.readLine();
	}

}
