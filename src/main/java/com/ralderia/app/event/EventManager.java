/*
 * Dispatches three kinds of events to separate listener lists: document open and close, network
 * status, and the review-session callbacks. Each register method skips duplicates, and each
 * dispatch iterates a copy, so a listener may unregister during a callback. Network watching is
 * tied to the status listeners: the first registration creates a connectivity receiver on the
 * application context, and it runs until the list empties. AppContext.init must run first, because
 * the receiver uses its context. The share-review flag is plain state that the enter and exit
 * methods set; changing it fires no event.
 */
package com.ralderia.app.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralderia.app.AppContext;
import com.ralderia.app.util.ClickUtil;
import com.ralderia.doc.DocumentSource;
import com.ralderia.doc.model.DM_Document;

import java.util.ArrayList;

/**
 * Hands document events, status events (0 when the network is lost, 1 when it is back) and the
 * events of a connected PDF's review session to the registered listeners, and keeps whether the
 * user takes part in a shared review.
 */
public class EventManager {
	private final ArrayList<DocumentEventListener> documentListeners = new ArrayList<DocumentEventListener>();
	private final ArrayList<StatusChangeListener> statusListeners = new ArrayList<StatusChangeListener>();
	private final ArrayList<CpdfShareReviewListener> shareReviewListeners = new ArrayList<CpdfShareReviewListener>();
	private BroadcastReceiver networkReceiver;
	/**
	 * The last connectivity state seen, so broadcasts that do not change it produce no status
	 * event.
	 */
	private boolean networkAvailable;
	private boolean inShareReview;

	public void registerDocumentEventListener(DocumentEventListener listener) {
		if (!documentListeners.contains(listener)) {
			documentListeners.add(listener);
		}
	}

	public void unregisterDocumentEventListener(DocumentEventListener listener) {
		documentListeners.remove(listener);
	}

	/**
	 * Snapshot used by the document dispatch methods.
	 */
	private ArrayList<DocumentEventListener> documentListeners() {
		return new ArrayList<DocumentEventListener>(documentListeners);
	}

	public void onDocumentWillOpen(DocumentSource source) {
		for (DocumentEventListener listener : documentListeners()) {
			listener.onDocumentWillOpen(source);
		}
	}

	public void onDocumentOpened(DM_Document document, int errCode) {
		for (DocumentEventListener listener : documentListeners()) {
			// passwordType is always 0 from here.
			listener.onDocumentOpened(document, errCode, 0);
		}
	}

	public void onDocumentWillClose(DM_Document document) {
		for (DocumentEventListener listener : documentListeners()) {
			listener.onDocumentWillClose(document);
		}
	}

	public void onDocumentClosed(DM_Document document, int pageCount) {
		for (DocumentEventListener listener : documentListeners()) {
			// errCode is always 0 from here, so closes are always reported as successful.
			listener.onDocumentClosed(document, 0, pageCount);
		}
	}

	/** The first status listener starts watching the network on the application context; the last to leave stops it. */
	public void registerStatusListener(StatusChangeListener listener) {
		if (!statusListeners.contains(listener)) {
			statusListeners.add(listener);
		}
		// The receiver is created only once; later registrations just add to the list.
		if (networkReceiver == null) {
			final Context context = AppContext.getInstance().getContext();
			// The current state is read before registering, so a broadcast reporting the same
			// state fires nothing.
			networkAvailable = ClickUtil.isNetworkAvailable(context);
			networkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					boolean available = ClickUtil.isNetworkAvailable(context);
					if (available != networkAvailable) {
						networkAvailable = available;
						// Example: networkAvailable was true and the check now returns false, so
						// the flag becomes false and listeners get 0.
						onStatusChanged(available ? 1 : 0);
					}
				}
			};
			// Registered on the application context, so it stays active when activities are
			// destroyed.
			context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public void unregisterStatusListener(StatusChangeListener listener) {
		statusListeners.remove(listener);
		// The receiver is removed only when the last status listener leaves; later registrations
		// create a new one and read the state again.
		if (statusListeners.isEmpty() && networkReceiver != null) {
			AppContext.getInstance().getContext().unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

	/**
	 * Public, so callers can also send a status directly, outside the receiver.
	 */
	public void onStatusChanged(int status) {
		for (StatusChangeListener listener : new ArrayList<StatusChangeListener>(statusListeners)) {
			listener.onStatusChanged(status);
		}
	}

	public void registerCpdfShareReviewListener(CpdfShareReviewListener listener) {
		if (!shareReviewListeners.contains(listener)) {
			shareReviewListeners.add(listener);
		}
	}

	public void unregisterCpdfShareReviewListener(CpdfShareReviewListener listener) {
		shareReviewListeners.remove(listener);
	}

	public void onShareReviewStart(String session, String reviewer, boolean anonymous) {
		for (CpdfShareReviewListener listener : new ArrayList<CpdfShareReviewListener>(shareReviewListeners)) {
			listener.onShareReviewStart(session, reviewer, anonymous);
		}
	}

	public void onShareReviewStop(String session) {
		for (CpdfShareReviewListener listener : new ArrayList<CpdfShareReviewListener>(shareReviewListeners)) {
			listener.onShareReviewStop(session);
		}
	}

	public void onCheckIntervalReceived(int seconds) {
		for (CpdfShareReviewListener listener : new ArrayList<CpdfShareReviewListener>(shareReviewListeners)) {
			listener.onCheckIntervalReceived(seconds);
		}
	}

	public void enterShareReview() {
		// Only sets the flag; registered review listeners are not called.
		inShareReview = true;
	}

	public void exitShareReview() {
		inShareReview = false;
	}

	public boolean isInShareReview() {
		return inShareReview;
	}
}
