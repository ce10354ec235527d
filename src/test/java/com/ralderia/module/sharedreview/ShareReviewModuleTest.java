/*
 * Tests the shared review as RD_ReadActivity runs it. Documents whose info names a ReviewID and
 * ReviewServer get a bar with publish, check and online buttons that talk to the review server;
 * documents with a CPDFDocID show a live-session bar that joins and leaves sessions on the session
 * server. Each test sets up server state, opens a generated PDF, then drives buttons, dialogs,
 * sign-in, network state and the looper's clock. Assertions read views, toasts, dialogs, server
 * contents and the listener events logged in events. setUp installs the static listener and
 * tearDown closes the reader before removing it.
 */
package com.ralderia.module.sharedreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.app.util.ClickUtil;
import com.ralderia.doc.DocAnnot;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.doc.model.TestPdfs;
import com.ralderia.module.connectpdf.account.AccountManager;
import com.ralderia.module.connectpdf.account.VipLoginActivity;
import com.ralderia.read.DocReader;
import com.ralderia.read.imp.RD_ReadActivity;
import com.ralderia.service.ReviewServer;
import com.ralderia.service.SignInService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The shared review as the reader runs it: review documents on a review server and live sessions
 * of connected PDFs, through ShareReviewModule in RD_ReadActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareReviewModuleTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * A random path means no two tests share a review address.
	 */
	private final String address = "https://review.test/" + UUID.randomUUID();
	private final String docId = UUID.randomUUID().toString();
	private final ReviewServer server = ReviewServer.at(address);
	/**
	 * The session server is the module's own address, shared across tests, so each test uses a
	 * random docId to keep its sessions apart.
	 */
	private final ReviewServer sessions = ReviewServer.at(ShareReviewManager.SESSION_SERVER);
	/**
	 * The listener appends one entry per event, each ending in ';', so a whole test's event order
	 * can be compared as one string.
	 */
	private final StringBuilder events = new StringBuilder();
	private ActivityController<RD_ReadActivity> controller;

	@Before
	public void setUp() {
		// R1 has no password; the SMB test makes its own review with one.
		server.createReview("R1", null);
		ShareReviewModule.setCallback(new ShareReviewModule.ShareReviewListener() {
			public void onReviewAdded(String id) { events.append("added ").append(id).append(';'); }
			public void onReviewModified(String id) { events.append("modified ").append(id).append(';'); }
			public void onReviewDeleted(String id) { events.append("deleted ").append(id).append(';'); }
			public void onCountVisibilityChanged(boolean visible) { events.append("alert ").append(visible).append(';'); }
			public void onSessionStarted() { events.append("started;"); }
			public void onSessionStopped() { events.append("stopped;"); }
			public void onDocumentClosed() { events.append("closed;"); }
		});
	}

	@After
	public void tearDown() {
		// The reader is closed while the listener is still set, so events from closing are still
		// logged.
		close();
		ShareReviewModule.setCallback(null);
	}

	/** Opens a one-page PDF with the information entries (key, value, ...) in the reader. */
	private void open(String... info) throws Exception {
		// Closing first keeps only one reader alive, so reopening the same document starts from a
		// fresh activity.
		close();
		HashMap<String, String> map = new HashMap<String, String>();
		// Arguments are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the missing value.
		for (int i = 0; i < info.length; i += 2) {
			map.put(info[i], info[i + 1]);
		}
		File pdf = TestPdfs.withInfo(folder.getRoot(), map);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RD_ReadActivity.class).setData(Uri.fromFile(pdf));
		controller = Robolectric.buildActivity(RD_ReadActivity.class, intent).setup();
		// Runs what setup posted to the main looper, such as the review bar and join dialog,
		// before the test looks.
		idle();
	}

	private void openReview(String... more) throws Exception {
		// The review keys come first and the extra pairs after them, e.g. a ReviewDeadline.
		String[] info = {"ReviewID", "R1", "ReviewServer", address};
		String[] all = new String[info.length + more.length];
		System.arraycopy(info, 0, all, 0, info.length);
		System.arraycopy(more, 0, all, info.length, more.length);
		open(all);
	}

	private void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(int seconds) {
		// Moves the looper's clock forward, so tasks delayed up to that many seconds run, such as
		// periodic checks and session syncs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private DocReader reader() {
		return AppContext.getInstance().getReader();
	}

	private DM_Document doc() {
		return reader().getDocManager().getCurrentDocument();
	}

	private ViewGroup bar() {
		return reader().getMainFrame().getReviewBarContainer();
	}

	private View view(int id) {
		return controller.get().findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	/** Taps join/leave once the last tap is no longer a fast double click; the answer is not idled. */
	private void tapJoinButton() {
		ClickUtil.isFastDoubleClick();
		// The one second on the looper's clock is what lets the following click pass ClickUtil's
		// double-click check.
		idleFor(1);
		view(R.id.rv_sr_tool2_join_iv).performClick();
	}

	private int drawable(int id) {
		// Compares drawables by the resource id they were created from, e.g. the join or leave
		// icon.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	private static void textViews(View v, List<TextView> out) {
		// Only each view's own visibility is checked, so a visible TextView inside a hidden parent
		// is still collected.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add((TextView) v);
		}
		// Non-group views end the loop at once; groups are walked depth first in child order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			textViews(((ViewGroup) v).getChildAt(i), out);
		}
	}

	private static String text(View root) {
		List<TextView> views = new ArrayList<TextView>();
		textViews(root, views);
		StringBuilder b = new StringBuilder();
		for (TextView v : views) {
			// Each text is followed by '|', so "Comments published| Added: 1 |" is two TextViews
			// and "Nothing new|" is one.
			b.append(v.getText()).append('|');
		}
		return b.toString();
	}

	private static View dialog() {
		// The latest dialog of any kind, alert dialogs included.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Taps the view of the latest dialog whose text is the text. */
	private static void tap(String text) {
		List<TextView> views = new ArrayList<TextView>();
		textViews(dialog(), views);
		for (TextView v : views) {
			// Clicks the first match in depth-first order; without a match the test fails and
			// lists every visible text of the dialog.
			if (v.getText().toString().equals(text)) {
				v.performClick();
				idle();
				return;
			}
		}
		fail("no " + text + " in " + text(dialog()));
	}

	private static String toast() {
		String text = ShadowToast.getTextOfLatestToast();
		// A toast built with a custom view has no plain text, so its visible texts are joined the
		// same way text does it.
		return text != null ? text : text(ShadowToast.getLatestToast().getView());
	}

	private static int toastCount() {
		// Counts every toast since the test began, so an unchanged count proves no toast was shown
		// in between.
		return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
	}

	private static void network(boolean on) {
		Application app = RuntimeEnvironment.getApplication();
		// A null active network means no connection; the broadcast tells registered receivers, and
		// idling lets them handle it.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/** Signs in on the sign-in screen, as the user does when the app asks. */
	private static String signIn(String user) {
		// Built without an intent, as the screen a pending sign-in request opened.
		ActivityController<VipLoginActivity> login = Robolectric.buildActivity(VipLoginActivity.class).setup();
		((EditText) login.get().findViewById(R.id.login_user)).setText(user);
		((EditText) login.get().findViewById(R.id.login_password)).setText("secret");
		login.get().findViewById(R.id.login_button).performClick();
		// The sign-in screen is destroyed after the click, which is when the tests rely on its
		// result reaching the module.
		login.pause().stop().destroy();
		idle();
		return AccountManager.getInstance().getUserId();
	}

	private ReviewServer.Session startSession(String initiator, int limit) {
		// limit caps how many reviewers can join; with 1, the attendees test's session is already
		// full once one other person joins.
		return sessions.startSession(docId, "Plan", initiator, limit, 30);
	}

	@Test
	public void reviewDocumentShowsBarThatFollowsToolbar() throws Exception {
		open();
		// A document without review info gets no bar and no children in the container.
		assertEquals(View.GONE, bar().getVisibility());
		assertEquals(0, bar().getChildCount());
		openReview();
		assertEquals(View.VISIBLE, bar().getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bar().getChildAt(0).getLayoutParams().width);
		assertNotNull(bar().findViewById(R.id.rv_sr_tool_publish_iv));
		assertNotNull(bar().findViewById(R.id.rv_sr_tool_check_iv));
		assertNotNull(bar().findViewById(R.id.rv_sr_tool_online_iv));
		// The bar hides and shows together with the viewer's bars.
		reader().getDocViewer().hideBars();
		assertEquals(View.GONE, bar().getVisibility());
		reader().getDocViewer().showBars();
		assertEquals(View.VISIBLE, bar().getVisibility());
		reader().getDocManager().addAnnot(new DocAnnot("a1", 0, "Text", "Ann", "Fix the title", 0));
		click(R.id.rv_sr_tool_status_ly);
		// Page numbers in the list start at 1 while annotation page indexes start at 0.
		assertEquals("Page 1, Ann: Fix the title", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
	}

	@Test
	public void publishSendsUnpublishedChanges() throws Exception {
		openReview();
		// Nothing to publish yet, so the button starts disabled.
		assertFalse(view(R.id.rv_sr_tool_publish_iv).isEnabled());
		DocAnnot annot = new DocAnnot("a1", 0, "Text", "Ann", "First", 0);
		reader().getDocManager().addAnnot(annot);
		assertTrue(view(R.id.rv_sr_tool_publish_iv).isEnabled());
		click(R.id.rv_sr_tool_publish_iv);
		assertEquals("Comments published| Added: 1 |", toast());
		assertFalse(view(R.id.rv_sr_tool_publish_iv).isEnabled());
		// Changing the same annotation is published as a modification, and the server keeps one
		// comment with the new contents.
		annot.contents = "Second";
		reader().getDocManager().modifyAnnot(annot);
		click(R.id.rv_sr_tool_publish_iv);
		assertEquals("Comments published| Modified: 1 |", toast());
		List<ReviewServer.Comment> comments = server.getComments("R1");
		assertEquals(1, comments.size());
		assertEquals("Second", comments.get(0).contents);
		assertEquals("Ann", comments.get(0).author);
	}

	@Test
	public void checkAddsOtherReviewersComments() throws Exception {
		openReview();
		server.putComment("R1", "bob", "b1", 0, "Bob", "Typo", 0);
		server.putComment("R1", "bob", "b2", 0, "Bob", "Good", 0);
		click(R.id.rv_sr_tool_check_iv);
		assertEquals("Good", doc().getAnnot("b2").contents);
		assertEquals("New comments| Added: 2 |", toast());
		// The count shows the two comments just fetched.
		assertEquals("2", ((TextView) view(R.id.rv_sr_tool_count_tv)).getText().toString());
		click(R.id.rv_sr_tool_check_iv);
		assertEquals("Nothing new|", toast());
		server.putComment("R1", "bob", "b1", 0, "Bob", "Typo fixed", 0);
		// No click here: advancing the clock alone runs a check that picks up the change.
		idleFor(300);
		assertEquals("Typo fixed", doc().getAnnot("b1").contents);
		assertEquals("New comments| Modified: 1 |", toast());
		int shown = toastCount();
		// A timed check that finds nothing new shows no toast, unlike the clicked check's "Nothing
		// new".
		idleFor(300);
		assertEquals(shown, toastCount());
		// 100 more comments bring the count above 99, which is shown as "99+".
		for (int i = 0; i < 100; i++) {
			server.putComment("R1", "bob", "n" + i, 0, "Bob", "More", 0);
		}
		click(R.id.rv_sr_tool_check_iv);
		assertEquals("99+", ((TextView) view(R.id.rv_sr_tool_count_tv)).getText().toString());
		click(R.id.rv_sr_tool_status_ly);
		// Opening the status list clears the count and hides it.
		assertEquals(View.GONE, view(R.id.rv_sr_tool_count_tv).getVisibility());
	}

	@Test
	public void onlineButtonTogglesAndNetworkLossGoesOffline() throws Exception {
		openReview();
		assertTrue(view(R.id.rv_sr_tool_check_iv).isEnabled());
		click(R.id.rv_sr_tool_online_iv);
		assertEquals("Offline|Comments are not published or checked while offline.|", toast());
		// Going offline disables check.
		assertFalse(view(R.id.rv_sr_tool_check_iv).isEnabled());
		click(R.id.rv_sr_tool_online_iv);
		assertTrue(view(R.id.rv_sr_tool_check_iv).isEnabled());
		network(false);
		assertEquals("Offline|Comments are not published or checked while offline.|", toast());
		reader().getDocManager().addAnnot(new DocAnnot("a1", 0, "Text", "Ann", "Note", 0));
		// With no network, even a new unpublished change leaves publish disabled.
		assertFalse(view(R.id.rv_sr_tool_publish_iv).isEnabled());
		assertFalse(view(R.id.rv_sr_tool_check_iv).isEnabled());
		click(R.id.rv_sr_tool_online_iv);
		// Trying to go online with no network only toasts.
		assertTrue(ShadowToast.showedToast("No network connection"));
		network(true);
		// Restoring the network returns to online by itself, and publish comes back because the
		// note is still unpublished.
		assertTrue(view(R.id.rv_sr_tool_check_iv).isEnabled());
		assertTrue(view(R.id.rv_sr_tool_publish_iv).isEnabled());
	}

	@Test
	public void smbReviewAsksPasswordAndOverReviewOnlyToasts() throws Exception {
		String smb = "smb://files.test/" + UUID.randomUUID();
		// An SMB review needs a password, so going online asks for one in a dialog.
		ReviewServer.at(smb).createReview("S1", "pw");
		open("ReviewID", "S1", "ReviewServer", smb);
		assertFalse(view(R.id.rv_sr_tool_check_iv).isEnabled());
		// A wrong password first, then the right one; the dialog is filled and confirmed each
		// time.
		for (String password : new String[]{"wrong", "pw"}) {
			click(R.id.rv_sr_tool_online_iv);
			List<TextView> views = new ArrayList<TextView>();
			textViews(dialog(), views);
			for (TextView v : views) {
				if (v instanceof EditText) {
					v.setText(password);
				}
			}
			tap("OK");
		}
		assertTrue(view(R.id.rv_sr_tool_check_iv).isEnabled());
		// Only the accepted password is kept in preferences.
		assertEquals("pw", AppContext.getInstance().getPreferences().getString("ShareReviewModule", "SMB_Passwd", ""));
		// A deadline in the past marks the review as over.
		openReview("ReviewDeadline", "2000-01-01");
		int shown = toastCount();
		click(R.id.rv_sr_tool_online_iv);
		// Exactly one toast is shown, and the review stays offline.
		assertEquals(shown + 1, toastCount());
		assertEquals("This review is over", toast());
		assertFalse(view(R.id.rv_sr_tool_check_iv).isEnabled());
	}

	@Test
	public void sessionOffersJoinButInitiatorJoinsAtOnce() throws Exception {
		// The initiator "42" is not the signed-in user, so opening offers a join dialog.
		startSession("42", 5);
		open("CPDFDocID", docId);
		assertNotNull(bar().findViewById(R.id.rv_sr_tool2_join_iv));
		assertEquals(View.VISIBLE, bar().getVisibility());
		assertTrue(text(dialog()).contains("Join the review session \"Plan\"?|Decline|Join|"));
		String me = signIn("ann");
		// The signed-in user now starts the session, so reopening joins without any dialog.
		ReviewServer.Session s = startSession(me, 5);
		int dialogs = ShadowDialog.getShownDialogs().size();
		open("CPDFDocID", docId);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertTrue(s.users.containsKey(me));
		assertEquals(R.drawable._50000_sharereview_toolbar_leave, drawable(R.id.rv_sr_tool2_join_iv));
	}

	@Test
	public void joinSignsInFirstAndLeaveFailureShowsDialog() throws Exception {
		ReviewServer.Session s = startSession("42", 5);
		open("CPDFDocID", docId);
		tap("Join");
		// Joining while signed out first opens the sign-in screen, and the join goes on once
		// signIn finishes.
		assertEquals(VipLoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		String me = signIn("ann");
		assertTrue(s.users.containsKey(me));
		assertEquals(R.drawable._50000_sharereview_toolbar_leave, drawable(R.id.rv_sr_tool2_join_iv));
		assertTrue(AppContext.getInstance().getEventManager().isInShareReview());
		tapJoinButton();
		idle();
		assertFalse(s.users.containsKey(me));
		assertEquals(R.drawable._50000_sharereview_toolbar_join, drawable(R.id.rv_sr_tool2_join_iv));
		tapJoinButton();
		idle();
		sessions.setDown(true);
		// The server is down only while the tap runs, so its leave request fails; it is up again
		// before idle runs the posted answer, which shows the failure dialog while the user is
		// still a member.
		tapJoinButton();
		sessions.setDown(false);
		idle();
		assertTrue(text(dialog()).contains("Could not leave the review session."));
		assertTrue(s.users.containsKey(me));
	}

	@Test
	public void attendeesAfterSignInAndFullSessionShowsLimit() throws Exception {
		ReviewServer.Session s = startSession("42", 1);
		// Carol fills the only seat.
		sessions.join(s.id, "7", "Carol");
		open("CPDFDocID", docId);
		// Declining keeps the user out of the session, so the join icon is expected afterwards.
		tap("Decline");
		// The attendees list also needs sign-in first, and it opens once that is done.
		click(R.id.rv_sr_tool2_attendees_iv);
		assertEquals(VipLoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		signIn("ann");
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
		assertEquals("Carol", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
		assertTrue(text(dialog()).contains("The session is full: at most 1 reviewers can join."));
		assertEquals(R.drawable._50000_sharereview_toolbar_join, drawable(R.id.rv_sr_tool2_join_iv));
	}

	@Test
	public void joinedSessionSyncsAndStops() throws Exception {
		ReviewServer.Session s = startSession("42", 5);
		// Signed in directly on AccountManager, with no sign-in screen.
		AccountManager.getInstance().signIn("ann", "secret");
		open("CPDFDocID", docId);
		tap("Join");
		sessions.putComment(s.id, "7", "c1", 0, "Carol", "Hi", 0);
		// Thirty seconds on the clock run a session sync that brings in Carol's comment and
		// updates the count.
		idleFor(30);
		assertEquals("Hi", doc().getAnnot("c1").contents);
		assertEquals("1", ((TextView) view(R.id.rv_sr_tool2_count_tv)).getText().toString());
		network(false);
		idleFor(30);
		// Losing the network during a session shows the warning mark after the next sync.
		assertEquals(View.VISIBLE, view(R.id.rv_sr_tool2_exclamation_iv).getVisibility());
		network(true);
		// The initiator stops the session; the next sync shows a dialog, hides the bar and reports
		// the stop.
		sessions.stopSession(docId);
		idleFor(30);
		assertTrue(text(dialog()).contains("The initiator has stopped this review session."));
		assertEquals(View.GONE, bar().getVisibility());
		assertTrue(events.toString().endsWith("stopped;"));
	}

	@Test
	public void maskShowsOnceAndCloseEndsSession() throws Exception {
		ReviewServer.Session s = startSession("42", 5);
		AccountManager.getInstance().signIn("ann", "secret");
		open("CPDFDocID", docId);
		tap("Join");
		idle();
		// The mask appears on joining and goes away when tapped.
		assertTrue(reader().getMainFrame().isMaskShowing());
		reader().getMainFrame().getMaskView().performClick();
		assertFalse(reader().getMainFrame().isMaskShowing());
		sessions.putComment(s.id, "7", "c1", 0, "Carol", "Hi", 0);
		sessions.putComment(s.id, "7", "c2", 0, "Carol", "Bye", 0);
		idleFor(30);
		// A change and a delete made on the server while the reader is offline are applied after
		// the network returns.
		sessions.putComment(s.id, "7", "c1", 0, "Carol", "Hello", 0);
		sessions.deleteComment(s.id, "7", "c2");
		network(false);
		idleFor(30);
		network(true);
		idleFor(30);
		assertNull(doc().getAnnot("c2"));
		// Leaving the session does not show the mask again.
		tapJoinButton();
		idle();
		assertFalse(reader().getMainFrame().isMaskShowing());
		ViewGroup bar = bar();
		close();
		// The full ordered event log, from joining to closing the reader.
		assertEquals("started;alert false;added c1;added c2;alert false;modified c1;deleted c2;alert false;closed;", events.toString());
		assertEquals("", AppContext.getInstance().getReviewContext().getReviewSession());
		assertFalse(AppContext.getInstance().getEventManager().isInShareReview());
		// Closing unregisters every connectivity receiver.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
		assertEquals(0, bar.getChildCount());
		sessions.putComment(s.id, "7", "c3", 0, "Carol", "Late", 0);
		// Comments added after close cause no more events, even after ten minutes on the clock.
		idleFor(600);
		assertTrue(events.toString().endsWith("closed;"));
	}

	@Test
	public void othersCommentsAreNotUnpublishedAndOwnAreNotFetchedBack() throws Exception {
		openReview();
		server.putComment("R1", "bob", "b1", 0, "Bob", "Typo", 0);
		click(R.id.rv_sr_tool_check_iv);
		// Comments fetched from others do not count as unpublished changes.
		assertFalse(view(R.id.rv_sr_tool_publish_iv).isEnabled());
		DocAnnot mine = new DocAnnot("a1", 0, "Text", "Ann", "Mine", 0);
		reader().getDocManager().addAnnot(mine);
		click(R.id.rv_sr_tool_publish_iv);
		click(R.id.rv_sr_tool_check_iv);
		// The user's own published comment is not fetched back as new.
		assertEquals("Nothing new|", toast());
		DocAnnot draft = new DocAnnot("a2", 0, "Text", "Ann", "Draft", 0);
		reader().getDocManager().addAnnot(draft);
		// An annotation added and removed before publishing leaves nothing to publish.
		reader().getDocManager().removeAnnot(draft);
		assertFalse(view(R.id.rv_sr_tool_publish_iv).isEnabled());
		// Removing a published comment is a change to publish; afterwards only Bob's comment is
		// left on the server.
		reader().getDocManager().removeAnnot(mine);
		click(R.id.rv_sr_tool_publish_iv);
		assertEquals(1, server.getComments("R1").size());
		Cursor row = AppContext.getInstance().getDatabaseHelper().getDatabase().rawQuery(
				"SELECT reviewID, count FROM ShareReviewModule WHERE reviewID = ?", new String[]{"R1"});
		assertTrue(row.moveToFirst());
		// The count column is read back with getString, so it is compared as text.
		assertEquals("2", row.getString(1));
		row.close();
	}

	@Test
	public void joinedSessionReopensJoinedAndItsStopShowsLater() throws Exception {
		ReviewServer.Session s = startSession("42", 5);
		AccountManager.getInstance().signIn("ann", "secret");
		open("CPDFDocID", docId);
		tap("Join");
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Reopening a document whose session the user joined rejoins without a dialog and shows
		// the leave icon.
		open("CPDFDocID", docId);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(R.drawable._50000_sharereview_toolbar_leave, drawable(R.id.rv_sr_tool2_join_iv));
		close();
		// The session stops while no reader is open, and the stop dialog appears on the next open.
		sessions.stopSession(docId);
		open("CPDFDocID", docId);
		assertTrue(text(dialog()).contains("The initiator has stopped this review session."));
	}

	@Test
	public void expiredSignInDuringJoinLeaves() throws Exception {
		ReviewServer.Session s = startSession("42", 5);
		AccountManager.getInstance().signIn("ann", "secret");
		// The token is expired before the join, so joining fails, the session stays empty and the
		// user ends up signed out.
		SignInService.expire(AccountManager.getInstance().getToken());
		open("CPDFDocID", docId);
		tap("Join");
		assertTrue(s.users.isEmpty());
		assertFalse(AppContext.getInstance().getEventManager().isInShareReview());
		assertEquals(R.drawable._50000_sharereview_toolbar_join, drawable(R.id.rv_sr_tool2_join_iv));
		assertTrue(AccountManager.getInstance().isLoggedOut());
	}
}
