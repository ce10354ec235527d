/*
 * Drives the settings page inside a real MainActivity under Robolectric: open reaches it through
 * the account page, and helpers tap views, read their text and toggle icons, search dialog and
 * view trees, and pop started intents. Taps go through tap, which advances the paused main
 * looper's clock before clicking so the page's double-tap guard accepts them, while a bare
 * performClick tests that guard. Each test seeds Settings or preferences first, then checks what
 * the page shows and what it stores back, including window flags, chooser activities, dialogs and
 * toolbar buttons.
 */
package com.ralderia.home.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.app.common.PrefKeys;
import com.ralderia.app.Settings;
import com.ralderia.app.database.DatabaseHelper;
import com.ralderia.app.util.ClickUtil;
import com.ralderia.home.MainManager;
import com.ralderia.home.imp.MainActivity;
import com.ralderia.iab.AppSku;
import com.ralderia.module.emailreview.Setting_TrackerListFragment;
import com.ralderia.service.BillingService;
import com.ralderia.statistic.Statistics;
import com.ralderia.view.toolbar.imp.ToolbarButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings page as the app shows it: MainActivity with the modules App loads, opened from the
 * account page's Settings entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingModuleTest {
	private ActivityController<MainActivity> controller;
	private Activity activity;
	private Settings settings;

	@Before
	public void setUp() {
		settings = AppContext.getInstance().getSettings();
		AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", false);
		ClickUtil.isFastDoubleClick(); // starts the double-tap clock in this test
	}

	private void open() {
		// setup runs create, start and resume before the account page's Settings entry is clicked.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.findViewById(R.id.account_settings).performClick();
		idle();
	}

	private static void idle() {
		// Runs only tasks already due; the fake clock does not move.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user's tap: after a pause, so the page's double-tap guard lets it through. */
	private static void tap(View view) {
		// Advancing the clock also runs any timed work due in those 600 ms, such as delays posted
		// by an earlier tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		view.performClick();
		idle();
	}

	private View v(int id) {
		// Returns null when the id is not in the current content, which the back test relies on.
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	private static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/**
	 * The resource id the shown drawable was inflated from, or 0 when the image has none.
	 */
	private static int icon(View image) {
		Object d = ((ImageView) image).getDrawable();
		return d == null ? 0 : shadowOf((android.graphics.drawable.Drawable) d).getCreatedFromResId();
	}

	private static int toggle(boolean on) {
		// The two icons every on/off row switches between.
		return on ? R.drawable._30500_setting_on : R.drawable._30500_setting_off;
	}

	/** Every view of the class under root, optionally only those showing the text. */
	@SuppressWarnings("unchecked")
	private static <T extends View> ArrayList<T> find(View root, Class<T> type, String text) {
		ArrayList<T> found = new ArrayList<T>();
		// Checking text casts to TextView, so a non-null text only works for TextView types.
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			found.add((T) root);
		}
		// Pre-order, depth-first, so index 0 is the first match in layout order.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type, text));
			}
		}
		return found;
	}

	private static View dialogView() {
		// The most recently shown dialog, which is the one just opened by the last tap.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static void dialogButton(String text) {
		// Matches the button's text exactly and taps it with the guard pause.
		tap(find(dialogView(), TextView.class, text).get(0));
	}

	private static EditText dialogEdit(int index) {
		// Index counts EditTexts in layout order, so 0 is the topmost field.
		return find(dialogView(), EditText.class, null).get(index);
	}

	private Intent nextStarted() {
		// Each call removes the intent it returns, so consecutive calls see successive starts.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void opensFromAccountPageWithStoredSettings() {
		settings.setPagesEnabled(true);
		settings.setAutoSave(false);
		// Mode 2 is shown as "Zoom" and mode 3 as "Reflow" below.
		settings.setVolumeKeyMode(2);
		settings.setPageMode(3);
		settings.setPageFlipping(true);
		settings.setAnnotAuthor("Ann");
		settings.setKeepScreenOn(true);
		// 600 seconds is shown as "10 minutes", and keep-screen-on makes the timeout row visible.
		settings.setScreenTimeout(600);
		open();
		MainManager manager = AppContext.getInstance().getMainManager();
		assertSame(AppContext.getInstance().getModuleByName("setting"), manager.getCurrentModule());
		assertEquals(toggle(true), icon(v(R.id.setting_pages)));
		assertEquals(toggle(false), icon(v(R.id.setting_general_settings_auto_save)));
		assertEquals(toggle(true), icon(v(R.id.setting_page_flipping_by_touch_border)));
		assertEquals(toggle(false), icon(v(R.id.setting_voice)));
		assertEquals("Zoom", text(R.id.setting_volume_key_action_description));
		assertEquals("Reflow", text(R.id.setting_page_mode_description));
		assertEquals(activity.getString(R.string.setting_page_flipping_by_touch_border_on_description),
				text(R.id.setting_page_flipping_by_touch_border_description));
		assertEquals("Ann", text(R.id.setting_annot_author));
		assertEquals("10 minutes", text(R.id.setting_screen_timeout));
		assertTrue(shown(v(R.id.setting_screen_timeout_layout)));
		// No cloud sync value was stored, so these two checks show what the page shows by default.
		assertEquals("Wi-Fi only", text(R.id.setting_cloudsync_collection_value));
		assertFalse(shown(v(R.id.setting_cloudsync_size_ly)));
		assertTrue(shown(v(R.id.setting_cpdf_llayout)) && shown(v(R.id.setting_psi_layout)));
		// Without a subscription the shared review, tracker and RMS rows stay hidden.
		for (int id : new int[]{R.id.setting_sharedreview, R.id.setting_sharedreview_llayout, R.id.setting_tracker_llayout, R.id.setting_rms_layout}) {
			assertFalse(shown(v(id)));
		}
		View bar = manager.getCurrentModule().getTopToolbar(activity);
		// A parent shows the settings toolbar is attached, not merely built.
		assertNotNull(bar.getParent());
		ArrayList<ToolbarButton> buttons = find(bar, ToolbarButton.class, null);
		// Back button first, with an image but no text check, then the "Settings" title.
		assertEquals(2, buttons.size());
		assertNotNull(buttons.get(0).getCompoundDrawables()[0]);
		assertEquals("Settings", buttons.get(1).getText().toString());
	}

	@Test
	public void eachToggleFlipsIconAndSetting() throws Exception {
		open();
		// Each pair is a toggle view id and the Settings getter suffix, called by reflection as
		// "is" plus the suffix.
		Object[][] toggles = {{R.id.setting_pages, "PagesEnabled"}, {R.id.setting_voice, "VoiceEnabled"},
				{R.id.setting_general_settings_auto_save, "AutoSave"}, {R.id.setting_remember_last_pos, "LastPosition"},
				{R.id.setting_restore_last_doc, "RestoreLastDoc"}, {R.id.setting_highlight_link, "HighlightLinks"},
				{R.id.setting_edit_toolbar, "EditToolbar"}, {R.id.setting_keep_scale, "KeepScale"},
				{R.id.setting_remember_document_screen, "RememberScreen"}, {R.id.setting_highlight_form, "HighlightForm"},
				{R.id.setting_psi, "PressureSensitivity"}, {R.id.setting_login_in_author_button, "LoginAuthor"},
				{R.id.setting_cpdf_convert_img, "ConvertToCpdf"}, {R.id.setting_page_flipping_by_touch_border, "PageFlipping"},
				{R.id.setting_data_statistic_track, "Tracking"}};
		for (Object[] t : toggles) {
			boolean before = (Boolean) Settings.class.getMethod("is" + t[1]).invoke(settings);
			// Two taps per row: the first flips the stored value, the second restores it, so each
			// row ends as it began. For example before false gives true after tap 1 and false
			// after tap 2.
			for (int i = 1; i <= 2; i++) {
				boolean expected = before ^ (i == 1);
				tap(v((Integer) t[0]));
				assertEquals(t[1] + " tap " + i, expected, Settings.class.getMethod("is" + t[1]).invoke(settings));
				assertEquals(t[1] + " icon " + i, toggle(expected), icon(v((Integer) t[0])));
				// Tracking must also switch Statistics, and PageFlipping must swap its description
				// text.
				if ("Tracking".equals(t[1])) {
					assertEquals(expected, Statistics.isEnabled());
				} else if ("PageFlipping".equals(t[1])) {
					assertEquals(activity.getString(expected ? R.string.setting_page_flipping_by_touch_border_on_description
							: R.string.setting_page_flipping_by_touch_border_off_description), text(R.id.setting_page_flipping_by_touch_border_description));
				}
			}
		}
	}

	@Test
	public void trackingTurnedOffStaysOffAtTheNextStart() {
		settings.setTracking(false);
		// Statistics is forced on so the restart below has to turn it back off from the stored
		// setting.
		Statistics.enable();
		RuntimeEnvironment.getApplication().onCreate();
		assertFalse(Statistics.isEnabled());
	}

	@Test
	public void keepScreenOnAndTimeoutChooser() {
		open();
		int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Keep-screen-on starts off here, so the timeout row is hidden.
		assertFalse(shown(v(R.id.setting_screen_timeout_layout)));
		tap(v(R.id.setting_screen_hold));
		assertTrue(settings.isKeepScreenOn() && shown(v(R.id.setting_screen_timeout_layout)));
		// Turning hold on must set FLAG_KEEP_SCREEN_ON on the activity's window right away.
		assertTrue((activity.getWindow().getAttributes().flags & flag) != 0);

		tap(v(R.id.setting_screen_timeout_layout));
		View chooser = dialogView();
		int[] radios = {R.id.time_radio_1, R.id.time_radio_2, R.id.time_radio_3, R.id.time_radio_4,
				R.id.time_radio_5, R.id.time_radio_6, R.id.time_radio_7, R.id.time_radio_8};
		for (int i = 0; i < 8; i++) { // stored -1: "Never", the last row, is marked
			assertEquals(i == 7 ? R.drawable._30500_setting_radio_btn_normal : 0, icon(chooser.findViewById(radios[i])));
		}
		assertEquals("1 minute", ((TextView) chooser.findViewById(R.id.time_2)).getText().toString());
		// Row 2 is "1 minute"; picking it closes the dialog and stores 60 seconds.
		tap(chooser.findViewById(R.id.time_layout_2));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(60, settings.getScreenTimeout());
		assertEquals("1 minute", text(R.id.setting_screen_timeout));
		assertTrue((activity.getWindow().getAttributes().flags & flag) != 0);
		// Sixty seconds of fake time later the flag must be cleared, so the timeout runs as a
		// timer on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue((activity.getWindow().getAttributes().flags & flag) == 0);

		tap(v(R.id.setting_screen_hold));
		// Turning hold off stores false and hides the timeout row again.
		assertFalse(settings.isKeepScreenOn() || shown(v(R.id.setting_screen_timeout_layout)));
	}

	@Test
	public void storedZeroTimeoutShowsThirtySecondsAndNeverKeepsTheFlag() {
		// 0 is not one of the chooser's values, yet the page labels it "30 seconds" and leaves the
		// stored 0 untouched.
		settings.setScreenTimeout(0);
		open();
		assertEquals("30 seconds", text(R.id.setting_screen_timeout));
		assertEquals(0, settings.getScreenTimeout());
		tap(v(R.id.setting_screen_hold));
		tap(v(R.id.setting_screen_timeout_layout));
		View chooser = dialogView();
		// For stored 0 the chooser marks its first row, the 30-second one.
		assertEquals(R.drawable._30500_setting_radio_btn_normal, icon(chooser.findViewById(R.id.time_radio_1)));
		assertEquals("Never", ((TextView) chooser.findViewById(R.id.time_8)).getText().toString());
		tap(chooser.findViewById(R.id.time_layout_8));
		// After choosing "Never", two hours of fake time must leave the flag set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("Never", text(R.id.setting_screen_timeout));
	}

	@Test
	public void annotationAuthorRename() {
		open();
		tap(v(R.id.setting_annot_author_layout));
		EditText edit = dialogEdit(0);
		edit.setText("  A long author name over the cap");
		// The field caps input at 15 characters.
		assertEquals(15, edit.getText().length());
		edit.setText(" Ann ");
		// The appended emoji must be rejected, leaving the text unchanged.
		edit.getText().append("\uD83D\uDE00");
		assertEquals(" Ann ", edit.getText().toString());
		// OK stores the name with its surrounding spaces trimmed: " Ann " becomes "Ann".
		dialogButton("OK");
		assertEquals("Ann", settings.getAnnotAuthor());
		assertEquals("Ann", text(R.id.setting_annot_author));

		tap(v(R.id.setting_annot_author_layout));
		dialogEdit(0).setText("Bob");
		// Cancel must close the dialog and keep both the stored and shown name.
		dialogButton("Cancel");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Ann", settings.getAnnotAuthor());
		assertEquals("Ann", text(R.id.setting_annot_author));
	}

	/** Taps the row, checks the chooser marks the current value, picks the row at pick and returns to the page. */
	private void choose(int row, String item, int marked, int pick) {
		tap(v(row));
		// The settingItemName extra tells the one chooser activity which list to show.
		Intent intent = nextStarted();
		assertEquals(item, intent.getStringExtra("settingItemName"));
		assertEquals(ST_CPDFCollectActivity.class.getName(), intent.getComponent().getClassName());
		// The chooser is built on its own from the started intent, since the test runs no activity
		// stack.
		ST_CPDFCollectActivity chooser = Robolectric.buildActivity(ST_CPDFCollectActivity.class, intent).setup().get();
		ListView list = chooser.getListView();
		assertEquals(item, marked, list.getCheckedItemPosition());
		// Clicking position pick must store it and finish the chooser.
		list.performItemClick(null, pick, pick);
		assertTrue(chooser.isFinishing());
		// Pausing and resuming the settings activity is expected to make the page re-read and show
		// the stored value.
		controller.pause().resume();
	}

	@Test
	public void choosersStoreThePickAndThePageShowsIt() {
		open();
		// Volume key mode starts at position 0; picking 2 stores 2 and shows "Zoom".
		choose(R.id.setting_volume_key_action_set_rl, "volume_key_mode", 0, 2);
		assertEquals(2, settings.getVolumeKeyMode());
		assertEquals("Zoom", text(R.id.setting_volume_key_action_description));
		choose(R.id.setting_page_mode_set_rl, "page_layout_mode", 1, 0);
		assertEquals("Single page", text(R.id.setting_page_mode_description));
		// Position 0, "Off", is stored as collect type 1, as checked below.
		choose(R.id.setting_cpdf_collect_root, "setting_cpdf_collect_type", 2, 0);
		assertEquals("Off", text(R.id.setting_cpdf_collect_by));
		// Cloud sync position 2 is stored as 3, shown as "Wi-Fi and mobile data".
		choose(R.id.setting_cloudsync_collection_ly, "setting_cloud_sync_collection", 1, 2);
		assertEquals(3, settings.getCloudSyncCollection());
		assertEquals("Wi-Fi and mobile data", text(R.id.setting_cloudsync_collection_value));
		// The Data collection pick outlives the resumes and a new start, whatever Cloud sync holds.
		assertEquals(1, settings.getCollectType());
		assertEquals("Off", text(R.id.setting_cpdf_collect_by));
		// Destroying the activity and re-running the application's onCreate stands for a new app
		// start.
		controller.pause().stop().destroy();
		RuntimeEnvironment.getApplication().onCreate();
		open();
		assertEquals(1, settings.getCollectType());
		assertEquals("Off", text(R.id.setting_cpdf_collect_by));
		// Size starts marked at 2; position 3 shows "100M".
		choose(R.id.setting_cloudsync_size_ly, "setting_cloud_sync_size", 2, 3);
		assertEquals("100M", text(R.id.setting_cloudsync_size_value));
		choose(R.id.setting_cpdf_default_permission, "setting_cpdf_permission", 0, 1);
		assertEquals(1, settings.getDefaultPermission());
	}

	@Test
	public void unknownCollectTypeReadsAndStoresAsAnyNetwork() {
		// 7 matches no collect choice; 1 is the cloud sync value shown as "Off".
		settings.setCollectType(7);
		settings.setCloudSyncCollection(1);
		open();
		assertEquals("Wi-Fi and mobile data", text(R.id.setting_cpdf_collect_by));
		assertEquals("Off", text(R.id.setting_cloudsync_collection_value));
		// Opening the page rewrote the unknown 7 as 3, the value labelled "Wi-Fi and mobile data".
		assertEquals(3, settings.getCollectType());
	}

	@Test
	public void policyRowsOpenThePolicyScreen() {
		open();
		TextView policy = (TextView) v(R.id.setting_cpdf_collect_policy);
		Spanned link = (Spanned) policy.getText();
		// performClick on a TextView does not reach its link spans, so the first ClickableSpan is
		// clicked directly.
		link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(policy);
		assertPolicy("toPolicy");
		tap(v(R.id.ll_yfxy));
		assertPolicy("userAgreement");
		tap(v(R.id.ll_yszc));
		assertPolicy("privacyPolicy");
	}

	/**
	 * Every policy entry starts ST_CPDFPolicyActivity, told which text to show by the type extra.
	 */
	private void assertPolicy(String type) {
		Intent intent = nextStarted();
		assertEquals(ST_CPDFPolicyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getStringExtra("type"));
	}

	@Test
	public void subscriptionShowsIdentityTrackerAndRmsRows() {
		// Recorded before the page is built, so the page shows the subscription rows at once.
		BillingService.recordPurchase(AppContext.getInstance().getContext(), AppSku.FOXIT_SUBSCRIBE_ALL.id);
		// A non-empty RMS user shows the user row and hides the notify row.
		settings.setRmsUser("alice");
		open();
		for (int id : new int[]{R.id.setting_sharedreview, R.id.setting_sharedreview_llayout, R.id.setting_tracker_llayout,
				R.id.setting_rms_layout, R.id.setting_rms_user_layout}) {
			assertTrue(shown(v(id)));
		}
		assertFalse(shown(v(R.id.setting_rms_notify_layout)));
		assertEquals("alice", text(R.id.setting_rms_user));

		// Stored before the tap so the identity dialog must open prefilled with "R0".
		AppContext.getInstance().getPreferences().putString("ShareReviewModule", "ReviewerID", "R0");
		tap(v(R.id.setting_sharedreview_llayout));
		assertEquals("R0", dialogEdit(0).getText().toString());
		dialogEdit(0).setText("R1");
		dialogEdit(1).setText("r1@example.com");
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("r1@example.com", AppContext.getInstance().getPreferences().getString("ShareReviewModule", "ReviewEmail", null));
		// The page shows the identity as id followed by the email in brackets.
		assertEquals("R1(r1@example.com)", text(R.id.setting_sharedreview_identity_description));

		tap(v(R.id.setting_tracker_llayout));
		Intent intent = nextStarted();
		assertEquals(Setting_TrackerListFragment.class.getName(), intent.getComponent().getClassName());
		// Before the ShareReviewModule table exists the tracker list is empty.
		assertEquals(0, Robolectric.buildActivity(Setting_TrackerListFragment.class, intent).setup().get().getListView().getCount());
		DatabaseHelper db = AppContext.getInstance().getDatabaseHelper();
		ArrayList<DatabaseHelper.Column> columns = new ArrayList<DatabaseHelper.Column>();
		for (String c : Arrays.asList("docName", "email", "reviewID", "name", "jobTitle", "type", "count")) {
			columns.add(new DatabaseHelper.Column(c, "TEXT"));
		}
		// Creates the table with all-TEXT columns; count is later inserted as a number into TEXT.
		db.createTable("ShareReviewModule", columns);
		ContentValues row = new ContentValues();
		row.put("docName", "a.pdf");
		row.put("name", "Rita");
		row.put("email", "r1@example.com");
		row.put("type", "comment");
		row.put("count", 2);
		db.getDatabase().insert("ShareReviewModule", null, row);
		// A fresh activity is built so the list queries the row just inserted.
		ListView list = Robolectric.buildActivity(Setting_TrackerListFragment.class, intent).setup().get().getListView();
		// Each row reads document name, newline, then name with email in brackets, type and count
		// separated by two spaces.
		assertEquals("a.pdf\nRita (r1@example.com)  comment  2", list.getAdapter().getItem(0));

		tap(v(R.id.setting_rms_user_layout));
		assertEquals("alice", dialogEdit(0).getText().toString());
		dialogEdit(0).setText("bob");
		dialogButton("OK");
		assertEquals("bob", settings.getRmsUser());
		assertEquals("bob", text(R.id.setting_rms_user));
		tap(v(R.id.setting_rms_goto));
		// A blank name is stored trimmed to empty, which hides the user row and shows the notify
		// row.
		dialogEdit(0).setText(" ");
		dialogButton("OK");
		assertEquals("", settings.getRmsUser());
		assertTrue(shown(v(R.id.setting_rms_notify_layout)));
		assertFalse(shown(v(R.id.setting_rms_user_layout)));
	}

	@Test
	public void purchaseAfterThePageIsBuiltShowsRowsOnTheNextSettingChange() {
		open();
		assertFalse(shown(v(R.id.setting_sharedreview_llayout)));
		// The purchase lands after the page was built, so the rows stay hidden until the page
		// refreshes.
		BillingService.recordPurchase(AppContext.getInstance().getContext(), AppSku.FOXIT_SUBSCRIBE_ALL.id);
		// Any setting change refreshes the page, which then picks up the subscription.
		tap(v(R.id.setting_pages));
		assertTrue(shown(v(R.id.setting_sharedreview_llayout)) && shown(v(R.id.setting_rms_layout)));
		// No RMS user is stored, so the notify row shows.
		assertTrue(shown(v(R.id.setting_rms_notify_layout)));
	}

	@Test
	public void quickSecondTapIsIgnored() {
		open();
		tap(v(R.id.setting_voice));
		// An immediate second click comes inside the double-tap window and must be ignored,
		// leaving voice on from the first tap.
		v(R.id.setting_voice).performClick();
		assertTrue(settings.isVoiceEnabled());
		assertEquals(toggle(true), icon(v(R.id.setting_voice)));
	}

	@Test
	public void backShowsTheAccountPageOnlyFromSettings() {
		open();
		MainManager manager = AppContext.getInstance().getMainManager();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The settings page does not consume volume keys.
		assertFalse(manager.onKeyDown(activity, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Back is consumed and switches the current module to the account page.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertSame(AppContext.getInstance().getModuleByName("foxitaccount"), manager.getCurrentModule());
		// On the account page the manager leaves Back unhandled.
		assertFalse(manager.onKeyDown(activity, KeyEvent.KEYCODE_BACK, back));

		activity.findViewById(R.id.account_settings).performClick();
		// The first toolbar button in layout order is the back button.
		ToolbarButton backButton = find(manager.getCurrentModule().getTopToolbar(activity), ToolbarButton.class, null).get(0);
		tap(backButton);
		assertSame(AppContext.getInstance().getModuleByName("foxitaccount"), manager.getCurrentModule());
		// Leaving settings removes its views from the activity, so the lookup finds nothing.
		assertNull(v(R.id.setting_pages));
	}
}
