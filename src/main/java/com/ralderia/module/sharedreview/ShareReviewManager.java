package com.ralderia.module.sharedreview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.app.ReviewContext;
import com.ralderia.app.common.ResultCallback;
import com.ralderia.app.event.EventManager;
import com.ralderia.app.util.ClickUtil;
import com.ralderia.doc.DocAnnot;
import com.ralderia.doc.DocEventListener;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.module.connectpdf.account.AccountManager;
import com.ralderia.service.ReviewServer;
import com.ralderia.view.dialog.CommonDialog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The shared review of the open document. A review document (information entry "ReviewID") is
 * kept on the server named by "ReviewServer": the user's annotation changes are published to it
 * and the other reviewers' comments are fetched into the document. A connected PDF ("CPDFDocID")
 * may have a live review session that the signed-in user joins, syncs with and leaves. Server
 * answers reach the ReviewListener on a later main-thread message; those of a closed document
 * are dropped.
 */
public class ShareReviewManager implements DocEventListener {
	/** Address of the connected-PDF service that keeps the live review sessions. */
	public static final String SESSION_SERVER = "cpdf://review-sessions";
	private static final String TABLE = "ShareReviewModule";
	private static final String SESSION_TABLE = "CPDFSRModule";

	/** Told what the review does, for the review bars, toasts and dialogs. */
	public interface ReviewListener {
		void onToolbarShow(boolean show);

		void onOnlineChanged(boolean online);

		void onOffline();

		void onAccountExpired(int sessionId);

		void onCanJoin(boolean canJoin, String title, boolean joined);

		/** result 0 joined, 110015 the session's limit is reached, 1 failed. */
		void onJoinResult(int result, int limit);

		void onSyncStarted();

		void onLeaveResult(int result);

		void onPublishFinished(int added, int modified, int deleted);

		/** result is the mode of checkUpdates: 1 timer, 2 manual. */
		void onCheckFinished(int result, int added, int modified, int deleted);

		/** code 1 added, 2 modified, 3 deleted. */
		void onReviewChanged(int code, String reviewID);

		void onPublishEnabled(boolean enabled);

		void onSyncFailed();

		void onSessionStarted();

		void onSessionStopped();
	}

	private ReviewListener listener;
	private DM_Document document;
	private String reviewId;
	private String serverAddress;
	private String docId;
	private boolean connected;
	private int publishedCount;
	/** The server's number of the last change fetched. */
	private long lastChange;
	/** Counts closed documents, so that answers for one of them are dropped. */
	private int epoch;
	private final LinkedHashMap<String, DocAnnot> added = new LinkedHashMap<String, DocAnnot>();
	private final LinkedHashMap<String, DocAnnot> modified = new LinkedHashMap<String, DocAnnot>();
	private final LinkedHashSet<String> deleted = new LinkedHashSet<String>();
	private String sessionId = "";
	private String sessionTitle = "";
	private String initiator = "";
	private String reviewerKey = "";
	private boolean sessionLive;
	private boolean joined;
	private final ArrayList<String> reviewers = new ArrayList<String>();

	public void setListener(ReviewListener listener) {
		this.listener = listener;
	}

	/** Looks at the document the reader has just opened. */
	public void onDocumentOpened() {
		document = AppContext.getInstance().getReader().getDocViewer().getDocument();
		reviewId = document.getDocInfo("ReviewID");
		serverAddress = document.getDocInfo("ReviewServer");
		docId = document.getDocInfo("CPDFDocID");
		if (reviewId != null) {
			openReview();
		} else if (docId != null) {
			openSession();
		}
	}

	/** Records the reviewer, shows the bar and connects (SMB only with a stored password). */
	private void openReview() {
		ReviewContext review = AppContext.getInstance().getReviewContext();
		review.setReviewSession(reviewId);
		review.setReviewUser(reviewerName());
		publishedCount = storedCount();
		saveReviewer();
		listener.onToolbarShow(true);
		if (isReviewOver() || (isSmbReview() && smbPassword().isEmpty())) {
			listener.onOnlineChanged(false);
		} else if (isSmbReview()) {
			connectSmb();
		} else {
			connect();
		}
	}

	/** Announces the document's live session, or the stop of one that was joined here. */
	private void openSession() {
		final ReviewServer.Session session;
		try {
			session = server(SESSION_SERVER).getSession(docId);
		} catch (IOException e) {
			return;
		}
		if (session == null) {
			return;
		}
		final String id = session.id;
		final boolean active = session.active;
		final int interval = session.interval;
		final int known = joinedRow(id);
		sessionTitle = session.title;
		initiator = session.initiator;
		post(new Runnable() {
			@Override
			public void run() {
				EventManager events = AppContext.getInstance().getEventManager();
				if (!active) {
					if (known >= 0) {
						events.onShareReviewStop(id);
					}
					return;
				}
				events.onShareReviewStart(id, initiator, false);
				events.onCheckIntervalReceived(interval);
				listener.onCanJoin(true, known == 1 ? "" : sessionTitle, known == 1);
				listener.onSessionStarted();
			}
		});
	}

	public void connect() {
		connectWith(null);
	}

	public void connectSmb() {
		connectWith(smbPassword());
	}

	/** A password the server refuses is forgotten, so that the next try asks for it again. */
	private void connectWith(String password) {
		try {
			connected = server(serverAddress).openReview(reviewId, password);
			if (!connected && password != null) {
				AppContext.getInstance().getPreferences().putString(TABLE, "SMB_Passwd", "");
			}
		} catch (IOException e) {
			connected = false;
		}
		final boolean online = connected;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onOnlineChanged(online);
				if (online) {
					listener.onSyncStarted();
				}
			}
		});
	}

	/** Asks for the SMB review's password, stores it and connects with it. */
	public void requestPassword() {
		final CommonDialog dialog = new CommonDialog(activity());
		dialog.setTitle(R.string.rv_sr_password_title);
		final EditText edit = dialog.getEditText();
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.getInstance().getPreferences().putString(TABLE, "SMB_Passwd", edit.getText().toString());
				dialog.dismiss();
				connectSmb();
			}
		});
		dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Offline when the network is lost; connects again when it is back. */
	public void refreshNetworkState() {
		if (reviewId == null) {
			return;
		}
		if (!ClickUtil.isNetworkAvailable(context())) {
			connected = false;
			listener.onOnlineChanged(false);
		} else if (!connected && !isReviewOver() && !(isSmbReview() && smbPassword().isEmpty())) {
			if (isSmbReview()) {
				connectSmb();
			} else {
				connect();
			}
		}
	}

	/** Sends the unpublished changes. */
	public void publish() {
		final int[] sent;
		try {
			sent = send(address(), reviewKey());
		} catch (IOException e) {
			lostServer();
			return;
		}
		if (reviewId != null) {
			publishedCount += sent[0] + sent[1] + sent[2];
			saveReviewer();
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onPublishFinished(sent[0], sent[1], sent[2]);
				listener.onPublishEnabled(false);
			}
		});
	}

	/** Fetches the other reviewers' changes since the last check into the document; mode 1 timer, 2 manual. */
	public void checkUpdates(final int mode) {
		final LinkedHashMap<String, Integer> changes;
		try {
			changes = fetch(address(), reviewKey());
		} catch (IOException e) {
			lostServer();
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				report(mode, changes);
			}
		});
	}

	/** Sends the unpublished changes to the joined session and fetches the others' changes; tells when the session was stopped. */
	public void syncComments(boolean first) {
		if (first) {
			listener.onSyncStarted();
		}
		final String session = sessionId;
		final int[] sent;
		final LinkedHashMap<String, Integer> changes;
		try {
			ReviewServer.Session s = server(SESSION_SERVER).getSession(docId);
			if (s == null || !s.id.equals(session) || !s.active) {
				post(new Runnable() {
					@Override
					public void run() {
						AppContext.getInstance().getEventManager().onShareReviewStop(session);
					}
				});
				return;
			}
			sent = send(SESSION_SERVER, session);
			changes = fetch(SESSION_SERVER, session);
		} catch (IOException e) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onSyncFailed();
				}
			});
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (sent[0] + sent[1] + sent[2] > 0) {
					listener.onPublishFinished(sent[0], sent[1], sent[2]);
				}
				report(1, changes);
			}
		});
	}

	private void lostServer() {
		connected = false;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onOnlineChanged(false);
			}
		});
	}

	private int[] send(String address, String review) throws IOException {
		ReviewServer server = server(address);
		String user = AppContext.getInstance().getReviewContext().getReviewUser();
		for (DocAnnot a : added.values()) {
			server.putComment(review, user, a.nm, a.pageIndex, a.author != null ? a.author : user, a.contents, a.modifiedTime);
		}
		for (DocAnnot a : modified.values()) {
			server.putComment(review, user, a.nm, a.pageIndex, a.author != null ? a.author : user, a.contents, a.modifiedTime);
		}
		for (String id : deleted) {
			server.deleteComment(review, user, id);
		}
		int[] sent = {added.size(), modified.size(), deleted.size()};
		added.clear();
		modified.clear();
		deleted.clear();
		return sent;
	}

	/** Applies the other reviewers' changes to the document itself, so they are not unpublished changes; returns id to code. */
	private LinkedHashMap<String, Integer> fetch(String address, String review) throws IOException {
		String user = AppContext.getInstance().getReviewContext().getReviewUser();
		LinkedHashMap<String, Integer> changes = new LinkedHashMap<String, Integer>();
		for (ReviewServer.Comment c : server(address).changesSince(review, user, lastChange)) {
			lastChange = Math.max(lastChange, c.seq);
			DocAnnot annot = document.getAnnot(c.id);
			if (c.deleted) {
				if (annot != null) {
					document.removeAnnot(annot);
					if (AppContext.getInstance().getReader().getDocManager().getCurrentAnnot() == annot) {
						AppContext.getInstance().getReader().getDocManager().setCurrentAnnot(null);
					}
					changes.put(c.id, 3);
				}
			} else if (annot == null) {
				document.addAnnot(new DocAnnot(c.id, c.page, "Text", c.author, c.contents, c.modified));
				changes.put(c.id, 1);
			} else {
				annot.pageIndex = c.page;
				annot.author = c.author;
				annot.contents = c.contents;
				annot.modifiedTime = c.modified;
				changes.put(c.id, 2);
			}
		}
		return changes;
	}

	private void report(int mode, LinkedHashMap<String, Integer> changes) {
		int[] counts = new int[4];
		for (Map.Entry<String, Integer> change : changes.entrySet()) {
			counts[change.getValue()]++;
			listener.onReviewChanged(change.getValue(), change.getKey());
		}
		listener.onCheckFinished(mode, counts[1], counts[2], counts[3]);
		CommentCountManager.getInstance().add(counts[1], counts[2], counts[3]);
	}

	/** Joins the current session as its reviewer, the signed-in user. */
	public void join() {
		ReviewContext review = AppContext.getInstance().getReviewContext();
		final String session = review.getReviewSession();
		final String user = review.getReviewUser();
		AccountManager.getInstance().checkLoginState(new ResultCallback<String, String, String>() {
			@Override
			public void onResult(boolean success, String userId, String b, String c) {
				if (!success) {
					post(new Runnable() {
						@Override
						public void run() {
							listener.onAccountExpired(Integer.parseInt(session));
						}
					});
					return;
				}
				int result;
				int limit = 0;
				try {
					ReviewServer server = server(SESSION_SERVER);
					result = server.join(session, user, AccountManager.getInstance().getUserName());
					if (result == 110015) {
						limit = server.getSession(docId).limit;
					}
				} catch (IOException e) {
					result = 1;
				}
				setJoinedRow(session, result == 0 ? 1 : -1);
				final int joinResult = result;
				final int joinLimit = limit;
				post(new Runnable() {
					@Override
					public void run() {
						listener.onJoinResult(joinResult, joinLimit);
					}
				});
			}

			@Override
			public void setTag(long tag) {
			}
		});
	}

	/** Leaves the current session if it was joined here. */
	public void leave() {
		int result = 0;
		if (joinedRow(sessionId) == 1) {
			try {
				result = server(SESSION_SERVER).leave(sessionId, AppContext.getInstance().getReviewContext().getReviewUser());
			} catch (IOException e) {
				result = 1;
			}
			if (result == 0) {
				setJoinedRow(sessionId, 0);
			}
		}
		final int leaveResult = result;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onLeaveResult(leaveResult);
			}
		});
	}

	/** Lists the session's reviewers in a dialog. */
	public void showAttendees() {
		try {
			List<String> names = server(SESSION_SERVER).getReviewers(sessionId);
			reviewers.clear();
			reviewers.addAll(names);
		} catch (IOException e) {
			AppContext.getInstance().getToastManager().show(R.string.rv_sharereview_toast_neterror, Toast.LENGTH_SHORT);
			return;
		}
		new AlertDialog.Builder(activity())
				.setTitle(R.string.rv_sr_attendees)
				.setItems(reviewers.toArray(new String[0]), null)
				.show();
	}

	/** Makes sess the current session (null keeps it) with the signed-in user as its reviewer. */
	public void updateSession(String sess) {
		if (sess != null) {
			setSessionId(sess);
		}
		ReviewContext review = AppContext.getInstance().getReviewContext();
		review.setReviewSession(sessionId);
		review.setReviewUser(AccountManager.getInstance().getUserId());
	}

	public void setSessionId(String id) {
		sessionId = id;
		sessionLive = !ClickUtil.isEmpty(id);
	}

	public void setReviewerKey(String key) {
		reviewerKey = key;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public boolean isCurrentSession(String sess) {
		return sessionId.equals(sess);
	}

	/** True when key is the session's initiator and the signed-in user's id. */
	public boolean isInitiator(String key) {
		return !ClickUtil.isEmpty(key) && key.equals(initiator) && key.equals(AccountManager.getInstance().getUserId());
	}

	/** The stopped session's record here: its joined flag, or -1 when it is not known. */
	public int stopSession(String sess) {
		return joinedRow(sess);
	}

	public void endSession() {
		joined = false;
		sessionLive = false;
		AppContext.getInstance().getEventManager().exitShareReview();
	}

	/** Forgets the stopped session's record and tells the listener. */
	public void finishSession(String sess) {
		setJoinedRow(sess, -1);
		listener.onSessionStopped();
	}

	public void clearSession() {
		setSessionId("");
		sessionTitle = "";
		initiator = "";
		reviewerKey = "";
		joined = false;
		AppContext.getInstance().getEventManager().exitShareReview();
	}

	public void clearReviewers() {
		reviewers.clear();
	}

	/**
	 * Forgets the closed document: its unpublished changes, the last check, the counts of new
	 * comments and answers still to come. A full reset (not a connected PDF) also forgets the review.
	 */
	public void reset(boolean full) {
		epoch++;
		document = null;
		docId = null;
		connected = false;
		lastChange = 0;
		added.clear();
		modified.clear();
		deleted.clear();
		CommentCountManager.getInstance().reset();
		if (full) {
			reviewId = null;
			serverAddress = null;
			publishedCount = 0;
		}
	}

	public boolean isShareReviewDocument() {
		return reviewId != null || sessionLive;
	}

	public boolean isSmbReview() {
		return serverAddress != null && serverAddress.startsWith("smb://");
	}

	/** True after the day of the document's "ReviewDeadline" (yyyy-MM-dd). */
	public boolean isReviewOver() {
		String deadline = document == null ? null : document.getDocInfo("ReviewDeadline");
		if (deadline == null) {
			return false;
		}
		try {
			Calendar end = Calendar.getInstance();
			end.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(deadline));
			end.add(Calendar.DAY_OF_MONTH, 1);
			return System.currentTimeMillis() >= end.getTimeInMillis();
		} catch (ParseException e) {
			return false;
		}
	}

	public boolean canCheck() {
		return connected && !isReviewOver();
	}

	public boolean hasUnpublishedChanges() {
		return !added.isEmpty() || !modified.isEmpty() || !deleted.isEmpty();
	}

	/** "over", "joined", "online", "offline", or "" when the document is in no review. */
	public String getReviewStatus() {
		if (reviewId != null) {
			return isReviewOver() ? "over" : connected ? "online" : "offline";
		}
		if (sessionLive) {
			return joined ? "joined" : ClickUtil.isNetworkAvailable(context()) ? "online" : "offline";
		}
		return "";
	}

	/** "id", "title" or "initiator" of the current session. */
	public String getSessionValue(String key) {
		return "id".equals(key) ? sessionId : "title".equals(key) ? sessionTitle : "initiator".equals(key) ? initiator : null;
	}

	/** "id", "name" or "email" of the reviewer. */
	public String getReviewerValue(String key) {
		if ("id".equals(key)) {
			return AppContext.getInstance().getReviewContext().getReviewUser();
		}
		if ("email".equals(key)) {
			return AppContext.getInstance().getPreferences().getString(TABLE, "ReviewEmail", "");
		}
		return "name".equals(key) ? reviewerName() : null;
	}

	@Override
	public void onAnnotAdded(DM_Document doc, DocAnnot annot) {
		if (isShareReviewDocument()) {
			added.put(annot.nm, annot);
			listener.onPublishEnabled(true);
		}
	}

	@Override
	public void onAnnotModified(DM_Document doc, DocAnnot annot) {
		if (isShareReviewDocument()) {
			if (!added.containsKey(annot.nm)) {
				modified.put(annot.nm, annot);
			}
			listener.onPublishEnabled(true);
		}
	}

	@Override
	public void onAnnotDeleted(DM_Document doc, DocAnnot annot) {
		if (isShareReviewDocument()) {
			modified.remove(annot.nm);
			if (added.remove(annot.nm) == null) {
				deleted.add(annot.nm);
			}
			listener.onPublishEnabled(hasUnpublishedChanges());
		}
	}

	/** The server at the address, when the network and the server can be reached. */
	private ReviewServer server(String address) throws IOException {
		ReviewServer server = address == null ? null : ReviewServer.find(address);
		if (server == null || !ClickUtil.isNetworkAvailable(context())) {
			throw new IOException("cannot reach " + address);
		}
		return server;
	}

	private String address() {
		return reviewId != null ? serverAddress : SESSION_SERVER;
	}

	private String reviewKey() {
		return reviewId != null ? reviewId : sessionId;
	}

	/** Runs the task on a later main-thread message unless the document was closed by then. */
	private void post(final Runnable task) {
		final int at = epoch;
		AppContext.getInstance().getThreadManager().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (at == epoch) {
					task.run();
				}
			}
		});
	}

	private Context context() {
		return AppContext.getInstance().getContext();
	}

	private Activity activity() {
		return AppContext.getInstance().getReader().getMainFrame().getActivity();
	}

	private String smbPassword() {
		return AppContext.getInstance().getPreferences().getString(TABLE, "SMB_Passwd", "");
	}

	/** The reviewer ID set in the settings, else the signed-in user's name. */
	private String reviewerName() {
		String name = AppContext.getInstance().getPreferences().getString(TABLE, "ReviewerID", "");
		return ClickUtil.isEmpty(name) ? AccountManager.getInstance().getUserName() : name;
	}

	private SQLiteDatabase db() {
		return AppContext.getInstance().getDatabaseHelper().getDatabase();
	}

	private int joinedRow(String session) {
		Cursor cursor = db().rawQuery("SELECT joined FROM " + SESSION_TABLE + " WHERE sessionID = ?", new String[]{session});
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/** Records whether the session is joined here; -1 removes the record. */
	private void setJoinedRow(String session, int joined) {
		db().delete(SESSION_TABLE, "sessionID = ?", new String[]{session});
		if (joined >= 0) {
			ContentValues values = new ContentValues();
			values.put("sessionID", session);
			values.put("joined", joined);
			db().insert(SESSION_TABLE, null, values);
		}
	}

	private String[] reviewerRow() {
		return new String[]{reviewId, new File(document.getPath()).getName()};
	}

	private int storedCount() {
		Cursor cursor = db().rawQuery("SELECT count FROM " + TABLE + " WHERE reviewID = ? AND docName = ?", reviewerRow());
		try {
			return cursor.moveToFirst() ? Integer.parseInt(cursor.getString(0)) : 0;
		} finally {
			cursor.close();
		}
	}

	/** Writes the reviewer's row of the review: document, identity, type and published count. */
	private void saveReviewer() {
		String[] key = reviewerRow();
		ContentValues values = new ContentValues();
		values.put("docName", key[1]);
		values.put("email", AppContext.getInstance().getPreferences().getString(TABLE, "ReviewEmail", ""));
		values.put("reviewID", reviewId);
		values.put("name", reviewerName());
		values.put("jobTitle", "");
		values.put("type", isSmbReview() ? "SMB" : "Server");
		values.put("count", String.valueOf(publishedCount));
		db().delete(TABLE, "reviewID = ? AND docName = ?", key);
		db().insert(TABLE, null, values);
	}
}
