/*
 * Robolectric tests of GMcenter's floating menu, splash dialog, version check and APK downloads.
 * setUp starts GMcenter afresh and waits for the float service to bind. The helpers walk the view
 * trees of the WindowManager's windows, or of the latest popup, to find the float button, menu
 * items and the page WebView. Downloads serves as the app's download service and answers queries
 * with the byte counts and status the test sets. Its complete method broadcasts the end of the
 * download and returns the install activity that follows.
 */
package com.belnedor.sdk.center;

import static com.belnedor.sdk.SdkTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnedor.sdk.SdkTestSupport;
import com.belnedor.sdk.util.DownloadHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;

/** Floating menu, splash, version check, APK downloads. */
@RunWith(RobolectricTestRunner.class)
public class FloatSplashDownloadTest {
	GMcenter center;

	@Before
	public void setUp() throws Exception {
		// DownloadHelper's static instance is cleared so that no helper from an earlier test is
		// reused.
		Field f = DownloadHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		center = SdkTestSupport.init();
		// The float service binds after init; the tests use mFloatViewService, so they wait for
		// it.
		await(() -> center.mFloatViewService != null);
	}

	static void find(View v, Class<?> type, List<View> out) {
		if (type.isInstance(v))
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), type, out);
	}

	static <T extends View> List<T> all(View root, Class<T> type) {
		List<View> out = new ArrayList<View>();
		find(root, type, out);
		// Only views of the given type are added, so the unchecked cast holds.
		return (List<T>) (List<?>) out;
	}

	static List<View> windows() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	/**
	 * The float window is a LinearLayout window with a Button labelled 菜单. The result is null when
	 * no such window is added or after it is destroyed.
	 */
	static LinearLayout floatView() {
		for (View v : windows())
			for (Button b : all(v, Button.class))
				if (v instanceof LinearLayout && b.getText().toString().equals("菜单"))
					return (LinearLayout) v;
		return null;
	}

	/** The floating button's menu texts after a tap. */
	List<String> tapFloat() {
		// The first Button is the float button. Its click shows the menu as the view's second
		// child, whose Button texts are read in layout order.
		all(floatView(), Button.class).get(0).performClick();
		List<String> texts = new ArrayList<String>();
		for (Button t : all(floatView().getChildAt(1), Button.class))
			texts.add(t.getText().toString());
		return texts;
	}

	void pick(String title) {
		// Clicks each menu TextView with that text, then idles so the page popup it posts is
		// shown.
		for (TextView t : all(floatView().getChildAt(1), TextView.class))
			if (t.getText().toString().equals(title))
				t.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static WebView pageWebView() {
		// Pages open in a popup, and its first WebView is the page.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return all(content, WebView.class).get(0);
	}

	@Test
	public void floatingMenuAsksPermissionThenShowsConfiguredPages() {
		center.onCreate(SdkTestSupport.activity);
		// Without overlay permission, showFloatingView starts the overlay settings screen and adds
		// no float window.
		ShadowSettings.setCanDrawOverlays(false);
		center.showFloatingView();
		Intent asked = shadowOf(SdkTestSupport.activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
		assertNull(floatView());

		ShadowSettings.setCanDrawOverlays(true);
		// With bbs set to 0, the menu is expected to hold exactly these four items.
		GMcenter.getConfigInfo().setBbs(0);
		center.showFloatingView();
		assertEquals(View.VISIBLE, floatView().getVisibility());
		List<String> items = tapFloat();
		assertEquals("[账户中心, 游戏礼包, 更多游戏, 充值查询]", items.toString());
		pick("充值查询");
		// Picking an item hides the menu and loads its page with ac=paylog and appid=1001 in the
		// URL.
		assertEquals(View.GONE, floatView().getChildAt(1).getVisibility());
		String url = shadowOf(pageWebView()).getLastLoadedUrl();
		assertTrue(url, url.contains("ac=paylog") && url.contains("appid=1001"));

		center.hideFloatingView();
		assertEquals(View.GONE, floatView().getVisibility());
		// destroyFloatView removes the window, whereas hideFloatingView only set it to GONE.
		center.mFloatViewService.destroyFloatView();
		assertNull(floatView());
	}

	@Test
	public void splashClosesOneSecondAfterCloseSplash() throws Exception {
		center.showSplash();
		assertTrue(center.dialog.isShowing());
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, center.dialog.getWindow().getAttributes().type);
		ImageView splash = all(center.dialog.getWindow().getDecorView(), ImageView.class).get(0);
		assertEquals(ResourceUtil.getResourceId(SdkTestSupport.activity, "drawable", "belnedor_splash"),
				shadowOf(splash.getBackground()).getCreatedFromResId());
		long start = System.currentTimeMillis();
		// closeSplash leaves the dialog up: it still shows after an idle and closes only after
		// about a second, which await polls for.
		center.closeSplash();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(center.dialog.isShowing());
		await(() -> !center.dialog.isShowing());
		assertTrue(System.currentTimeMillis() - start >= 1000);
	}

	int versionRequests() {
		// Counts the version requests the server got since its last reset.
		int n = 0;
		for (SdkServer.Request r : SdkServer.requests())
			if ("version".equals(r.ac))
				n++;
		return n;
	}

	@Test
	public void versionCheckDownloadsTheServersNewerReleaseOnceAndInstallsIt() throws Exception {
		Downloads dm = Downloads.install();
		// The server offers release 2 named newgame, and checkLogin sends version 1 with appid
		// 1001 and coopid 1. So the release is downloaded from /apk/newgame.apk to
		// samplesdkdownload, with a toast, and installed when done.
		SdkServer.release(2, "newgame");
		center.onCreate(SdkTestSupport.activity);
		center.checkLogin();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("开始下载 newgame.apk", ShadowToast.getTextOfLatestToast());
		SdkServer.Request r = SdkServer.last("version");
		assertEquals("1001 1 1", r.get("appid") + " " + r.get("coopid") + " " + r.get("version"));
		assertEquals(1, versionRequests());
		assertEquals(SdkServer.url() + "/apk/newgame.apk", dm.request().getUri().toString());
		assertTrue(dm.request().getDestination().toString().endsWith("samplesdkdownload/newgame.apk"));
		Intent install = dm.complete();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("samplesdkdownload/newgame.apk"));
		// the ended download lets go of its observer and receiver
		android.app.Application app = RuntimeEnvironment.getApplication();
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://downloads/my_downloads")).isEmpty());
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());

		// with no release nothing follows (RequestTask runs serially, so the version reply has been
		// read once the bar urls arrive)
		SdkServer.reset();
		new com.belnedor.sdk.util.AppChecker(SdkTestSupport.activity).check("1001", "1");
		// Clearing the bbs URL makes the await below wait for this barurl reply rather than an
		// earlier one.
		center.setBbsUrl(null);
		center.getbarUrl();
		await(() -> center.getBbsUrl() != null);
		assertNotNull(SdkServer.last("version"));
		// There is still one enqueued download, so the second check started none.
		assertEquals(1, ((ShadowDownloadManager) Shadow.extract(dm)).getRequestCount());
	}

	/** The download manager's answers as the download advances (Robolectric's own cursor gives no byte counts). */
	static class Downloads extends DownloadManager {
		/**
		 * The progress and status that query reports; the test sets them to move the download
		 * along.
		 */
		long done, total;
		int status = STATUS_RUNNING;

		Downloads(Context c) {
			super(c);
		}

		/** A new one as the app's download service. */
		static Downloads install() {
			Downloads dm = new Downloads(RuntimeEnvironment.getApplication());
			shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Context.DOWNLOAD_SERVICE, dm);
			return dm;
		}

		ShadowDownloadManager.ShadowRequest request() {
			// The shadow of the first enqueued request, which holds its URI and destination.
			return Shadow.extract(((ShadowDownloadManager) Shadow.extract(this)).getRequest(0));
		}

		/** Ends the download and returns the activity that its completion starts. */
		Intent complete() {
			// The status turns successful before the broadcast, so the completion receiver's query
			// sees the finished download.
			status = STATUS_SUCCESSFUL;
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, 0L));
			shadowOf(Looper.getMainLooper()).idle();
			// The activity the receiver starts, which is the APK install intent.
			return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}

		@Override
		public Cursor query(Query q) {
			MatrixCursor c = new MatrixCursor(new String[] { COLUMN_BYTES_DOWNLOADED_SO_FAR, COLUMN_TOTAL_SIZE_BYTES,
					COLUMN_STATUS, COLUMN_LOCAL_URI });
			c.addRow(new Object[] { done, total, status, request().getDestination().toString() });
			return c;
		}
	}

	@Test
	public void pageApkLinkDownloadsReportsProgressAndInstalls() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Downloads dm = Downloads.install();
		center.onCreate(SdkTestSupport.activity);
		ShadowSettings.setCanDrawOverlays(true);
		center.showFloatingView();
		tapFloat();
		pick("游戏礼包");
		WebView web = pageWebView();
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		// A link ending in .apk is taken by the page's WebViewClient and downloaded to
		// samplesdkdownload/gift.apk with a toast.
		client.shouldOverrideUrlLoading(web, "http://127.0.0.1:9/files/gift.apk");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开始下载 gift.apk", ShadowToast.getTextOfLatestToast());
		assertTrue(dm.request().getDestination().toString().endsWith("samplesdkdownload/gift.apk"));
		// The same link with a query that holds slashes still names the file gift.apk.
		client.shouldOverrideUrlLoading(web, "http://127.0.0.1:9/files/gift.apk?from=a/b");
		assertEquals("开始下载 gift.apk", ShadowToast.getTextOfLatestToast());

		// With 50 of 200 bytes announced as a change on the download's URI, the determinate bar is
		// expected to show 25.
		dm.total = 200;
		dm.done = 50;
		app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/0"), null);
		shadowOf(Looper.getMainLooper()).idle();
		ProgressBar bar = null;
		for (ProgressBar p : all(web.getRootView(), ProgressBar.class))
			if (!p.isIndeterminate())
				bar = p;
		assertEquals(25, bar.getProgress());

		// Starting a new page keeps the bar visible; finishing the download hides it and starts
		// the install.
		client.onPageStarted(web, "http://127.0.0.1:9/next", null);
		assertEquals(View.VISIBLE, bar.getVisibility());
		Intent install = dm.complete();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("samplesdkdownload/gift.apk"));
		assertEquals(View.GONE, bar.getVisibility());
	}
}
