package com.ralderia.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the shared-review server, which is not part of this app. It lives in the process,
 * one per address, and keeps reviews (an optional password and their comments) and the live
 * review sessions of connected PDFs by document id, answering from that state. A run acts as
 * another reviewer or as a session's initiator by calling it directly. While it is down, every
 * request of the app fails.
 */
public class ReviewServer {
	/** A comment: seq orders the changes, by is the reviewer who made the last one. */
	public static class Comment {
		public String id;
		public int page;
		public String author;
		public String contents;
		public long modified;
		public boolean deleted;
		public long seq;
		public String by;
	}

	/** A review session of a connected PDF; its comments are kept as the review with its id. */
	public static class Session {
		public String id;
		public String title;
		public String initiator;
		public int limit;
		public int interval;
		public boolean active;
		/** Joined users: id to name. */
		public final LinkedHashMap<String, String> users = new LinkedHashMap<String, String>();
	}

	private static final HashMap<String, ReviewServer> servers = new HashMap<String, ReviewServer>();
	private static int lastSessionId = 1000;
	private final HashMap<String, String> passwords = new HashMap<String, String>();
	private final HashMap<String, LinkedHashMap<String, Comment>> reviews = new HashMap<String, LinkedHashMap<String, Comment>>();
	private final HashMap<String, Session> sessions = new HashMap<String, Session>();
	private long seq;
	private boolean down;

	/** The server at the address, set up on the first call. */
	public static synchronized ReviewServer at(String address) {
		ReviewServer server = servers.get(address);
		if (server == null) {
			server = new ReviewServer();
			servers.put(address, server);
		}
		return server;
	}

	/** The server at the address, or null when none was set up there. */
	public static synchronized ReviewServer find(String address) {
		return servers.get(address);
	}

	public synchronized void setDown(boolean down) {
		this.down = down;
	}

	private LinkedHashMap<String, Comment> review(String reviewId) throws IOException {
		if (down) {
			throw new IOException("server down");
		}
		LinkedHashMap<String, Comment> comments = reviews.get(reviewId);
		if (comments == null) {
			throw new IOException("no review " + reviewId);
		}
		return comments;
	}

	/** Sets up a review; a null or empty password lets anyone in. */
	public synchronized void createReview(String reviewId, String password) {
		passwords.put(reviewId, password == null ? "" : password);
		reviews.put(reviewId, new LinkedHashMap<String, Comment>());
	}

	/** True when the review exists and the password (null for none) is its password. */
	public synchronized boolean openReview(String reviewId, String password) throws IOException {
		if (down) {
			throw new IOException("server down");
		}
		return reviews.containsKey(reviewId) && passwords.get(reviewId).equals(password == null ? "" : password);
	}

	/** Adds or replaces a comment; a modified time of 0 means now. */
	public synchronized void putComment(String reviewId, String by, String id, int page, String author,
			String contents, long modified) throws IOException {
		Comment c = new Comment();
		c.id = id;
		c.page = page;
		c.author = author;
		c.contents = contents;
		c.modified = modified != 0 ? modified : System.currentTimeMillis();
		c.by = by;
		c.seq = ++seq;
		review(reviewId).put(id, c);
	}

	public synchronized void deleteComment(String reviewId, String by, String id) throws IOException {
		Comment c = review(reviewId).get(id);
		if (c != null) {
			c.deleted = true;
			c.by = by;
			c.seq = ++seq;
		}
	}

	/** Copies of the comments changed after seq by reviewers other than by, deletions included. */
	public synchronized List<Comment> changesSince(String reviewId, String by, long seq) throws IOException {
		List<Comment> changes = new ArrayList<Comment>();
		for (Comment c : review(reviewId).values()) {
			if (c.seq > seq && !c.by.equals(by)) {
				changes.add(copy(c));
			}
		}
		return changes;
	}

	/** Copies of the review's comments that are not deleted. */
	public synchronized List<Comment> getComments(String reviewId) throws IOException {
		List<Comment> comments = new ArrayList<Comment>();
		for (Comment c : review(reviewId).values()) {
			if (!c.deleted) {
				comments.add(copy(c));
			}
		}
		return comments;
	}

	private static Comment copy(Comment c) {
		Comment d = new Comment();
		d.id = c.id;
		d.page = c.page;
		d.author = c.author;
		d.contents = c.contents;
		d.modified = c.modified;
		d.deleted = c.deleted;
		d.seq = c.seq;
		d.by = c.by;
		return d;
	}

	/** Starts a session for the document with a new id; interval is in seconds. */
	public synchronized Session startSession(String docId, String title, String initiator, int limit, int interval) {
		Session s = new Session();
		s.id = String.valueOf(++lastSessionId);
		s.title = title;
		s.initiator = initiator;
		s.limit = limit;
		s.interval = interval;
		s.active = true;
		sessions.put(docId, s);
		createReview(s.id, null);
		return s;
	}

	public synchronized void stopSession(String docId) {
		sessions.get(docId).active = false;
	}

	/** The document's last session, or null when it never had one. */
	public synchronized Session getSession(String docId) throws IOException {
		if (down) {
			throw new IOException("server down");
		}
		return sessions.get(docId);
	}

	private Session session(String sessionId) throws IOException {
		if (down) {
			throw new IOException("server down");
		}
		for (Session s : sessions.values()) {
			if (s.id.equals(sessionId)) {
				return s;
			}
		}
		return null;
	}

	/** 0 when the user is in the active session, 110015 when its limit is reached, 1 when there is no such active session. */
	public synchronized int join(String sessionId, String userId, String name) throws IOException {
		Session s = session(sessionId);
		if (s == null || !s.active) {
			return 1;
		}
		if (!s.users.containsKey(userId) && s.users.size() >= s.limit) {
			return 110015;
		}
		s.users.put(userId, name);
		return 0;
	}

	/** 0 when the user left the session, 1 when there is no such session. */
	public synchronized int leave(String sessionId, String userId) throws IOException {
		Session s = session(sessionId);
		if (s == null) {
			return 1;
		}
		s.users.remove(userId);
		return 0;
	}

	/** The names of the session's joined users. */
	public synchronized List<String> getReviewers(String sessionId) throws IOException {
		Session s = session(sessionId);
		return s == null ? new ArrayList<String>() : new ArrayList<String>(s.users.values());
	}
}
