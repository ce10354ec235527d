package com.ralderia.app;

/**
 * The current shared review: its session (or review) id and the reviewer taking part.
 */
public class ReviewContext {
	private String reviewSession = "";
	private String reviewUser = "";

	public String getReviewSession() {
		return reviewSession;
	}

	public void setReviewSession(String session) {
		reviewSession = session;
	}

	public String getReviewUser() {
		return reviewUser;
	}

	public void setReviewUser(String user) {
		reviewUser = user;
	}
}
