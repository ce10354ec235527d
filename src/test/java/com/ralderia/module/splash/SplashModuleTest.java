/*
 * Drives MainActivity under Robolectric to check the splash module: the three-page guide on first
 * open, the launch ad, the ad shown again on return, the rate dialog and the pad layout. Each test
 * seeds app-wide state first, through the Preferences from AppContext or the static flags in
 * DeviceConfig, then launches and asserts on views, started intents and stored values. Work posted
 * to the main looper runs only when a helper idles it, and waitFor polls in real time for results
 * from other threads. tearDown puts back the static flags the tests change and stops the local
 * image server.
 */
package com.ralderia.module.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AdConfig;
import com.ralderia.app.AppContext;
import com.ralderia.app.Preferences;
import com.ralderia.app.common.PrefKeys;
import com.ralderia.app.util.ClickUtil;
import com.ralderia.app.util.HttpRequestFactory;
import com.ralderia.home.imp.MainActivity;
import com.ralderia.module.connectpdf.account.AccountManager;
import com.ralderia.module.connectpdf.account.VipLoginActivity;
import com.ralderia.config.DeviceConfig;
import com.ralderia.service.VipService;
import com.ralderia.statistic.Statistics;
import com.ralderia.tools.PermissionConstants;
import com.ralderia.view.webview.WebViewVipActivity;
import com.ralderia.view.webview.WebviewTaoBaoActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash module as the app loads it: first-launch guide, launch ad, ad on return, rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashModuleTest {
	/**
	 * The fill color that a guide page dot or check box has when selected; every color assertion
	 * compares against it.
	 */
	private static final int SELECTED = 0xFF3399FF;
	/**
	 * Read once per test instance from the AppContext singleton; helpers write into it before
	 * launch() so the activity sees the values at setup.
	 */
	private final Preferences prefs = AppContext.getInstance().getPreferences();
	/**
	 * Set only by serveImage, so it stays null in tests that serve no image; tearDown checks for
	 * that.
	 */
	private HttpServer server;

	private static void idle() {
		// Runs every task already due on the main looper without moving its clock, so posted UI
		// work such as removing the guide takes effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks the condition before each sleep, so a condition that is already true returns at once;
	 * otherwise it sleeps 20 ms of real time and idles the looper so results posted from worker
	 * threads get delivered. With millis 5000 that is roughly 250 polls before the "timed out"
	 * failure.
	 */
	private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	private static MainActivity launch() {
		// setup() takes the activity through create, start and resume; the extra idle runs what
		// those steps posted.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	private static int color(ImageView view) {
		// Throws ClassCastException if the view holds a drawable other than a GradientDrawable.
		return ((GradientDrawable) view.getDrawable()).getColor().getDefaultColor();
	}

	private static boolean barsShown() {
		// The first child of the main frame's root view; the guide and the ad keep it hidden, and
		// it becomes visible once they close.
		return ((ViewGroup) AppContext.getInstance().getMainManager().getMainFrame().getView()).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	private static Intent started() {
		// Pops the next recorded start, so each call consumes one intent and returns null when
		// none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity started, from any thread. */
	private static Intent startedSoon() throws InterruptedException {
		// A one-element array lets the lambda keep the intent it popped, since a lambda cannot
		// assign a local variable.
		final Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = started()) != null, 5000);
		return intent[0];
	}

	private static void clickSpan(TextView view, int index) {
		// The index picks from the array getSpans returns; calling onClick directly skips touch
		// handling, and an index past the end throws ArrayIndexOutOfBoundsException.
		ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
		spans[index].onClick(view);
	}

	/** Swipes the guide to its last page. */
	private static void lastPage(Activity activity) {
		((ViewPager) activity.findViewById(R.id.app_starting_vp)).setCurrentItem(2);
		// Index 2 is the last of the three pages; the idle lets the page-change work finish.
		idle();
	}

	@After
	public void tearDown() {
		// The tests turn statistics off and flip the two DeviceConfig flags, so these values are
		// restored for the next test; stop(0) closes the server without waiting.
		Statistics.enable();
		DeviceConfig.isCpdf = true;
		DeviceConfig.isAmazon = false;
		if (server != null) {
			server.stop(0);
		}
	}

	/** Guide finished; the ad service's settings. */
	private void adConfig(String type, String jumpType, String jumpPackage, String target) {
		// Marks the guide as finished so the launch goes straight to the ad path.
		prefs.putBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", false);
		prefs.putBoolean(AdConfig.SECTION, AdConfig.ENABLED, true);
		prefs.putString(AdConfig.SECTION, AdConfig.TYPE, type);
		prefs.putString(AdConfig.SECTION, AdConfig.JUMP_TYPE, jumpType);
		prefs.putString(AdConfig.SECTION, AdConfig.JUMP_PACKAGE, jumpPackage);
		prefs.putString(AdConfig.SECTION, AdConfig.TARGET_URL, target);
	}

	private boolean adFinished() {
		// Mode 0 is MODE_PRIVATE; a missing key reads as false.
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).getBoolean("adFinished", false);
	}

	/** Serves a small PNG on 127.0.0.1 as the ad image. */
	private void serveImage() throws Exception {
		// A new BufferedImage is blank, and the encoded bytes are made once and served unchanged
		// on every request.
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		final byte[] bytes = png.toByteArray();
		// Port 0 lets the system pick a free port on the loopback address; backlog 0 takes the
		// default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ad.png", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "image/png");
			// The length sent matches the body, so the client reads the whole image before close()
			// ends the exchange.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		// The URL uses the port actually bound, which is known only after create.
		prefs.putString(AdConfig.SECTION, AdConfig.IMAGE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png");
	}

	/** The ad's image view once Glide has put the image in it. */
	private static ImageView adImage(Activity activity) throws InterruptedException {
		ViewGroup container = activity.findViewById(R.id.fullscreen_view);
		// Waits up to 10 s of real time; throws ClassCastException if the container's first child
		// is not an ImageView.
		waitFor(() -> ((ImageView) container.getChildAt(0)).getDrawable() != null, 10000);
		return (ImageView) container.getChildAt(0);
	}

	/** Launches and waits for the VIP check to let the ad content show. */
	private static MainActivity adContentShown() throws InterruptedException {
		MainActivity activity = launch();
		// A click listener on the container is the sign that the VIP check is done and the ad
		// content is up; a missing container throws NullPointerException.
		waitFor(() -> activity.findViewById(R.id.ll_ad_view).hasOnClickListeners(), 5000);
		return activity;
	}

	/** Taps the ad's "VIP: no ads" container a second after any earlier tap (the double-tap guard). */
	private static void tapContainer(Activity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The bare call counts as the earlier tap, so the click below comes one second of looper
		// time after it whatever happened before.
		ClickUtil.isFastDoubleClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.ll_ad_view).performClick();
	}

	/** The system's answer to the ad-permission request: both denied. */
	private static void denyAdPermissions(Activity activity, boolean mayAskAgain) {
		for (String permission : PermissionConstants.AD_PERMISSIONS) {
			// True leads to the check dialog and false to the settings dialog, as
			// deniedAdPermissionsShowCheckThenSettingsDialog shows.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, mayAskAgain);
		}
		// Robolectric records the permission request as an activity started for a result; its
		// intent is the key for the answer.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent answer = new Intent();
		answer.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PermissionConstants.AD_PERMISSIONS);
		// One result per entry in AD_PERMISSIONS, in the same order as the names.
		answer.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		// Delivers the answer as the result of that request, and the idle lets the activity react
		// to it.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
		idle();
	}

	private Dialog rateDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null unless the latest dialog is both showing and holds the rate row, so
		// assertNull means no rate dialog is up.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rate_dialog_item_rate) != null ? dialog : null;
	}

	/** Opens the app with the rate dialog due and taps one of its rows. */
	private Intent rateTap(int row) {
		prefs.putBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", false);
		// Each launch adds one to the open count, so a stored 2 becomes 3, the open on which
		// ratePromptFromThirdOpenThenOnceAfterSevenDays first sees the dialog.
		prefs.putInt(PrefKeys.APP_PREFS, "rate_app_open_times", 2);
		prefs.putInt(PrefKeys.APP_PREFS, "rate_dialog_popup_times", 0);
		launch();
		// Throws NullPointerException if the dialog is not due.
		rateDialog().findViewById(row).performClick();
		idle();
		return started();
	}

	// The jobs, as a user meets them.

	@Test
	public void firstLaunchGuide() {
		// Nothing is seeded, so the app treats this as a first open and shows the guide.
		MainActivity activity = launch();
		ViewPager pager = activity.findViewById(R.id.app_starting_vp);
		LinearLayout dots = activity.findViewById(R.id.app_starting_ll_dots);
		assertEquals(3, pager.getAdapter().getCount());
		assertFalse(barsShown());
		assertEquals(SELECTED, color((ImageView) dots.getChildAt(0)));
		// Back is consumed, returning true, while the guide is up.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		pager.setCurrentItem(1);
		assertEquals(SELECTED, color((ImageView) dots.getChildAt(1)));
		// Tapping a dot jumps to its page and moves the selected color there.
		dots.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(SELECTED, color((ImageView) dots.getChildAt(2)));
		assertTrue(color((ImageView) dots.getChildAt(0)) != SELECTED);
		ImageView convert = activity.findViewById(R.id.starting_vp_item_last_iv_check_convert);
		ImageView share = activity.findViewById(R.id.starting_vp_item_last_iv_check_share);
		// Both boxes start checked on the last page.
		assertEquals(SELECTED, color(convert));
		assertEquals(SELECTED, color(share));
		// The row, the image and the text each toggle their box: convert and share go off here,
		// share comes back on, then goes off again, so accept sees both off.
		activity.findViewById(R.id.starting_vp_item_last_ll_check_convert).performClick();
		share.performClick();
		assertTrue(color(convert) != SELECTED && color(share) != SELECTED);
		activity.findViewById(R.id.starting_vp_item_last_tv_check_share).performClick();
		assertEquals(SELECTED, color(share));
		share.performClick();
		// The first span in the title starts a page with type "toCPDF", the first in the content
		// one with "toPolicy".
		clickSpan((TextView) activity.findViewById(R.id.starting_vp_item_last_title), 0);
		assertEquals("toCPDF", started().getStringExtra("type"));
		clickSpan((TextView) activity.findViewById(R.id.starting_vp_item_last_content), 0);
		assertEquals("toPolicy", started().getStringExtra("type"));

		// Moving to another module first shows that accept switches the current module, checked by
		// the tag at the end.
		AppContext.getInstance().getMainManager().showModule(AppContext.getInstance().getModuleByName("setting"));
		activity.findViewById(R.id.splash_vp_item_last_accept).performClick();
		// With both boxes off, accept clears the first-open flag, turns off conversion and
		// tracking, sets collect type 1 and disables statistics.
		assertFalse(prefs.getBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", true));
		assertFalse(AppContext.getInstance().getSettings().isConvertToCpdf());
		assertFalse(AppContext.getInstance().getSettings().isTracking());
		assertEquals(1, AppContext.getInstance().getSettings().getCollectType());
		assertFalse(Statistics.isEnabled());
		// The guide is removed by posted work, so it is still attached until the looper idles.
		assertNotNull(activity.findViewById(R.id.app_starting_vp));
		idle();
		assertNull(activity.findViewById(R.id.app_starting_vp));
		assertTrue(barsShown());
		assertEquals("HM_FOXITACCOUNT", AppContext.getInstance().getMainManager().getCurrentModule().getTag());
	}

	@Test
	public void launchAdShowsImageUntilCountdownEnds() throws Exception {
		// Type "100" with jump type "0" shows the image ad, and a tap opens the URL in the web
		// view activity.
		adConfig("100", "0", "", "https://shop.example/item");
		serveImage();
		// Real time is measured so the test can show the ad stayed up for over 5 seconds.
		long start = System.currentTimeMillis();
		MainActivity activity = launch();
		assertFalse(barsShown());
		ImageView image = adImage(activity);
		assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
		image.performClick();
		// The start may come from another thread, hence the polling helper.
		Intent web = startedSoon();
		assertEquals(WebviewTaoBaoActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://shop.example/item", web.getStringExtra("TAOBAO_URL"));
		// The container is removed when the countdown ends, then the bars show and adFinished is
		// stored as true.
		waitFor(() -> activity.findViewById(R.id.ll_ad_view) == null, 10000);
		assertTrue(System.currentTimeMillis() - start > 5000);
		assertTrue(barsShown());
		assertTrue(activity.getSharedPreferences("settings", 0).getBoolean("adFinished", false));
	}

	@Test
	public void adShowsAgainOnReturnOncePerDay() {
		// Empty type means no ad on the first launch; type "100" is set only afterwards, so the ad
		// comes from the return to the foreground.
		adConfig("", "", "", "");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		prefs.putString(AdConfig.SECTION, AdConfig.TYPE, "100");
		// Takes the activity to the background and back in one chain, as a user would on return.
		controller.pause().stop().restart().start().resume();
		MainActivity activity = controller.get();
		assertNotNull(activity.findViewById(R.id.ll_ad_view));
		// The stored show date has 10 characters, a date with no time, such as the "2020-01-01"
		// used in adTypesEmpty201And301.
		assertTrue(AppContext.getInstance().getAdConfig().getShowDate().length() == 10);
		tapContainer(activity);
		// Same day and already shown, so the second return brings no ad.
		controller.pause().stop().restart().start().resume();
		assertNull(activity.findViewById(R.id.ll_ad_view));
	}

	@Test
	public void ratePromptFromThirdOpenThenOnceAfterSevenDays() {
		prefs.putBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", false);
		// The first and second opens show no dialog.
		launch();
		launch();
		assertNull(rateDialog());
		// The third open shows it, with "Later" as the cancel text.
		launch();
		TextView later = rateDialog().findViewById(R.id.rate_dialog_button_cancel);
		assertEquals("Later", later.getText().toString());
		later.performClick();
		assertNull(rateDialog());
		// Right after "Later" the dialog stays away.
		launch();
		assertNull(rateDialog());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
		// 8 × 24 × 3600 × 1000 is 691,200,000 ms, eight days back, which is past the seven-day
		// wait.
		prefs.putString(PrefKeys.APP_PREFS, "rate_dialog_click_later_time", format.format(new Date(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L)));
		launch();
		// After a "Later" the cancel button reads "No, thanks", and choosing it stops the dialog
		// for good.
		TextView no = rateDialog().findViewById(R.id.rate_dialog_button_cancel);
		assertEquals("No, thanks", no.getText().toString());
		no.performClick();
		launch();
		assertNull(rateDialog());
	}

	@Test
	@Config(qualifiers = "sw800dp-w800dp-h1280dp-port-mdpi")
	public void padRotationLaysGuideOutAgain() {
		// The portrait pad layout stacks the guide vertically.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		LinearLayout root = activity.findViewById(R.id.starting_vp_item_ll_root);
		LinearLayout dots = activity.findViewById(R.id.app_starting_ll_dots);
		assertEquals(LinearLayout.VERTICAL, root.getOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		// root and dots were fetched before the change, so these assertions pass only if the
		// activity lays out the same views again rather than recreating them.
		controller.configurationChange();
		assertEquals(LinearLayout.HORIZONTAL, root.getOrientation());
		// In landscape the dots sit at the right.
		assertEquals(Gravity.RIGHT, dots.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(LinearLayout.VERTICAL, root.getOrientation());
	}

	// The rules and branches the jobs rest on.

	@Test
	public void guideComesBackUntilSkipped() {
		// The first open is closed without finishing the guide, so the next launch shows it again.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		MainActivity activity = launch();
		lastPage(activity);
		// Skip closes the guide and keeps conversion and tracking on.
		activity.findViewById(R.id.splash_vp_item_last_skip).performClick();
		assertNull(activity.findViewById(R.id.app_starting_vp));
		assertTrue(barsShown());
		assertTrue(AppContext.getInstance().getSettings().isConvertToCpdf());
		assertTrue(AppContext.getInstance().getSettings().isTracking());
		// Once skipped, the guide does not return.
		assertNull(launch().findViewById(R.id.app_starting_vp));
	}

	@Test
	public void nonCpdfGuideHasShareAndCollectAndEnter() {
		// The non-Cpdf variant uses its own box ids and adds a collect box next to share.
		DeviceConfig.isCpdf = false;
		MainActivity activity = launch();
		lastPage(activity);
		ImageView share = activity.findViewById(R.id.starting_vp_item_last_iv_check);
		ImageView collect = activity.findViewById(R.id.starting_vp_item_last_c_iv_check);
		assertEquals(SELECTED, color(share));
		// Each row toggles only its own box: collect off, share off, then collect back on.
		activity.findViewById(R.id.starting_vp_item_last_c_ll_check).performClick();
		assertTrue(color(collect) != SELECTED);
		activity.findViewById(R.id.starting_vp_item_last_ll_check).performClick();
		assertTrue(color(share) != SELECTED);
		activity.findViewById(R.id.starting_vp_item_last_c_ll_check).performClick();
		assertEquals(SELECTED, color(collect));
		TextView content = activity.findViewById(R.id.starting_vp_item_last_content);
		clickSpan(content, 0);
		// The content's two spans open "userAgreement" and "privacyPolicy".
		assertEquals("userAgreement", started().getStringExtra("type"));
		clickSpan(content, 1);
		assertEquals("privacyPolicy", started().getStringExtra("type"));
		Spanned text = (Spanned) content.getText();
		// The second span runs from its start to one character before the end of the text and
		// reads "here".
		assertEquals("here", text.subSequence(text.getSpanStart(text.getSpans(0, text.length(), ClickableSpan.class)[1]), text.length() - 1).toString());
		activity.findViewById(R.id.starting_vp_item_last_tv_in).performClick();
		// Enter with share off and collect on turns tracking off and gives collect type 3, where
		// the all-off guide gave 1.
		assertNull(activity.findViewById(R.id.app_starting_vp));
		assertFalse(AppContext.getInstance().getSettings().isTracking());
		// The collect box, not the share box, sets the data collection level.
		assertEquals(3, AppContext.getInstance().getSettings().getCollectType());
		assertFalse(Statistics.isEnabled());
	}

	@Test
	public void adImageTapOpensTargetByJumpType() throws Exception {
		serveImage();
		// The shop package is installed with a launcher entry; the mall package is installed
		// without one.
		PackageInfo shop = new PackageInfo();
		shop.packageName = "com.taobao.taobao";
		shop.versionCode = 7;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(shop);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = shop.packageName;
		launcher.activityInfo.name = "Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(shop.packageName), launcher);
		PackageInfo mall = new PackageInfo();
		mall.packageName = "com.tmall.wireless";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mall);
		// Columns are jump type, jump package, target URL and the expected package, action, data
		// or class name.
		String[][] cases = {
				{"1", "taobao", "https://shop.example/item?id=1", "com.taobao.taobao"},
				{"1", "jd", "https://shop.example/item?id=2", Intent.ACTION_VIEW},
				{"1", "tmall", "https://mall.example/item?x=1&id=5", "tmall://tmallclient/?{\"action\":\"item:id=5}"},
				{"2", "", "https://shop.example/item?id=3", Intent.ACTION_VIEW},
				{"0", "", "https://wap.reader.example/vip/offer", WebViewVipActivity.class.getName()}};
		for (String[] c : cases) {
			adConfig("100", c[0], c[1], c[2]);
			MainActivity activity = launch();
			adImage(activity).performClick();
			Intent intent = startedSoon();
			// This case starts two activities: the app's launcher intent, then a view intent whose
			// URL has the app's own scheme in place of https.
			if (c[3].equals(shop.packageName)) {
				assertEquals(shop.packageName, intent.getPackage());
				assertEquals("taobao://shop.example/item?id=1", startedSoon().getDataString());
			} else if (c[1].equals("tmall")) {
				// The id is the last parameter.
				assertEquals(c[3], intent.getDataString());
			} else if (c[3].equals(Intent.ACTION_VIEW)) {
				assertEquals(Intent.ACTION_VIEW, intent.getAction());
				assertEquals(c[2], intent.getDataString());
			} else {
				// Jump type "0" opens the VIP web activity with the URL and its header shown.
				assertEquals(c[3], intent.getComponent().getClassName());
				assertEquals(c[2], intent.getStringExtra("UMENG_URL"));
				assertTrue(intent.getBooleanExtra("WEBVIEW_SHOW_HEAD", false));
			}
			// Closing the ad and popping the intent the container tap started keeps it from being
			// read by the next case.
			tapContainer(activity);
			started();
		}
	}

	@Test
	public void adContainerTapOpensSignInOrVipPage() throws Exception {
		// With no one signed in, a container tap closes the ad and opens the sign-in page.
		adConfig("100", "", "", "");
		MainActivity activity = launch();
		tapContainer(activity);
		assertNull(activity.findViewById(R.id.ll_ad_view));
		assertEquals(VipLoginActivity.class.getName(), started().getComponent().getClassName());

		AccountManager.getInstance().signIn("reader", "pw");
		activity = adContentShown();
		// For the first signed-in account the "VIP" text stays invisible, and a tap opens the VIP
		// page with "&MD=adkp" added to its URL.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id._30500_ad_activity_main_vip_tv).getVisibility());
		tapContainer(activity);
		Intent vip = started();
		assertEquals(WebViewVipActivity.class.getName(), vip.getComponent().getClassName());
		assertEquals(HttpRequestFactory.getVipUrl() + "&MD=adkp", vip.getStringExtra("UMENG_URL"));
		// For the other account the text is visible; the final tap closes its ad.
		AccountManager.getInstance().signIn("bob", "pw");
		activity = adContentShown();
		assertEquals(View.VISIBLE, activity.findViewById(R.id._30500_ad_activity_main_vip_tv).getVisibility());
		tapContainer(activity);
	}

	@Test
	public void vipGetsNoAd() throws Exception {
		adConfig("100", "", "", "");
		AccountManager.getInstance().signIn("bob", "pw");
		// Marks the signed-in user as VIP, so the launch removes the ad and shows the bars.
		VipService.setVip(AccountManager.getInstance().getUserId(), true);
		try {
			MainActivity activity = launch();
			waitFor(() -> activity.findViewById(R.id.ll_ad_view) == null, 5000);
			assertTrue(AccountManager.getInstance().isVip());
			assertTrue(barsShown());
			// The next user is checked anew and gets the ad.
			AccountManager.getInstance().signIn("carol", "pw");
			assertFalse(AccountManager.getInstance().isVip());
			adContentShown();
		} finally {
			// Clears the flag for whoever is signed in at this point.
			VipService.setVip(AccountManager.getInstance().getUserId(), false);
		}
	}

	@Test
	public void adTypesEmpty201And301() {
		// An empty type shows nothing and leaves adFinished false; "201" shows nothing but stores
		// it as true.
		adConfig("", "", "", "");
		assertNull(launch().findViewById(R.id.ll_ad_view));
		assertFalse(adFinished());
		adConfig("201", "", "", "");
		assertNull(launch().findViewById(R.id.ll_ad_view));
		assertTrue(adFinished());

		adConfig("301", "", "", "");
		// With the permissions granted and a past show date, "301" shows the ad.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.AD_PERMISSIONS);
		prefs.putString(AdConfig.SECTION, AdConfig.SHOW_DATE, "2020-01-01");
		MainActivity activity = launch();
		assertNotNull(activity.findViewById(R.id.ll_ad_view));
		// After 2000 ms of looper time the ad is gone and the show date is emptied.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(activity.findViewById(R.id.ll_ad_view));
		assertEquals("", AppContext.getInstance().getAdConfig().getShowDate());
	}

	@Test
	public void deniedAdPermissionsShowCheckThenSettingsDialog() {
		adConfig("301", "", "", "");
		MainActivity activity = launch();
		// Without the permissions no ad view is added; the request goes to the system instead.
		assertNull(activity.findViewById(R.id.ll_ad_view));
		// Denied with a rationale, the result is a dialog that shows at once.
		denyAdPermissions(activity, true);
		Dialog check = ShadowDialog.getLatestDialog();
		assertTrue(check.isShowing());
		check.dismiss();

		// The count before the second denial proves exactly one new dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		activity = launch();
		// Denied without a rationale, the settings dialog shows instead.
		denyAdPermissions(activity, false);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		Dialog settings = ShadowDialog.getLatestDialog();
		// The button row is the last child of the content's first child, so this depends on that
		// layout.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
		buttons = (ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1);
		assertEquals(View.VISIBLE, buttons.getChildAt(0).getVisibility());
		// The second button opens the app's details page in system settings for this package.
		buttons.getChildAt(1).performClick();
		Intent intent = started();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:" + activity.getPackageName(), intent.getDataString());
	}

	@Test
	public void rateOpensStoreAndTellUsOpensMail() {
		// The rate row opens the store package with a market URI and records the tap.
		Intent store = rateTap(R.id.rate_dialog_item_rate);
		assertEquals("com.android.vending", store.getPackage());
		assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
		assertTrue(prefs.getBoolean(PrefKeys.APP_PREFS, "has_clicked_rateus_button", false));
		// With the other store flag set, the rate row goes to a different store package.
		DeviceConfig.isAmazon = true;
		assertEquals("com.amazon.venezia", rateTap(R.id.rate_dialog_item_rate).getPackage());
		// The send button starts a chooser wrapping a SENDTO intent with a mailto URI.
		Intent chooser = rateTap(R.id.rate_dialog_button_send);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
	}

	@Test
	public void newVersionResetsRateCountersUnlessRated() {
		prefs.putBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", false);
		// A stored first-open version unlike the running one resets the counters on launch: open
		// times end at 1, counting this launch, popups at 0 and the no-popup flag false.
		prefs.putString(PrefKeys.APP_PREFS, "rate_first_open_version", "0.9");
		prefs.putInt(PrefKeys.APP_PREFS, "rate_app_open_times", 5);
		prefs.putInt(PrefKeys.APP_PREFS, "rate_dialog_popup_times", 1);
		prefs.putBoolean(PrefKeys.APP_PREFS, "rate_dialog_no_popup", true);
		launch();
		assertEquals(1, prefs.getInt(PrefKeys.APP_PREFS, "rate_app_open_times", -1));
		assertEquals(0, prefs.getInt(PrefKeys.APP_PREFS, "rate_dialog_popup_times", -1));
		assertFalse(prefs.getBoolean(PrefKeys.APP_PREFS, "rate_dialog_no_popup", true));
		prefs.putString(PrefKeys.APP_PREFS, "rate_first_open_version", "0.8");
		// Once rate has been tapped, a version change keeps the counters, so open times only grow
		// from 1 to 2 and no-popup stays true.
		prefs.putBoolean(PrefKeys.APP_PREFS, "has_clicked_rateus_button", true);
		prefs.putBoolean(PrefKeys.APP_PREFS, "rate_dialog_no_popup", true);
		launch();
		assertEquals(2, prefs.getInt(PrefKeys.APP_PREFS, "rate_app_open_times", -1));
		assertTrue(prefs.getBoolean(PrefKeys.APP_PREFS, "rate_dialog_no_popup", false));
	}

}
