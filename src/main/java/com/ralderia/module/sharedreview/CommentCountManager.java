package com.ralderia.module.sharedreview;

/**
 * Counts the comments other reviewers added, modified and deleted since the comments panel was
 * last opened, and tells its listener the totals whenever they change.
 */
public class CommentCountManager {
	/** Told the totals of new comments. */
	public interface CountListener {
		void onCountChanged(int added, int modified, int deleted);
	}

	private static final CommentCountManager instance = new CommentCountManager();
	private CountListener listener;
	private int added;
	private int modified;
	private int deleted;

	public static CommentCountManager getInstance() {
		return instance;
	}

	public void setCountListener(CountListener listener) {
		this.listener = listener;
	}

	public void add(int added, int modified, int deleted) {
		if (added + modified + deleted == 0) {
			return;
		}
		this.added += added;
		this.modified += modified;
		this.deleted += deleted;
		notifyListener();
	}

	/** Sets the counts back to zero, telling the listener if they were not. */
	public void reset() {
		if (added + modified + deleted == 0) {
			return;
		}
		added = 0;
		modified = 0;
		deleted = 0;
		notifyListener();
	}

	private void notifyListener() {
		if (listener != null) {
			listener.onCountChanged(added, modified, deleted);
		}
	}
}
