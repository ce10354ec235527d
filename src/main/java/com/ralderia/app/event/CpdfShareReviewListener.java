package com.ralderia.app.event;

/**
 * Told about the live review session of the open connected PDF: started (with its reviewer key),
 * stopped, and the interval in seconds at which joined reviewers sync.
 */
public interface CpdfShareReviewListener {
	void onShareReviewStart(String session, String reviewer, boolean anonymous);

	void onShareReviewStop(String session);

	void onCheckIntervalReceived(int seconds);
}
